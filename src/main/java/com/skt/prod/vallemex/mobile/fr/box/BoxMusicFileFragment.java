/*
 * Shows the music files of one remote folder as a pull-to-refresh list and lets the user open,
 * rename or delete them. A folder id from the arguments and the category fixed to music are passed
 * to a GetFolderContentTask, whose third callback builds the adapter from the returned
 * FolderListing. Reloads come from a pull, from resuming while the shared update flag is set, or
 * from the actors that are handed this fragment. A long press starts an action mode, and from then
 * until it is destroyed, taps toggle items in a selection list that the rename and delete actions
 * read.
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
import com.skt.prod.vallemex.mobile.fr.box.adapter.BoxMusicFileAdapter;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.CheatRefreshTask;
import com.skt.prod.vallemex.mobile.task.GetFolderContentTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.android.lib.callback.CallBackImpl;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FolderListing;

import java.util.ArrayList;

public class BoxMusicFileFragment extends AbstractBoxFragment implements Refreshadable, Reloadable {

    /**
     * Every listing request from this fragment asks for music only.
     */
    private static final Category CATEGORY = Category.MUSIC;
    private String folderId;

    private ActionMode mActionMode;
    private BoxMusicListMultiChoiceModeListener mActionListener;
    private BoxMusicFileAdapter mAdapter;
    /**
     * Selected items in the order they were picked, shared by the click listeners and the action
     * mode listener; created on the first long press and reused afterwards.
     */
    private ArrayList<RemoteFileModel> mSelectedList;

    /**
     * Bound to the looper of the thread that builds the fragment; reload() posts to it so the
     * folder fetch starts after a delay.
     */
    private Handler delayHandler = new Handler(new DelayHandlerCallback());

    public BoxMusicFileFragment() {
    }

    /**
     * Stores the folder id under the "fileId" key, which onCreate reads back.
     */
    public static BoxMusicFileFragment newInstance(final String folderId) {
        BoxMusicFileFragment instance = new BoxMusicFileFragment();
        Bundle args = new Bundle();
        args.putString("fileId", folderId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder id comes from the arguments, which a recreated fragment gets back.
        folderId = getArguments().getString("fileId");

        // The session is read once here and reused for the first fetch, the delayed reloads and
        // the actors.
        session = curBoxSession();

        // Clears the shared static update flag so that onResume does not reload straight after the
        // first fetch.
        AbstractBoxFragment.setNeedUpdate(false);

        // Without a session or with an empty session id, the host activity is closed.
        if (null == session || TextUtils.isEmpty(session.getSessionId())) {
            activity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_folder_avideo_list, container, false);

        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fr_folder_avideo_list_refresh_view);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // When offline, an error is shown and CheatRefreshTask is handed the pull view
                // instead of a real fetch.
                if (!NetworkUtil.isAvailable(ctx())) {
                    CroutonHandler.showNetworkError((Activity) ctx());
                    new CheatRefreshTask(refreshView).execute("");
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(Constants.refreshLabel(activity()));
                    // A real fetch runs only when isNeedRefresh() allows it; this path reads
                    // curBoxSession() again instead of the stored session.
                    if (isNeedRefresh()) {
                        new GetFolderContentTask(folderId, CATEGORY, getFolderContentCallbacks(), curBoxSession()).execute("");
                    } else {
                        new CheatRefreshTask(refreshView).execute("");
                    }
                }
            }
        });
        mListView = mRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new BoxMusicFileOnItemClickListener());
        mListView.setOnItemLongClickListener(new BoxMusicFileOnItemLongClickListener());

        mLoadingBar = (ProgressBar) view.findViewById(R.id.fr_folder_avideo_list_loading_bar);
        // The bar is shown before the first request is started.
        mLoadingBar.setVisibility(View.VISIBLE);

        new GetFolderContentTask(folderId, CATEGORY, getFolderContentCallbacks(), session).execute("");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set the shared static flag; the flag is cleared first, then the list
        // reloads once.
        if (AbstractBoxFragment.isNeedUpdate()) {
            AbstractBoxFragment.setNeedUpdate(false);
            reload();
        }
    }

    /**
     * The task is given three callbacks: the first two are default CallBackImpl instances and only
     * the third, built here, handles the result.
     */
    private ArrayList<CallBack> getFolderContentCallbacks() {
        ArrayList<CallBack> callbacks = new ArrayList<CallBack>();

        callbacks.add(CallBackImpl.newInstance());
        callbacks.add(CallBackImpl.newInstance());
        callbacks.add(new CallBack() {
            @Override
            public void callback(Object obj) {
                // The result replaces the whole list, so any open action mode is finished before
                // the new adapter is set.
                onRequestComplete();
                try {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }

                    // When obj is null, rfiles keeps its previous value, but the empty-adapter
                    // branch still runs.
                    if(null != obj)
                        rfiles = ((FolderListing) obj).getListing();

                    if (null != obj && null != rfiles && rfiles.size() != 0) {
                        // Each file is wrapped unselected; for example, a listing of 5 files gives
                        // 5 models with selected set to false.
                        ArrayList<RemoteFileModel> models = new ArrayList<RemoteFileModel>(rfiles.size());

                        for (int i = 0; i < rfiles.size(); i++) {
                            models.add(RemoteFileModel.newInstance(false, rfiles.get(i)));
                        }
                        mAdapter = BoxMusicFileAdapter.newInstance(ctx(), models);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter = BoxMusicFileAdapter.newInstance(ctx());
                        mListView.setAdapter(mAdapter);
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        });

        return callbacks;
    }

    @Override
    public void reload() {
        if (null != mActionMode) {
            mActionMode.finish();
        }
        if (null != mRefreshListView) {
            mRefreshListView.setRefreshing();
        }
        delayHandler.sendMessageDelayed(new Message(), 2000);
    }
    @Override
    public void refresh() {
        reload();
    }

    class DelayHandlerCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Any message posted to delayHandler triggers one full folder fetch with the
                // stored session.
                new GetFolderContentTask(folderId, CATEGORY, getFolderContentCallbacks(), session).execute("");
            } catch (Exception e) {
                Logger.e(e, "error");
            }
            return true;
        }
    }

    class BoxMusicFileOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // While an action mode is open, a tap toggles the item in both the adapter and
                // mSelectedList instead of opening it.
                if (null != mActionMode) {
                    final RemoteFileModel rFileModel = (RemoteFileModel) parent.getItemAtPosition(position);
                    if (rFileModel.selected) {
                        mAdapter.unSelect(position);
                        mSelectedList.remove(rFileModel);
                    } else {
                        mAdapter.select(position);
                        mSelectedList.add(rFileModel);
                    }
                    // Passing the new size lets update() end the mode; removing the last selected
                    // item gives "0".
                    mActionListener.update("" + mSelectedList.size());
                } else {
                    // Outside selection mode the current listing is put in a static field for the
                    // viewer activity to read.
                    SktMobileApplication.lastFiles = null;
                    SktMobileApplication.lastFiles = rfiles;
                    Intent intent = new Intent(ctx(), BoxViewRemoteFileActivity.class);
                    intent.putExtra("type", 0);
                    // The extra is the list position minus one; a tap at position 3 sends 2.
                    intent.putExtra("position", position - 1);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

    class BoxMusicFileOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean handled = true;
            // Returning false while a mode is already open leaves the long press unhandled.
            if (null != mActionMode) {
                return false;
            } else {
                try {
                    // When offline, only an error is shown and the long press still counts as
                    // handled.
                    if (!NetworkUtil.isAvailable(ctx())) {
                        CroutonHandler.showNetworkError((Activity) ctx());
                    } else {
                        RemoteFileModel rFileModel = (RemoteFileModel) parent.getItemAtPosition(position);
                        mActionListener = new BoxMusicListMultiChoiceModeListener();
                        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        mListView.setMultiChoiceModeListener(mActionListener);
                        // Starting the mode calls onCreateActionMode, which also stores the mode
                        // in mActionMode.
                        mActionMode = getActivity().startActionMode(mActionListener);
                        if (null == mSelectedList) {
                            mSelectedList = new ArrayList<RemoteFileModel>();
                        }
                        mSelectedList.add(rFileModel);
                        mActionListener.update("" + mSelectedList.size());
                        mAdapter.select(position);
                        // The press counts as handled only if the activity actually started an
                        // action mode.
                        handled = (null != mActionMode);
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
            return handled;
        }
    }

    class BoxMusicListMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

        private MenuItem renameItem;

        /**
         * Sets the mode title to the count followed by a fixed suffix, and finishes the mode when
         * the count parses to zero.
         */
        public void update(final String count) {
            if (null != mActionMode) {
                mActionMode.setTitle(count + "개 선택됨");
            }
            if (!TextUtils.isEmpty(count)) {
                int cValue = Integer.parseInt(count);
                if (cValue == 0 && null != mActionMode) {
                    mActionMode.finish();
                }
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            mActionMode.getMenuInflater().inflate(R.menu.action_box_files_menu, menu);
            this.renameItem = menu.findItem(R.id.menu_action_rename);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;
            // With nothing selected, a toast is shown and the click is still reported as handled.
            if (null == mSelectedList || mSelectedList.size() == 0) {
                ToastFactory.show(ctx(), getString(R.string.m_file_not_select));
                handled = true;
            } else {
                final int itemId = item.getItemId();
                if (itemId == R.id.menu_action_rename) {
                    // Rename works on the first item in mSelectedList; with three selected, only
                    // the one picked first is renamed.
                    RemoteFile rfile = mSelectedList.get(0).rfile;
                    RenameRemoteFileActor.newInstance(ctx(), session, rfile, BoxMusicFileFragment.this, null).act();
                    handled = true;
                } else if (itemId == R.id.menu_action_delete) {
                    AlertDialogWrapper.Builder alertBuilder = new AlertDialogWrapper.Builder(ctx());
                    alertBuilder.setMessage(R.string.m_file_delete);
                    // The confirmation dialog cannot be cancelled by Back or an outside tap, so
                    // the user must press one of its buttons.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The file list is built from the selection at the moment of
                            // confirming, not when the dialog was opened.
                            ArrayList<RemoteFile> files = new ArrayList<RemoteFile>(mSelectedList.size());
                            for (RemoteFileModel model : mSelectedList) {
                                files.add(model.rfile);
                            }
                            // The fragment is passed to the actor alongside the session and the
                            // files.
                            DeleteRemoteFilesActor.newInstance(ctx(), session, files, BoxMusicFileFragment.this).act();
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.show();
                    handled = true;
                }
            }

            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection in both the list and the adapter, so the next long press starts
            // from an empty set.
            mSelectedList.clear();
            mAdapter.unSelectAll();
            if (null != mode) {
                mode.finish();
            }
            // Setting this to null sends later taps back to opening files instead of toggling
            // them.
            mActionMode = null;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        }
    }
}
