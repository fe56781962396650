/*
 * Obtains a web session for one set-top box. It reuses a session the application already holds for
 * the box's serial number, and otherwise performs a family login by box id against the API
 * endpoint, with the user agent and app version describing the client device. A non-null session
 * goes to the result callback at index 2 on the UI thread; a null session triggers no callback at
 * all.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.services.auth.AuthService;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.ArrayList;

/**
 * Login Box Task
 *
 */
public class LoginBoxTask extends HAsyncTask<String, Integer, WebSession> {

    private Context ctx;
    private ArrayList<CallBack> callbacks;
    /**
     * Read when the task object is created, so the application singleton must exist by then.
     */
    private SktMobileApplication app = SktMobileApplication.getInstance();
    private StbInfo box;

    public LoginBoxTask(Context ctx, ArrayList<CallBack> callbacks, StbInfo box) {
        this.ctx = ctx;
        this.callbacks = callbacks;
        this.box = box;
    }

    @Override
    protected WebSession doInBackground(String... param) {
        WebSession result = null;
        try {

            // The reuse lookup is keyed by serial number, while the login below uses the box id.
            result = app.getBoxSession(box.getBoxSerialNumber());

            if (result != null) {
                return result;
            }

            String deviceName = Constants.userAgent();
            String versionName = Constants.getVersionName();
            ClientDevice client = new ClientDevice(deviceName, versionName);

            Logger.t(1).i("device : " + box.getBoxId() + " : " + client.toString());

            AuthService auth = new AuthService(Constants.apiEndPoint(ctx), client);

            // Any exception on the way, including from a null box, leaves result null.
            result = auth.familyLogin(box.getBoxId());

        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(WebSession result) {
        // A failed login is silent to the caller: no callback runs when the session is null.
        if (result != null) {
            try {
                Logger.t(1).i("RESULT : " + result.getSessionId());
                CallBack resultCallback = callbacks.get(2);
                if (resultCallback != null) {
                    resultCallback.callback(result);
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

}
