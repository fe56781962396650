/*
 * Shows the cloud video folders under one folder in a pull-to-refresh list, where a tap opens a
 * folder and a long press starts a selection mode for favoriting, renaming or deleting folders.
 * GetRecentCloudVideoFolderTask runs a FileSystemService search in the background and replaces the
 * list adapter on the UI thread. During the action mode, taps toggle entries in both mSelectedList
 * and the adapter. The multi-choice listener reads that list when a menu action runs and empties
 * it when the mode ends. The session and folder id set in onCreate are used by every fetch and
 * action.
 */
package com.skt.prod.vallemex.mobile.fr.cloud;

import android.app.Activity;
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
import com.skt.prod.vallemex.mobile.fr.cloud.adapter.CloudVideoFolderAdapter;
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

public class CloudVideoFolderFragment extends CloudAbstractFragment implements Refreshadable, Reloadable {
	/**
	 * The same category feeds the cache key, the search parameters and the delete actor, so all
	 * three stay on video folders.
	 */
	final static Category CATEGORY = Category.VIDEO;
	private CloudVideoFolderMultiChoiceModeListener mActionListener;
	private ActionMode mActionMode;
	private CloudVideoFolderAdapter mAdapter;
	/**
	 * Created lazily on the first long press, so it is null until selection mode has been entered
	 * once.
	 */
	private ArrayList<SearchRecordModel> mSelectedList;

	/**
	 * onCreate reads the folder id back from the arguments under the same "fileId" key.
	 */
	public static CloudVideoFolderFragment newInstance(String fileId) {
		CloudVideoFolderFragment instance = new CloudVideoFolderFragment();
		Bundle args = new Bundle();
		args.putString("fileId", fileId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder id comes from the arguments, which a recreated fragment gets back.
		fileId = getArguments().getString("fileId");
		session = curUserSession();
		// Without a usable session the host activity is finished and dbKey is not assigned here.
		if(session == null || TextUtils.isEmpty(session.getSessionId())){
			activity().finish();
		}
		else{
			// The key joins the session id, folder id and the category's string form with
			// underscores and ends in "_folders", so each user, folder and category gets a
			// separate key.
			dbKey = session.getSessionId()+"_"+fileId+"_"+CATEGORY+"_folders";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fr_folder_list, container, false);

		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_list_refresh_view);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When offline, no fetch is made: an error is shown and the refresh view is handed
				// to CheatRefreshTask.
				if(!NetworkUtil.isAvailable(ctx())){
					CroutonHandler.showNetworkError((Activity)ctx());
					new CheatRefreshTask(refreshView).execute("");
				}
				else{
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(ctx()));
					// A fetch and a re-index request are sent only when isNeedRefresh allows it;
					// otherwise the refresh view takes the same CheatRefreshTask path as the
					// offline case.
					if(isNeedRefresh()) {
						new GetRecentCloudVideoFolderTask(false).execute("");
						new RequestReIndexTask().execute();
					}
					else{
						new CheatRefreshTask(refreshView).execute("");
					}
				}
			}

		});

		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new CloudVideoFolderOnItemClickListener());
		mListView.setOnItemLongClickListener(new CloudVideoFolderOnItemLongClickListener());

		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_list_refresh_loading_bar);
		mLoadingBar.setVisibility(View.VISIBLE);

		// Each time the view is created, the folder list is fetched again rather than restored.
		new GetRecentCloudVideoFolderTask(false).execute("");

		return v;
	}

	@Override
	public void reload() {
		if(mRefreshListView != null) {
			// Shows the pull-to-refresh indicator while the fetch started below runs.
			mRefreshListView.setRefreshing();
		}
		new GetRecentCloudVideoFolderTask(false).execute("");
	}

	@Override
	public void refresh() {
		// A refresh does exactly what a reload does.
		reload();
	}

	class GetRecentCloudVideoFolderTask extends HAsyncTask<String, Integer, ArrayList<SearchResult.SearchRecord>> {

		/**
		 * Every caller shown here passes false. When true, a non-empty result is discarded and the
		 * current adapter is kept.
		 */
		private boolean onlyCache = false;

		public GetRecentCloudVideoFolderTask(boolean onlyCache){
			this.onlyCache = onlyCache;
		}

		@Override
		protected ArrayList<SearchResult.SearchRecord> doInBackground(String... params) {
			try {
				FileSystemService zfs = new FileSystemService(session);
				// Only the folder part of the search result is used.
				return zfs.search(searchParam(fileId, false, CATEGORY)).getFolders();
			} catch (Exception e) {
				// Any failure is logged and turned into an empty list, so the UI shows no folders
				// instead of an error.
				Logger.e(e, "error");
			}
			return new ArrayList<SearchResult.SearchRecord>();
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResult.SearchRecord> result) {
			onRequestComplete();
			try {
				// Ending the mode runs onDestroyActionMode, which clears the selection against the
				// old adapter before it is replaced.
				if(mActionMode != null){
					mActionMode.finish();
				}
				// A null or empty result still installs a fresh empty adapter, so stale folders
				// disappear.
				if(result==null || result.size() == 0) {
					mAdapter = CloudVideoFolderAdapter.newInstance(ctx());
					mListView.setAdapter(mAdapter);
				}
				else{
					if(!onlyCache) {
						ArrayList<SearchRecordModel> models = new ArrayList<SearchRecordModel>(result.size());
						for (int i = 0; i < result.size(); i++) {
							// Wraps each record in a SearchRecordModel, passing false.
							models.add(SearchRecordModel.newInstance(false, result.get(i)));
						}

						if (!onlyCache) {
							mAdapter = CloudVideoFolderAdapter.newInstance(ctx(), models);
							mListView.setAdapter(mAdapter);
						}
					}
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}

	class CloudVideoFolderMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

		private MenuItem renameItem;
		private MenuItem deleteItem;
		private MenuItem favoriteItem;

		public CloudVideoFolderMultiChoiceModeListener(){
		}

		/**
		 * Takes the count as a string. For "3" the title becomes "3개 선택됨". A count of "0" finishes
		 * the mode, so deselecting the last folder leaves selection mode.
		 */
		public void update(String count){
			if(mActionMode!=null){
				mActionMode.setTitle(count+"개 선택됨");
			}
			if(!TextUtils.isEmpty(count)){
				int cValue = Integer.parseInt(count);
				if(cValue == 0){
					if(mActionMode != null){
						mActionMode.finish();
					}
				}
			}
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Stored on the fragment so the click listeners and the fetch task can tell whether
			// selection mode is active.
			mActionMode = mode;
			mActionMode.getMenuInflater().inflate(R.menu.action_cloud_folder_menu, menu);
			renameItem = menu.findItem(R.id.menu_action_rename);
			deleteItem = menu.findItem(R.id.menu_action_delete);
			favoriteItem = menu.findItem(R.id.menu_action_favorite);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = false;
			// With nothing selected, a toast is shown and the click is still reported as handled.
			if(mSelectedList==null || mSelectedList.size() == 0) {
				ToastFactory.show(ctx(), getString(R.string.m_folder_not_select));
				result = true;
			}
			else{
				int itemId = item.getItemId();
				if (itemId == R.id.menu_action_favorite) {
					// The action mode is passed along with the selection.
					FavoriteMultipleSearchRecordActor.newInstance(ctx(), curUserSession(), mSelectedList, "VIDEO",  mActionMode).act();
					result = true;

				} else if (itemId == R.id.menu_action_rename) {
					// Only the first selected folder, the one picked by the long press, is
					// renamed, even when several are selected.
					SearchResult.SearchRecord record = mSelectedList.get(0).record;
					RenameSearchRecordActor.newInstance(ctx(), session, record, CloudVideoFolderFragment.this).act();
					result = true;

				} else if (itemId == R.id.menu_action_delete) {
					AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), getString(R.string.m_folder_delete), false);
					builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The selection is copied when confirm is pressed, not when the dialog
							// opens.
							ArrayList<SearchResult.SearchRecord> cfiles = new ArrayList<SearchResult.SearchRecord>(mSelectedList.size());
							for(SearchRecordModel model : mSelectedList)
								cfiles.add(model.record);
							DeleteSearchRecordsActor.newInstance(ctx(), session, cfiles, CloudVideoFolderFragment.this, CATEGORY).act();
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
		public void onDestroyActionMode(ActionMode mode) {
			// Clears both the list and the adapter's marks, then nulls mActionMode so that later
			// taps open folders again.
			mSelectedList.clear();
			mAdapter.unSelectAll();
			if(mode!=null) {
				mode.finish();
			}
			mActionMode = null;
			Logger.t(1).i("action mode is destroyed");
		}
	}

	class CloudVideoFolderOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			try {
				// When offline, a tap neither toggles a selection nor opens a folder.
				if (!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError((Activity) ctx());
				} else {
					SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
					SearchResult.SearchRecord record = sModel.record;
					// In selection mode a tap toggles the folder, and update finishes the mode
					// once the count reaches zero.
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
						Intent i = new Intent(v.getContext(), CloudCategoryFilesActivity.class);
						// Opens the folder's file list, passing its native id and name in the
						// "item" extra.
						i.putExtra("item", FolderItemModel.newInstance(2, record.getNativeId(), record.getName()));
						startActivity(i);
					}
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}

	class CloudVideoFolderOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
			// Starts as true, so an offline long press, or one that throws, is still consumed.
			boolean result = true;
			try{
				if(!NetworkUtil.isAvailable(ctx())){
					CroutonHandler.showNetworkError((Activity)ctx());
				}
				else{
					// A long press during an active mode returns false, so the press is not
					// consumed.
					if(mActionMode!=null){
						result = false;
					}
					else{
						SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
						SearchResult.SearchRecord record = sModel.record;
						mActionListener = new CloudVideoFolderMultiChoiceModeListener();
						mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
						mListView.setMultiChoiceModeListener(mActionListener);
						// startActionMode calls onCreateActionMode, which already sets
						// mActionMode. The return value is assigned again here.
						mActionMode = getActivity().startActionMode(mActionListener);
						if(mSelectedList==null)
							mSelectedList = new ArrayList<SearchRecordModel>();

						mSelectedList.add(sModel);
						mActionListener.update(""+ mSelectedList.size());
						mAdapter.select(position);
						// Reports the press as handled only if the action mode actually started.
						result = mActionMode != null;
					}
				}
			}catch (Exception e){
				Logger.e(e, "error");
			}
			return result;
		}
	}
}
