/*
 * Lists the music-category folders inside one cloud folder and lets the user open one or act on a
 * multi-selection. onCreate resolves the folder id, session and cache key, and onCreateView then
 * starts GetRecentCloudMusicFolderTask, which fetches the folders off the main thread and installs
 * a fresh adapter. A long press starts an action mode with a selection list seeded with the
 * pressed row, and later taps toggle rows in that list. The adapter, the selection list and
 * mActionMode are shared by the task and all three listeners, and any reload ends the action mode
 * before the adapter is replaced.
 */
package com.skt.prod.vallemex.mobile.fr.cloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.CloudCategoryFilesActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.DeleteSearchRecordsActor;
import com.skt.prod.vallemex.mobile.actor.FavoriteMultipleSearchRecordActor;
import com.skt.prod.vallemex.mobile.actor.RenameSearchRecordActor;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.cloud.adapter.CloudMusicFolderAdapter;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.task.RequestReIndexTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;

public class CloudMusicFolderFragment extends CloudAbstractFragment implements Refreshadable, Reloadable {

    /**
     * Used for the search, the cache key and deletion, while the favorite actor gets the literal
     * "MUSIC" instead.
     */
    static final Category CATEGORY = Category.MUSIC;
	/**
	 * Stays null until the first long press creates it, which is why onActionItemClicked checks
	 * for null.
	 */
	private ArrayList<SearchRecordModel> mSelectedList;
	private CloudMusicFolderMultiChoiceModeListener mActionListener;
	private ActionMode mActionMode;
	private CloudMusicFolderAdapter mAdapter;

	/**
	 * The id travels in the arguments under "fileId", the same key onCreate reads back.
	 */
	public static CloudMusicFolderFragment newInstance(String fileId) {
		CloudMusicFolderFragment instance = new CloudMusicFolderFragment();
		Bundle args = new Bundle();
		args.putString("fileId", fileId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder id comes from the arguments, which a recreated fragment gets back.
		fileId = getArguments().getString("fileId");
		session = curUserSession();
		// Without a session or with an empty session id the host activity is finished and dbKey
		// stays unset. A failure to finish is only logged.
		if( session == null || TextUtils.isEmpty(session.getSessionId()) ) {
			try{
				activity().finish();
			} catch(Exception e) {
				Logger.e( e, "error");
			}
		} else {
			// Joins session id, folder id and category with underscores and appends "_folders".
			dbKey = session.getSessionId()+"_"+fileId+"_"+ CATEGORY +"_folders";
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fr_folder_list, container, false);
		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_list_refresh_view);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Offline, a pull shows a network error and hands the view to CheatRefreshTask
				// instead of fetching.
				if(!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError((android.app.Activity) ctx());
					new CheatRefreshTask(refreshView).execute("");
				} else {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(ctx()));
					// A real fetch plus a reindex request happen only when isNeedRefresh says so.
					// Otherwise the pull goes to CheatRefreshTask as in the offline case.
					if (isNeedRefresh()) {
						new GetRecentCloudMusicFolderTask(false).execute("");
						new RequestReIndexTask().execute();
					} else {
						new CheatRefreshTask(refreshView).execute("");
					}
				}
			}
		});

		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new CloudMusicFolderOnItemClickListener());
	    mListView.setOnItemLongClickListener(new CloudMusicFolderOnItemLongClickListener());

		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_list_refresh_loading_bar);
		// Shown before the initial fetch below, so the list is not blank while it runs.
		mLoadingBar.setVisibility(View.VISIBLE);

		new GetRecentCloudMusicFolderTask(false).execute("");

		return v;
	}

	@Override
	public void reload() {
		// Ends selection first, because the fetch swaps in a new adapter whose rows the old
		// selection would not match.
		if (mActionMode != null) {
			mActionMode.finish();
		}
		if( mRefreshListView != null )
			mRefreshListView.setRefreshing();
		new GetRecentCloudMusicFolderTask(false).execute("");
	}

	@Override
	public void refresh() {
		reload();
	}

	/**
	 * Loads the folder list for fileId in the background and rebuilds the adapter on completion.
	 */
	class GetRecentCloudMusicFolderTask extends HAsyncTask<String,Integer, ArrayList<SearchResult.SearchRecord>> {
		/**
		 * Every call here passes false. When true, a non-empty result leaves the current adapter
		 * untouched.
		 */
		private boolean onlyCache = false;

		public GetRecentCloudMusicFolderTask(final boolean onlyCache) {
			this.onlyCache = onlyCache;
		}

		protected ArrayList<SearchResult.SearchRecord> doInBackground(String ... param) {
			ArrayList<SearchResult.SearchRecord> list;
			try{
				final FileSystemService zfs = new FileSystemService(session);
				// Any failure, including a missing session, becomes an empty list, so the user
				// sees an empty folder rather than an error.
				list = zfs.search(searchParam(fileId, false, CATEGORY)).getFolders();
			} catch( Exception e) {
				Logger.e( e, "error");
				list = new ArrayList<>();
			}
			return list;
		}

		@Override
		protected void onPostExecute(final ArrayList<SearchResult.SearchRecord> result) {
			onRequestComplete();
			try {
			    // The adapter is about to be replaced, so any running selection is closed first.
			    if ( mActionMode != null ) {
				    mActionMode.finish();
			    }
				// A null or empty result still installs an empty adapter, clearing rows left from
				// an earlier load.
				if (result == null || result.size() == 0) {
					mAdapter = CloudMusicFolderAdapter.newInstance(ctx());
					mListView.setAdapter(mAdapter);
				} else {
					if (!this.onlyCache) {
						final ArrayList<SearchRecordModel> models = new ArrayList<>(result.size());
						for(SearchResult.SearchRecord record : result) {
							// Each record is wrapped unselected, matching the cleared action mode.
							models.add(SearchRecordModel.newInstance(false, record));
						}
						mAdapter = CloudMusicFolderAdapter.newInstance(ctx(), models);
						mListView.setAdapter(mAdapter);
					}
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}

	class CloudMusicFolderMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

		@Override
		public void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) {
		}

		private MenuItem renameItem;

		/**
		 * Takes the selection size as a decimal string, as callers build it with "" + size, and
		 * shows it in the title. A count of "0" finishes the mode, which runs onDestroyActionMode.
		 */
		public void update(final String count) {
			if(mActionMode != null) {
				mActionMode.setTitle(count + "개 선택됨");
			}
			if (TextUtils.isEmpty(count) == false) {
				int cValue = Integer.parseInt(count);
				if (cValue == 0 && mActionMode != null) {
					mActionMode.finish();
				}
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Saved here because startActivity's startActionMode calls this synchronously, before
			// the long-press handler calls update.
			mActionMode = mode;
			mActionMode.getMenuInflater().inflate(R.menu.action_cloud_folder_menu, menu);
			renameItem = menu.findItem(R.id.menu_action_rename);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
			boolean result = false;
			// Any menu action with nothing selected only shows a toast, and the click still counts
			// as handled.
			if (mSelectedList == null || mSelectedList.size() == 0) {
				ToastFactory.show(ctx(), getString(R.string.m_folder_not_select));
				result = true;
			} else {
				final int itemId = item.getItemId();
				if (itemId == R.id.menu_action_favorite) {
					FavoriteMultipleSearchRecordActor.newInstance(ctx(), curUserSession(), mSelectedList, "MUSIC", mActionMode).act();
					result = true;
				} else if (itemId == R.id.menu_action_rename) {
					// Rename acts only on the first entry, which is the row that started the mode.
					final SearchResult.SearchRecord record = mSelectedList.get(0).record;
					RenameSearchRecordActor.newInstance(ctx(), session, record, CloudMusicFolderFragment.this).act();
					result = true;
				} else if (itemId == R.id.menu_action_delete) {
					final AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), getString(R.string.m_folder_delete), false);
					builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// Copies the raw records out of the models, because the delete actor
							// takes SearchRecord objects.
							final ArrayList<SearchResult.SearchRecord> cfiles = new ArrayList<>(mSelectedList.size());
							for(SearchRecordModel model : mSelectedList) cfiles.add(model.record);
							DeleteSearchRecordsActor.newInstance(ctx(), session, cfiles, CloudMusicFolderFragment.this, CATEGORY).act();
							dialog.dismiss();
						}
					});
					builder.show();
					result = true;
				}
			}
			return result;
		}

		@Override
		public void onDestroyActionMode(final ActionMode mode) {
			// Clears both the list and the adapter's marks so they stay in step. Nulling
			// mActionMode afterwards returns taps to opening folders.
			mSelectedList.clear();
			mAdapter.unSelectAll();
			if( mode != null ) mode.finish();
			mActionMode = null;
		}
	}

	class CloudMusicFolderOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View v, final int position, final long id) {
			try {
				// Offline, a tap only shows the network error, both in and out of selection mode.
				if(!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError((android.app.Activity) ctx());
				} else {
					final SearchRecordModel sModel = (SearchRecordModel) adapterView.getItemAtPosition(position);
					final SearchResult.SearchRecord record = sModel.record;
					// In selection mode a tap toggles the row. Removing the last row makes update
					// receive "0" and close the mode.
					if (mActionMode != null) {
						if (sModel.selected) {
							mAdapter.unSelect(position);
							mSelectedList.remove(sModel);
						} else {
							mAdapter.select(position);
							mSelectedList.add(sModel);
						}
						mActionListener.update("" + mSelectedList.size());
					} else {
						final Intent i = new Intent(v.getContext(), CloudCategoryFilesActivity.class);
						// Opens the tapped folder's file list by its native id and name.
						i.putExtra("item", FolderItemModel.newInstance(0, record.getNativeId(), record.getName()));
						startActivity(i);
					}
				}
			} catch (Exception e) {
				Logger.e( e, "error");
			}
		}
	}

	class CloudMusicFolderOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
			boolean result = true;
			// While a mode is active the long press is not consumed.
			if (mActionMode != null) {
				result = false;
			} else {
				try {
					if(!NetworkUtil.isAvailable(ctx())) {
						CroutonHandler.showNetworkError((android.app.Activity) ctx());
					} else {
						final SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
						final SearchResult.SearchRecord record = sModel.record;
						// A fresh listener per mode start. Setting it on the list before
						// startActionMode lets the list use it for multi-choice.
						mActionListener = new CloudMusicFolderMultiChoiceModeListener();
						mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
						mListView.setMultiChoiceModeListener(mActionListener);
						mActionMode = getActivity().startActionMode(mActionListener);
						if (mSelectedList == null) mSelectedList = new ArrayList<>();
						// Seeds the selection with the pressed row before the count is shown, so
						// the title reads 1.
						mSelectedList.add(sModel);
						mActionListener.update("" + mSelectedList.size());
						mAdapter.select(position);
						// Reports the press as consumed only if the mode started. Offline presses
						// still return true.
						result = mActionMode != null;
					}
				} catch (Exception e) {
					Logger.e( e, "error");
				}
			}
			return result;
		}
	}
}
