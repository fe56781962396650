/*
 * Registers a user with the user management service by account number and returns the resulting
 * web session. The constructor already stores the account number in the application singleton
 * before the task runs. Callbacks are addressed by index: index 0 gets an empty string before the
 * background step, and index 2 receives the session afterward, including null after a failure or
 * an empty account number.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.services.user.manager.UserManagementService;

import java.util.ArrayList;

/**
 * Login Task
 *
 */
public class LoginMobileTask extends HAsyncTask<String, Integer, WebSession> {

    private Context ctx;
    private ArrayList<CallBack> callbacks;
    private String userAccountNo;

    public LoginMobileTask(Context ctx, ArrayList<CallBack> callbacks, String userAccountNo) {
        this.ctx = ctx;
        this.callbacks = callbacks;
        this.userAccountNo = userAccountNo;
        // Runs at construction on the constructing thread, even if the task is never executed.
        SktMobileApplication.getInstance().setUserAccountNo(ctx, userAccountNo);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A null callback list skips the start notification.
        CallBack startCallback = callbacks != null ? callbacks.get(0) : null;
        if (startCallback != null) {
            startCallback.callback("");
        }

    }

    @Override
    protected WebSession doInBackground(String... param) {
        WebSession result = null;
        try {

            // A null or empty account number returns null without any request.
            if (TextUtils.isEmpty(userAccountNo)) {
                return result;
            }

            UserManagementService users = new UserManagementService(Constants.apiEndPoint(ctx));
            // The account number is passed both inside the UserUuid and as the last argument.
            result = users.registerUser(new UserUuid(userAccountNo), Constants.userAgent(), userAccountNo);

        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(WebSession result) {

        // Unlike LoginBoxTask, a null session is still delivered, so the result callback must
        // handle null.
        CallBack resultCallback = callbacks != null ? callbacks.get(2) : null;
        if (resultCallback != null) {
            resultCallback.callback(result);
        }
    }
}
