/*
 * Fetches the set-top boxes connected to a user account and publishes them app-wide. The
 * background step asks UserManagementService for the account's connected boxes; on the UI thread a
 * non-empty list is stored on the application object, passed to SetSmartBoxDBTask for the smart
 * box database, and in debug builds each box is logged.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.BuildMode;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.services.user.manager.ConnectedStbs;
import com.vallemex.sdk.services.user.manager.StbInfo;
import com.vallemex.sdk.services.user.manager.UserManagementService;

public class GetConnectedBboxesTask extends HAsyncTask<String, Integer, ConnectedStbs> {
    // Members ----------------------------------------------------------------------------------
    private Context ctx;
    private String userAccountNo;

    // Constructors -----------------------------------------------------------------------------
    
    public GetConnectedBboxesTask(final Context ctx, final String userAccountNo) {
        this.ctx = ctx;
        this.userAccountNo = userAccountNo;
    }
    
    // HAsyncTask Impl --------------------------------------------------------------------------
    
    @Override
    protected ConnectedStbs doInBackground(final String... params) {
        final ConnectedStbs connectedStbs;
        try {
            UserManagementService ums = new UserManagementService(Constants.apiEndPoint(this.ctx));
            // The account number serves both as the UserUuid and as the account argument.
            connectedStbs =
                    ums.listConnectedStbAccount(new UserUuid(userAccountNo),
                            Constants.userAgent(), userAccountNo);
        } catch (final Exception e) {
            Logger.e(e, "error");
            return null;
        }

        return connectedStbs;
    }

    @Override
    protected void onPostExecute(final ConnectedStbs result) {
        // A null result, a missing list or an empty list changes nothing, so boxes stored on the
        // application by an earlier run stay as they were.
        if (result == null || result.getSetTopBoxes() == null
                || result.getSetTopBoxes().size() == 0) {
        } else {
            SktMobileApplication.getInstance().setBoxes(result.getSetTopBoxes());

            // Started with the application object as its context rather than ctx, and given the
            // same list just stored.
            new SetSmartBoxDBTask(SktMobileApplication.getInstance(), result.getSetTopBoxes()).execute("");

            if (BuildMode.DEBUG) {
                for(int i=0 ; i < result.getSetTopBoxes().size() ; i++) {
                    StbInfo item = result.getSetTopBoxes().get(i);
                    Logger.t(1).d(item.getBoxId() + ", " + item.getBoxSerialNumber() + ", "
                            + item.getInstalledLocation());
                }
            }
        }
    }

}
