/*
 * Fakes a refresh: the background step only waits two seconds, then the UI-thread step tells the
 * pull-to-refresh view that refreshing is done so its indicator stops. The view comes from the
 * constructor and is checked against three pull-to-refresh types; any other view type is ignored.
 */
package com.skt.prod.vallemex.mobile.task;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallemex.android.lib.asynctask.DAsyncTask;

public class CheatRefreshTask extends DAsyncTask<String, Integer, Void> {
    private View v;
    
    public CheatRefreshTask(View v) {
        this.v = v;
    }
    @Override
    protected Void doInBackground(String... params) {
        // Simulates a background job.
        try {
            // An interrupt ends the wait early; the method still returns, so onPostExecute runs.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (v == null) {
            return;
        }

        // The checks are independent ifs, so a view matching none of these types gets no call.
        if (v instanceof PullToRefreshListView) {
            PullToRefreshListView lv = (PullToRefreshListView) v;
            lv.onRefreshComplete();
        }

        if (v instanceof PullToRefreshExpandableListView) {
            PullToRefreshExpandableListView lv = (PullToRefreshExpandableListView) v;
            lv.onRefreshComplete();
        }

        if (v instanceof PullToRefreshGridView) {
            PullToRefreshGridView gv = (PullToRefreshGridView) v;
            gv.onRefreshComplete();
        }
    }
}
