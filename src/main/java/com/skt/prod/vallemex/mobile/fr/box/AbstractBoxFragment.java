/*
 * Base for the box list pages, holding their session, results, list widgets and the time of the
 * last completed request. onRequestComplete stamps that time, hides the loading bar and ends any
 * pull-to-refresh. isNeedRefresh then compares the elapsed time with Constants.refreshDuration().
 * canDeleteFolder protects each category's default folder, and getDefaultSearchRecord builds such
 * a default folder record.
 */
package com.skt.prod.vallemex.mobile.fr.box;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.Date;
import java.util.List;

public class AbstractBoxFragment extends AbstractFragment{

    protected WebSession session;
    protected String dbKey;

    protected List<RemoteFile> rfiles;
    /**
     * Zero until the first request completes, so the first check measures from the epoch and
     * normally reports that a refresh is needed.
     */
    protected long refreshTime = 0;
    /**
     * Static, so one flag is shared by every instance and every subclass; any page can set it for
     * others to read.
     */
    private static boolean isNeedUpdate = false;
    protected ProgressBar mLoadingBar;
    protected PullToRefreshListView mRefreshListView;
    protected ListView mListView;
    protected ListAdapter mAdapter;

    public static boolean isNeedUpdate() {
        return AbstractBoxFragment.isNeedUpdate;
    }

    public static void setNeedUpdate(boolean isNeedUpdate) {
        AbstractBoxFragment.isNeedUpdate = isNeedUpdate;
    }

    public void onRequestComplete() {

        // Stamped whenever completion is reported; this method does not tell success from failure.
        refreshTime = System.currentTimeMillis();
        if (mLoadingBar != null)
            mLoadingBar.setVisibility(View.GONE);

        if (mRefreshListView != null)
            mRefreshListView.onRefreshComplete();

    }

    public boolean isNeedRefresh() {

        long thisTime = System.currentTimeMillis();
        long interval = thisTime - refreshTime;
        // The test is strict. With a duration of 60000 and completion at time t, a check at
        // t+60000 gives false and one at t+60001 gives true.
        if (interval > Constants.refreshDuration()) {
            return true;
        } else {
            return false;
        }
    }

    protected Context ctx() {
        return getActivity();
    }

    protected boolean canDeleteFolder(Category category, SearchResult.SearchRecord record) {
        Logger.t(1).w(" record : " + record);
        boolean canDelete = false;
        // A null record, or one whose native id is null or empty, stays not deletable.
        if (record != null) {
            String rid = record.getNativeId();
            Logger.t(1).w(" id : " + rid + " , " + record.getName());
            if (!TextUtils.isEmpty(rid)) {
                canDelete = true;
                Logger.t(1).w(" id : " + record.getNativeId() + " , " + record.getName());
                // The name is trimmed, so a padded default name still matches. A folder is
                // deletable unless its name equals the default title for the given category.
                String name = record.getName().trim();
                if (category == Category.PICTURE && "사진".equals(name)) {
                    canDelete = false;
                }
                if (category == Category.MUSIC && "음악".equals(name)) {
                    canDelete = false;
                }
                if (category == Category.VIDEO && "동영상".equals(name)) {
                    canDelete = false;
                }
            }
        }
        return canDelete;
    }

    /**
     * Builds a placeholder directory record with the given title, the current time and one fixed
     * native id. "음악" gives MUSIC, "동영상" gives VIDEO, and any other title, including "사진", gives
     * PICTURE. Checked under its matching category, such a record has a non-empty id, but
     * canDeleteFolder still returns false because of its name.
     */
    protected SearchResult.SearchRecord getDefaultSearchRecord(String title) {
        SearchResult.SearchRecord record = null;
        SearchResult.SearchRecord.Builder builder = new SearchResult.SearchRecord.Builder();

        if ("음악".equals(title)) {
            record = builder.name(title).type("MUSIC").source("NON").nativeId("m:0:00").lastModified(new Date()).isDir(true).build();
        } else if ("동영상".equals(title)) {
            record = builder.name(title).type("VIDEO").source("NON").nativeId("m:0:00").lastModified(new Date()).isDir(true).build();
        } else {
            record = builder.name(title).type("PICTURE").source("NON").nativeId("m:0:00").lastModified(new Date()).isDir(true).build();
        }

        return record;
    }
    
}
