/*
 * Fetches the set-top boxes connected to a user in the background and delivers the raw
 * ConnectedStbs to the third callback, leaving interpretation to the caller.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.services.user.manager.ConnectedStbs;
import com.vallemex.sdk.services.user.manager.UserManagementService;

import java.util.ArrayList;

public class GetConnectedBoxesTask extends HAsyncTask<String, Integer, ConnectedStbs> {
    private Context ctx;
    private ArrayList<CallBack> callbacks;
    private String userUuid;
    private String userAccountNo;

    public GetConnectedBoxesTask(Context ctx, ArrayList<CallBack> callbacks,
            final String userUuid, final String userAccountNo) {
        this.ctx = ctx;
        this.callbacks = callbacks;
        this.userUuid = userUuid;
        this.userAccountNo = userAccountNo;
    }

    // HAsyncTask -----------------------------------------------

    @Override
    protected ConnectedStbs doInBackground(final String... params) {
        final ConnectedStbs connectedStbs;
        try {
            UserManagementService ums = new UserManagementService(Constants.apiEndPoint(ctx));
            // Unlike GetConnectedBboxesTask, the UUID and the account number are passed
            // separately.
            connectedStbs =
                    ums.listConnectedStbAccount(new UserUuid(userUuid),
                            Constants.userAgent(), userAccountNo);
        } catch (final Exception e) {
            // Any failure yields null, which is still passed to the callback.
            Logger.e(e, "error");
            return null;
        }

        return connectedStbs;
    }

    @Override
    protected void onPostExecute(final ConnectedStbs result) {
        // The callback list must hold at least three entries since index 2 is read; the callback
        // also receives null or empty results unfiltered.
        if (callbacks != null && callbacks.get(2) != null) {
            callbacks.get(2).callback(result);
        }
    }
}
