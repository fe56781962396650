/*
 * Adapts remote picture files into thumbnail cells whose height is a third of the screen width. A
 * check mark shows the `selected` flag. Thumbnails come from the in-memory BitmapDrawableLruCache,
 * then from a disk cache file read by LoadBitmapFileTask, and finally from GetThumbnailTask.
 * Selection is kept in the RemoteFileModel objects of the list shared with ArrayAdapter.
 */
package com.skt.prod.vallemex.mobile.fr.box.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.adapter.PictureAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;

import java.io.File;
import java.util.List;

public class BoxPictureFileAdapter extends ArrayAdapter<RemoteFileModel> {
	
	private WebSession session;
	private LayoutInflater inflater;
	private Context ctx;
	private int cellWidth = 0;
	
	private List<RemoteFileModel> rfiles;
	
	public BoxPictureFileAdapter(Context ctx, int res, List<RemoteFileModel> rFileModels){
		super(ctx, res, rFileModels);
	
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.session = SktMobileApplication.getInstance().getCurrentBoxSession();
		this.rfiles = rFileModels;
		
		// The cell height is a third of the display width in pixels; for example, 1080 pixels wide
		// gives 360-pixel-high cells, using integer division.
		cellWidth = ctx.getResources().getDisplayMetrics().widthPixels / 3;
	}
	
	/**
	 * Unlike the list adapters, the position is used unshifted, so position 0 selects item 0.
	 */
	public void select(int position) {
		RemoteFileModel rModel = this.getItem(position);
		rModel.selected = true;
		
		this.notifyDataSetChanged();
	}
	
	public void unSelect(int position) {
		RemoteFileModel rModel = this.getItem(position);
		rModel.selected = false;
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears every model in the construction list, then refreshes once; a null list is skipped.
	 */
	public void unSelectAll() {
		if(null != this.rfiles) {
			for(int i=0;i< this.rfiles.size();i++) {
				RemoteFileModel rModel = this.rfiles.get(i);
				rModel.selected = false;
			}
			
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // Each call inflates a new cell and gives it the computed height, so every cell has the
        // same height regardless of its image.
        View row = inflater.inflate(R.layout.fr_folder_picture_list_item, parent, false);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, cellWidth));
        PictureAdapterViewHolder vHolder = PictureAdapterViewHolder.newInstance();
        vHolder.mImageView = (ImageView)(row.findViewById(R.id.fr_folder_picture_list_item_iv));
        vHolder.mImageSelectView = (ImageView)(row.findViewById(R.id.fr_folder_picture_list_item_for_iv));
        vHolder.mImageCheckView = (ImageView)(row.findViewById(R.id.fr_folder_picture_list_item_check_iv));
        
		parent.setAnimationCacheEnabled(true);
		parent.setDrawingCacheEnabled(true);
		
		try {
			final RemoteFileModel rFileModel = this.getItem(position);
			final String fileId = rFileModel.rfile.getId();

			// The check mark is hidden first and shown only for selected models.
			vHolder.mImageCheckView.setVisibility(View.GONE);
			if(rFileModel.selected) {
				vHolder.mImageCheckView.setVisibility(View.VISIBLE);
			}
			
			// 캐쉬 메모리에 저장된 경우
			BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
			if(null != bd) {
				vHolder.mImageView.setImageDrawable(bd);
			}
			// 캐쉬 메모리에 없는 경우
			else{
				new LoadBitmapFileTask(ctx, session, vHolder.mImageView, fileId).execute("");
			}
		}
		catch(Exception e) {
			com.orhanobut.logger.Logger.e(e,"error");
		}
		
		return row;
	}

	/**
	 * Loads one thumbnail for a given ImageView, falling back to GetThumbnailTask and filling the
	 * memory cache on success.
	 */
	static class LoadBitmapFileTask extends DAsyncTask<String, Integer, Bitmap> {
		
		private WebSession session;
		private Context ctx;
		private ImageView iv;
		private String fileId;
		
		public LoadBitmapFileTask(Context ctx, WebSession session, ImageView iv, String fileId) {
			this.ctx = ctx;
			this.session = session;
			this.iv = iv;
			this.fileId = fileId;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			String fullPath = null;
			File cacheFile = null;
			
			try {
				FileUtil fileUtil = FileUtil.newInstance(ctx,this.session);
				fullPath = fileUtil.cacheThumbnailFullPath(fileId);
				cacheFile = new File(fullPath);
				
				if (cacheFile.exists()) {
					bitmap = BitmapFactory.decodeFile(fullPath);
					
					// Deleting a file that fails to decode means the next attempt finds no file
					// and goes directly to GetThumbnailTask.
					if(null == bitmap) {
						cacheFile.delete();
					}
				}
			}
			catch(Exception e) {
				com.orhanobut.logger.Logger.e(e,"error");
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// When nothing came from disk, the same image view, session and id are passed on to
			// GetThumbnailTask.
			if (null == result) {
				new GetThumbnailTask(this.ctx, this.session, iv, this.fileId).execute("");
			}
			else {
				BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), result);
				
				// The transparent first layer lets the thumbnail fade in over 100 ms.
				final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), bd });
				iv.setImageDrawable(td);
				td.startTransition(100);
				
				// Caching here lets later getView calls for this id show the drawable immediately
				// without starting a task.
				BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId, bd);
			}
		}
	}
}
