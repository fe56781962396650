/*
 * Confirms a Flickr OAuth link for the current user session in the background, then hands over to
 * GetConnectionStatusTask to refresh the connection status shown in settings. The result passed on
 * is the service name on success or null on failure, and the optional dialog is forwarded so the
 * follow-up task can use it.
 */
package com.skt.prod.vallemex.mobile.task;

import android.app.Activity;
import android.app.Dialog;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.setting.SettingUpdatable;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.auth.ThirdPartyAuthService;

public class ConfirmConnectionTask extends HAsyncTask<String, Integer, String> {
    // Static -----------------------------------------------------------------------------------
    static final String CNAME = ConfirmConnectionTask.class.getSimpleName();

    // Members ----------------------------------------------------------------------------------

    private Activity activity;
    private SettingUpdatable updater;
    private String serviceName;
    private Dialog dialog;
    // Constructors -----------------------------------------------------------------------------

    public ConfirmConnectionTask(Activity activity, final SettingUpdatable updater, final String serviceName) {
        this.activity = activity;
        this.updater = updater;
        this.serviceName = serviceName;
    }
    
    public ConfirmConnectionTask(Activity activity, final SettingUpdatable updater, final String serviceName, Dialog d) {
        this.activity = activity;
        this.updater = updater;
        this.serviceName = serviceName;
        this.dialog = d;
    }

    // HAsyncTask Impl --------------------------------------------------------------------------

    @Override
    protected String doInBackground(final String... params) {

        String result = null;
        Logger.t(1).d("serviceName=" + serviceName);
        try {
            // The Flickr confirmation runs whatever serviceName is; serviceName is only logged and
            // becomes the result. Any exception, including one from building the service, turns
            // the result into null.
            ThirdPartyAuthService oAuth = new ThirdPartyAuthService(SktMobileApplication.getInstance().getCurrentUserSession());
        
            // confirm on flickr.
            oAuth.confirmFlickrOAuth();
            
            result = serviceName;
        } catch (final Exception e) {
            Logger.e(e, "error");
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        // The follow-up task starts in either case, with null after a failure, and the dialog
        // variant is chosen only when a dialog was given to the constructor.
        if (dialog == null) {
            new GetConnectionStatusTask(activity, updater, result).execute("");
        } else {
            new GetConnectionStatusTask(activity, updater, result, dialog).execute("");
        }

    }

}
