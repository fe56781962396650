/*
 * Shows remote video files as rows with a thumbnail, a short name and a modified/size line, and
 * keeps a selected flag per item that tints its row orange. getView fills the text from the item's
 * RemoteFile and then takes the thumbnail from the shared BitmapDrawableLruCache, or starts
 * LoadBitmapFileTask when the cache has none. That task decodes a locally cached thumbnail file
 * off the UI thread. If it gets no bitmap it hands off to GetThumbnailTask; otherwise it fades the
 * image in and stores it in the LRU cache, so later rows for the same file id are served from
 * memory.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileTypeUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.TextMaker;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxVideoFileAdapter extends ArrayAdapter<RemoteFileModel> {

	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Set only in the constructor, from the application's current box session, and passed to every
	 * thumbnail task, so a later session change does not reach an existing adapter.
	 */
	private WebSession session;
	/**
	 * The same list that is handed to ArrayAdapter, so unSelectAll clears the flags on the items
	 * that getItem returns.
	 */
	private List<RemoteFileModel> rfiles;

	public static BoxVideoFileAdapter newInstance(Context ctx) {
		return BoxVideoFileAdapter.newInstance(ctx, new ArrayList<RemoteFileModel>());
	}

	public static BoxVideoFileAdapter newInstance(Context ctx, List<RemoteFileModel> rfiles) {
		return new BoxVideoFileAdapter(ctx, R.layout.fr_file_avideo_list_item, rfiles);
	}

	public BoxVideoFileAdapter(Context ctx, int resId, List<RemoteFileModel> rfiles) {
		super(ctx, resId, rfiles);
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		session = SktMobileApplication.getInstance().getCurrentBoxSession();
		this.rfiles = rfiles;
	}

	/**
	 * The index is position minus one, so select(1) marks item 0 and callers must pass at least 1.
	 * notifyDataSetChanged redraws the rows so the tint shows.
	 */
	public void select(int position) {
		RemoteFileModel model = getItem(position - 1);
		model.selected = true;
		notifyDataSetChanged();
	}

	public void unSelect(int position) {
		RemoteFileModel model = getItem(position - 1);
		model.selected = false;
		notifyDataSetChanged();
	}

	/**
	 * Clears every flag and then redraws once, after the loop. A null list does nothing.
	 */
	public void unSelectAll() {
		if (rfiles != null) {
			for (int i = 0; i < rfiles.size(); i++) {
				RemoteFileModel model = rfiles.get(i);
				model.selected = false;
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View listItem, ViewGroup parent) {
		// A new row is inflated on every call and the incoming listItem is replaced, so the holder
		// below always binds a fresh view.
		listItem = inflater.inflate(R.layout.fr_file_avideo_list_item, parent, false);
		parent.setAnimationCacheEnabled(true);
		parent.setDrawingCacheEnabled(true);

		// Any exception while binding is logged, and the row is still returned, possibly with some
		// views left unfilled.
		try {
			AVideoFileAdapterViewHolder vHolder = new AVideoFileAdapterViewHolder(listItem);
			RemoteFileModel rFileModel = getItem(position);
			RemoteFile rfile = rFileModel.rfile;
			String fileId = rfile.getId();

			// Transparent is set first and is replaced by orange only when the item is selected.
			listItem.setBackgroundColor(Color.TRANSPARENT);
			if (rFileModel.selected) {
				listItem.setBackgroundColor(ctx.getResources().getColor(R.color.text_btn_orange));
			}

			vHolder.mTitleView.setText(FileTypeUtil.simpleFileName(rfile.getName()));
			vHolder.mDescView.setText(TextMaker.make(rfile.getModified().getTime(), rfile.getSize(), 2));

			SktMobileApplication.getInstance().setViewFont(parent);

			// Keyed by file id. A hit shows the cached drawable at once, with no fade; a miss
			// starts the background load for this row's ImageView.
			BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
			if(bd != null){
				vHolder.mImageView.setImageDrawable(bd);
			} else {
				new LoadBitmapFileTask(ctx, session, vHolder.mImageView, fileId).execute("");
			}

		} catch (Exception e) {
			Logger.e(e, "error");
		}

		return listItem;
	}
	
	static class AVideoFileAdapterViewHolder {
		@InjectView(R.id.fr_folder_avideo_list_item_iv)
		ImageView mImageView;

		@InjectView(R.id.fr_folder_avideo_list_item_title)
		TextView mTitleView;

		@InjectView(R.id.fr_folder_avideo_list_item_desc)
		TextView mDescView;

		public AVideoFileAdapterViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
	/**
	 * Resolves the thumbnail of one file id into one ImageView. doInBackground reads the cache
	 * file, and onPostExecute either shows the result or falls back to GetThumbnailTask.
	 */
	static class LoadBitmapFileTask extends DAsyncTask<String, Integer, Bitmap>{
		
		private Context ctx;
		private WebSession session;
		private ImageView iv;
		private String fileId;
		
		public LoadBitmapFileTask(Context ctx, WebSession session, ImageView iv, String fileId){
			this.ctx = ctx;
			this.session = session;
			this.iv = iv;
			this.fileId = fileId;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Stays null when the cache file is absent, cannot be decoded or throws, which makes
			// onPostExecute fall back to GetThumbnailTask.
			Bitmap bitmap = null;
			try{
				String imagePath = FileUtil.newInstance(ctx, session).cacheThumbnailFullPath(fileId);
				File imageFile = new File(imagePath);
				if(imageFile.exists()){
					bitmap = BitmapFactory.decodeFile(imagePath);
					// drop a cached thumbnail that can't be decoded
					if(bitmap == null){
						new File(imagePath).delete();
					}
				}
			}catch(Exception e){
				Logger.e(e, "error");
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result covers a missing file, an undecodable file that was just deleted, and
			// a logged exception alike.
			if(result == null)
				new GetThumbnailTask(ctx, session, iv, fileId).execute("");
			else{
				BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), result);
				
				// Cross-fades from transparent to the bitmap over 100 ms; the transition starts
				// right after the drawable is set on the view.
				TransitionDrawable td = new TransitionDrawable(new Drawable[]{
					new ColorDrawable(Color.TRANSPARENT),
					bd
				});
				
				iv.setImageDrawable(td);
				td.startTransition(100);
				
				// The plain BitmapDrawable is cached rather than the transition, so a later cache
				// hit in getView shows the image directly.
				BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId, bd);
			}
		}
	}

}
