/*
 * Lists the video files of one remote folder in a pull-to-refresh list and lets the user open a
 * file in a viewer activity or long-press into a multi-select action mode to rename or delete
 * files. GetFolderContentTask fetches the listing in the background and rebuilds the adapter on
 * the main thread. It runs when the view is created, on a pull-to-refresh when isNeedRefresh()
 * allows it, and 2 seconds after reload() through delayHandler. mActionMode, mSelectedList,
 * mAdapter and the inherited rfiles are shared by the click listeners, the action mode callbacks
 * and the task.
 */
package com.skt.prod.vallemex.mobile.fr.box;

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
import com.skt.prod.vallemex.mobile.BoxViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.actor.RenameRemoteFileActor;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.box.adapter.BoxVideoFileAdapter;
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

/**
 * BoxVideoFileFragment
 */
public class BoxVideoFileFragment extends AbstractBoxFragment implements Refreshadable, Reloadable
{
	/**
	 * Folder whose videos are listed; read from the arguments in onCreate and used by every
	 * GetFolderContentTask.
	 */
	private String folderId;

	/**
	 * Models picked in action mode, created on the first long press. Item clicks add and remove
	 * entries, and destroying the action mode clears it; it holds the same model objects as the
	 * adapter.
	 */
	private ArrayList<RemoteFileModel> mSelectedList;

	/**
	 * Replaced by each finished listing; null until the first listing completes.
	 */
	private BoxVideoFileAdapter mAdapter;

	/**
	 * A non-null mActionMode means multi-select is active, so item clicks toggle selection instead
	 * of opening the viewer.
	 */
	private BoxVideoListMultiChoiceModeListener mActionListener;
	private ActionMode mActionMode;

	/**
	 * Receives the delayed message posted by reload(); created with the fragment, so it runs on
	 * the thread that built the fragment.
	 */
	private Handler delayHandler = new Handler(new DelayHandlerCallback());


	/**
	 * BoxVideoFileFragment newInstance
	 * @param folderId Folder ID
	 * @return BoxVideoFileFragment
	 */
	public static BoxVideoFileFragment newInstance(String folderId)
	{
		BoxVideoFileFragment fragment = new BoxVideoFileFragment();
		// Kept in the fragment arguments, so a recreated fragment still has it; every listing
		// request uses this id.
		Bundle args = new Bundle();
		args.putString("fileId", folderId);
		fragment.setArguments(args);
		return fragment;
	}



    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The folder id comes from the arguments, which a recreated fragment gets back.
		folderId = getArguments().getString("fileId");
		session = curBoxSession();
        // Clears the shared update flag so the next onResume does not reload right after this
        // first listing.
        AbstractBoxFragment.setNeedUpdate(false);
		// Without a session that has a non-empty id, the hosting activity is finished; with one,
		// nothing more happens here.
		if (session != null && !TextUtils.isEmpty(session.getSessionId()))
		{
		}
		else
		{
			activity().finish();
		}
	}




    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // 화면 구성
		View v = inflater.inflate(R.layout.fr_folder_avideo_list, container, false);
        mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_avideo_list_refresh_view);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // When offline, shows the network error and hands the refresh view to
                // CheatRefreshTask instead of fetching.
                if(NetworkUtil.isAvailable(ctx()) == false)
                {
                    CroutonHandler.showNetworkError((Activity)ctx());
                    new CheatRefreshTask(refreshView).execute("");
                }
                else
                {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(activity()));
                    // The inherited isNeedRefresh() decides whether a real fetch runs; otherwise
                    // the refresh view goes to CheatRefreshTask as in the offline case.
                    if(isNeedRefresh())
                    {
                        new GetFolderContentTask().execute();
                    }
                    else
                    {
                        new CheatRefreshTask(refreshView).execute("");
                    }
                }
            }
        });

        mListView = mRefreshListView.getRefreshableView();
        mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_avideo_list_loading_bar);
        // The loading bar is shown until the first listing arrives.
        mLoadingBar.setVisibility(View.VISIBLE);

        // 아이템 클릭 이벤트를 ListView 구성한다..
		initListViewListener();
        // Initial fetch; the empty-string argument is ignored by doInBackground.
        new GetFolderContentTask().execute("");


		return v;
	}



    @Override
    public void onResume()
    {
        super.onResume();
        // The update flag is static and shared by the box fragments; it is reset before reloading,
        // so one set causes one reload.
        if(AbstractBoxFragment.isNeedUpdate() == true)
        {
            AbstractBoxFragment.setNeedUpdate(false);
            reload();
        }
    }




    /**
     * Handler Callback
     */
    class DelayHandlerCallback implements Handler.Callback
    {
        /**
         * Any message starts a fetch, whatever its content; returning true marks it handled.
         */
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                new GetFolderContentTask().execute("");
            }
            catch (Exception e)
            {
                Logger.e(e, "error");
            }
            return true;
        }
    }








	/**
	 * Box 동영상 목록 구성
	 */
	private void initListViewListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
			{
				try {

					// In action mode a click toggles the row's selection and keeps mSelectedList
					// in step with the adapter.
					if(mActionMode != null)
					{
						RemoteFileModel rFileModel = (RemoteFileModel)adapter.getItemAtPosition(position);
						if(rFileModel.selected)
						{
							mAdapter.unSelect(position);
							mSelectedList.remove(rFileModel);
						}
						else
						{
							mAdapter.select(position);
							mSelectedList.add(rFileModel);
						}

						// The count goes in as text; reaching 0 makes update() finish the action
						// mode.
						mActionListener.update("" + mSelectedList.size());
					}
					else
					{
						// The whole listing goes to the viewer through a static field. The
						// position extra is the list position minus one, so a tap at position 1 is
						// sent as 0.
						SktMobileApplication.lastFiles = null;
						SktMobileApplication.lastFiles = rfiles;
						Intent i = new Intent(ctx(), BoxViewRemoteFileActivity.class);
						i.putExtra("type", 2);
						i.putExtra("position", position - 1);
						startActivity(i);
					}
				} catch (Exception e) {
					Logger.e(e, "error");
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
			{
				try
				{
					// Returning false while action mode is active leaves the long press
					// unconsumed.
					if(mActionMode != null) return false;

					RemoteFileModel rFileModel = (RemoteFileModel)adapter.getItemAtPosition(position);
					mActionListener = new BoxVideoListMultiChoiceModeListener();
					// Multi-choice mode is set up and started by hand with the same listener,
					// which also stores the mode in onCreateActionMode.
					mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					mListView.setMultiChoiceModeListener(mActionListener);
					mActionMode = getActivity().startActionMode(mActionListener);

					// The long-pressed row becomes the first selection, so the title starts at 1.
					if (mSelectedList == null) mSelectedList = new ArrayList<RemoteFileModel>();
					mSelectedList.add(rFileModel);
					mActionListener.update("" + mSelectedList.size());
					mAdapter.select(position);

					// True consumes the long press once the mode has started.
					return (mActionMode != null);

				}
				catch (Exception e)
				{
					Logger.e(e, "error");
					// Errors still consume the long press.
					return true;
				}
			}
		});
	}




	/**
	 * ListView ActionMode 구성
	 */
	class BoxVideoListMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener
	{
		private MenuItem renameItem;
		private MenuItem deleteItem;

		/**
		 * Sets the title to the count followed by the selected label. A count of "0" finishes the
		 * mode, which calls onDestroyActionMode. A non-numeric string makes parseInt throw.
		 */
		public void update(String count)
		{
			if(mActionMode != null) mActionMode.setTitle(count + "개 선택됨");

			if(!TextUtils.isEmpty(count))
			{
				int cValue = Integer.parseInt(count);
				if(cValue == 0 && mActionMode != null)
				{
					mActionMode.finish();
				}
			}
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
		{

		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			// Stores the mode here as well, since this callback can run before startActionMode
			// returns.
			mActionMode = mode;
			mActionMode.getMenuInflater().inflate(R.menu.action_box_files_menu, menu);
			renameItem = menu.findItem(R.id.menu_action_rename);
			deleteItem = menu.findItem(R.id.menu_action_delete);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// False tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
            // Any menu action with nothing selected only shows a toast.
            if(mSelectedList == null || mSelectedList.size() == 0)
            {
                ToastFactory.show(ctx(), getString(R.string.m_file_not_select));
                return true;
            }


            switch (item.getItemId())
			{

				// Favorite does nothing but still reports the item as handled.
				case R.id.menu_action_favorite:
					break;
                case R.id.menu_action_rename:
                    // Rename acts on the earliest selected file only, even when several are
                    // selected.
                    RemoteFile rfile = mSelectedList.get(0).rfile;
                    RenameRemoteFileActor.newInstance(ctx(), session, rfile, BoxVideoFileFragment.this, null).act();
                    break;
				case R.id.menu_action_delete:

					AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), "선택하신 파일을 삭제하시겠습니까?", false);
					builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// The files are copied out of mSelectedList when the user confirms, so
							// the selection at that moment is deleted.
							ArrayList<RemoteFile> files = new ArrayList<RemoteFile>(mSelectedList.size());
							for (RemoteFileModel model : mSelectedList)
							{
								files.add(model.rfile);
							}

                            DeleteRemoteFilesActor.newInstance(ctx(), session, files, BoxVideoFileFragment.this).act();
							dialog.dismiss();
						}
					});
					builder.show();
					break;

				default:
					// Unknown menu ids are left unhandled.
					return false;

			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// Clears both the list and the adapter's marks so the next action mode starts empty.
			mSelectedList.clear();
			mAdapter.unSelectAll();
			if(mode!=null) mode.finish();
			// Reset so item clicks open the viewer again.
			mActionMode = null;
		}
	}
	

	/**
	 * GetFolderContentTask
	 */
	class GetFolderContentTask extends HAsyncTask<String, Integer, FolderListing>
	{
		@Override
		protected FolderListing doInBackground(String... params)
		{
			// Stays null when any step throws; onPostExecute then shows an empty list.
			FolderListing listing = null;
			try
			{
				FileSystemService zfs = new FileSystemService(curBoxSession());
				// Requests only video files, bypassing the cache, from offset 0 up to
				// Constants.max() items, ordered by modified time.
				FolderListingParams param = new FolderListingParams(zfs.getFileById(folderId));
				param.setCategory(Category.VIDEO);
				param.setFilesOnly(true);
				param.setNoCache(true);
                param.setPaging(new Paging(0,Constants.max()));
                param.setOrderBy(FolderListingParams.SortField.GMTMODIFIED);
				listing = zfs.listFolder(param);

			}
			catch (Exception e)
			{
				Logger.e(e, "error");
			}
			return listing;
		}

		@Override
		protected void onPostExecute(FolderListing result)
		{
            // Called first, before the result is checked, so it runs even when the fetch failed.
            onRequestComplete();
			try
			{
				// Any open selection ends because the models are about to be replaced.
				if(mActionMode != null) mActionMode.finish();
				if(result != null && result.getListing() != null && result.getListing().size() != 0)
				{
					// Kept in rfiles so a later tap can pass the listing to the viewer.
					rfiles = result.getListing();

					ArrayList<RemoteFileModel> models = new ArrayList<RemoteFileModel>(rfiles.size());
					for (int i = 0; i < rfiles.size(); i++)
					{
						// Every model starts unselected.
						models.add(RemoteFileModel.newInstance(false, rfiles.get(i)));
					}

					mAdapter = BoxVideoFileAdapter.newInstance(ctx(), models);
                    mListView.setAdapter(mAdapter);
				}
				else
				{
					// An empty or failed listing gets an adapter with no models.
					mAdapter = BoxVideoFileAdapter.newInstance(ctx());
                    mListView.setAdapter(mAdapter);
				}

			}
			catch (Exception e)
			{
				Logger.e(e, "error");
			}
		}
	}


    @Override
    public void reload()
    {
        // Ends any selection, shows the refreshing indicator, then fetches 2000 ms later through
        // delayHandler.
        if(mActionMode != null) mActionMode.finish();
        if(mRefreshListView != null) mRefreshListView.setRefreshing();

        delayHandler.sendMessageDelayed(new Message(), 2000);
    }




    @Override
    public void refresh()
    {
        // Refreshing follows the same path as reload.
        reload();
    }




}
