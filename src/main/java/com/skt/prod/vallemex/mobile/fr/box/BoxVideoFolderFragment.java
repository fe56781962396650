/*
 * Shows the signed-in user's video folders from the box service as a list, and lets the user open,
 * rename or delete them. A background search task fetches the folders and rebuilds the adapter,
 * adding a default folder at the top when the search result lacks it. A long press starts a
 * selection action mode, and taps then toggle entries in a selection list that the fragment and
 * the mode listener share. Rename and delete are handed to actor objects that receive this
 * fragment. reload and refresh end any selection and start a new search after a delay.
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
import com.skt.prod.vallemex.mobile.fr.box.adapter.BoxVideoFolderAdapter;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;
import com.vallemex.sdk.services.filesystem.SearchResult.SearchRecord;

import java.util.ArrayList;

public class BoxVideoFolderFragment extends AbstractBoxFragment implements Refreshadable, Reloadable {

	static final Category CATEGORY = Category.VIDEO;

	private BoxVideoFolderAdapter mAdapter;
	private ActionMode mActionMode;
	private ArrayList<SearchRecordModel> mSelectedList;

	private BoxVideoFolderMultiChoiceModeListener mActionListener;

	private Handler delayHandler = new Handler(new DelayHandlerCallback());

	public static BoxVideoFolderFragment newInstance() {
		return new BoxVideoFolderFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any session without an id closes the host activity, so no folder search is ever started
		// for it.
		session = curBoxSession();
		if (session == null || TextUtils.isEmpty(session.getSessionId())) {
			// No valid session: close the screen
			activity().finish();
		} else {
			// The key combines the session id, the category text and a fixed suffix, so session
			// "s1" gives "s1_" + category text + "_folders".
			dbKey = session.getSessionId() + "_" + CATEGORY + "_folders";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fr_folder_list, container, false);

		mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_list_refresh_view);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without network, a CheatRefreshTask runs in place of a search.
				if (!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError(((Activity) ctx()));
					new CheatRefreshTask(refreshView).execute("");
				} else {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(activity()));
					// With network, the label is updated first, and a real search runs only when
					// isNeedRefresh from the base class allows it.
					if (isNeedRefresh()) {
						new GetRecentBoxVideoFolderTask(false).execute("");
					} else {
						new CheatRefreshTask(refreshView).execute("");
					}
				}
			}
		});
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new BoxFolderOnItemClickListener());
		mListView.setOnItemLongClickListener(new BoxFolderOnItemLongClickListener());

		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_list_refresh_loading_bar);
		// The bar stays visible until the search below completes, and that search fills the list
		// the first time.
		mLoadingBar.setVisibility(View.VISIBLE);

		new GetRecentBoxVideoFolderTask(false).execute("");

		return v;
	}

	@Override
	public void reload() {
		// Ending selection first clears the selected list and the row highlights, which point into
		// the adapter that the coming search will replace.
		if (mActionMode != null) {
			mActionMode.finish();
		}
		if (mRefreshListView != null) {
			mRefreshListView.setRefreshing();
		}
		// The search itself is deferred by 2000 ms, and delayHandler's callback starts it.
		delayHandler.sendMessageDelayed(new Message(), 2 * 1000);
	}

	@Override
	public void refresh() {
		reload();
	}

	class DelayHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Exceptions from starting the task are logged and swallowed, and the message is
				// still reported as handled.
				new GetRecentBoxVideoFolderTask(false).execute("");
			} catch (Exception e) {
				Logger.e(e, "handleMessage error");
			}

			return true;
		}
	}

	class GetRecentBoxVideoFolderTask extends HAsyncTask<String, Integer, ArrayList<SearchRecord>> {
		private boolean onlyCache = false;

		public GetRecentBoxVideoFolderTask(boolean onlyCache) {
			this.onlyCache = onlyCache;
		}

		@Override
		protected ArrayList<SearchRecord> doInBackground(String... params) {
			// Any exception, including one from the session or the search call, yields null, and
			// onPostExecute turns that into an empty list.
			ArrayList<SearchRecord> folders;
			try {
				FileSystemService zfs = new FileSystemService(session);
				SearchResult result = zfs.search(searchParam("", false, CATEGORY));
				folders = result.getFolders();
			} catch (Exception e) {
				Logger.e(e, "doInBackground error");
				folders = null;
			}

			return folders;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchRecord> result) {
			// onRequestComplete runs before any result check, so it is reached on success and on
			// failure alike.
			onRequestComplete();
			try {
				// A running selection is ended because the adapter behind its positions is about
				// to be replaced.
				if (mActionMode != null) {
					mActionMode.finish();
				}
				// A failed search comes back as null, and an empty adapter is shown.
				if (result == null) {
					mAdapter = new BoxVideoFolderAdapter(activity(), R.layout.fr_folder_list_item, new ArrayList<SearchRecordModel>());
					mListView.setAdapter(mAdapter);

					return;
				}

				// When onlyCache is true, a non-null result leaves the current adapter unchanged.
				if (!onlyCache) {
					boolean isContained = false;
					for (int i = 0; i < result.size(); i++) {
						if ("동영상".equals(result.get(i).getName())) {
							isContained = true;
							break;
						}
					}

					// Capacity counts the default entry when it must be added, so 3 folders
					// without the default name give 4 models.
					int count = result.size();
					if (!isContained) {
						count++;
					}
					ArrayList<SearchRecordModel> models = new ArrayList<SearchRecordModel>(count);

					if (!isContained) {
						// The default record always goes first, so in that example it sits at
						// position 0 and the 3 found folders follow at 1 to 3.
						models.add(SearchRecordModel.newInstance(false, getDefaultSearchRecord("동영상")));
					}
					for (int i = 0; i < result.size(); i++) {
						models.add(SearchRecordModel.newInstance(false, result.get(i)));
					}

					mAdapter = new BoxVideoFolderAdapter(activity(), R.layout.fr_folder_list_item, models);
					mListView.setAdapter(mAdapter);
				}
			} catch (Exception e) {
				Logger.e(e, "onPostExecute error");
			}
		}
	}

	class BoxFolderOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if (!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError(((Activity) ctx()));
				} else {
					// Rows are SearchRecordModel objects, and their selected flag decides whether
					// a tap selects or unselects.
					SearchRecordModel sModel = (SearchRecordModel) parent.getItemAtPosition(position);
					SearchRecord record = sModel.record;

					if (mActionMode != null) {
						// Folders that canDeleteFolder rejects only show a warning toast and never
						// join the selection.
						if (!canDeleteFolder(CATEGORY, record)) {
							ToastFactory.show(ctx(), "수정하거나 삭제할 수 없는 폴더입니다!");
						} else {
							if (sModel.selected) {
								mAdapter.unSelect(position);
								mSelectedList.remove(sModel);
							} else {
								mAdapter.select(position);
								mSelectedList.add(sModel);
							}
							// The count is passed as a decimal string, and when it reaches 0,
							// update ends the action mode.
							mActionListener.update(mSelectedList.size() + "");
						}
					} else {
						// Outside selection mode, a tap opens the files screen for this folder,
						// passing its native id and name in a FolderItemModel of type 2.
						FolderItemModel item = FolderItemModel.newInstance(2, record.getNativeId(),
								record.getName());
						Intent i = new Intent(view.getContext(), BoxCategoryFilesActivity.class);
						i.putExtra("item", item);
						startActivity(i);
					}
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}

	class BoxFolderOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean result = true;
			// A long press during an active selection is not consumed and starts no second mode.
			if (mActionMode != null) {
				return false;
			}

			// result stays true when the network is down or the folder is protected, so those
			// presses are consumed too.
			try {
				if (!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError(((Activity) ctx()));
				} else {
					SearchRecordModel sModel = (SearchRecordModel) parent.getItemAtPosition(position);
					SearchRecord record = sModel.record;

					if (!canDeleteFolder(CATEGORY, record)) {
						ToastFactory.show(ctx(), "수정하거나 삭제할 수 없는 폴더입니다!");
					} else {
						// onCreateActionMode assigns mActionMode during startActionMode, so update
						// below can already set the title.
						mActionListener = new BoxVideoFolderMultiChoiceModeListener();
						mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
						mListView.setMultiChoiceModeListener(mActionListener);
						mActionMode = getActivity().startActionMode(mActionListener);

						// The list is created once and reused, because onDestroyActionMode clears
						// it without discarding it.
						if (mSelectedList == null) {
							mSelectedList = new ArrayList<SearchRecordModel>();
						}
						mSelectedList.add(sModel);
						mActionListener.update(mSelectedList.size() + "");
						mAdapter.select(position);

						// startActionMode may return null, and the press is then reported as not
						// handled.
						result = mActionMode != null;
					}

				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}

			return result;
		}
	}

	class BoxVideoFolderMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

		private MenuItem renameItem;
		private MenuItem deleteItem;

		/**
		 * count must be a decimal integer string, because it is parsed and a value of 0 finishes
		 * the mode.
		 */
		public void update(String count) {
			if (mActionMode != null) {
				mActionMode.setTitle(count + "개 선택됨");
			}

			if (!TextUtils.isEmpty(count)) {
				int cValue = Integer.parseInt(count);
				if (cValue == 0) {
					if (mActionMode != null) {
						mActionMode.finish();
					}
				}
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mActionMode = mode;
			mActionMode.getMenuInflater().inflate(R.menu.action_box_folder_menu, menu);

			renameItem = menu.findItem(R.id.menu_action_rename);
			deleteItem = menu.findItem(R.id.menu_action_delete);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports the menu as unchanged, so the items inflated in
			// onCreateActionMode stay as they are.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// An empty selection only shows a toast, and the mode stays open.
			if (mSelectedList == null || mSelectedList.size() == 0) {
				ToastFactory.show(ctx(), getString(R.string.m_folder_not_select));
				return true;
			}

			boolean result = false;
			final int id = item.getItemId();
			if (id == R.id.menu_action_rename) {
				// Rename acts only on the first selected folder, even when several are selected.
				SearchRecord record = mSelectedList.get(0).record;
				RenameSearchRecordActor.newInstance(ctx(), session, record, BoxVideoFolderFragment.this).act();

				result = true;
			} else if (id == R.id.menu_action_delete) {
				AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), getString(R.string.m_folder_box_delete), false);
				builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Records are copied out of the models only when the user confirms, so the
						// actor gets the selection as it stands at that moment.
						ArrayList<SearchRecord> records = new ArrayList<SearchResult.SearchRecord>(mSelectedList.size());
						for (SearchRecordModel model : mSelectedList) {
							records.add(model.record);
						}
						// This fragment is passed as the Reloadable, and the category tells the
						// actor which kind of folders are being deleted.
						DeleteSearchRecordsActor.newInstance(ctx(), session, records, BoxVideoFolderFragment.this, CATEGORY).act();

						dialog.dismiss();
					}
				});
				builder.show();

				result = true;
			}

			// Menu ids other than rename and delete return false and are left unhandled.
			return result;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing here covers every way the mode ends, including the back button, so the next
			// long press starts from an empty selection.
			mSelectedList.clear();
			mAdapter.unSelectAll();
			if (mode != null) {
				mode.finish();
			}
			// Resetting the field returns taps to opening folders and lets a later long press
			// start a new mode.
			mActionMode = null;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		}
	}

}
