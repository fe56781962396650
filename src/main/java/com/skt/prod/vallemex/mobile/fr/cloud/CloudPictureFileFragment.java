/*
 * Lists the picture files of one cloud folder in a pull-to-refresh grid, where each cell is sized
 * to a third of the screen width, and lets the user open a file or pick several for rename, delete
 * or favorite actions. GetFolderContentTask fetches the listing in doInBackground. When it
 * completes, it replaces both the adapter and the inherited rfiles list that a tap hands to the
 * viewer activity. A long press starts an action mode whose listener shares mSelectedList and
 * mActionMode with the click handlers, and ending that mode clears the selection and the adapter's
 * marks. reload and refresh finish any open mode and fetch again two seconds later through
 * delayHandler.
 */
package com.skt.prod.vallemex.mobile.fr.cloud;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.CloudViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.actor.FavoriteMultipleRemoteFileActor;
import com.skt.prod.vallemex.mobile.actor.RenameRemoteFileActor;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.cloud.adapter.CloudPictureFileAdapter;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.ConvertUtil;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.Utils;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListing;
import com.vallemex.sdk.services.filesystem.FolderListingParams;

import java.util.ArrayList;

public class CloudPictureFileFragment extends CloudAbstractFragment implements Refreshadable, Reloadable {
	
	/**
	 * Built with DelayHandlerCallback, so every message posted here starts a new folder fetch,
	 * whatever the message holds; reload posts a delayed empty message.
	 */
	private Handler delayHandler = new Handler(new DelayHandlerCallback());
	private PullToRefreshGridView mRefreshGridView;
	private GridView mGridView;
    private ActionMode mActionMode;	
    private CloudPictureListMultiChoiceModeListener mActionListener;
	/**
	 * Files picked while the action mode is on. Created on the first long press and only cleared
	 * when a mode ends, so later modes reuse the same list.
	 */
	private ArrayList<RemoteFileModel> mSelectedList;
    private CloudPictureFileAdapter mAdapter;
    
	/**
	 * Stores the folder id under the "fileId" key that onCreate reads back.
	 */
	public static CloudPictureFileFragment newInstance(String fileId) {
		CloudPictureFileFragment instance = new CloudPictureFileFragment();
		Bundle args = new Bundle();
		args.putString("fileId", fileId);
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onRequestComplete() {
	    if ( mLoadingBar != null ) {
	    	mLoadingBar.setVisibility(View.GONE);	
	    }
		
		if ( mRefreshGridView != null ) {
			mRefreshGridView.onRefreshComplete();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder id comes from the arguments, which a recreated fragment gets back.
		fileId = getArguments().getString("fileId");
		session = curUserSession();
		// Without a session or with an empty session id the host activity is finished, but
		// onCreate itself still returns normally.
		if ( session == null || TextUtils.isEmpty(session.getSessionId()) ) {
			activity().finish();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fr_folder_picture_list, container, false);
		
		mRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.fr_folder_picture_list_refresh_view);
		
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				
				// Offline, or when isNeedRefresh says no fetch is needed, the pull is answered by
				// CheatRefreshTask on the refresh view instead of a folder listing.
				if ( !NetworkUtil.isAvailable(ctx()) ) {
			    	CroutonHandler.showNetworkError((Activity) ctx());
		    		new CheatRefreshTask(refreshView).execute("");
			    } else {
			        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(ctx()));
			        if ( isNeedRefresh() ) {
			    		new GetFolderContentTask().execute();	
			    	} else {
			    		new CheatRefreshTask(refreshView).execute("");
			    	}
			    }
			}
		});
		
		mGridView = mRefreshGridView.getRefreshableView();
		initListViewListener();
		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_picture_list_loading_bar);
		mLoadingBar.setVisibility(View.VISIBLE);
		// A third of the screen width less two thirds of one dp, e.g. 1080 px wide at 3 px per dp
		// gives 360 - 2 = 358 px per column.
		float cellWidth = (getResources().getDisplayMetrics().widthPixels / 3) - (ConvertUtil.pixelByDp(ctx(), 1) * 2 / 3);
		mGridView.setColumnWidth((int) cellWidth);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		// The first fetch starts as soon as the views exist; doInBackground ignores its
		// parameters.
		new GetFolderContentTask().execute("");
		return v;
	}
	
	private void initListViewListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				try {
					Logger.t(1).i("position  -->  " + position);
					// With a mode open, a tap toggles the item: the adapter mark and the shared
					// list change together and the title count is refreshed, and update ends the
					// mode once the count reaches 0.
					if ( mActionMode != null ) { // 멀티 선택
						RemoteFileModel rFileModel = (RemoteFileModel) adapter.getItemAtPosition(position);
				        if ( rFileModel.selected ) {
					        mAdapter.unSelect(position);
					        mSelectedList.remove(rFileModel);
				        } else {
				        	mAdapter.select(position);
					        mSelectedList.add(rFileModel);
				        }
				        mActionListener.update(mSelectedList.size() + "");
					} else {
						// Otherwise the current listing is published through the application-wide
						// lastFiles field, and the intent carries only type 1 and the tapped
						// index.
						SktMobileApplication.lastFiles = null;
						SktMobileApplication.lastFiles = rfiles;
						
						Intent i = new Intent(ctx(), CloudViewRemoteFileActivity.class);
						i.putExtra("type", 1);
						i.putExtra("position", position);

						// The scale-up transition starts from the tapped cell's bounds and needs
						// the Bundle overload of startActivity, so older platforms get a plain
						// start; the @TargetApi on the method covers this call.
						if(Utils.hasJellyBean()) {
						    ActivityOptions options =
						        ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
					        getActivity().startActivity(i, options.toBundle());	
						} else {
							getActivity().startActivity(i);
						}
					}
				} catch (Exception e) {
					Logger.e(e, "error");
				}
			}
		});
		
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
				boolean handled = true;
				// A long press while a mode is already open returns false, leaving the press
				// unhandled.
				if ( mActionMode != null ) {
					handled = false;
				} else {
					try {
						RemoteFileModel rFileModel = (RemoteFileModel) adapter.getItemAtPosition(position);
						// A fresh listener is made for each mode. The mode is started before the
						// pressed item is added, so update finds mActionMode already set by
						// onCreateActionMode and titles it with 1.
						mActionListener = new CloudPictureListMultiChoiceModeListener();
				        mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
				        mGridView.setMultiChoiceModeListener(mActionListener);
				        mActionMode = getActivity().startActionMode(mActionListener);
				        
				        if ( mSelectedList == null ) {
				        	mSelectedList = new ArrayList<RemoteFileModel>();
				        }
				        mSelectedList.add(rFileModel);
				        mActionListener.update(mSelectedList.size() + "");
				        mAdapter.select(position);
				        // The press counts as handled only if the activity actually started a
				        // mode.
				        handled = mActionMode != null;
					} catch (Exception e) {
						Logger.e(e, "error");
					}
				}
				return handled;
			}
		});
	}
	
	/**
	 * Runs on the looper of the thread that created the fragment, since the handler is built
	 * without an explicit looper.
	 */
	class DelayHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				new GetFolderContentTask().execute("");	
			} catch (Exception e) {
				Logger.e(e, "handleMessage error");
			}
			return true;
		}
	}
	
	/**
	 * Resolves the folder by fileId and lists it in the background; any exception is logged and
	 * gives a null result, after which onPostExecute still rebuilds the grid.
	 */
	class GetFolderContentTask extends HAsyncTask<String, Integer, FolderListing> {
		
		/**
		 * Requests only picture files, uncached, ordered by modification time, with a single page
		 * of up to Constants.max() entries starting at 0.
		 */
		private FolderListingParams getParam(RemoteFile rFile) throws NullPointerException {
			FolderListingParams param = new FolderListingParams(rFile);
			param.setCategory(Category.PICTURE);
			param.setFilesOnly(true);
			param.setNoCache(true);
			param.setPaging(new Paging(0, Constants.max()));
			param.setOrderBy(FolderListingParams.SortField.GMTMODIFIED);
			return param;
		}
		
		@Override
		protected FolderListing doInBackground(String... params) {
			FolderListing result = null;
			try {
				FileSystemService zfs = new FileSystemService(session);
				result = zfs.listFolder(getParam(zfs.getFileById(fileId)));
			} catch (Exception e) {
				Logger.e(e, "doInBackground error");
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(FolderListing result) {
			onRequestComplete();
			try {
				// An open mode is finished first because the adapter that holds its marks is about
				// to be replaced.
				if ( mActionMode != null ) {
					mActionMode.finish();
				}
				
				// A null result keeps the previous rfiles, yet the else branch below still
				// installs an empty adapter.
				if ( result != null ) {
					rfiles = result.getListing();	
				}
				
				if ( result != null && rfiles != null && rfiles.size() != 0 ) {
					// Each file is wrapped as an unselected model, in listing order, so grid
					// positions match rfiles indices for the viewer intent.
					ArrayList<RemoteFileModel> models = new ArrayList<RemoteFileModel>(rfiles.size());
					for (int i = 0; i < rfiles.size(); i++) {
						models.add(RemoteFileModel.newInstance(false, rfiles.get(i)));
					}
					mAdapter = CloudPictureFileAdapter.newInstance(ctx(), models);
					mGridView.setAdapter(mAdapter);
				} else {
					mAdapter = CloudPictureFileAdapter.newInstance(ctx());
					mGridView.setAdapter(mAdapter);
				}
			} catch (Exception e) {
				Logger.e(e, "onPostExecute error");
			}
		}
	}
	
	class CloudPictureListMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
		
		private MenuItem renameItem;
		
		/**
		 * count is the selection size as text. The title becomes that count followed by a
		 * "selected" label, and a count of 0 finishes the mode, so deselecting the last item exits
		 * multi-select.
		 */
		public void update(String count) {
			if ( mActionMode != null ) {
				mActionMode.setTitle(count + "개 선택됨");
			}
			if (!TextUtils.isEmpty(count)) {
				int cValue =Integer.parseInt(count);
				if ( cValue == 0 && mActionMode != null ) {
					mActionMode.finish();
				}
			}
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// The mode is also stored here, so the title can be set while startActionMode has not
			// yet returned. The rename item is hidden at creation.
			mActionMode = mode;
			mActionMode.getMenuInflater().inflate(R.menu.action_cloud_files_menu, menu);
			renameItem = menu.findItem(R.id.menu_action_rename);
			if ( renameItem != null ) {
				renameItem.setVisible(false);
			}
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
			boolean result = false;
			
			// With nothing selected, any menu action only shows a toast and is reported as
			// consumed.
			if (mSelectedList == null || mSelectedList.size() == 0) {
				ToastFactory.show(ctx(), getString(R.string.m_file_not_select));
	        	result = true;
	        	return result;
	        } 
			
			int itemId = item.getItemId();
			if (itemId == R.id.menu_action_rename) {
				// Rename acts on the first selected file only.
				RemoteFile rfile = mSelectedList.get(0).rfile;
				RenameRemoteFileActor.newInstance(ctx(), session, rfile, CloudPictureFileFragment.this, null).act();
				result = true;
			} else if (itemId == R.id.menu_action_delete) {	
				AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), "선택하신 파일을 삭제하시겠습니까?", false);
				builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
	
				builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// On confirm, the RemoteFile of each model selected at that moment is
						// copied into a new list for the delete actor, with this fragment passed
						// along too.
						ArrayList<RemoteFile> cfiles = new ArrayList<RemoteFile>(mSelectedList.size());
						for (RemoteFileModel model : mSelectedList) {
							cfiles.add(model.rfile);
						}
						DeleteRemoteFilesActor.newInstance(ctx(), session, cfiles, CloudPictureFileFragment.this).act();
						dialog.dismiss();
					}
				});
	
				builder.show();
				result = true;
			} else if ( itemId == R.id.menu_action_favorite ) {
				// Favorite gets the model list itself and the mode rather than copies of the
				// files.
				FavoriteMultipleRemoteFileActor.newInstance(ctx(), session, mSelectedList, mode).act();
				result = true;
			}	
			return result;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Ending resets the shared state: the list is emptied, the adapter marks are cleared
			// and mActionMode is nulled, so taps open files again and a long press can start a new
			// mode.
			if ( mode != null ) {
				mode.finish();
			}
			mSelectedList.clear();
			mAdapter.unSelectAll();
			mActionMode = null;
		}
		
		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			
		}
	}

	@Override
	public void reload() {
		// Closes any mode, shows the inherited mRefreshListView as refreshing, then fetches 2000
		// ms later through delayHandler.
		if (mActionMode != null) mActionMode.finish();
		if (mRefreshListView != null)mRefreshListView.setRefreshing();
    	delayHandler.sendMessageDelayed(new Message(), 2000);
	}

	@Override
	public void refresh() {
		// Delegates to reload, so both interfaces behave the same.
		reload();
	}
}
