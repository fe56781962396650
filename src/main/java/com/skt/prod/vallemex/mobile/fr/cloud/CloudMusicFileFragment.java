/*
 * Lists the music files of one cloud folder in a pull-to-refresh list and lets the user open them
 * or act on a selection of them. The folder id travels in the fragment arguments, and onCreateView
 * starts GetFolderContentTask. That task's onPostExecute stamps completion through the base class,
 * ends any selection and installs a new adapter. A tap opens the viewer, or toggles an item while
 * a selection runs. A long press starts that selection, whose menu renames, deletes or favorites
 * the chosen files. reload and refresh end the selection and fetch again after a two-second delay.
 */
package com.skt.prod.vallemex.mobile.fr.cloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.CloudViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.actor.FavoriteMultipleRemoteFileActor;
import com.skt.prod.vallemex.mobile.actor.RenameRemoteFileActor;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.cloud.adapter.CloudMusicFileAdapter;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListing;
import com.vallemex.sdk.services.filesystem.FolderListingParams;

import java.util.ArrayList;

public class CloudMusicFileFragment extends CloudAbstractFragment implements Refreshadable, Reloadable {
	/**
	 * Hides the base class's ListAdapter field; code in this class reads and writes only this
	 * typed one.
	 */
	private CloudMusicFileAdapter mAdapter;
	private CloudMusicListMultiChoiceModeListener mActionListener;
	private ActionMode mActionMode;
	/**
	 * Created on the first long press; keeps models in the order they were selected, so index 0 is
	 * the earliest still selected.
	 */
	private ArrayList<RemoteFileModel> mSelectedList; 
	/**
	 * Built with no Looper argument, so it uses the Looper of the thread that constructs the
	 * fragment; its callback ignores message contents.
	 */
	private Handler delayHandler = new Handler(new DelayHandlerCallback());
	
	/**
	 * Stores the id under "fileId", the key onCreate reads back.
	 */
	public static CloudMusicFileFragment newInstance(String fileId) {
		CloudMusicFileFragment instance = new CloudMusicFileFragment();
		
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

		this.session = curUserSession();
		// With no session or an empty session id there is nothing to list, so the host activity is
		// closed.
		if (session == null || TextUtils.isEmpty(this.session.getSessionId())) {
			activity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fr_folder_avideo_list, container, false);
		
		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_avideo_list_refresh_view);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() { 
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Offline, the server is not queried; an error is shown and the refresh view is
				// handed to CheatRefreshTask.
				if(!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError((Activity)ctx());
					
					new CheatRefreshTask(refreshView).execute("");
				} else {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(ctx()));
					
					// If the last completion was within Constants.refreshDuration(), the pull does
					// not re-query the server.
					if(isNeedRefresh()) {
						// Its onPostExecute calls onRequestComplete, which ends the pull animation
						// and resets refreshTime.
						new GetFolderContentTask().execute();
					} else {
						new CheatRefreshTask(refreshView).execute("");
					}
				}
			}
		});
		
		mListView = mRefreshListView.getRefreshableView();
		initListViewListener();
		
		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_avideo_list_loading_bar);
		// Stays visible until onRequestComplete hides it.
		mLoadingBar.setVisibility(View.VISIBLE);
		
		new GetFolderContentTask().execute("");
		
		return v;
	}
	
	private void initListViewListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, 
					int position, long id) {
				try {
					// 뷰 active시는 선택
					if (mActionMode != null) {
						// The model's selected flag decides the toggle, and the adapter and
						// mSelectedList change together. update then finishes the mode when the
						// count drops to 0.
						RemoteFileModel rFileModel = (RemoteFileModel) adapter.getItemAtPosition(position);

						if(rFileModel.selected) {
							mAdapter.unSelect(position);

							mSelectedList.remove(rFileModel);
						} else {
							mAdapter.select(position);

							mSelectedList.add(rFileModel);
						}

						mActionListener.update(mSelectedList.size() + "");
					} else {
                        // The viewer activity gets the listing through this static field rather
                        // than through the intent.
                        SktMobileApplication.lastFiles = null;
                        SktMobileApplication.lastFiles = rfiles;

						Intent i = new Intent(ctx(), CloudViewRemoteFileActivity.class);
						i.putExtra("type", 0);
						// The index sent is the tapped position minus one; a tap at position 1
						// sends index 0.
						i.putExtra("position", position - 1);
						startActivity(i);
					}
				} catch(Exception e) { Logger.e(e, "error"); }
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
				// 액션바가 실행중인 경우
		        if (mActionMode != null) {
		        	// Leaves the long press unconsumed while a selection is already running.
		        	return false;
		        } else {
		        	boolean handled = true;
		        	try {
			        	RemoteFileModel rFileModel = (RemoteFileModel) adapter.getItemAtPosition(position);
			        	
				        mActionListener = new CloudMusicListMultiChoiceModeListener();
				        
				        // Choice mode and listener are set before startActionMode, which calls
				        // onCreateActionMode and so assigns mActionMode there too.
				        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						mListView.setMultiChoiceModeListener(mActionListener);
				        mActionMode = getActivity().startActionMode(mActionListener);
				         
				        if(mSelectedList == null)
				        	mSelectedList = new ArrayList<RemoteFileModel>();
				        
				        mSelectedList.add(rFileModel);
				        
				        mActionListener.update(mSelectedList.size() + "");
				        mAdapter.select(position);
				        
				        // True only when an action mode started; if an exception is thrown first,
				        // handled stays true.
				        handled = mActionMode != null;
		        	} catch(Exception e) {
		        		Logger.e(e, "error");
		        	}
			        return handled; 
		        }
		    }
		});
	}

	@Override
	public void reload() {
		// Unlike a pull, reload skips the isNeedRefresh check and always fetches after 2000 ms.
		if (mActionMode != null) {
			mActionMode.finish();
		} 

		if (mRefreshListView != null) {
			mRefreshListView.setRefreshing();
		}
		
		delayHandler.sendMessageDelayed(new Message(), 2000);
	}

	@Override
	public void refresh() {
		reload();
	}
	
	class DelayHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			try {
			    new GetFolderContentTask().execute("");
			} catch(Exception e) {
				Logger.e(e, "error");
			}
			
			return true;
		}
	}
	
	/**
	 * Parameters are ignored. The task resolves the folder by id, then asks for files only in the
	 * music category, uncached and ordered by modification time. Paging starts at 0 with
	 * Constants.max(). Any exception yields null.
	 */
	class GetFolderContentTask extends HAsyncTask<String, Integer, FolderListing> {
		@Override
		protected FolderListing doInBackground(String... params) {
			FolderListing listing = null;

			try {
		        FileSystemService zfs = new FileSystemService(curUserSession());
		        
		        FolderListingParams param = new FolderListingParams(zfs.getFileById(fileId));
		        
		        param.setCategory(Category.MUSIC);
		        param.setFilesOnly(true);
		        param.setNoCache(true);
		        param.setPaging(new Paging(0, Constants.max()));
		        param.setOrderBy(FolderListingParams.SortField.GMTMODIFIED);
		        
		        listing = zfs.listFolder(param);
			} catch(Exception e) {
				Logger.e(e, "error");
			}
			return listing;
		}

		@Override
		protected void onPostExecute(FolderListing result) {
			// Runs before the result is checked, so the loading bar and pull animation stop and
			// refreshTime resets even when the fetch failed.
			onRequestComplete();
			
			try {
				// The adapter is about to be replaced, so selected positions from the old list
				// would no longer match.
				if (mActionMode != null) {
					mActionMode.finish();
				}

				if(result != null)
					rfiles = result.getListing();
				
				if(result != null && rfiles != null && rfiles.size() != 0) {
					ArrayList<RemoteFileModel> models = new ArrayList<RemoteFileModel>(rfiles.size());
					
				    for(RemoteFile remoteFile : rfiles) { 
				    	// Every file starts unselected.
				    	models.add(RemoteFileModel.newInstance(false, remoteFile));
					}
					
					mAdapter = CloudMusicFileAdapter.newInstance(ctx(), models);
					mListView.setAdapter(mAdapter);
				} else {
					// No listing, or an empty one, installs an adapter built without a list.
					mAdapter = CloudMusicFileAdapter.newInstance(ctx());
					mListView.setAdapter(mAdapter);
				}
			} catch(Exception e) {
				Logger.e(e, "error");
			}
		}
	}
	
	class CloudMusicListMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
		private MenuItem renameItem;
		
		public void update(String count) {
			if (mActionMode != null) {
				// The count string is shown with a Korean "selected" suffix; an empty string skips
				// the parse and the zero check.
				mActionMode.setTitle(count + "개 선택됨");
			}
			
			if(!TextUtils.isEmpty(count)) {
				int cValue = Integer.parseInt(count);
				
				if (cValue == 0 && mActionMode != null) {
					mActionMode.finish();
				}
			}
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Assigned here as well so that the title set in update reaches this mode.
			mActionMode = mode;
			
			mActionMode.getMenuInflater().inflate(R.menu.action_cloud_files_menu, menu);
			
			renameItem = menu.findItem(R.id.menu_action_rename);
			
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = false;
			// With nothing selected, a toast is shown and the click still counts as handled.
			if(mSelectedList == null || mSelectedList.size() == 0) {
				ToastFactory.show(ctx(), getString(R.string.m_file_not_select));
				result = true;
			} else {
				int itemId = item.getItemId();

				// 이름 바꾸기
				if(itemId == R.id.menu_action_rename) {
					// Rename acts on the first model in mSelectedList only, even when several are
					// selected.
					RemoteFile rfile = mSelectedList.get(0).rfile;
					
					RenameRemoteFileActor.newInstance(ctx(), session, rfile, CloudMusicFileFragment.this, null).act();
					
					result = true;
				}
				// 삭제
				else if(itemId == R.id.menu_action_delete) {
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
							// mSelectedList is read when the user confirms, not when the dialog
							// opens, so it reflects the selection at that moment.
							ArrayList<RemoteFile> cfiles = new ArrayList<RemoteFile>(mSelectedList.size());
							
							for(RemoteFileModel model : mSelectedList)
								cfiles.add(model.rfile);
							
							DeleteRemoteFilesActor.newInstance(ctx(), session, cfiles, CloudMusicFileFragment.this).act();
							dialog.dismiss();
						}
					});
					builder.show();
					
					result = true;
				// 즐겨찾기
				} else if(itemId == R.id.menu_action_favorite) {
					// This actor gets the model list and the action mode itself, unlike delete and
					// rename, which get this fragment.
					FavoriteMultipleRemoteFileActor.newInstance(ctx(), session, mSelectedList, mode).act();
					result = true;
				}
			}
			
			return result;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing both the list and the adapter marks keeps them in step. Setting mActionMode
			// to null makes taps open files again.
			mSelectedList.clear();
			mAdapter.unSelectAll();
			
			if(mode != null)
				mode.finish();
			
			mActionMode = null;
		}
		
		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) { }
	}
}
