/*
 * Shows one search hit as a zoomable picture. onCreateView restores the record from the arguments
 * if needed, shows any thumbnail cached under its native id, attaches PhotoViewAttacher and starts
 * GetPictureTask. The task keeps the full image in the cache data directory under a name hashed
 * from the native id, and downloads it only when no file exists there. Back on the UI thread, it
 * decodes that file with downsampling and EXIF rotation into the shared image view.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.BitmapUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.SHA1Hash;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BoxPictureViewSearchRecordFragment extends AbstractFragment {
	/**
	 * Search hit being shown. Its native id keys the thumbnail cache, the remote lookup and the
	 * cache file name.
	 */
	private SearchResult.SearchRecord record;
	private ImageView mImageView;
    private ProgressBar mProgressBar;

    public static BoxPictureViewSearchRecordFragment newInstance(SearchResult.SearchRecord record) {
    	BoxPictureViewSearchRecordFragment instance = new BoxPictureViewSearchRecordFragment();
        // record is set directly and kept in the arguments, which a fragment the system recreates
        // reads back.
        instance.record = record;
        Bundle args = new Bundle();
        args.putSerializable("record", record);
        instance.setArguments(args);
        return instance;
    }
    
    
    public BoxPictureViewSearchRecordFragment() {}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_viewer_box_picture, container, false);
        TextView titleView = (TextView) v.findViewById(R.id.fr_viewer_picture_titleview);
        mImageView = (ImageView) v.findViewById(R.id.fr_viewer_picture_imageview);
        ImageButton closeButton = (ImageButton) v.findViewById(R.id.fr_viewer_picture_close_btn);
        mProgressBar = (ProgressBar) v.findViewById(R.id.fr_viewer_picture_loadingbar);
        
        // A fragment the system recreates has only its arguments.
        if (record == null && getArguments() != null) record = (SearchResult.SearchRecord) getArguments().getSerializable("record");
        // Without a record, the layout comes back with no title, close handler or loading.
        if (record!=null) {
            titleView.setText(record.getName());
            
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity().finish();
                }
            });

            BitmapDrawable bd=BitmapDrawableLruCache.getInstance().get(record.getNativeId());
            if (bd!=null) 
        		mImageView.setImageDrawable(bd);

            // The attacher exists before the task starts, so onPostExecute normally only calls
            // update().
            pAttacher = new PhotoViewAttacher(mImageView);
            new GetPictureTask().execute("");
        }
        
        return v;
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         setUserVisibleHint(true);
    }

    PhotoViewAttacher pAttacher; 
    
    /*=====================================================================
      AsyncTask
    =====================================================================*/    
	class GetPictureTask extends DAsyncTask<String,Integer,Boolean>  {
		/**
		 * Filled in doInBackground and read back in onPostExecute. viewFileFullPath stays null if
		 * building the path threw.
		 */
		private FileSystemService zfs = null;
        private RemoteFile rfile=null;
        private String viewFileFullPath=null;
        private long size;
		
		/**
		 * Returns TRUE when a file already sits at the hashed path or the fetch finished. It
		 * returns FALSE after any exception, a failed id lookup included.
		 */
		@Override 
		protected Boolean doInBackground(String... params) {
			Boolean cached;
			File f = null;
			try {
		    	// The name is SHA1Hash.hash of the native id, so the same record always maps to
		    	// the same cache file.
		    	viewFileFullPath = FileUtil.newInstance(activity(), curBoxSession().getSessionId()).cacheDataDirectory()+"/"+SHA1Hash.hash(record.getNativeId());
		    	
		    	Logger.t(1).d("FULL PATH : "+viewFileFullPath);
		        f = new File(viewFileFullPath);
		        // Any existing file at this path counts as cached, whatever its length, so a failed
		        // fetch below removes its file.
		        if (f.exists()) {
		        	size = f.length();
		        	cached=Boolean.TRUE;
		        }
		        else {
		            // From here on the file exists until the lookup or fetch below throws.
		            f.createNewFile();
		    
		            Logger.t(1).d("FULL PATH : "+viewFileFullPath);
		            zfs = new FileSystemService(application().getCurrentBoxSession()); 
		            // The remote file is looked up by id only on a cache miss, so rfile stays null
		            // when the file was already there.
		            rfile = zfs.getFileById(record.getNativeId());
		            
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
	     * Decodes whenever mImageView exists; unlike the remote-file viewer, it does not check
	     * that the view is shown.
	     */
	    @Override
	    protected void onPostExecute(final Boolean result) {
	        // xml에서 만들어진 프로그래스바를 감추어 버림
	        if (mProgressBar != null) {
	            mProgressBar.setVisibility(View.GONE);
	        }
	        
	        if (result!=Boolean.FALSE) {
		        if (mImageView!=null) {
		            try {
	                    BitmapFactory.Options opt = new BitmapFactory.Options();
	                    opt.inJustDecodeBounds=true;
	                    BitmapFactory.decodeFile(viewFileFullPath, opt);
	                    
			            // Sample size starts at 2, and of the three checks below the last one that
			            // matches wins. 3000 x 800 drops to 1 because its height is under 1024,
			            // then goes back to 2 because its width is at least 2000. 1500 x 1200
			            // keeps 2, and 5000 x 3000 gets 4.
			            opt.inScaled=false; opt.inDither=true; opt.inSampleSize=2; 
			            
			            if ((opt.outWidth < 1024 || opt.outHeight < 1024)) opt.inSampleSize=1;
			            if ((opt.outWidth >= 2000 || opt.outHeight >= 2000)) opt.inSampleSize=2;
			            if (opt.outWidth >= 4000 || opt.outHeight >= 4000) opt.inSampleSize=4;
			            Logger.t(1).w("width : "+opt.outWidth+", height="+opt.outHeight+", type="+opt.outMimeType);

			            opt.inJustDecodeBounds=false;
		            	Bitmap bm = null;
		            	
		                bm = BitmapFactory.decodeFile(viewFileFullPath, opt);
		            	ExifInterface exif = new ExifInterface(viewFileFullPath);
		                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		                // Tag values 6, 8 and 3 rotate by 90, -90 and 180 degrees; a missing tag
		                // or anything else shows the bitmap as decoded.
		                if (!TextUtils.isEmpty(orientation) && orientation.equals("6")){
		                	mImageView.setImageDrawable(new BitmapDrawable(mImageView.getResources(), BitmapUtil.rotate(bm, 90)));
		                }
		                else if (!TextUtils.isEmpty(orientation) && orientation.equals("8")){
		                	mImageView.setImageDrawable(new BitmapDrawable(mImageView.getResources(), BitmapUtil.rotate(bm, -90)));
		                }
		                else if (!TextUtils.isEmpty(orientation) && orientation.equals("3")){
		                	mImageView.setImageDrawable(new BitmapDrawable(mImageView.getResources(), BitmapUtil.rotate(bm, 180)));
		                }
		                else {
		                	mImageView.setImageDrawable(new BitmapDrawable(ctx().getResources(), bm));
		                }

	                    // After every branch, update() makes the existing attacher pick up the new
	                    // drawable.
	                    if (pAttacher != null) pAttacher.update();
	                    else pAttacher = new PhotoViewAttacher(mImageView);
	                    
	                } catch(Exception e){Logger.e(e, "error");}
		        }
	        }
	    }
	}
}
