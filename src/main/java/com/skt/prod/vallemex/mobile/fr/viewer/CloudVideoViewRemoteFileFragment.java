/*
 * Shows a cloud video as a thumbnail with play and favorite buttons; tapping play hands the file
 * to OpenRemoteFileActor. onCreate reads the session and restores rfile from the arguments, and
 * onCreateView relies on both, so that order matters. The thumbnail comes from the memory cache,
 * or else from a decoded thumbnail file that is then put into the memory cache, or else from
 * GetThumbnailTask. onStop cancels the most recent opener.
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

public class CloudVideoViewRemoteFileFragment extends AbstractViewerFm {

	private String fileId;
	private String fileName;
	private ImageView mImageView;
	private ImageButton mPlayButton;
	private ImageButton mFavoriteButton;
	private TextView mTitleView;
	private ProgressBar mLoadingBar;
	private RemoteFile rfile;
	private OpenRemoteFileActor mFileOpener;
	private WebSession session;

	public static CloudVideoViewRemoteFileFragment newInstance(RemoteFile rfile) {
		CloudVideoViewRemoteFileFragment instance = new CloudVideoViewRemoteFileFragment();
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

		// The session is read once here and used by the play handler and by thumbnail loading;
		// without a session id the hosting activity is asked to finish.
		this.session = curUserSession();
		if( session == null ||  TextUtils.isEmpty(session.getSessionId())  ){
			activity().finish();
		}
		// A fragment the system recreates has only its arguments; its file is found again in the list the viewer pages through.
		if (rfile == null) {
			rfile = fileFromArguments();
			if (rfile != null) { fileId = rfile.getId(); fileName = rfile.getName(); }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/**
		 * layout resource
		 */
		View v = inflater.inflate(R.layout.fr_viewer_cloud_video, container, false);

		/**
		 * reference allocation
		 */
		mTitleView = (TextView) v.findViewById(R.id.fr_viewer_cloud_video_titleview);
		mImageView = (ImageView) v.findViewById(R.id.fr_viewer_cloud_video_imageview);
		mPlayButton = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_video_imageview_play);
		mFavoriteButton = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_video_favorite_box_btn);

		mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_video_progressbar);
		mLoadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"),PorterDuff.Mode.SRC_IN);
		mLoadingBar.setVisibility(View.GONE);
		// The title view is hidden, and this class never sets its text.
		mTitleView.setVisibility(View.GONE);
        /**
         * checking the instance arguments
         */
        if( !TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(fileName)) {

        	// Reached only with a non-empty id and name; otherwise no handlers are set and no
        	// thumbnail is loaded.
        	mPlayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each tap cancels the previous opener before starting a new one, so only the
					// opener from the latest tap is kept for onStop to cancel.
					if(mFileOpener != null) {
						mFileOpener.cancel();
					}

					mFileOpener = OpenRemoteFileActor.newInstance(activity(),session,rfile);
					mFileOpener.act();
				}
        	});

        	// favorite btn
        	mFavoriteButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			favorite(activity(), rfile, mLoadingBar);
        		}
        	});

        	BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
			if (bd != null) {
				mImageView.setImageDrawable(bd);
			} else {
        		try {
        			FileUtil fileUtil = FileUtil.newInstance(activity(), session);
        			// The memory cache is keyed by fileId and the file checks use rfile.getId();
        			// both hold the same id once newInstance or onCreate has set them.
        			boolean exist = fileUtil.isThumbnailCached(rfile.getId());
        			if(exist) {

	        			Bitmap bm = BitmapFactory.decodeFile(fileUtil.cacheThumbnailFullPath(rfile.getId()));
	        			// decodeFile returns null for a file it cannot decode, such as an empty or
	        			// damaged one, and that case falls back to fetching the thumbnail as if
	        			// none were cached.
	        			if( bm != null ) {

	        				bd = new BitmapDrawable(ctx().getResources(), bm);
	        				// Caching the decoded drawable lets the next open take the memory
	        				// branch without reading the file.
	        				BitmapDrawableLruCache.getInstance().put(fileId, bd);
	        				mImageView.setImageDrawable(bd);
	        			}else {
	        				new GetThumbnailTask(activity(), session, mImageView, rfile.getId()).execute("");
	        			}

        			}else {

        				new GetThumbnailTask(activity(), session, mImageView, rfile.getId()).execute("");
        			}
        		}catch (Exception e) {
        			Logger.e(e, "error");
        		}
			}
        }

		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the opener from the last tap is cancelled; thumbnail tasks started above are left
		// alone.
		if(mFileOpener != null) mFileOpener.cancel();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            setUserVisibleHint(true);
    }
}
