/*
 * Fetches the set-top-box login PIN for the current user session and stores it in the application
 * singleton. A missing or empty PIN clears the stored passcode and unlocks the mobile security
 * state; a PIN is stored and turns the passcode lock on. When the fetch threw, neither the
 * passcode nor the lock is changed.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.user.profile.ProfileService;
import com.vallemex.sdk.services.user.profile.StbLoginPinCode;

public class GetPasscodeTask extends HAsyncTask<String, Integer, StbLoginPinCode> {

    private Context ctx;
    /**
     * Tells a thrown fetch apart from a fetch that returned no PIN, since both leave the result
     * null.
     */
    private boolean fetchFailed = false;

    public GetPasscodeTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected StbLoginPinCode doInBackground(String... param) {

        StbLoginPinCode pinCode = null;
        try {
            ProfileService profile = new ProfileService(SktMobileApplication.getInstance().getCurrentUserSession());
            pinCode = profile.getSTBLoginPin();
        } catch (Exception e) {
            fetchFailed = true;
            Logger.e(e, "error");
        }

        return pinCode;
    }

    @Override
    protected void onPostExecute(StbLoginPinCode result) {
        try {
            // A failed request keeps the current passcode and lock state instead of unlocking.
            if (fetchFailed) {
                return;
            }
            // Both null and "" count as no PIN.
            if (result == null || TextUtils.isEmpty(result.getPinCode())) {
                SktMobileApplication.getInstance().setPasscode("");
                MobileSecurity.getInstance().unlockMobile(ctx);
            } else {
                SktMobileApplication.getInstance().setPasscode(result.getPinCode());
                SktMobileApplication.getInstance().setPasscodeLock(true);
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }
}
