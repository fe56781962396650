/*
 * Shows the picture files of one remote folder as a three-column pull-to-refresh grid, and lets
 * the user open a picture in a viewer or select several pictures to rename or delete. Each load
 * runs GetFolderContentTask, which fetches the listing off the main thread and then rebuilds the
 * adapter and replaces the shared rfiles list. A tap opens the viewer, but when an action mode is
 * open the tap toggles selection instead. A long press starts that action mode through
 * BoxPictureListMultiChoiceModeListener, and the listener clears the selection when the mode ends.
 * A reload from onResume or refresh() finishes any open action mode and fetches again after a
 * two-second delay.
 */
package com.skt.prod.vallemex.mobile.fr.box;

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
import com.skt.prod.vallemex.mobile.BoxViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.actor.RenameRemoteFileActor;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.box.adapter.BoxPictureFileAdapter;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.ConvertUtil;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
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

public class BoxPictureFileFragment extends AbstractBoxFragment implements
        Refreshadable, Reloadable {
    /**
     * Density that dpFromPixel treats as the baseline: pixel counts are divided by 1.5 before
     * being scaled by the device density.
     */
    static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
    /**
     * Id of the folder whose pictures are listed; every GetFolderContentTask lists it again.
     */
    private String folderId;
    /**
     * Non-null exactly while the selection action mode is open; the click handler checks it to
     * choose between toggling selection and opening the viewer.
     */
    private ActionMode mActionMode;
    private BoxPictureFileAdapter mAdapter;
    private PullToRefreshGridView mRefreshGridView;
    private GridView mGridView;
    /**
     * Created on the first long press and reused after that; it holds the models in the order the
     * user selected them.
     */
    private ArrayList<RemoteFileModel> mSelectedList;
    private BoxPictureListMultiChoiceModeListener mActionListener;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so the
     * delayed fetch that reload() posts starts on that thread.
     */
    private Handler delayHandler = new Handler(new DelayHandlerCallback());

    /**
     * Stores the folder id under the "fileId" argument key, which onCreate reads back.
     */
    public static BoxPictureFileFragment newInstance(String folderId) {
        BoxPictureFileFragment instance = new BoxPictureFileFragment();
        Bundle args = new Bundle();
        args.putString("fileId", folderId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onRequestComplete() {
        if (mLoadingBar != null) {
            mLoadingBar.setVisibility(View.GONE);
        }
        if (mRefreshGridView != null) {
            mRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder id comes from the arguments, which a recreated fragment gets back.
        folderId = getArguments().getString("fileId");

        session = curBoxSession();
        // Clears the shared update flag so that the first onResume does not reload again what
        // onCreateView is about to load.
        AbstractBoxFragment.setNeedUpdate(false);

        // Without a session that has a non-empty id, no listing can be fetched, so the hosting
        // activity is closed.
        if (session == null || TextUtils.isEmpty(session.getSessionId())) {
            activity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_folder_picture_list, container,
                false);

        mRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.fr_folder_picture_list_refresh_view);
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {

                // When offline, the spinner still has to be stopped, which CheatRefreshTask does
                // without contacting the server.
                if (!NetworkUtil.isAvailable(ctx())) {
                    CroutonHandler.showNetworkError((Activity) ctx());
                    // 로딩 없이 새로고침 스피너를 멈춤
                    new CheatRefreshTask(refreshView).execute("");
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(activity()));
                    // A full fetch runs only when isNeedRefresh() allows it; otherwise the pull
                    // gesture just ends.
                    if (isNeedRefresh()) {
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

        // One third of the screen width minus two thirds of a 1dp gap, in integer math; for
        // example, with a width of 1080 and 1dp equal to 3 pixels, this is 360 - 3*2/3 = 360 - 2 =
        // 358.
        int cellWidth = (getResources().getDisplayMetrics().widthPixels / 3) - (ConvertUtil.pixelByDp(ctx(), 1) * 2 / 3);
        mGridView.setColumnWidth(cellWidth);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // Initial load; the loading bar made visible above is hidden again by onRequestComplete
        // when the task finishes.
        new GetFolderContentTask().execute("");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and shared with other box fragments, so any of them can ask this one
        // to reload; it is cleared before reload() so that the request is handled once.
        if (AbstractBoxFragment.isNeedUpdate()) {
            AbstractBoxFragment.setNeedUpdate(false);
            reload();
        }
    }

    private void initListViewListener() {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                try {
                    Logger.t(1).i("position  -->  " + position);
                    // In selection mode a tap toggles the cell, and the title is updated with the
                    // new count; when the count drops to 0, update() closes the mode.
                    if (mActionMode != null) {
                        RemoteFileModel rFileModel = (RemoteFileModel) adapter.getItemAtPosition(position);
                        if (rFileModel.selected) {
                            mAdapter.unSelect(position);
                            mSelectedList.remove(rFileModel);
                        } else {
                            mAdapter.select(position);
                            mSelectedList.add(rFileModel);

                        }

                        mActionListener.update("" + mSelectedList.size());
                    } else {
                        // The viewer reads the shared lastFiles list, and position indexes it;
                        // this works because the adapter models are built from rfiles in the same
                        // order.
                        SktMobileApplication.lastFiles = null;
                        SktMobileApplication.lastFiles = rfiles;

                        Intent i = new Intent(ctx(), BoxViewRemoteFileActivity.class);
                        i.putExtra("type", 1);
                        i.putExtra("position", position);
                        // From Jelly Bean on, the viewer opens with a scale-up animation that
                        // starts from the bounds of the tapped cell.
                        if (Utils.hasJellyBean()) {
                            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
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
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position,
                                           long id) {
                boolean result = true;
                // While selection mode is already open, the long press returns false, so it is not
                // consumed.
                if (mActionMode != null) {
                    result = false;
                } else {
                    try {
                        // Offline, only the network error is shown and the result stays true, so
                        // no selection mode starts.
                        if (!NetworkUtil.isAvailable(ctx())) {
                            CroutonHandler.showNetworkError((Activity) ctx());
                        } else {
                            RemoteFileModel rFileModel = (RemoteFileModel) adapter.getItemAtPosition(position);
                            mActionListener = new BoxPictureFileFragment.BoxPictureListMultiChoiceModeListener();
                            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                            mGridView.setMultiChoiceModeListener(mActionListener);

                            // startActionMode calls onCreateActionMode, which also stores the mode
                            // in mActionMode; update() below relies on that field being set to
                            // write the title.
                            mActionMode = getActivity().startActionMode(mActionListener);

                            if (mSelectedList == null) {
                                mSelectedList = new ArrayList<RemoteFileModel>();
                            }

                            mSelectedList.add(rFileModel);
                            mActionListener.update("" + mSelectedList.size());
                            mAdapter.select(position);
                            // The press is reported as handled only if the activity actually
                            // started the action mode.
                            result = mActionMode != null;
                        }
                    } catch (Exception e) {
                        Logger.e(e, "error");
                    }
                }

                return result;
            }
        });
    }

    /**
     * Scales relative to a 1.5 baseline density, not to 1: 30 pixels at density 3.0 gives (30 /
     * 1.5) * 3 = 60.
     */
    public int dpFromPixel(int pixel) {
        float scale = activity().getResources().getDisplayMetrics().density;
        return (int) ((pixel / DEFAULT_HDIP_DENSITY_SCALE) * scale);
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives (int) (15 + 0.5) = 15.
     */
    public int pixelByDp(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void reload() {
        // Ends any open selection first, because the rebuilt adapter would not keep the selected
        // cells.
        if (mActionMode != null) {
            mActionMode.finish();
        }

        if (mRefreshListView != null) {
            mRefreshListView.setRefreshing();
        }

        // The fetch starts 2000 ms later through DelayHandlerCallback; each call posts its own
        // message, so two calls within the delay lead to two fetches.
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
                // Any exception from starting the task is logged, and the message still counts as
                // handled.
                new GetFolderContentTask().execute("");
            } catch (Exception e) {
                Logger.e(e, "error");
            }
            return true;
        }
    }

    class GetFolderContentTask extends HAsyncTask<String, Integer, FolderListing> {
        @Override
        protected FolderListing doInBackground(String... params) {
            FolderListing listing = null;
            try {
                FileSystemService zfs = new FileSystemService(curBoxSession());
                FolderListingParams param = new FolderListingParams(zfs.getFileById(folderId));
                param.setCategory(Category.PICTURE);
                param.setFilesOnly(true);
                param.setNoCache(true);
                param.setPaging(new Paging(0, Constants.max()));
                param.setOrderBy(FolderListingParams.SortField.GMTMODIFIED);
                listing = zfs.listFolder(param);
            } catch (Exception e) {
                Logger.e(e, "error");
            }
            return listing;
        }

        @Override
        protected void onPostExecute(FolderListing result) {
            onRequestComplete();
            try {
                // A new listing replaces the adapter, so an open selection mode is closed first;
                // its destroy callback clears the old adapter's selection.
                if (mActionMode != null) {
                    mActionMode.finish();
                }

                // A null, missing or empty listing shows an empty grid and leaves rfiles as it
                // was.
                if (result == null || result.getListing() == null || result.getListing().size() == 0) {
                    mAdapter = new BoxPictureFileAdapter(activity(), R.layout.fr_folder_picture_list_item,
                            new ArrayList<RemoteFileModel>());
                    mGridView.setAdapter(mAdapter);
                } else {
                    rfiles = result.getListing();
                    ArrayList<RemoteFileModel> models = new ArrayList<RemoteFileModel>(rfiles.size());
                    for (int i = 0; i < rfiles.size(); i++) {
                        // Every model starts unselected.
                        models.add(RemoteFileModel.newInstance(false, rfiles.get(i)));
                    }

                    mAdapter = new BoxPictureFileAdapter(activity(), R.layout.fr_folder_picture_list_item, models);
                    mGridView.setAdapter(mAdapter);
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

    class BoxPictureListMultiChoiceModeListener implements
            GridView.MultiChoiceModeListener {
        private MenuItem renameItem;

        /**
         * Takes the count as a string, puts it in the mode title and ends the mode when it is 0;
         * the count must parse as an integer, and an empty string only skips that check.
         */
        public void update(String count) {
            if (mActionMode != null) {
                mActionMode.setTitle(count + "개 선택됨");
            }

            if (!TextUtils.isEmpty(count)) {
                int cValue = Integer.parseInt(count);
                if (cValue == 0 && mActionMode != null) {
                    mActionMode.finish();
                }
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Keeps the mode in the fragment field so that the click handlers and update() can
            // reach it.
            mActionMode = mode;
            mActionMode.getMenuInflater().inflate(R.menu.action_box_files_menu,
                    menu);
            renameItem = menu.findItem(R.id.menu_action_rename);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {
            boolean result = false;
            // With nothing selected, the click is consumed and only a toast is shown.
            if (mSelectedList == null || mSelectedList.size() == 0) {
                ToastFactory.show(ctx(), getString(R.string.m_file_not_select));
                result = true;
            } else {
                int id = item.getItemId();
                if (id == R.id.menu_action_rename) {
                    // Rename works on the first selected file only, even when several are
                    // selected.
                    RemoteFile rfile = mSelectedList.get(0).rfile;
                    RenameRemoteFileActor.newInstance(ctx(), session, rfile, BoxPictureFileFragment.this, null).act();

                    result = true;
                } else if (id == R.id.menu_action_delete) {
                    AlertDialogWrapper.Builder alertBuilder = new AlertDialogWrapper.Builder(ctx());
                    alertBuilder.setMessage(R.string.m_file_delete);
                    // The dialog is not cancelable, so it closes only through its cancel or
                    // confirm button.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setNegativeButton(getString(R.string.lbl_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertBuilder.setPositiveButton(getString(R.string.lbl_confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The files are gathered when the user confirms, so the list
                                    // reflects the selection at that moment; the actor gets this
                                    // fragment so it can report back.
                                    ArrayList<RemoteFile> files = new ArrayList<RemoteFile>(mSelectedList.size());
                                    for (RemoteFileModel model : mSelectedList) {
                                        files.add(model.rfile);
                                    }

                                    DeleteRemoteFilesActor.newInstance(ctx(), session, files, BoxPictureFileFragment.this).act();

                                    dialog.dismiss();
                                }
                            });
                    alertBuilder.show();

                    result = true;
                }
            }

            // False for menu ids other than rename and delete, so those items are not handled
            // here.
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether from the user, from update() at 0 or from
            // reload() and a finished fetch, so the selection list and the cell states are always
            // reset together.
            mSelectedList.clear();
            mAdapter.unSelectAll();
            if (mode != null) {
                mode.finish();
            }

            // Clearing the field returns taps to opening the viewer.
            mActionMode = null;
            Logger.t(1).i("action mode is destroyed");
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {

        }
    }
}
