/*
 * Shows one remote video file in the viewer: its short name, a thumbnail and a play button, plus
 * an action menu with share, download, rename and delete. The file comes from newInstance or,
 * after recreation, from the arguments in onCreate. onCreateView then calls initializeView to fill
 * the views and initializeViewActions to bind the clicks. Play keeps one OpenRemoteFileActor in
 * mFileOpener, cancelled on the next play and in onStop. Rename hands this fragment to the actor
 * as the Replacable, so replace later swaps the file in the shared lastFiles list and rebuilds the
 * views on the same root, while delete edits that list and asks the host activity to reload.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.BoxViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.actor.OpenRemoteFileActor;
import com.skt.prod.vallemex.mobile.actor.RenameRemoteFileActor;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.Replacable;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.AnimationLoader;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Collections;

/**
 * 동영상을 재생하는 뷰 프래그먼트.
 */
public class BoxVideoViewRemoteFileFragment extends AbstractFragment implements Replacable {
    /**
     * The file shown; stays null when neither newInstance nor fileFromArguments supplied one, and
     * onCreateView then leaves the layout unbound.
     */
    private RemoteFile rfile;
    /**
     * Root view from onCreateView, kept so replace can re-run both setup methods on it.
     */
    private View v;
    private ImageView mImageView;
    private TextView mTitleView;
    private ImageButton mPlayBtn;
    /**
     * Key for the in-memory thumbnail cache and for the cached thumbnail path on disk.
     */
    private String fileId;
    private ImageButton mActionBtn;
    private ImageButton mShareBtn;
    private ImageButton mDownloadBtn;
    private ImageButton mEditNameBtn;
    private ImageButton mDeleteBtn;
    private LinearLayout mActionContainer;
    /**
     * The open request last started from the play button, or null if play was never pressed; kept
     * so it can be cancelled.
     */
    private OpenRemoteFileActor mFileOpener;
    /**
     * Box session read in onCreate; the actors, FileUtil and the thumbnail task here all use it.
     */
    private WebSession session;

    /**
     * Fields are set directly; the id also goes into the arguments, so a fragment the system
     * recreates finds its file again in lastFiles. rfile must be non-null because its id is read
     * here. fileId keys both thumbnail caches.
     */
    public static BoxVideoViewRemoteFileFragment newInstance(RemoteFile rfile) {
        BoxVideoViewRemoteFileFragment instance = new BoxVideoViewRemoteFileFragment();
        instance.rfile = rfile;
        instance.fileId = rfile.getId();
        Bundle args = new Bundle();
        args.putString("fileId", rfile.getId());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only asks the activity to close; onCreate keeps going, so the file lookup below
        // still runs without a usable session.
        session = curBoxSession();
        if (null == session || TextUtils.isEmpty(session.getSessionId())) activity().finish();
        // A fragment the system recreates has only its arguments; its file is found again in the list the viewer pages through.
        if (rfile == null) {
            rfile = fileFromArguments();
            if (rfile != null) { fileId = rfile.getId(); }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fr_viewer_box_avideo, container, false);
        // Without a file the bare layout is returned and no view field or click listener is set,
        // so nothing in it responds.
        if (null == rfile) return v;

        initializeView(v);
        initializeViewActions(v);

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the last open started from the play button when the fragment stops; a null
        // opener means play was never pressed.
        if (null != mFileOpener) mFileOpener.cancel();
    }

    /**
     * 화면 구성 요소를 초기화한다.
     *
     * @param v 루트 화면 뷰.
     */
    private void initializeView(View v) {
        mTitleView = (TextView) v.findViewById(R.id.fr_viewer_avideo_titleview);
        mImageView = (ImageView) v.findViewById(R.id.fr_viewer_avideo_imageview);
        mPlayBtn = (ImageButton) v.findViewById(R.id.fr_viewer_avideo_imageview_play);

        mActionBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_btn);
        AnimationLoader.startLongAnimation(mActionBtn);

        mActionContainer = (LinearLayout) v.findViewById(R.id.fr_viewer_box_action_container);
        // The action menu starts hidden, also each time replace re-runs this method; the action
        // button toggles it.
        mActionContainer.setVisibility(View.GONE);
        mShareBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_share);
        mDownloadBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_download);
        mEditNameBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_rename);
        mDeleteBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_delete);

        mTitleView.setText(FileUtil.simpleFileName(rfile.getName()));
        // Thumbnail lookup goes from cheapest to dearest: the shared in-memory cache keyed by
        // fileId, then a thumbnail file already cached on disk, then a GetThumbnailTask that loads
        // into mImageView.
        final BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
        if (bd != null) {
            mImageView.setImageDrawable(bd);
        } else {
            try {
                FileUtil fileUtil = FileUtil.newInstance(ctx(), session);
                if (fileUtil.isThumbnailCached(rfile.getId())) {
                    // A cached file that fails to decode gives null and falls through to the task
                    // below instead of being shown.
                    final Bitmap bm = BitmapFactory.decodeFile(fileUtil.cacheThumbnailFullPath(fileId));
                    if (null != bm) {
                        final BitmapDrawable thumbDrawable = new BitmapDrawable(ctx().getResources(), bm);
                        // Storing the decoded drawable in the memory cache lets the next view of
                        // the same id skip the disk read.
                        BitmapDrawableLruCache.getInstance().put(fileId, thumbDrawable);
                        mImageView.setImageDrawable(thumbDrawable);
                        // Returning here skips the task, so at most one of the three sources sets
                        // the image.
                        return;
                    }
                }
                new GetThumbnailTask(ctx(), session, mImageView, rfile.getId()).execute("");
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

    /**
     * 화면 구성 요소에 대한 액션을 초기화한다.
     *
     * @param v 루트 화면 뷰.
     */
    private void initializeViewActions(View v) {
        try {
            ImageButton closeBtn = (ImageButton) v.findViewById(R.id.fr_viewer_avideo_close_btn);
            // The close button is only animated here; this method sets no click listener on it.
            AnimationLoader.start(closeBtn);
        } catch (Exception e) {
            Logger.e(e, "error");
        }
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the previous opener first means repeated taps leave only the newest
                // open running, and onStop has just that one to cancel.
                if (null != mFileOpener) {
                    mFileOpener.cancel();
                }
                mFileOpener = OpenRemoteFileActor.newInstance(activity(), session, rfile);
                mFileOpener.act();
            }
        });

        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkViewActionContainer();
            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastFactory.show(ctx(), "share");
                // Each menu action calls the same toggle, and since the menu had to be visible to
                // tap it, this closes it.
                checkViewActionContainer();
            }
        });

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastFactory.show(ctx(), "download");
                checkViewActionContainer();
            }
        });

        mEditNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a BoxViewRemoteFileActivity or this cast throws
                // ClassCastException; the activity acts as refresher and this fragment, as
                // Replacable, later receives the renamed file in replace.
                Refreshadable refresher = ((BoxViewRemoteFileActivity) ctx());
                RenameRemoteFileActor.newInstance(ctx(), session, rfile, refresher, BoxVideoViewRemoteFileFragment.this).act();
                checkViewActionContainer();
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastFactory.show(ctx(), "delete");
                // Deletion waits for confirmation in a dialog; the cancel button only dismisses
                // it.
                AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), "이 파일을 삭제하시겠습니까?", false);
                builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The file leaves the shared lastFiles list before the delete request
                            // is issued, whether or not that request later succeeds; the pager is
                            // reloaded at once.
                            SktMobileApplication.lastFiles.remove(rfile);
                            // As with rename, the host must be a BoxViewRemoteFileActivity; it is
                            // both the reloader given to the delete actor and the one reloaded
                            // right after the request is issued.
                            Reloadable reloader = (BoxViewRemoteFileActivity) getActivity();
                            DeleteRemoteFilesActor.newInstance(ctx(), session, Collections.singletonList(rfile), reloader).act();
                            reloader.reload();
                        } catch (Exception e) {
                            // A failure in the removal, cast or delete request is logged, and the
                            // dialog is still dismissed below.
                            Logger.e(e, "error");
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
                // The menu is toggled closed as the dialog opens, before the user has answered it.
                checkViewActionContainer();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    private void checkViewActionContainer() {
        // Any state other than VISIBLE, GONE or INVISIBLE alike, becomes VISIBLE, so the first
        // call after initializeView opens the menu.
        if (mActionContainer.getVisibility() == View.VISIBLE) {
            mActionContainer.setVisibility(View.GONE);
        } else {
            mActionContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 이름을 변경한 파일의 정보로 화면을 갱신하는 메쏘드.
     *
     * @param obj 이름이 변경된 원격 파일
     */
    @Override
    public void replace(Object obj) {
        // Null or non-RemoteFile arguments are ignored and the view is left as it was.
        if (obj == null) return;
        if (obj instanceof RemoteFile) {
            RemoteFile newFile = (RemoteFile) obj;
            // indexOf matches by equals; if the old file is no longer in lastFiles the index is
            // -1, which a List rejects in set with IndexOutOfBoundsException before rfile changes.
            final int index = SktMobileApplication.lastFiles.indexOf(rfile);
            SktMobileApplication.lastFiles.set(index, newFile);
            rfile = newFile;
            // Re-running both setups on the saved root view shows the new name and thumbnail and
            // rebinds every listener to the new rfile; this needs v, so replace only works after
            // onCreateView.
            initializeView(v);
            initializeViewActions(v);
        }
    }

}
