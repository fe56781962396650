/*
 * Shows the video files of one cloud folder in a pull-to-refresh list, fetching them off the main
 * thread and letting a long press start a multi-select mode with rename, delete and favorite
 * actions. onCreate reads the folder id and session, and onCreateView builds the list and starts
 * the first GetFolderContentTask, whose onPostExecute stores the files in rfiles and builds a new
 * adapter from them. The click listeners, the action-mode listener and the adapter share selection
 * state through mActionMode, mSelectedList and mAdapter, and a non-null mActionMode means
 * selection mode is running. reload() ends any selection mode and queues a fresh fetch through a
 * two-second delayed handler message.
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
import com.skt.prod.vallemex.mobile.fr.cloud.adapter.CloudVideoFileAdapter;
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

public class CloudVideoFileFragment extends CloudAbstractFragment implements
		Refreshadable, Reloadable
{

	/**
	 * Non-null only while the selection action mode runs; both click listeners test it to choose
	 * between toggling a selection and opening or starting selection.
	 */
	private ActionMode mActionMode;
	private CloudVideoListMultiChoiceModeListener mActionListener;
	/**
	 * Created on the first long press; onDestroyActionMode clears it rather than nulling it, so
	 * later selection sessions reuse the same list. Its size becomes the action mode title.
	 */
	private ArrayList<RemoteFileModel> mSelectedList;
	/**
	 * Replaced by a new adapter after every completed fetch, so selection marks held in the
	 * adapter do not survive a reload.
	 */
	private CloudVideoFileAdapter mAdapter;
	/**
	 * Built without an explicit Looper, so it posts to the thread that creates the fragment; each
	 * message starts a folder fetch through DelayHandlerCallback.
	 */
	private Handler delayHandler = new Handler(new DelayHandlerCallback());

	/**
	 * The folder id travels in the arguments Bundle, which Android hands back to a recreated
	 * fragment.
	 */
	public static CloudVideoFileFragment newInstance(String fileId)
	{
		CloudVideoFileFragment instance = new CloudVideoFileFragment();
		Bundle args = new Bundle();
		args.putString("fileId", fileId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The folder id comes from the arguments, which a recreated fragment gets back.
		fileId = getArguments().getString("fileId");
		this.session = curUserSession();
		// With no session or an empty session id, no listing request can be made, so the host
		// activity is finished; onCreate itself still returns normally.
		if ((this.session == null)
				|| (TextUtils.isEmpty(this.session.getSessionId())))
		{
			activity().finish();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fr_folder_avideo_list, container,
				false);

		this.mRefreshListView = ((PullToRefreshListView) v
				.findViewById(R.id.fr_folder_avideo_list_refresh_view));
		this.mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// When offline, the pull gets a network error message and is handed to
						// CheatRefreshTask instead of a listing request.
						if (!NetworkUtil.isAvailable(CloudVideoFileFragment.this
								.ctx()))
						{
							CroutonHandler
									.showNetworkError((Activity) CloudVideoFileFragment.this
											.ctx());
							new CheatRefreshTask(refreshView)
									.execute("");
							return;
						}
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								Constants
										.refreshLabel(CloudVideoFileFragment.this
												.ctx()));
						// A real fetch runs only when isNeedRefresh agrees; otherwise the pull is
						// again handed to CheatRefreshTask.
						if (CloudVideoFileFragment.this.isNeedRefresh())
						{
							new CloudVideoFileFragment.GetFolderContentTask()
									.execute();
						}
						else
						{
							new CheatRefreshTask(refreshView)
									.execute("");
						}
					}
				});
		this.mListView = this.mRefreshListView.getRefreshableView();
		initListViewListener();

		this.mLoadingBar = ((ProgressBar) v
				.findViewById(R.id.fr_folder_avideo_list_loading_bar));
		// The loading bar is shown before the first fetch; onPostExecute calls onRequestComplete
		// when that fetch ends.
		this.mLoadingBar.setVisibility(View.VISIBLE);
		new GetFolderContentTask().execute("");
		return v;
	}

	private void initListViewListener()
	{
		this.mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long id)
					{
						try
						{
							// In selection mode a tap toggles the item in both the adapter and
							// mSelectedList, then retitles the mode; reaching a count of zero ends
							// the mode inside update.
							if (CloudVideoFileFragment.this.mActionMode != null)
							{
								RemoteFileModel rFileModel = (RemoteFileModel) adapter
										.getItemAtPosition(position);
								if (rFileModel.selected)
								{
									CloudVideoFileFragment.this.mAdapter
											.unSelect(position);
									CloudVideoFileFragment.this.mSelectedList
											.remove(rFileModel);
								}
								else
								{
									CloudVideoFileFragment.this.mAdapter
											.select(position);
									CloudVideoFileFragment.this.mSelectedList
											.add(rFileModel);
								}
								CloudVideoFileFragment.this.mActionListener
										.update(""
												+ CloudVideoFileFragment.this.mSelectedList
														.size());
							}
							else
							{
								// The whole listing is published in a static field so the viewer
								// activity can page through it; the tapped file is identified only
								// by an index into it.
								SktMobileApplication.lastFiles = null;
								SktMobileApplication.lastFiles = CloudVideoFileFragment.this.rfiles;
								Intent i = new Intent(
										CloudVideoFileFragment.this.ctx(),
										CloudViewRemoteFileActivity.class);
								i.putExtra("type", 2);
								// The index sent is the list position minus one; for example a tap
								// at position 1 sends 0.
								i.putExtra("position", position - 1);
								CloudVideoFileFragment.this.startActivity(i);
							}
						}
						catch (Exception e)
						{
							Logger.e(e, "error");
						}
					}
				});
		this.mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					public boolean onItemLongClick(AdapterView<?> adapter,
							View v, int position, long id)
					{
						boolean handled = true;
						// A long press during selection mode is reported as not handled and
						// changes nothing.
						if (CloudVideoFileFragment.this.mActionMode != null)
						{
							handled = false;
						}
						else
						{
							try
							{
								RemoteFileModel rFileModel = (RemoteFileModel) adapter
										.getItemAtPosition(position);

								// A fresh listener per selection session is both installed on the
								// list and passed to startActionMode, whose onCreateActionMode
								// callback also stores the mode in mActionMode.
								CloudVideoFileFragment.this.mActionListener = new CloudVideoFileFragment.CloudVideoListMultiChoiceModeListener();
								CloudVideoFileFragment.this.mListView
										.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
								CloudVideoFileFragment.this.mListView
										.setMultiChoiceModeListener(CloudVideoFileFragment.this.mActionListener);

								CloudVideoFileFragment.this.mActionMode = CloudVideoFileFragment.this
										.getActivity()
										.startActionMode(
												CloudVideoFileFragment.this.mActionListener);
								if (CloudVideoFileFragment.this.mSelectedList == null)
								{
									CloudVideoFileFragment.this.mSelectedList = new ArrayList<RemoteFileModel>();
								}
								CloudVideoFileFragment.this.mSelectedList
										.add(rFileModel);
								CloudVideoFileFragment.this.mActionListener
										.update(""
												+ CloudVideoFileFragment.this.mSelectedList
														.size());
								CloudVideoFileFragment.this.mAdapter
										.select(position);

								// startActionMode may return null; the long press is then reported
								// as not handled.
								if (CloudVideoFileFragment.this.mActionMode == null)
								{
									handled = false;
								}

								return handled;
							}
							catch (Exception e)
							{
								Logger.e(e, "error");
							}
						}
						return handled;
					}
				});
	}

	public void reload()
	{
		if (this.mActionMode != null)
			this.mActionMode.finish();
		if (this.mRefreshListView != null)
			this.mRefreshListView.setRefreshing();
		// The fetch starts two seconds later through delayHandler rather than directly; the
		// message carries no data because DelayHandlerCallback ignores it.
		this.delayHandler.sendMessageDelayed(new Message(), 2000L);
	}

	public void refresh()
	{
		// A refresh request is handled exactly like a reload.
		reload();
	}

	class CloudVideoListMultiChoiceModeListener implements
			AbsListView.MultiChoiceModeListener
	{

		private MenuItem renameItem;
		private MenuItem deleteItem;
		private MenuItem favoriteItem;

		CloudVideoListMultiChoiceModeListener()
		{
		}

		/**
		 * The count is a decimal string built from mSelectedList.size(); for example "3" gives the
		 * title "3개 선택됨", while "0" also finishes the mode. An empty string skips the parse.
		 */
		public void update(String count)
		{
			if (CloudVideoFileFragment.this.mActionMode != null)
				CloudVideoFileFragment.this.mActionMode.setTitle(count
						+ "개 선택됨");
			if (!(TextUtils.isEmpty(count)))
			{
				int cValue = Integer.parseInt(count);
				if ((cValue == 0)
						&& (CloudVideoFileFragment.this.mActionMode != null))
				{
					CloudVideoFileFragment.this.mActionMode.finish();
				}
			}
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			CloudVideoFileFragment.this.mActionMode = mode;
			CloudVideoFileFragment.this.mActionMode.getMenuInflater().inflate(
					R.menu.action_cloud_files_menu, menu);

			this.renameItem = menu.findItem(R.id.menu_action_rename);
			this.deleteItem = menu.findItem(R.id.menu_action_delete);
			this.favoriteItem = menu.findItem(R.id.menu_action_favorite);
			return true;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// Returning false tells the framework that the menu was not changed.
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			boolean handled = false;

			// With nothing selected, every action only shows a toast and counts as handled.
			if ((CloudVideoFileFragment.this.mSelectedList == null)
					|| (CloudVideoFileFragment.this.mSelectedList.size() == 0))
			{
				ToastFactory.show(CloudVideoFileFragment.this.ctx(),
						CloudVideoFileFragment.this.getString(R.string.m_file_not_select));
				handled = true;
			}
			else
			{

				int itemId = item.getItemId();

				// Rename acts on the first selected file only, even when several are selected; the
				// fragment itself is passed to the actor along with the session.
				if (itemId == R.id.menu_action_rename)
				{
					RemoteFile rfile = CloudVideoFileFragment.this.mSelectedList
							.get(0).rfile;

					RenameRemoteFileActor.newInstance(
							CloudVideoFileFragment.this.ctx(),
							CloudVideoFileFragment.this.session, rfile,
							CloudVideoFileFragment.this, null).act();
					handled = true;
				}
				else if (itemId == R.id.menu_action_delete)
				{
					// Delete first asks for confirmation; only the confirm button copies the
					// selection at that moment into a RemoteFile list and hands it to
					// DeleteRemoteFilesActor.
					AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory
							.create(CloudVideoFileFragment.this.ctx(),
									CloudVideoFileFragment.this
											.getString(R.string.m_file_delete),
									false);
					builder.setNegativeButton(
							CloudVideoFileFragment.this
									.getString(R.string.lbl_cancel),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id)
								{
									dialog.dismiss();
								}
							});
					builder.setPositiveButton(
							CloudVideoFileFragment.this
									.getString(R.string.lbl_confirm),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id)
								{
									ArrayList<RemoteFile> cfiles = new ArrayList<RemoteFile>(
											CloudVideoFileFragment.this.mSelectedList
													.size());
									for (RemoteFileModel model : CloudVideoFileFragment.this.mSelectedList)
									{
										cfiles.add(model.rfile);
									}
									DeleteRemoteFilesActor
											.newInstance(
													CloudVideoFileFragment.this
															.ctx(),
													CloudVideoFileFragment.this.session,
													cfiles,
													CloudVideoFileFragment.this)
											.act();
									dialog.dismiss();
								}
							});
					builder.show();

					handled = true;
				}
				else if (itemId == R.id.menu_action_favorite)
				{
					// Favorite gets the model list itself, not a copy, together with the current
					// action mode.
					FavoriteMultipleRemoteFileActor
							.newInstance(
									CloudVideoFileFragment.this.ctx(),
									CloudVideoFileFragment.this.session,
									CloudVideoFileFragment.this.mSelectedList,
									mode).act();
					handled = true;
				}
			}

			return handled;
		}

		/**
		 * Runs however the mode ends; it empties the shared selection, clears the adapter marks
		 * and nulls mActionMode so that taps open files again.
		 */
		public void onDestroyActionMode(ActionMode mode)
		{
			if (mode != null)
				mode.finish();
			CloudVideoFileFragment.this.mSelectedList.clear();
			CloudVideoFileFragment.this.mAdapter.unSelectAll();
			CloudVideoFileFragment.this.mActionMode = null;
		}

		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked)
		{
		}
	}

	class DelayHandlerCallback implements Handler.Callback
	{

		DelayHandlerCallback()
		{
		}

		/**
		 * Every message starts a new fetch; a failure to start it is logged, and the message is
		 * always reported as handled.
		 */
		public boolean handleMessage(Message msg)
		{
			try
			{
				new CloudVideoFileFragment.GetFolderContentTask()
						.execute("");
			}
			catch (Exception e)
			{
				Logger.e(e, "error");
			}
			return true;
		}
	}

	class GetFolderContentTask extends HAsyncTask<String, Integer, FolderListing>
	{
		/**
		 * Asks for video files only from the folder whose id the fragment holds, with caching off,
		 * ordered by modification time, in one page starting at 0 and sized by Constants.max().
		 * Any exception, including one while resolving the folder id, yields null.
		 */
		protected FolderListing doInBackground(String[] params)
		{
			FolderListing listing;

			try
			{
				FileSystemService zfs = new FileSystemService(
						CloudVideoFileFragment.this.session);

				FolderListingParams param = new FolderListingParams(
						zfs.getFileById(CloudVideoFileFragment.this.fileId));

				param.setCategory(Category.VIDEO);
				param.setFilesOnly(true);
				param.setNoCache(true);

				param.setPaging(new Paging(0, Constants.max()));
				param.setOrderBy(FolderListingParams.SortField.GMTMODIFIED);
				listing = zfs.listFolder(param);
			}
			catch (Exception e)
			{
				listing = null;
				Logger.e(e, "error");
			}

			return listing;
		}

		protected void onPostExecute(FolderListing result)
		{
			// onRequestComplete runs for every result, including null, before the list is rebuilt.
			CloudVideoFileFragment.this.onRequestComplete();

			try
			{
				// Any selection mode is ended because it refers to the adapter that is about to be
				// replaced.
				if (CloudVideoFileFragment.this.mActionMode != null)
					CloudVideoFileFragment.this.mActionMode.finish();
				// rfiles is overwritten only on a non-null result, so after a failed fetch it
				// keeps the earlier listing while the list still gets an empty adapter.
				if (result != null)
				{
					CloudVideoFileFragment.this.rfiles = result.getListing();
				}
				if ((result != null)
						&& (CloudVideoFileFragment.this.rfiles != null)
						&& (CloudVideoFileFragment.this.rfiles.size() != 0))
				{
					// Each file is wrapped as unselected in listing order, so adapter positions
					// follow the order of rfiles.
					ArrayList<RemoteFileModel> models = new ArrayList<RemoteFileModel>(
							CloudVideoFileFragment.this.rfiles.size());
					for (int i = 0; i < CloudVideoFileFragment.this.rfiles
							.size(); ++i)
					{
						models.add(RemoteFileModel.newInstance(false,
								CloudVideoFileFragment.this.rfiles.get(i)));
					}
					CloudVideoFileFragment.this.mAdapter = CloudVideoFileAdapter
							.newInstance(CloudVideoFileFragment.this.ctx(),
									models);
					CloudVideoFileFragment.this.mListView
							.setAdapter(CloudVideoFileFragment.this.mAdapter);
				}
				else
				{
					CloudVideoFileFragment.this.mAdapter = CloudVideoFileAdapter
							.newInstance(CloudVideoFileFragment.this.ctx());

					CloudVideoFileFragment.this.mListView
							.setAdapter(CloudVideoFileFragment.this.mAdapter);
				}
			}
			catch (Exception e)
			{
				Logger.e(e, "error");
			}
		}
	}
}
