/*
 * Shows the current box session's picture-category folders in a pull-to-refresh list and lets the
 * user open a folder or select folders to rename or delete. GetRecentBoxPictureFolderTask runs a
 * FileSystemService search off the main thread and rebuilds the adapter on completion; it starts
 * when the view is created, on a pull when a refresh is needed, and from a delayed handler message
 * posted by reload(). A long press starts an action mode whose listener shares mActionMode,
 * mSelectedList and mAdapter with the item click listener, so clicks toggle selection while the
 * mode is open. Finishing the mode clears both the selection list and the adapter's marks, and
 * each load finishes any open mode before swapping adapters.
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
import com.skt.prod.vallemex.mobile.fr.box.adapter.BoxPictureFolderAdapter;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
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

import java.util.ArrayList;

public class BoxPictureFolderFragment extends AbstractBoxFragment implements Refreshadable, Reloadable {

    /**
     * Category used for the search, the cache key, the deletability check and the delete actor.
     */
    static final Category CATEGORY = Category.PICTURE;

    /**
     * Replaced with a new instance after every load, so selection indexes refer only to the
     * current list.
     */
    private BoxPictureFolderAdapter mAdapter;
    /**
     * Non-null exactly while the multi-select action mode is open; click and long-click behaviour
     * branch on it.
     */
    private ActionMode mActionMode;
    /**
     * Created lazily on the first long press and cleared when the action mode is destroyed; holds
     * the models whose adapter rows are marked selected.
     */
    private ArrayList<SearchRecordModel> mSelectedList;

    /**
     * Created anew on each long press that opens the action mode; the click listener calls its
     * update() after every toggle.
     */
    private BoxPictureFolderMultiChoiceModeListener mActionListener;


    public static BoxPictureFolderFragment newInstance() {
        return new BoxPictureFolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = curBoxSession();
        if (session == null || TextUtils.isEmpty(session.getSessionId())) {
            activity().finish();
        } else {
            BitmapDrawableLruCache.getInstance().evictAll();
            dbKey = session.getSessionId() + "_" + CATEGORY + "_folders";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_folder_list, container, false);
        mRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fr_folder_list_refresh_view);
        // Offline, a network error is shown and CheatRefreshTask is run on the view instead of a
        // search. Online, the last-updated label is set and a search runs only when
        // isNeedRefresh() holds.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!NetworkUtil.isAvailable(ctx())) {
                    CroutonHandler.showNetworkError((Activity) ctx());
                    new CheatRefreshTask(refreshView).execute("");
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(activity()));
                    if (isNeedRefresh()) {
                        new GetRecentBoxPictureFolderTask(false).execute("");
                    } else {
                        new CheatRefreshTask(refreshView).execute("");
                    }
                }
            }
        });

        // The inner ListView receives the item listeners and the adapter; the outer view only
        // handles the pull gesture.
        mListView = mRefreshListView.getRefreshableView();
        mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_folder_list_refresh_loading_bar);
        mLoadingBar.setVisibility(View.VISIBLE);

        initListViewListener();

        // Initial load, started right after the listeners are attached so the first adapter lands
        // on a configured list.
        new GetRecentBoxPictureFolderTask(false).execute("");

        return v;
    }

    private void initListViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                try {
                    if (!NetworkUtil.isAvailable(ctx())) {
                        CroutonHandler.showNetworkError((Activity) ctx());
                    } else {
                        final SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
                        final SearchResult.SearchRecord record = sModel.record;

                        // In action mode a tap toggles selection instead of opening the folder;
                        // folders rejected by canDeleteFolder are never added to mSelectedList.
                        if (mActionMode != null) {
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

                                // The count is passed as a string. When deselecting drops it to 0,
                                // update() finishes the action mode.
                                mActionListener.update("" + mSelectedList.size());
                            }
                        } else {
                            // Opening a folder wraps its native id and name in a FolderItemModel
                            // sent to BoxCategoryFilesActivity under the extra "item".
                            FolderItemModel item = FolderItemModel.newInstance(
                                    1,
                                    record.getNativeId(),
                                    record.getName()
                            );

                            final Intent i = new Intent(v.getContext(), BoxCategoryFilesActivity.class);
                            i.putExtra("item", item);
                            startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        });

        // Returns true, consuming the press, when offline, when the folder is rejected, or when
        // the action mode starts. Returns false only if a mode is already open or none was
        // created.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
                boolean ret = true;
                try {

                    if (mActionMode != null) {
                        ret = false;
                    } else {

                        if (!NetworkUtil.isAvailable(ctx())) {
                            CroutonHandler.showNetworkError((Activity) ctx());
                        } else {

                            final SearchRecordModel sModel = (SearchRecordModel) adapter.getItemAtPosition(position);
                            final SearchResult.SearchRecord record = sModel.record;
                            if (!canDeleteFolder(CATEGORY, record)) {
                                ToastFactory.show(ctx(), "수정하거나 삭제할 수 없는 폴더입니다!");
                            } else {
                                // The choice mode and multi-choice listener are set on the list,
                                // but the mode itself is started explicitly through the activity
                                // so mActionMode is assigned here.
                                mActionListener = new BoxPictureFolderMultiChoiceModeListener();
                                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                mListView.setMultiChoiceModeListener(mActionListener);

                                mActionMode = getActivity().startActionMode(mActionListener);

                                // The list survives between action modes because
                                // onDestroyActionMode only clears it, so it is allocated just
                                // once.
                                if (mSelectedList == null) {
                                    mSelectedList = new ArrayList<SearchRecordModel>();
                                }

                                // The pressed row becomes the first selection, and the title shows
                                // "1" plus the suffix.
                                mSelectedList.add(sModel);
                                mActionListener.update("" + mSelectedList.size());
                                mAdapter.select(position);

                                ret = mActionMode != null;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }

                return ret;
            }
        });
    }

    /**
     * Finishing the action mode first clears any selection tied to the adapter that the coming
     * load will replace.
     */
    @Override
    public void reload() {
        if (mActionMode != null) {
            mActionMode.finish();
        }

        // The refreshing indicator is shown at once, but the search starts only when the delayed
        // message reaches DelayHandlerCallback; each call posts its own message, so repeated calls
        // run repeated loads.
        if (mRefreshListView != null) {
            mRefreshListView.setRefreshing();
        }
        // 일부로 2초후 갱신
        delayHandler.sendMessageDelayed(new Message(), 2000);
    }

    /**
     * Both refresh paths share one behaviour.
     */
    @Override
    public void refresh() {
        reload();
    }

    /**
     * Built with no explicit Looper, so messages run on the looper of the thread that constructs
     * the fragment.
     */
    private Handler delayHandler = new Handler(new DelayHandlerCallback());

    /**
     * Any message, whatever its content, starts one load with onlyCache false; exceptions are only
     * logged.
     */
    class DelayHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                new GetRecentBoxPictureFolderTask(false).execute("");
            } catch (Exception e) {
                Logger.e(e, "error");
            }
            return true;
        }
    }

    /**
     * Search results come back as raw records and are wrapped into SearchRecordModel rows, all
     * unselected, for the adapter.
     */
    class GetRecentBoxPictureFolderTask extends HAsyncTask<String, Integer, ArrayList<SearchResult.SearchRecord>> {

        /**
         * With true, a non-null result leaves the current adapter unchanged; the shown callers all
         * pass false.
         */
        private boolean onlyCache = false;

        public GetRecentBoxPictureFolderTask(boolean onlyCache) {
            this.onlyCache = onlyCache;
        }

        @Override
        protected ArrayList<SearchResult.SearchRecord> doInBackground(String... params) {
            ArrayList<SearchResult.SearchRecord> folders = null;
            try {
                // A new service is created per run from the fragment's session. Any failure yields
                // null.
                FileSystemService zfs = new FileSystemService(session);
                // Searches with an empty query in the picture category, keeping only the folder
                // part of the result.
                SearchResult result = zfs.search(searchParam("", false, CATEGORY));
                folders = result.getFolders();
            } catch (Exception e) {
                Logger.e(e, "error");
                folders = null;
            }

            return folders;
        }

        /**
         * onRequestComplete() runs before anything else, so it is reached even when the adapter
         * update below throws.
         */
        @Override
        protected void onPostExecute(ArrayList<SearchResult.SearchRecord> result) {
            onRequestComplete();
            try {

                // Ends selection before the adapter is replaced, because mSelectedList holds
                // models of the old list.
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                // A failed search (or a null from getFolders()) arrives as null. In that case an
                // empty adapter is shown.
                if (result == null) {
                    mAdapter = new BoxPictureFolderAdapter(
                            activity(),
                            R.layout.fr_folder_list_item,
                            new ArrayList<SearchRecordModel>());
                    mListView.setAdapter(mAdapter);
                    return;
                }

                if (!onlyCache) {
                    // Looks for a folder named exactly "사진" among the results; the first match
                    // stops the scan.
                    boolean isContained = false;
                    for (int i = 0; i < result.size(); i++) {
                        if ("사진".equals(result.get(i).getName())) {
                            isContained = true;
                            break;
                        }
                    }

                    // Pre-sizes the list: for example, 3 results with no "사진" folder give capacity
                    // 4, and 3 results that include one give capacity 3.
                    int count = result.size();
                    if (!isContained) {
                        count++;
                    }

                    // A missing "사진" folder is stood in by getDefaultSearchRecord, placed first so
                    // it heads the list.
                    ArrayList<SearchRecordModel> models = new ArrayList<SearchRecordModel>(count);
                    if (!isContained) {
                        models.add(SearchRecordModel.newInstance(false, getDefaultSearchRecord("사진")));
                    }

                    for (int i = 0; i < result.size(); i++) {
                        models.add(SearchRecordModel.newInstance(false, result.get(i)));
                    }
                    mAdapter = new BoxPictureFolderAdapter(
                            activity(),
                            R.layout.fr_folder_list_item,
                            models);
                    mListView.setAdapter(mAdapter);
                }

            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

    /**
     * Drives the contextual bar: its title shows the selection count, and its menu offers rename
     * and delete for mSelectedList.
     */
    class BoxPictureFolderMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
        private MenuItem renameItem;
        private MenuItem deleteItem;

        /**
         * Sets the title even for an empty string; a numeric count of 0 ends the mode. A
         * non-numeric, non-empty string makes parseInt throw.
         */
        public void update(final String count) {

            if (mActionMode != null) {
                mActionMode.setTitle(count + "개 선택됨");
            }

            if (TextUtils.isEmpty(count)) return;

            int cValue = Integer.parseInt(count);
            if (cValue == 0) {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

        }

        /**
         * Storing the mode here makes mActionMode non-null as soon as the bar is created, before
         * startActionMode returns.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            mActionMode.getMenuInflater().inflate(R.menu.action_box_folder_menu, menu);

            renameItem = menu.findItem(R.id.menu_action_rename);
            deleteItem = menu.findItem(R.id.menu_action_delete);

            return true;
        }

        /**
         * Returning false tells the framework the menu was not changed on prepare.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean ret = false;
            // An empty selection only shows a toast; rename and delete need at least one record.
            if (mSelectedList == null || mSelectedList.size() == 0) {
                ToastFactory.show(ctx(), getString(R.string.m_folder_not_select));
                ret = true;
            } else if (item.getItemId() == R.id.menu_action_rename) {
                // Rename acts on the first selected record only, even when several are selected;
                // the fragment is passed to the actor as its Reloadable/Refreshadable host.
                RenameSearchRecordActor.newInstance(ctx(), session, mSelectedList.get(0).record, BoxPictureFolderFragment.this).act();
                ret = true;
            } else if (item.getItemId() == R.id.menu_action_delete) {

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
                        // Records are collected when the dialog is confirmed, so they reflect the
                        // selection at that moment, not when the menu item was tapped.
                        ArrayList<SearchResult.SearchRecord> records = new ArrayList<SearchResult.SearchRecord>(mSelectedList.size());
                        for (SearchRecordModel model : mSelectedList) {
                            records.add(model.record);
                        }
                        DeleteSearchRecordsActor.newInstance(ctx(), session, records, BoxPictureFolderFragment.this, CATEGORY).act();
                        dialog.dismiss();
                    }
                });
                builder.show();
                ret = true;
            }

            return ret;
        }

        /**
         * Runs on every exit from the mode, including update() at a count of 0, onPostExecute and
         * reload(); clearing the list and the adapter marks together keeps them consistent.
         */
        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            mSelectedList.clear();
            mAdapter.unSelectAll();
            if (mode != null) {
                mode.finish();
            }
            // Resetting this makes the next tap open folders again and lets a long press start a
            // new mode.
            mActionMode = null;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        }
    }
}
