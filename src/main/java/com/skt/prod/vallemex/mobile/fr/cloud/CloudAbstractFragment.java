/*
 * Holds the session, fetched remote files and list widgets shared by cloud list fragments, and
 * stamps the time each request completes. isNeedRefresh measures the time elapsed since that stamp
 * against Constants.refreshDuration().
 */
package com.skt.prod.vallemex.mobile.fr.cloud;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.List;

public class CloudAbstractFragment extends AbstractFragment {
	protected String dbKey;
	protected WebSession session;
	protected List<RemoteFile> rfiles;
	protected String fileId;

	protected ListAdapter mAdapter;
	protected ListView mListView;
	protected ProgressBar mLoadingBar;
	protected PullToRefreshListView mRefreshListView;
	/**
	 * Zero means no request has completed yet, so until one does, the interval equals the current
	 * epoch time.
	 */
	protected long refreshTime = 0L;
	
	public void onRequestComplete() {
		refreshTime = System.currentTimeMillis();
		
		if(mLoadingBar != null)
			mLoadingBar.setVisibility(View.GONE);
		
		if(mRefreshListView != null)
			mRefreshListView.onRefreshComplete();
	}
	
	public boolean isNeedRefresh() {
		long interval = System.currentTimeMillis() - refreshTime;
		
		// The comparison is strict, so an interval exactly equal to the duration still counts as
		// fresh.
		if(interval > Constants.refreshDuration())
			return true;
		else
			return false;
	}
}
