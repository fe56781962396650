/*
 * Shows a picture found by search, with every cache lookup and the download keyed by the record's
 * native id. onCreateView binds a cached original directly. Otherwise it shows a cached thumbnail,
 * from memory or from a file, and starts GetPictureTask to download the original into its cache
 * path; with no thumbnail the task runs alone. The task reads the fragment's record and pAttacher
 * when it runs, so both are set before execute is called. onStop cancels the task, whose
 * onCancelled deletes a download that did not finish.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CloudPictureViewSearchRecordFragment extends AbstractViewerFm {

    private ImageView imageView;
    private TextView titleView;
    private ImageButton closeBtn;
    private ImageButton favoriteBtn;
    private ProgressBar progressBar;
    private ProgressBar mLoadingBar;
    private SearchResult.SearchRecord record;
    private FileUtil fileUtil;
    private GetPictureTask mPictureTask;
    private PhotoViewAttacher pAttacher;

    /**
     * record is also kept in the arguments, so a fragment the system recreates has it again. With
     * a null record the view gets no title, no handlers and no image.
     */
    public static CloudPictureViewSearchRecordFragment newInstance(SearchResult.SearchRecord record) {

        CloudPictureViewSearchRecordFragment instance = new CloudPictureViewSearchRecordFragment();
        instance.record = record;
        Bundle args = new Bundle();
        args.putSerializable("record", record);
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
        favoriteBtn = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_picture_favorite_box_btn);
        progressBar = (ProgressBar)v.findViewById(R.id.fr_viewer_cloud_picture_loadingbar);

        mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_picture_progressbar);
        mLoadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"),PorterDuff.Mode.SRC_IN);
        mLoadingBar.setVisibility(View.GONE);

        /**
         * checking the instance arguments
         */
        if (record == null && getArguments() != null) record = (SearchResult.SearchRecord) getArguments().getSerializable("record");
        // With no record, either passed in or restored from the arguments' Serializable, no title,
        // handlers or image are set up.
        if( record != null) {

            // title set
            titleView.setText(record.getName());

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
        			favorite(activity(), record, mLoadingBar);
        		}
        	});

            // init object
            pAttacher = new PhotoViewAttacher(imageView);
            // The session is read fresh from curUserSession() here, and read again inside the
            // task.
            fileUtil = FileUtil.newInstance(activity(), curUserSession().getSessionId());

            try {
                // An original already in the cache needs no task, so mPictureTask stays null and
                // onStop cancels nothing.
                if (fileUtil.isOriginalFileCached(record.getNativeId())) {

                    // binding
                    ImageViewBinder.bind(imageView,fileUtil.cacheOriginalFullPath(record.getNativeId()), Constants.maxImageSize());
                    pAttacher.update();

              }else {
            		// thumbnail cache version
                    String fileId = record.getNativeId();
                    BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
                    // The memory-cached thumbnail stays as a placeholder until onPostExecute binds
                    // the original.
                    if (bd != null) {
                        imageView.setImageDrawable(bd);
                        mPictureTask = new GetPictureTask();
                        mPictureTask.execute("");
                    } else if( fileUtil.isThumbnailCached(fileId) ){
                		// The thumbnail file is read with the same LRU cache instance and fileId
                		// key that the branch above queries.
                		ImageViewBinder.bind(imageView, fileUtil.cacheThumbnailFullPath(fileId),BitmapDrawableLruCache.getInstance(), fileId);
                		mPictureTask = new GetPictureTask();
                		mPictureTask.execute("");
                	}else {
                		// With neither kind of thumbnail cached, only the original is fetched.
                		mPictureTask = new GetPictureTask();
                		mPictureTask.execute("");
                	}
                }

            } catch (Exception e) {

			// Errors are logged only; the inflated view is returned either way.
			Logger.e(e, "error");

		    }
        }

        return v;
    }

    /**
     * Holds no id of its own; doInBackground reads record from the fragment when it runs, and
     * ignores the execute argument. The result is TRUE once the original file exists and FALSE on
     * any exception.
     */
    class GetPictureTask extends DAsyncTask<String , Integer, Boolean> {

        private FileSystemService zfs = null;
        private File file;
        private String viewFileFullPath = null;

        @Override
        protected Boolean doInBackground(String ... urls) {
            try {
                // zerouch mobile specific path
                viewFileFullPath = FileUtil.newInstance(activity(),curUserSession().getSessionId()).cacheOriginalFullPath(record.getNativeId());
                Logger.t(1).d("FULL PATH : "+viewFileFullPath);
                file = new File(viewFileFullPath);
                // An existing file at the original's path counts as done, and nothing is fetched.
                if (file.exists()) {
                    return Boolean.TRUE;
                }else {
                    // download
                        this.zfs = new FileSystemService(curUserSession());

                        // Creating the stream makes an empty file at once, which is why the
                        // failure and cancel paths delete it; the finally closes the stream on
                        // both outcomes.
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            zfs.getFileContent(zfs.getFileById(record.getNativeId()), out);
                        } finally {
                            out.close();
                        }
                        return Boolean.TRUE;
                	}

            }catch (Exception e) {

            	Logger.e(e, "error");

	            // file stays null when the failure came before its path was known, so there is
	            // nothing to remove.
	            if(file != null) {

	            		file.delete();
	            }

	            return Boolean.FALSE;
	        }
        }

        @Override
        protected void onCancelled(Boolean result) {
        	// Cancellation from onStop deletes the target file, like the failure path, unless the
        	// original was already cached or fully fetched.
        	if(file != null && result != Boolean.TRUE)
        		file.delete();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if( progressBar != null ){
        		progressBar.setVisibility(View.GONE);
        	}

            // The progress bar is hidden first, so a failed download also clears it.
            if (result == Boolean.FALSE) return;

            if( imageView != null ){
            	try {

	            	ImageViewBinder.bind(imageView, viewFileFullPath,Constants.maxImageSize());
	            	// pAttacher is set in onCreateView before the task starts and is never cleared
	            	// here, so update() refits the zoom to the original.
	            	pAttacher.update();
				}catch (Exception e) {

					Logger.e(e, "error");
				}
            }

        }
    }

    @Override
    public void onStop() {
    	super.onStop();
    	// cancel(true) leads to onCancelled, which deletes a target file that was not fully
    	// fetched.
    	if(mPictureTask != null) mPictureTask.cancel(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            setUserVisibleHint(true);
    }

}
