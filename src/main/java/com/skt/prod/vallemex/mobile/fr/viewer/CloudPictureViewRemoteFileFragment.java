/*
 * Shows one cloud picture with pinch zoom, starting from whatever copy is cached and swapping in
 * the original once it is on disk. onCreateView takes one of three paths. A cached original is
 * bound at once. Otherwise a cached thumbnail, from memory or from a file, is shown while
 * GetPictureTask downloads the original into its cache path, and with no thumbnail the task runs
 * alone. The task's onPostExecute binds the original and refreshes the PhotoViewAttacher made in
 * onCreateView, so pAttacher is created before the task starts. onStop cancels the task, and its
 * onCancelled removes a download that did not finish.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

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
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.ImageViewBinder;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CloudPictureViewRemoteFileFragment extends AbstractViewerFm {

    private ImageView imageView;
    private TextView titleView;
    private ImageButton closeBtn;
    private ImageButton favoriteBtn;
    private ProgressBar progressBar;
    private ProgressBar mLoadingBar;
    private String fileId;
    private String fileName;
    /**
     * Taken from curUserSession() when the instance is constructed, before any lifecycle callback
     * runs; onCreateView's FileUtil and the background task both use this one session.
     */
    private WebSession session = curUserSession();
    private RemoteFile rfile;
    private FileUtil fileUtil;
    private GetPictureTask mPictureTask;
    private PhotoViewAttacher pAttacher;

    /**
     * Fields are assigned directly; the id also goes into the arguments, so a fragment the system
     * recreates finds its file again in lastFiles. rfile must not be null because getId() is
     * called on it.
     */
    public static CloudPictureViewRemoteFileFragment newInstance(RemoteFile rfile) {
        CloudPictureViewRemoteFileFragment instance = new CloudPictureViewRemoteFileFragment();
        instance.rfile = rfile;
        instance.fileId = rfile.getId();
        instance.fileName = rfile.getName();
        Bundle args = new Bundle();
        args.putString("fileId", rfile.getId());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**
         * layout resource
         */
        View v = inflater.inflate(R.layout.fr_viewer_cloud_picture, container, false);

        /**
         * reference allocation
         */
        titleView = (TextView) v.findViewById(R.id.fr_viewer_cloud_picture_titleview);
        imageView = (ImageView) v.findViewById(R.id.fr_viewer_cloud_picture_imageview);
        closeBtn = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_picture_close_btn);
        favoriteBtn= (ImageButton) v.findViewById(R.id.fr_viewer_cloud_picture_favorite_box_btn);        
        progressBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_picture_loadingbar);

        mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_picture_progressbar);
        // SRC_IN keeps the spinner's shape (its alpha) but replaces its color with the given one;
        // the bar starts hidden and is only handed to favorite() below.
        mLoadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"),PorterDuff.Mode.SRC_IN);
        mLoadingBar.setVisibility(View.GONE);
        /**
         * checking the instance arguments
         */
        // A fragment the system recreates has only its arguments; its file is found again in the list the viewer pages through.
        if (rfile == null) {
            rfile = fileFromArguments();
            if (rfile != null) { fileId = rfile.getId(); fileName = rfile.getName(); }
        }
        // Both id and name are needed; if either is empty, for example when no file was found from
        // the arguments, no title, handler, attacher or download is set up and the bare layout is
        // returned.
        if( !TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(fileName)) {

            // title set
            titleView.setText(FileUtil.simpleFileName(fileName));

            // close btn
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	activity().finish();
                }
            });

            // favorite btn
            favoriteBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			favorite(activity(), rfile, mLoadingBar);
        		}
        	});

            // init object
            pAttacher = new PhotoViewAttacher(imageView);
            // Built from the session id; the task later builds its own FileUtil from the session
            // object to get the original's path.
            fileUtil = FileUtil.newInstance(activity(), session.getSessionId());

            try {

                // Only on this path is no task started, so mPictureTask stays null and onStop has
                // nothing to cancel.
                if( fileUtil.isOriginalFileCached(fileId) ) {

                	if( progressBar != null ){
                		progressBar.setVisibility(View.GONE);
                	}

                    // binding
                    ImageViewBinder.bind(imageView,fileUtil.cacheOriginalFullPath(fileId), Constants.maxImageSize());
                    // update() makes the attacher re-read the newly bound drawable so its zoom and
                    // scale fit the new image.
                    pAttacher.update();

                }else  {
                		// thumbnail cache version
                		BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
                    // A thumbnail drawable already in memory is shown at once as a placeholder
                    // until the task binds the original.
                    if (bd != null) {
                        imageView.setImageDrawable(bd);
                        mPictureTask = new GetPictureTask(fileId);
                        mPictureTask.execute("");
                	}else if( fileUtil.isThumbnailCached(fileId) ){
                		// The cache instance and the fileId key passed here are the same ones the
                		// memory lookup above queries.
                		ImageViewBinder.bind(imageView,
                        		fileUtil.cacheThumbnailFullPath(fileId),BitmapDrawableLruCache.getInstance(), fileId);
                		mPictureTask = new GetPictureTask(fileId);
                		mPictureTask.execute("");
                	}else {
                		mPictureTask = new GetPictureTask(fileId);
                		mPictureTask.execute("");
                	}
              }
            
            } catch (Exception e) {
        		// Any failure in the cache checks or the binding is only logged; the view is still
        		// returned, possibly with no image.
        		Logger.e(e, "error");
		    }
        }

        return v;
    }

    /**
     * Returns TRUE once the original exists at its cache path, whether it was already there or was
     * just downloaded, and FALSE on any exception; the strings passed to execute are ignored.
     */
    class GetPictureTask extends HAsyncTask<String , Integer, Boolean> {

        private File file;
        /**
         * The task keeps its own copy of the id, so it fetches the file it was started for.
         */
        private String fileId;
        private String viewFileFullPath;
        public GetPictureTask(String fileId) {
        	this.fileId = fileId;
        }

        @Override
        protected Boolean doInBackground(String ... urls) {
            try {
                // zerouch mobile specific path
                viewFileFullPath = FileUtil.newInstance(activity(),session).cacheOriginalFullPath(fileId);
                file = new File(viewFileFullPath);
                if (file.exists()) {
                    return Boolean.TRUE;
                }else {
                  // download
                	Logger.t(1).d("FULL PATH : "+viewFileFullPath);
                    FileSystemService zfs = new FileSystemService(session);
                    // Opening the stream creates or truncates the file before any byte is fetched;
                    // the finally closes it whether the fetch succeeds or throws.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        zfs.getFileContent(zfs.getFileById(fileId), out);
                    } finally {
                        out.close();
                    }
                    
                    return Boolean.TRUE;
                	}

            }catch (Exception e) {

            	Logger.e(e, "error");
            	// file is null only when the failure came before the path was known; otherwise the
            	// partial or empty file is removed so the exists() check above will not count it
            	// as a cached original.
            	if(file != null)
            		file.delete();
            	return Boolean.FALSE;
            }

        }

        @Override
        protected void onCancelled(Boolean result) {
        	// When the task is cancelled from onStop, the target file is deleted for the same
        	// reason, unless the original was already cached or fully fetched.
        	if(file != null && result != Boolean.TRUE)
        		file.delete();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if( progressBar != null ){
        		progressBar.setVisibility(View.GONE);
        	}
            
            // The progress bar is hidden before this check, so it also goes away when the download
            // failed, and any placeholder thumbnail stays.
            if (result == Boolean.FALSE) return;

            if( imageView != null ){
            	try {
            		
            		// A fragment that is being removed gets no new image.
            		if(isRemoving()) {
            			return;
            		}

            		ImageViewBinder.bind(imageView, viewFileFullPath, Constants.maxImageSize());
            		// onDestroy sets pAttacher to null, so a task that finishes after that only
            		// binds the image.
            		if(pAttacher != null){
            			pAttacher.update();
            		}
            	}catch (Exception e) {

            		Logger.e(e, "error");
            	}
            }

        }
    }

    @Override
    public void onStop() {
    	super.onStop();
    	// When the fragment stops, the picture task is cancelled. Its onCancelled deletes a target
    	// file that is not complete.
    	if(mPictureTask != null) mPictureTask.cancel(true);
    }

        @Override
        public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                setUserVisibleHint(true);
        }

        @Override
        public void onDestroy() {
        	super.onDestroy();
        	pAttacher = null;
        }

}
