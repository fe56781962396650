/*
 * Fetches the set-top-box login PIN for the current user session and reflects it in a settings
 * checkbox: checked with a Korean "in use" summary when a PIN exists, unchecked with "not in use"
 * otherwise. A failed fetch returns null and so shows as unchecked.
 */
package com.skt.prod.vallemex.mobile.task;

import android.text.Html;
import android.text.TextUtils;

import com.jenzz.materialpreference.CheckBoxPreference;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.user.profile.ProfileService;
import com.vallemex.sdk.services.user.profile.StbLoginPinCode;

/**
 * Task In Settings
 *
 */
public class GetTVPasscodeTask extends HAsyncTask<String, Integer, StbLoginPinCode> {

    /**
     * Used without a null check; any exception from it in onPostExecute is caught and logged.
     */
    private CheckBoxPreference mCheckPref;

    public GetTVPasscodeTask(CheckBoxPreference chPref) {
        super();
        mCheckPref = chPref;
    }

    @Override
    protected StbLoginPinCode doInBackground(String... param) {

        StbLoginPinCode result = null;
        try {
            ProfileService profile = new ProfileService(SktMobileApplication.getInstance().getCurrentUserSession());
            result = profile.getSTBLoginPin();
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return result;
    }

    @Override
    protected void onPostExecute(StbLoginPinCode pinCode) {
        try {

            // A thrown fetch and an empty PIN both land in this branch, since this task keeps no
            // separate failure flag.
            if (pinCode == null || TextUtils.isEmpty(pinCode.getPinCode())) {
                mCheckPref.setSummary(Html.fromHtml("<FONT color=#FB651C>사용안함</FONT>"));
                mCheckPref.setChecked(false);
            } else {
                mCheckPref.setChecked(true);
                mCheckPref.setSummary(Html.fromHtml("<FONT color=#FB651C>사용중</FONT>"));
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }
}
