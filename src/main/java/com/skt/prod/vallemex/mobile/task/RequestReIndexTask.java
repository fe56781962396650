/*
 * Submits a file-system reindex request for the current user session at most once per ten-minute
 * window. The window is tracked in a static timestamp shared by every instance of this task. The
 * result is 1 when throttled, 0 when submitted, and -1 when no session exists or an exception is
 * thrown.
 */
package com.skt.prod.vallemex.mobile.task;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.filesystem.FileSystemService;

public class RequestReIndexTask extends DAsyncTask<String, Integer, Integer> {
    /**
     * 10 × 60 × 1000 = 600,000 ms, i.e. ten minutes.
     */
    final static long REQUEST_REINDEX_INTERVAL = 10*60*1000;
    /**
     * This is set when the class loads, so a request made within ten minutes of the class's first
     * use is throttled as well.
     */
    static long REQUEST_REINDEX_TIMESTAMP = System.currentTimeMillis();

    @Override
    protected Integer doInBackground(String... params) {
        Integer res = -1;
        try {
            if (System.currentTimeMillis() - REQUEST_REINDEX_TIMESTAMP < REQUEST_REINDEX_INTERVAL) {
                res = 1;
            } else {
                WebSession user = SktMobileApplication.getInstance().getCurrentUserSession();
                if (user == null) {
                    res = -1;
                } else {
                    // The timestamp is stamped before the request is submitted, so a submission
                    // that throws still starts a new ten-minute window.
                    REQUEST_REINDEX_TIMESTAMP = System.currentTimeMillis();
                    new FileSystemService(user).submitReindexRequest();
                    res = 0;
                }
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return res;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (integer != null) {
            Logger.t(1).i("result : "+integer+", "+(System.currentTimeMillis()-REQUEST_REINDEX_TIMESTAMP));
        }
    }
}
