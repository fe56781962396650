/*
 * Shows the picture-category folders found under one cloud folder id, with pull-to-refresh and a
 * multi-select action mode for favoriting, renaming and deleting them. onCreate reads the folder
 * id and session, then onCreateView wires up the list and starts GetRecentCloudPictureFolderTask,
 * which searches in the background and sets a new adapter on the UI thread. A long press starts
 * the action mode; while mActionMode is non-null, taps toggle items in mSelectedList and the
 * adapter, and otherwise taps open the folder. mActionMode, mSelectedList and mAdapter are shared
 * by the listeners and the task, and ending the action mode clears the selection.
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
import com.skt.prod.vallemex.mobile.fr.cloud.adapter.CloudPictureFolderAdapter;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.task.RequestReIndexTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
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

public class CloudPictureFolderFragment extends CloudAbstractFragment implements Refreshadable, Reloadable {
  /**
   * Category used for the search, the delete actor and the cache key.
   */
  static final Category CATEGORY = Category.PICTURE;
  /**
   * Created fresh by each long press that starts selection; update() uses it to retitle the mode.
   */
  private CloudPictureFolderMultiChoiceModeListener mActionListener;
  /**
   * Set while selection mode is active and nulled in onDestroyActionMode; clicks, reload and the
   * load task all branch on it.
   */
  private ActionMode mActionMode;

  private CloudPictureFolderAdapter mAdapter;
  /**
   * Models in the order they were selected; created on the first long press and emptied when the
   * action mode ends.
   */
  private ArrayList<SearchRecordModel> mSelectedList;

  /**
   * Stores the folder id under "fileId", the key onCreate reads back.
   */
  public static CloudPictureFolderFragment newInstance(String fileId) {
    CloudPictureFolderFragment instance = new CloudPictureFolderFragment();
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

    // Without a session or session id, the host activity is finished and dbKey stays unset.
    session = curUserSession();
    if (session == null || TextUtils.isEmpty(session.getSessionId())) {
      activity().finish();
    } else {
      // Clears cached bitmaps before this list loads.
      BitmapDrawableLruCache.getInstance().evictAll();

      // The key joins the session id, folder id and category with underscores and ends with
      // "_folders", so each user, folder and category gets its own entry.
      dbKey = session.getSessionId() + "_" + fileId + "_" + CATEGORY + "_folders";
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fr_folder_list, container, false);

    mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_list_refresh_view);
    mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, an error banner is shown and CheatRefreshTask is handed the refresh view;
        // no search is run.
        if (!NetworkUtil.isAvailable(ctx())) {
          CroutonHandler.showNetworkError((Activity) ctx());
          new CheatRefreshTask(refreshView).execute("");
        } else {
          refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(ctx()));
          // isNeedRefresh chooses between a real reload with a reindex request and the same
          // no-search path used when offline.
          if (isNeedRefresh()) {
            new GetRecentCloudPictureFolderTask(false).execute("");
            new RequestReIndexTask().execute();
          } else {
            new CheatRefreshTask(refreshView).execute("");
          }
        }
      }
    });

    mListView = mRefreshListView.getRefreshableView();
    mListView.setOnItemClickListener(new CloudPictureFolderOnItemClickListener());
    mListView.setOnItemLongClickListener(new CloudPictureFolderOnItemLongClickListener());

    mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_list_refresh_loading_bar);
    // Shown for the first load; onRequestComplete runs when the task posts its result.
    mLoadingBar.setVisibility(View.VISIBLE);

    // Loads on every view creation, so a recreated view runs the search again rather than keeping
    // an old adapter.
    new GetRecentCloudPictureFolderTask(false).execute("");

    return v;
  }

  @Override
  public void reload() {
    // Ending selection first clears mSelectedList and the adapter's marks through
    // onDestroyActionMode, before the list is replaced.
    if (mActionMode != null) {
      mActionMode.finish();
    }

    if (mRefreshListView != null) {
      mRefreshListView.setRefreshing();
    }

    new GetRecentCloudPictureFolderTask(false).execute("");
  }

  @Override
  public void refresh() {
    // Pull refreshes and programmatic refreshes both go through reload, so both end selection
    // mode.
    reload();
  }

  class CloudPictureFolderMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
    private MenuItem renameItem;
    private MenuItem deleteItem;
    private MenuItem favoriteItem;

    /**
     * count is the decimal size of mSelectedList and must parse as an int. The title shows the
     * count followed by a Korean label. A count of "0", for example after the last selected item
     * is tapped off, ends the mode.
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
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      // Also saved here because this runs inside startActionMode, before that call returns.
      mActionMode = mode;
      mActionMode.getMenuInflater().inflate(R.menu.action_cloud_folder_menu, menu);
      renameItem = menu.findItem(R.id.menu_action_rename);
      deleteItem = menu.findItem(R.id.menu_action_delete);
      favoriteItem = menu.findItem(R.id.menu_action_favorite);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false reports that the menu was not changed.
      return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      boolean handled = false;

      // With nothing selected, a toast is shown and the click is still reported as handled.
      if (mSelectedList == null || mSelectedList.size() == 0) {
        ToastFactory.show(ctx(), getString(R.string.m_folder_not_select));
        handled = true;
        return handled;
      }

      int itemId = item.getItemId();
      if (itemId == R.id.menu_action_favorite) {
        FavoriteMultipleSearchRecordActor.newInstance(ctx(), curUserSession(), mSelectedList, "PICTURE", mActionMode)
            .act();
        handled = true;
      } else if (itemId == R.id.menu_action_rename) {
        // Rename acts only on the earliest item that is still selected.
        final SearchRecord record = mSelectedList.get(0).record;

        RenameSearchRecordActor.newInstance(ctx(), session, record, CloudPictureFolderFragment.this).act();
        handled = true;
      } else if (itemId == R.id.menu_action_delete) {
        final AlertDialogWrapper.Builder builder =
            AlertDialogBuilderFactory.create(ctx(), getString(R.string.m_folder_delete), false);
        // Delete runs only after the user confirms; cancel just closes the dialog and keeps the
        // selection.
        builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
        builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // The actor takes bare SearchRecords, so the models are unwrapped in selection order.
            ArrayList<SearchRecord> cfiles = new ArrayList<SearchRecord>(mSelectedList.size());
            for (SearchRecordModel model : mSelectedList) {
              cfiles.add(model.record);
            }

            DeleteSearchRecordsActor.newInstance(ctx(), session, cfiles, CloudPictureFolderFragment.this, CATEGORY)
                .act();

            dialog.dismiss();
          }
        });
        builder.show();
        handled = true;
      }

      return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Clears both the list and the adapter marks so the next selection starts empty; nulling
      // mActionMode afterwards makes taps open folders again.
      mSelectedList.clear();
      mAdapter.unSelectAll();

      if (mode != null) {
        mode.finish();
      }
      mActionMode = null;
    }
  }

  class GetRecentCloudPictureFolderTask extends HAsyncTask<String, Integer, ArrayList<SearchRecord>> {
    /**
     * When true and the search returns folders, the current adapter is kept; every caller here
     * passes false.
     */
    private boolean onlyCache = false;

    public GetRecentCloudPictureFolderTask(boolean onlyCache) {
      this.onlyCache = onlyCache;
    }

    @Override
    protected ArrayList<SearchRecord> doInBackground(String... params) {
      try {
        FileSystemService fileSystem = new FileSystemService(session);
        // Searches with the folder id and the picture category, and keeps only the folder records.
        SearchResult result = fileSystem.search(searchParam(fileId, false, CATEGORY));

        return result.getFolders();
      } catch (Exception e) {
        Logger.e(e, "error");
        return new ArrayList<SearchRecord>();
      }
    }

    @Override
    protected void onPostExecute(ArrayList<SearchRecord> result) {
      onRequestComplete();
      try {
        // A new adapter is about to be set, so selection mode ends and selections made against the
        // old positions do not carry over.
        if (mActionMode != null) {
          mActionMode.finish();
        }

        // A null or empty result still replaces the adapter with an empty one, so stale folders
        // are not left on screen.
        if (result == null || result.size() == 0) {
          mAdapter = CloudPictureFolderAdapter.newInstance(activity());
          mListView.setAdapter(mAdapter);
          return;
        }

        if (!onlyCache) {
          ArrayList<SearchRecordModel> models = new ArrayList<SearchRecordModel>(result.size());
          for (int i = 0; i < result.size(); i++) {
            // Each record is wrapped as unselected, in search order.
            models.add(SearchRecordModel.newInstance(false, result.get(i)));
          }

          mAdapter = CloudPictureFolderAdapter.newInstance(activity(), models);
          mListView.setAdapter(mAdapter);
        }
      } catch (Exception e) {
        Logger.e(e, "error");
      }
    }
  }

  class CloudPictureFolderOnItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
      try {
        // When offline, taps neither toggle selection nor open the folder.
        if (!NetworkUtil.isAvailable(ctx())) {
          CroutonHandler.showNetworkError((Activity) ctx());
          return;
        }

        final SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
        final SearchRecord record = sModel.record;

        if (mActionMode != null) {
          // In selection mode a tap toggles the item; remove matches the same model instance held
          // in mSelectedList.
          if (sModel.selected) {
            mAdapter.unSelect(position);
            mSelectedList.remove(sModel);
          } else {
            mAdapter.select(position);
            mSelectedList.add(sModel);
          }
          mActionListener.update(mSelectedList.size() + "");
        } else {
          Intent intent = new Intent(v.getContext(), CloudCategoryFilesActivity.class);
          // Opens the folder's file list, passing its native id and name in a FolderItemModel.
          intent.putExtra("item", FolderItemModel.newInstance(1, record.getNativeId(), record.getName()));
          startActivity(intent);
        }
      } catch (Exception e) {
        Logger.e(e, "error");
      }
    }
  }

  class CloudPictureFolderOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
      boolean handled = true;

      // While a selection is active, long presses are left unconsumed by returning false.
      if (mActionMode != null) {
        handled = false;
        return handled;
      }

      try {
        if (!NetworkUtil.isAvailable(ctx())) {
          CroutonHandler.showNetworkError((Activity) ctx());
          // When offline, the press is consumed without starting selection.
          return handled;
        }

        SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
        mActionListener = new CloudPictureFolderMultiChoiceModeListener();
        // The choice mode and listener are set before startActionMode, which calls
        // onCreateActionMode and assigns mActionMode there.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setMultiChoiceModeListener(mActionListener);
        mActionMode = getActivity().startActionMode(mActionListener);

        if (mSelectedList == null) {
          mSelectedList = new ArrayList<SearchRecordModel>();
        }

        // The pressed item becomes the first selection, so the title shows 1.
        mSelectedList.add(sModel);
        mActionListener.update(mSelectedList.size() + "");
        mAdapter.select(position);

        // Reports the press as handled only if the activity actually started an action mode.
        handled = (mActionMode != null);
      } catch (Exception e) {
        Logger.e(e, "error");
      }

      return handled;
    }
  }
}
