/*
 * Adds a search record or a remote file to a smart box as a favorite. The background step loads
 * the user's smart boxes for the given sid from the local SmartBoxDataSource; on the UI thread, a
 * missing or empty list shows a toast, otherwise FavoriteToSmartBoxActor runs with the loaded
 * boxes and the current user session.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.FavoriteToSmartBoxActor;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;

public class FavoriteTask extends HAsyncTask<String, Integer, ArrayList<SmartBoxRecord>> {
    private Context ctx;
    private SearchResult.SearchRecord record;
    private String sid;
    private RemoteFile rfile;

    public FavoriteTask(Context ctx, String sid, SearchResult.SearchRecord record) {
        this.ctx = ctx;
        this.sid = sid;
        this.record = record;
    }

    public FavoriteTask(Context ctx, String sid, RemoteFile rfile) {
        this.ctx = ctx;
        this.sid = sid;
        this.rfile = rfile;
    }

    @Override
    protected ArrayList<SmartBoxRecord> doInBackground(String... params) {
        ArrayList<SmartBoxRecord> items = null;
        // No lookup happens without a sid or a target; the resulting null then leads to the
        // not-a-favorite-target toast.
        if (!TextUtils.isEmpty(sid) && (record != null || rfile != null)) {
            try {
                items = SmartBoxDataSource.newInstance(ctx).getSmartBoxes(sid, "1");
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }

        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<SmartBoxRecord> result) {
        try {
            // Null covers a missing sid or target and a failed lookup; a zero size means the
            // lookup found no smart boxes.
            if (result == null || result.size() == 0) {
                ToastFactory.show(ctx, ctx.getString(R.string.msg_smartbox_not_favorite_targert));
            } else {
                WebSession session = SktMobileApplication.getInstance().getCurrentUserSession();
                // The two checks are independent, but each constructor sets only one of record and
                // rfile, so one actor runs per task.
                if (record != null) {
                    FavoriteToSmartBoxActor.newInstance(ctx, session, record, result, null).act();
                }
                if (rfile != null) {
                    FavoriteToSmartBoxActor.newInstance(ctx, session, rfile, result, null).act();
                }
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

}
