/*
 * Sets the TV set-top box login PIN on the user's profile in the background. On completion it
 * dismisses an optional DialogFragment, shows a success or failure toast, and reports the outcome
 * to an optional Closeable. Each constructor sets only one of dfm and finisher, so the step for
 * the other is skipped.
 */
package com.skt.prod.vallemex.mobile.task;

import android.app.DialogFragment;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.passcode.Closeable;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.user.profile.ProfileService;

public class SetTvPasscodeTask extends HAsyncTask<String, Integer, Boolean> {
    private WebSession session;
    private Context ctx;
    private DialogFragment dfm;
    private String pinValue;
    private Closeable finisher;

    public SetTvPasscodeTask(Context ctx, WebSession session, String value, Closeable finisher) {
        this.ctx = ctx;
        this.session = session;
        this.pinValue = value;
        this.finisher = finisher;
    }

    public SetTvPasscodeTask(Context ctx, WebSession session, String value, DialogFragment dfm) {
        this.ctx = ctx;
        this.session = session;
        this.pinValue = value;
        this.dfm = dfm;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // An empty or null PIN counts as a failure without contacting the service.
        if (TextUtils.isEmpty(pinValue))
            return Boolean.FALSE;
        try {
            ProfileService zps = new ProfileService(session);
            zps.setSTBLoginPin(pinValue);
            // The PIN is read back only for logging; if this read throws, the task still reports
            // success, as the PIN was already set.
            try {
                Logger.t(1).i("설정 데이타 : "+zps.getSTBLoginPin());
            } catch (Exception e) {
                Logger.e(e, "error");
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            if (dfm != null) dfm.dismiss();
            // doInBackground returns only the Boolean.TRUE or Boolean.FALSE constants, so this
            // reference check tells the two outcomes apart.
            if (result == Boolean.FALSE) {
                ToastFactory.show(ctx, ctx.getString(R.string.msg_pincode_set_fail));
                if (finisher != null) {
                    finisher.close(false);
                }
            } else {
                // The application-level passcode changes only after setSTBLoginPin returned
                // without throwing, so a failed call leaves the stored passcode as it was.
                SktMobileApplication.getInstance().setPasscode(pinValue);
                ToastFactory.show(ctx, ctx.getString(R.string.msg_pincode_set_ok));
                if (finisher != null) {
                    finisher.close(true);
                }
            }
        } catch (Exception e) {
            // An exception from any step, such as the toast, is logged, and the steps after it,
            // including finisher.close, do not run.
            Logger.e(e, "error");
        }
    }

}
