/*
 * Shows one remote music file in the viewer: its short name, a thumbnail, a play button and a
 * favorite button with a loading spinner. The file, id and name come from newInstance or, after
 * recreation, from the arguments in onCreate, where the user session is read as well. onCreateView
 * binds play to one OpenRemoteFileActor at a time, cancelled on the next play and in onStop, and
 * passes the file and spinner to the inherited favorite method. The thumbnail is taken from the
 * in-memory cache, then the disk cache, then fetched by GetThumbnailTask.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.OpenRemoteFileActor;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

/**
 * 원격 음악 파일을 표출하는 프래그먼트.
 */
public class CloudMusicViewRemoteFileFragment extends AbstractViewerFm {

    private RemoteFile rfile;

    /**
     * Both copied from rfile; onCreateView checks them, and either one empty leaves the view
     * unbound.
     */
    private String fileId;
    private String fileName;

    private ImageView mImageView;
    private TextView mTitleView;
    private ImageButton mPlayButton;
    /**
     * The open request last started from the play button, or null; kept so it can be cancelled.
     */
    private OpenRemoteFileActor mFileOpener;

    private ImageButton mFavoriteButton;
    /**
     * Handed to favorite along with the file; hidden when the view is built.
     */
    private ProgressBar mLoadingBar;

    private WebSession session;

    /**
     * 원격 파일을 표시하기 위한 프래그먼트를 생성한다.
     *
     * @param rfile 원격 파일.
     * @return 원격 파일 프래그먼트.
     */
    public static CloudMusicViewRemoteFileFragment newInstance(RemoteFile rfile) {
        CloudMusicViewRemoteFileFragment instance = new CloudMusicViewRemoteFileFragment();
        instance.rfile = rfile;
        instance.fileId = rfile.getId();
        instance.fileName = rfile.getName();
        Bundle args = new Bundle();
        args.putString("fileId", rfile.getId());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This viewer reads the user session rather than the box session; finish() does not end
        // onCreate, so the argument lookup below still runs.
        session = curUserSession();
        if(null == session || TextUtils.isEmpty(session.getSessionId())) activity().finish();
        // A fragment the system recreates has only its arguments; its file is found again in the list the viewer pages through.
        if (rfile == null) {
            rfile = fileFromArguments();
            if (rfile != null) { fileId = rfile.getId(); fileName = rfile.getName(); }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fr_viewer_cloud_music, container, false);
        mImageView = (ImageView) v.findViewById(R.id.fr_viewer_cloud_music_imageview);
        mTitleView = (TextView) v.findViewById(R.id.fr_viewer_cloud_music_titleview);
        mPlayButton = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_music_imageview_play);
        mFavoriteButton = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_music_favorite_box_btn);
        mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_music_progressbar);
        // The spinner drawable is tinted with a fixed color and starts hidden.
        mLoadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"), PorterDuff.Mode.SRC_IN);
        mLoadingBar.setVisibility(View.GONE);

        // Without both an id and a name the layout is returned with no title, listeners or
        // thumbnail.
        if(TextUtils.isEmpty(fileId) || TextUtils.isEmpty(fileName)) return v;

        mTitleView.setText(FileUtil.simpleFileName(fileName));
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the earlier open first keeps only one running, and that is the one
                // onStop cancels.
                if(null != mFileOpener) mFileOpener.cancel();
                mFileOpener = OpenRemoteFileActor.newInstance(activity(), session, rfile);
                mFileOpener.act();
            }
        });

        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favorite is inherited from AbstractViewerFm and receives the file together with
                // the spinner.
                favorite(activity(), rfile, mLoadingBar);
            }
        });

        BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
        if (null != bd) {
            mImageView.setImageDrawable(bd);
            // A memory-cache hit ends setup; neither the disk cache nor the task is touched.
            return v;
        }

        try {
            FileUtil fileUtil = FileUtil.newInstance(activity(), session);
            final boolean exist = fileUtil.isThumbnailCached(rfile.getId());
            if(exist){
                final Bitmap bm = BitmapFactory.decodeFile(fileUtil.cacheThumbnailFullPath(rfile.getId()));
                // A cached file that fails to decode falls through to the task below.
                if(null != bm) {
                    final BitmapDrawable thumbDrawable = new BitmapDrawable(ctx().getResources(), bm);
                    BitmapDrawableLruCache.getInstance().put(fileId, thumbDrawable);
                    mImageView.setImageDrawable(thumbDrawable);
                    return v;
                }
            }
            new GetThumbnailTask(activity(), session, mImageView, rfile.getId()).execute("");
        } catch (Exception e) {
            // Any failure in the disk check or task start is only logged, and the view is still
            // returned without a thumbnail.
            Logger.e(e, "error");
        }

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the last open started from the play button; a null opener means play was never
        // pressed.
        if(null != mFileOpener) mFileOpener.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
}
