/*
 * Asks the third-party auth service, on a background thread, for the OAuth session status of one
 * named service, using the current user session held by the application singleton. Any failure
 * during the lookup is logged and yields a null status. On the UI thread, when an updater was
 * supplied, a progress dialog is shown and the updater is called three seconds later, after which
 * that progress dialog is dismissed. An optional caller-supplied dialog is dismissed straight away
 * in the same post-execute step, without waiting for the delayed update.
 */
package com.skt.prod.vallemex.mobile.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.setting.SettingUpdatable;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.ProgressDialogFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.auth.ServiceOAuthSessionStatus;
import com.vallemex.sdk.services.auth.ThirdPartyAuthService;

/**
 * Get Connection Status Task
 *
 */
public class GetConnectionStatusTask extends HAsyncTask<String, Integer, ServiceOAuthSessionStatus> {

    private SettingUpdatable updater;
    private Activity activity;
    private String serviceName;
    private Dialog dialog;

    /**
     * With this constructor dialog stays null, so post-execute dismisses only the progress dialog
     * it creates itself.
     */
    public GetConnectionStatusTask(Activity activity, SettingUpdatable updater, String serviceName) {
        this.activity = activity;
        this.updater = updater;
        this.serviceName = serviceName;
    }

    /**
     * The passed dialog is dismissed in onPostExecute as soon as the delayed update is scheduled,
     * not after the update runs.
     */
    public GetConnectionStatusTask(Activity activity, SettingUpdatable updater, String serviceName, Dialog dialog) {
        this.activity = activity;
        this.updater = updater;
        this.serviceName = serviceName;
        this.dialog = dialog;
    }

    @Override
    protected ServiceOAuthSessionStatus doInBackground(String... param) {

        Logger.t(1).d("serviceName : " + serviceName);

        ServiceOAuthSessionStatus serviceOAuthSessionStatus = null;

        try {
            WebSession session = SktMobileApplication.getInstance().getCurrentUserSession();
            ThirdPartyAuthService oAuth = new ThirdPartyAuthService(session);
            serviceOAuthSessionStatus = oAuth.getServiceOAuthSessionStatus(serviceName);
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return serviceOAuthSessionStatus;
    }

    @Override
    protected void onPostExecute(ServiceOAuthSessionStatus result) {
        try {

            if (updater != null) {

                // The factory result is null-checked before show, so a missing dialog only skips
                // the spinner.
                final ProgressDialog progressDialog = ProgressDialogFactory.create(activity, false);
                if (progressDialog != null) {
                    progressDialog.show();
                }

                // A Handler built without a looper binds to the calling thread's looper, the UI
                // thread in onPostExecute, so updater.update() also runs on the UI thread.
                Handler handler = new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // Do Some Stuff on UI
                        try {

                            updater.update();
                            DialogDismisser.dismiss(progressDialog);

                        } catch (Exception e) {
                            Logger.e(e, "error");
                        }
                        return true;
                    }

                });

                // 3 * 1000 ms gives a 3-second delay before the callback runs.
                handler.sendMessageDelayed(new Message(), 3 * 1000);
            }

            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }
}
