/*
 * Shows one remote picture in the viewer pager, zoomable through PhotoViewAttacher, with a small
 * action menu on top. onCreate takes the session and, for a recreated fragment, finds the file
 * again. onCreateView then either shows the cached original at once through loadImage, or shows
 * any cached thumbnail and starts GetPictureTask. The task writes the original into the per-file
 * cache in the background and, back on the UI thread, decodes it with the same downsampling and
 * EXIF rotation as loadImage. The image view, the attacher and the cache key fileId are shared
 * between the fragment and its inner task.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.BoxViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.util.AnimationLoader;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.BitmapUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BoxPictureViewRemoteFileFragment extends AbstractFragment {
	/**
	 * File being shown. newInstance sets it, and after recreation onCreate looks it up again;
	 * onCreateView builds nothing while it stays null.
	 */
	private RemoteFile rfile;
	/**
	 * Cache key: the original-file cache path and the thumbnail LRU cache are both looked up by
	 * this id, also inside GetPictureTask.
	 */
	private String fileId;
    /**
     * Session taken in onCreate and used for cache paths and for the delete request.
     */
    private WebSession session;
    
	/**
	 * Target of every decode; PhotoViewAttacher is bound to this view.
	 */
	private ImageView mImageView;
    private ProgressBar mProgressBar;

    /*=====================================================================
	  Factory Method for new Fragment
	=====================================================================*/
    public static BoxPictureViewRemoteFileFragment newInstance(RemoteFile rfile) {
    	// The fields are set directly; the id also goes into an arguments Bundle, so an instance the
    	// system recreates with the no-arg constructor finds its file again in lastFiles.
    	BoxPictureViewRemoteFileFragment instance = new BoxPictureViewRemoteFileFragment();
        instance.rfile = rfile;
        instance.fileId = rfile.getId();
        Bundle args = new Bundle();
        args.putString("fileId", rfile.getId());
        instance.setArguments(args);
        return instance;
    }

	public BoxPictureViewRemoteFileFragment() {}

	/*=====================================================================
	  AbstractFragment Extends
	=====================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing session, or one with an empty id, closes the host activity. finish() does not
        // leave this method, so the lookup below still runs.
        session = curBoxSession();
        if (session==null || TextUtils.isEmpty(session.getSessionId())) 
            activity().finish();
        // A fragment the system recreates has only its arguments; its file is found again in the list the viewer pages through.
        if (rfile == null) {
            rfile = fileFromArguments();
            if (rfile != null) { fileId = rfile.getId(); }
        }
    }
    
    /**
     * Binds the title, image, progress bar and action-menu views. The menu container starts hidden
     * and the action button toggles it. It reads rfile's name and is only called from onCreateView
     * after the null check on rfile.
     */
    private void initializeView(View v) {
        TextView titleView = (TextView) v.findViewById(R.id.fr_viewer_picture_titleview);
        mImageView = (ImageView) v.findViewById(R.id.fr_viewer_picture_imageview);
        mProgressBar = (ProgressBar) v.findViewById(R.id.fr_viewer_picture_loadingbar);
        mActionBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_btn);
        AnimationLoader.startLongAnimation(mActionBtn);
        mActionContainer = (LinearLayout) v.findViewById(R.id.fr_viewer_box_action_container);
        mActionContainer.setVisibility(View.GONE);
        
        mShareBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_share);
        mDownloadBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_download);
        mEditNameBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_rename);
        mDeleteBtn = (ImageButton) v.findViewById(R.id.fr_viewer_box_action_delete);
        
        titleView.setText(FileUtil.simpleFileName(rfile.getName()));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_viewer_box_picture, container, false);

        // Without a file the bare layout is returned, with no listeners and no loading.
        if (rfile!=null) {
        	initializeView(v);
        	
            initializeViewActions(v);
        	
            // 원본이 캐시에 있으면 바로 표시하고, 없으면 캐시된 썸네일을 먼저 보여준 뒤 원본을 받아옴
            try {
            	if (FileUtil.newInstance(activity(), session).isOriginalFileCached(fileId)) {
                    loadImage(activity(), mImageView, fileId);
                    // Returning early means no GetPictureTask runs when the original is already
                    // cached.
                    return v;
            	}
            	else {
                    BitmapDrawable bd=BitmapDrawableLruCache.getInstance().get(fileId);
                    if (bd!=null) 
                		mImageView.setImageDrawable(bd);
            	}
            }
            catch(Exception e) {Logger.e(e, "error");}
            // Reached when the original is not cached or when the cache check threw. The task gets
            // a fresh session from curBoxSession(), not the session field.
            new GetPictureTask(activity(), curBoxSession(), rfile, mImageView).execute("");	            
        }
        
        return v;
    }

    
    /**
     * Toggle button and the hidden container that holds share, download, rename and delete;
     * checkViewActionContainer switches the container between VISIBLE and GONE.
     */
    private ImageButton mActionBtn;
    private LinearLayout mActionContainer;
    private ImageButton mShareBtn, mDownloadBtn, mEditNameBtn, mDeleteBtn;
    
    /**
     * Every action calls checkViewActionContainer, so choosing one closes the open menu again.
     * Share and download only show a toast, and rename only toggles the menu.
     */
    private void initializeViewActions(View v) {
    	
        try {
            // If finding or animating the close button fails, the error is logged and the
            // listeners below are still set.
            ImageButton closeBtn = (ImageButton) v.findViewById(R.id.fr_viewer_picture_close_btn);
            AnimationLoader.start(closeBtn);
        }
        catch(Exception e) {Logger.e(e, "error");}

        
        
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
				checkViewActionContainer();
			}
    	});
    	
    	mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion waits for the confirm button, and cancel only dismisses. The menu
				// toggle runs right after show(), without waiting for an answer.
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
					    	// The file is removed from lastFiles before the delete runs, and the
					    	// pager is reloaded at once, so it never lays out a list it was not told
					    	// of. If the host is not a BoxViewRemoteFileActivity, the cast throws,
					    	// the error is logged and the dialog still closes.
					    	SktMobileApplication.lastFiles.remove(rfile);
					    	Reloadable reloader = (BoxViewRemoteFileActivity)(getActivity());
					    	
			                DeleteRemoteFilesActor.newInstance(ctx(), session, Collections.singletonList(rfile), reloader).act();
			                reloader.reload();
					    }
					    catch(Exception e) {Logger.e(e, "error");}
					    dialog.dismiss();
					}
				});
	        	builder.show();
				checkViewActionContainer();
			}
    	});
    }
    
    /**
     * Toggles rather than sets: any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
     */
    private void checkViewActionContainer() {
    	if (mActionContainer.getVisibility()==View.VISIBLE) 
    		mActionContainer.setVisibility(View.GONE);
    	else mActionContainer.setVisibility(View.VISIBLE);
    }
    
    private void loadCloseBtn(View v) {
        if (v!=null) {
	        try {
	        	ImageButton closeBtn = (ImageButton) v.findViewById(R.id.fr_viewer_picture_close_btn);
	        	AnimationLoader.start(closeBtn);
	        }
	        catch(Exception e) {Logger.e(e, "error");}
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         setUserVisibleHint(true);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // The attacher is nulled in finally even when cleanup throws, so a later load never reuses
        // it.
        try {
        	if (pAttacher != null) 
        		pAttacher.cleanup();
        }
        catch(Exception e){Logger.e(e, "error");} 
        finally {pAttacher=null;}
    }

    /**
     * Zoom and pan helper for mImageView. loadImage or GetPictureTask creates it on first use, and
     * later loads refresh it with update().
     */
    private PhotoViewAttacher pAttacher; 
    
    /**
     * Decodes the cached original for fileId into iv on the calling thread. The first decode reads
     * only the bounds, and the second decodes at a power-of-two sample size. Any failure is logged
     * and leaves iv as it was.
     */
    private void loadImage(Context ctx, ImageView iv, String fileId) {
        // The progress bar is hidden first, so it is gone even when the decode fails.
        if (mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
        try {
        	String fileFullPath = FileUtil.newInstance(ctx, session).cacheOriginalFullPath(fileId);

            BitmapFactory.Options options = new BitmapFactory.Options(); 
            options.inJustDecodeBounds = true; 
            BitmapFactory.decodeFile(fileFullPath, options); 
            options.inDither = false; 
            options.inPurgeable = true;
            options.inSampleSize = 1; 
            // Later checks override earlier ones. A 3000 x 2000 image passes the 1024 and 2000
            // tests and gets 4, so it decodes to 750 x 500. A 1024 x 768 image stays at 1.
            if (((options.outWidth > 1024) || (options.outHeight > 1024))) 
              options.inSampleSize = 2;
            if (((options.outWidth >= 2000) || (options.outHeight >= 2000))) 
              options.inSampleSize = 4;
            if (((options.outWidth >= 4000) || (options.outHeight >= 4000))) 
              options.inSampleSize = 8;
            options.inJustDecodeBounds = false;
            
            Bitmap bm = BitmapFactory.decodeFile(fileFullPath, options);
            // A null bitmap from an unreadable file leaves the view untouched.
            if (bm!=null) {
                ExifInterface exif = new ExifInterface(fileFullPath);
                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // EXIF orientation values 6, 8 and 3 turn the bitmap by 90, -90 and 180 degrees. A
                // missing tag or any other value shows it as decoded, and only that last branch
                // creates or refreshes the attacher.
                if (!TextUtils.isEmpty(orientation) && orientation.equals("6")) 
                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, 90)));
                else if (!TextUtils.isEmpty(orientation) && orientation.equals("8")) 
                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, -90)));
                else if (!TextUtils.isEmpty(orientation) && orientation.equals("3")) 
                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, 180)));
                else {
                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), bm));
                    if (pAttacher != null) pAttacher.update();
                    else pAttacher = new PhotoViewAttacher(mImageView);
                }
            }
        }
        catch (Exception e) {Logger.e(e, "error");}
    }
    
    
    /*=====================================================================
      AsyncTask
    =====================================================================*/    
	class GetPictureTask extends DAsyncTask<String,Integer,Boolean>  {
		/**
		 * Captured on the UI thread when the task is built. The task still reads fileId,
		 * mProgressBar, mImageView and pAttacher from the enclosing fragment.
		 */
		private Context ctx;
		private WebSession session;
		private ImageView iv;
		private RemoteFile rfile;
		private FileSystemService zfs;
        /**
         * Stays null through doInBackground and is filled from fileId in onPostExecute.
         */
        private String fileFullPath;
        private long size;
		
		public GetPictureTask(Context ctx, WebSession session, RemoteFile rfile, ImageView iv) {
			this.ctx = ctx;
			this.session = session;
			this.rfile = rfile;
			this.iv = iv;
		}
        
		/**
		 * Runs off the UI thread. It returns TRUE when the original was already cached or was
		 * fetched in full, and FALSE on any exception.
		 */
		@Override 
		protected Boolean doInBackground(String... params) {
			Boolean cached;
			File f = null;
			try {
		    	// The cache check uses the fragment's fileId, not this task's rfile.
		    	boolean isOriginalFileExist = FileUtil.newInstance(ctx, session).isOriginalFileCached(fileId);

		    	if (isOriginalFileExist) cached=Boolean.TRUE;
		    	else {
	                Logger.t(1).d("FULL PATH : "+fileFullPath);
			        // The cache file is created before the content is fetched, so a failed fetch
			        // removes it again.
			        f = new File(FileUtil.newInstance(ctx, session).cacheOriginalFullPath(fileId));
		            f.createNewFile();
		            zfs = new FileSystemService(session);
		            // The stream is closed in finally, so a throwing fetch leaves no open stream
		            // on the file the catch then deletes.
		            FileOutputStream out = new FileOutputStream(f);
		            try {
		                zfs.getFileContent(rfile, out);
		            } finally {
		                out.close();
		            }
		            size = f.length();
		            cached=Boolean.TRUE;
		    	}
			}
		    catch(Exception e) {
		    	Logger.e(e, "error");
		    	if (f != null) f.delete();
		    	cached=Boolean.FALSE;
		    }
		    
		    return cached;
		}
		
	    /**
	     * Runs on the UI thread. It decodes only when the task succeeded and iv is still shown, so
	     * a detached or hidden page keeps its thumbnail.
	     */
	    @Override
	    protected void onPostExecute(final Boolean result) {
	        // xml에서 만들어진 프로그래스바를 감추어 버림
	        if (mProgressBar != null) 
	        	mProgressBar.setVisibility(View.GONE);
	        
	        // doInBackground only returns the Boolean.TRUE and Boolean.FALSE constants, so this
	        // identity test works as a value test.
	        if (result!=Boolean.FALSE) {
		        if (iv!=null && iv.isShown()) {
		            try {
		            	if (TextUtils.isEmpty(fileFullPath))
		            		fileFullPath=FileUtil.newInstance(ctx, session).cacheOriginalFullPath(fileId);

		            	BitmapFactory.Options opt = new BitmapFactory.Options();
			            opt.inJustDecodeBounds=true;
		            	BitmapFactory.decodeFile(fileFullPath, opt);

			            // Same size thresholds as loadImage, but with dithering on and density
			            // scaling off.
			            opt.inScaled=false; opt.inDither=true; opt.inSampleSize=1; 
			            if ((opt.outWidth > 1024 || opt.outHeight > 1024)) opt.inSampleSize=2;
			            if ((opt.outWidth >= 2000 || opt.outHeight >= 2000)) opt.inSampleSize=4;
			            if (opt.outWidth >= 4000 || opt.outHeight >= 4000) opt.inSampleSize = 8;
			            Logger.t(1).w("width : "+opt.outWidth+", height="+opt.outHeight+", type="+opt.outMimeType);

			            opt.inJustDecodeBounds=false;
		                
		                ExifInterface exif = new ExifInterface(fileFullPath);
		                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		                Bitmap bm = BitmapFactory.decodeFile(fileFullPath, opt);
		                if (!TextUtils.isEmpty(orientation) && orientation.equals("6")) 
		                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, 90)));
		                else if (!TextUtils.isEmpty(orientation) && orientation.equals("8")) 
		                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, -90)));
		                else if (!TextUtils.isEmpty(orientation) && orientation.equals("3")) 
		                	iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, 180)));
		                else iv.setImageDrawable(new BitmapDrawable(iv.getResources(), bm));

	                    // Here the attacher is created or refreshed after every branch, rotated or
	                    // not.
	                    if (pAttacher != null) pAttacher.update();
	                    else pAttacher = new PhotoViewAttacher(mImageView);
	                } 
		            catch(Exception e){Logger.e(e, "error");}
		        }
	        }
	    }
	}    
}
