/*
 * Shows the folders of the current box session's music category in a pull-to-refresh list, fetched
 * by a background search, with a default "음악" folder added at the top when the server result has
 * none. A tap opens a folder's files screen. A long press starts an action mode for multiple
 * selection, whose rename and delete actions are handed to actors that receive this fragment.
 * mActionMode, mSelectedList and the adapter's selection are shared by the listeners and the task,
 * and are reset together whenever the action mode ends. reload() finishes any action mode, shows
 * the refreshing state and fetches again two seconds later through delayHandler.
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
import com.skt.prod.vallemex.mobile.BoxCategoryFilesActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.DeleteSearchRecordsActor;
import com.skt.prod.vallemex.mobile.actor.RenameSearchRecordActor;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.box.adapter.BoxMusicFolderAdapter;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;
import com.vallemex.sdk.services.filesystem.SearchResult.SearchRecord;

import java.util.ArrayList;

public class BoxMusicFolderFragment extends AbstractBoxFragment implements Refreshadable, Reloadable
{
	/**
	 * Category used for the search, for the deletability checks, for the delete actor and inside
	 * dbKey.
	 */
	static final Category CATEGORY = Category.MUSIC;
	
	public static BoxMusicFolderFragment newInstance()
	{
		return new BoxMusicFolderFragment();
	}

	private ActionMode mActionMode;
	private BoxMusicFolderMultiChoiceModeListener mActionListener;
	/**
	 * Created on the first long press and kept in selection order; rename acts only on element 0.
	 */
	private ArrayList<SearchRecordModel> mSelectedList;

	private BoxMusicFolderAdapter mAdapter;

	/**
	 * Any message sent here starts a full fetch; returning true marks the message handled even
	 * when starting the task throws.
	 */
	private Handler delayHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				new GetRecentBoxMusicFolderTask(false).execute("");
			}
			catch (Exception e)
			{
				Logger.e(e, "error");
			}

			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.session = super.curBoxSession();

		// Without a session id the host activity is finished and dbKey stays unset, so the
		// fragment is not meant to load anything.
		if (this.session == null || TextUtils.isEmpty(this.session.getSessionId()))
		{
			activity().finish();
		}
		else
		{
			// A session id "abc" gives "abc_", then the category's string form, then "_folders".
			dbKey = this.session.getSessionId() + "_" + CATEGORY + "_folders";
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fr_folder_list, container, false);

		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_list_refresh_view);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Offline, the error is shown and a CheatRefreshTask runs on the refresh view
				// instead of a search.
				if (!NetworkUtil.isAvailable(ctx()))
				{
					CroutonHandler.showNetworkError((Activity) ctx());
					new CheatRefreshTask(refreshView).execute("");
				}
				else
				{
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(activity()));
					// The base class's isNeedRefresh() decides whether a pull really fetches again
					// or only runs the CheatRefreshTask.
					if (BoxMusicFolderFragment.this.isNeedRefresh())
					{
						new GetRecentBoxMusicFolderTask(false).execute("");
					}
					else
					{
						new CheatRefreshTask(refreshView).execute("");
					}
				}
			}

		});

		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new FolderItemOnClickListener());
		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_list_refresh_loading_bar);
		mLoadingBar.setVisibility(View.VISIBLE);

		initListViewListener();

		// Initial load; onlyCache is false, so a successful result replaces the adapter.
		new GetRecentBoxMusicFolderTask(false).execute("");

		return v;
	}

	private void initListViewListener()
	{
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@SuppressWarnings("rawtypes")
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
			{
				// While an action mode is running, a long press does nothing but still consumes
				// the event.
				if (mActionMode == null)
				{
					try
					{
						if (!NetworkUtil.isAvailable(ctx()))
						{
							CroutonHandler.showNetworkError((Activity) ctx());
							return true;
						}

						SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
						SearchRecord record = sModel.record;

						// 삭제 불가능한 폴더
						if (!canDeleteFolder(CATEGORY, record))
						{
							ToastFactory.show(ctx(), "수정하거나 삭제할 수 없는 폴더입니다!");
							return true;
						}

						mActionListener = new BoxMusicFolderMultiChoiceModeListener();
						mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						mListView.setMultiChoiceModeListener(mActionListener);
						// startActionMode calls onCreateActionMode, which already assigns
						// mActionMode; this assignment stores the same mode or null.
						mActionMode = getActivity().startActionMode(mActionListener);
						if (mSelectedList == null)
						{
							mSelectedList = new ArrayList<SearchRecordModel>();
						}

						// The pressed item becomes the first selection, so the title reads a count
						// of 1 right away.
						mSelectedList.add(sModel);
						mActionListener.update("" + mSelectedList.size());
						mAdapter.select(position);

						// The press counts as handled only if an action mode was actually started.
						return (mActionMode != null);
					}
					catch (Exception e)
					{
						Logger.e(e, "error");

					}
				}

				return true;
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The session check is repeated on every resume, so a lost session finishes the activity
		// here too.
		if (this.session == null || TextUtils.isEmpty(this.session.getSessionId()))
		{
			activity().finish();
		}
	}

	class GetRecentBoxMusicFolderTask extends HAsyncTask<String, Integer, ArrayList<SearchRecord>>
	{
		/**
		 * The field initializer below runs before this constructor body, so the value passed here
		 * is the one kept.
		 */
		public GetRecentBoxMusicFolderTask(boolean onlyCache)
		{
			this.onlyCache = onlyCache;
		}

		/**
		 * When true, a successful result is not applied to the list; a null result still resets
		 * the adapter.
		 */
		private boolean onlyCache = false;

		@Override
		protected ArrayList<SearchRecord> doInBackground(String... params)
		{
			ArrayList<SearchRecord> folders = null;

			try
			{
				FileSystemService zfs = new FileSystemService(session);
				// Empty query for the music category, built by the base class's searchParam.
				SearchResult result = zfs.search(searchParam("", false, CATEGORY));

				folders = result.getFolders();
			}
			catch (Exception e)
			{
				Logger.e(e, "error");
				// Any failure turns into null, which onPostExecute treats as the error case.
				folders = null;
			}

			return folders;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchRecord> result)
		{
			// Called first, before any list change, and also when the fetch failed.
			onRequestComplete();
			try
			{
				// Ending the action mode before swapping adapters clears the selection state held
				// on the old adapter and in mSelectedList.
				if (mActionMode != null)
				{
					mActionMode.finish();
				}

				// Err
				if (result == null)
				{
					// On error the list is replaced by an empty adapter, not left with stale data.
					mAdapter = BoxMusicFolderAdapter.newInstance(ctx());
					mListView.setAdapter(mAdapter);
				}
				else if (!onlyCache)
				{
					boolean isContained = false;

					// Only an exact name match counts; the first match stops the scan.
					for (int i = 0; i < result.size() ; i++)
					{
						if ("음악".equals(result.get(i).getName()))
						{
							isContained = true;
							break;
						}
					}

					// Example: 3 folders without "음악" give a capacity of 4, with the default
					// folder at index 0 and the 3 server folders after it.
					int count = result.size();
					if (!isContained) count++;

					ArrayList<SearchRecordModel> models = new ArrayList<SearchRecordModel>(count);

					// 음악 폴더 추가 ( 기본값 추가 )
					if (!isContained)
					{
						models.add(SearchRecordModel.newInstance(false, getDefaultSearchRecord("음악")));
					}

					for (int i = 0; i < result.size(); i++)
					{
						models.add(SearchRecordModel.newInstance(false, result.get(i)));
					}

					mAdapter = BoxMusicFolderAdapter.newInstance(ctx(), models);
					mListView.setAdapter(mAdapter);
				}
			}
			catch (Exception e)
			{
				Logger.e(e, "error");
			}
		}
	}

	// 선택한 아템들의 액션 바
	class BoxMusicFolderMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener
	{
		/**
		 * The count arrives as a decimal string; "0" finishes the action mode, which clears the
		 * selection.
		 */
		public void update(String count)
		{
			if (mActionMode != null)
			{
				mActionMode.setTitle(count + "개 선택됨");
			}

			if (!TextUtils.isEmpty(count))
			{
				int cValue = Integer.parseInt(count);
				if (cValue == 0 && mActionMode != null) mActionMode.finish();
			}
		}

		private MenuItem renameItem, deleteItem;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			// Kept here so the listeners see the mode even before startActionMode returns.
			mActionMode = mode;
			mActionMode.getMenuInflater().inflate(R.menu.action_box_folder_menu, menu);
			this.renameItem = menu.findItem(R.id.menu_action_rename);
			this.deleteItem = menu.findItem(R.id.menu_action_delete);
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
		{}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// False tells the framework the menu was left unchanged.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			// Guards both actions against an empty or never-created selection.
			if (mSelectedList == null || mSelectedList.size() == 0)
			{
				ToastFactory.show(ctx(), getString(R.string.m_folder_not_select));
				return true;
			}

			int itemId = item.getItemId();

			if (itemId == R.id.menu_action_rename)
			{
				// Rename uses only the first selected folder, however many are selected.
				SearchRecord record = mSelectedList.get(0).record;

				RenameSearchRecordActor.newInstance(ctx(), 
						session, 
						record, 
						BoxMusicFolderFragment.this).act();
				return true;
			}
			else if (itemId == R.id.menu_action_delete)
			{
				AlertDialogWrapper.Builder alertBuilder = new AlertDialogWrapper.Builder(ctx());

				alertBuilder.setMessage(R.string.m_folder_box_delete);
				alertBuilder.setCancelable(false);
				alertBuilder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
				alertBuilder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Records are copied from the models when the user confirms, so selection
						// changes made before confirming are included.
						ArrayList<SearchRecord> records = new ArrayList<SearchRecord>(mSelectedList.size());

						for (SearchRecordModel model : mSelectedList)
						{
							records.add(model.record);
						}

						DeleteSearchRecordsActor.newInstance(ctx(), 
								session, 
								records, 
								BoxMusicFolderFragment.this,
								CATEGORY).act();
						
						dialog.dismiss();
					}
				});

				alertBuilder.show();
				return true;
			}
			// Items other than rename and delete are reported as not handled.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// Clearing here keeps the list and the adapter in step, and setting mActionMode to
			// null lets the next long press start a new mode.
			mSelectedList.clear();
			mAdapter.unSelectAll();

			if (mode != null)
			{
				mode.finish();
			}

			mActionMode = null;
		}
	}

	// 폴더 열기, 또는 선택 모드에서 선택 토글
	class FolderItemOnClickListener implements AdapterView.OnItemClickListener
	{
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Offline taps are ignored for both opening and selection.
			if (!NetworkUtil.isAvailable(ctx()))
			{
				CroutonHandler.showNetworkError((Activity) ctx());
				return;
			}

			try
			{
				SearchRecordModel sModel = (SearchRecordModel) parent.getItemAtPosition(position);
				SearchRecord record = sModel.record;

				if (mActionMode == null)
				{
					// The folder's native id and name are passed to the files screen in a new
					// FolderItemModel, with 0 as its first argument.
					FolderItemModel item = FolderItemModel.newInstance(0, record.getNativeId(), record.getName());

					Intent i = new Intent(ctx(), BoxCategoryFilesActivity.class); // 음악 폴더 상세
					i.putExtra("item", item);
					startActivity(i);
				}
				else
				{
					// 삭제 불가능한 폴더
					if (!canDeleteFolder(CATEGORY, record))
					{
						ToastFactory.show(ctx(), ctx().getString(R.string.m_folder_can_not_delete));
						return;
					}

					// The model's selected flag decides whether the tap removes the item from the
					// selection or adds it.
					if (sModel.selected)
					{
						mAdapter.unSelect(position);
						mSelectedList.remove(sModel);
					}
					else
					{
						mAdapter.select(position);
						mSelectedList.add(sModel);
					}

					// Deselecting the last item sends "0", which ends the action mode.
					mActionListener.update("" + mSelectedList.size());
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
		// Any selection is dropped before the list is rebuilt.
		if (mActionMode != null)
		{
			mActionMode.finish();
		}

		if (mRefreshListView != null)
		{
			mRefreshListView.setRefreshing();
		}

		// The actual fetch runs 2000 ms later through delayHandler, while the refreshing indicator
		// is shown.
		delayHandler.sendMessageDelayed(new Message(), 2000);
	}

	/**
	 * Refresh performs the same full reload.
	 */
	public void refresh()
	{
		// As in the other folder pages: a renamed folder is fetched again.
		reload();
	}
}
