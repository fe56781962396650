/*
 * Adapts a list of remote music files into rows with a title, a modified-time line, a selection
 * highlight and a thumbnail. Each row's thumbnail is looked up in order: the in-memory
 * BitmapDrawableLruCache, then a thumbnail file on disk read by LoadBitmapFileTask, and finally
 * GetThumbnailTask when neither yields a bitmap. Selection state lives in the `selected` flag of
 * each RemoteFileModel inside the list passed at construction. That list is shared with
 * ArrayAdapter, so the select methods and getView read and write the same models.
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

import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.box.adapter.v.AVideoFileAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.TextMaker;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxMusicFileAdapter extends ArrayAdapter<RemoteFileModel> {

	/**
	 * Read once from the application at construction; every thumbnail task started by this adapter
	 * reuses this session.
	 */
	private WebSession session;
	private Context ctx;
	private LayoutInflater inflater;

	public static BoxMusicFileAdapter newInstance(Context ctx) {
		return BoxMusicFileAdapter.newInstance(ctx, new ArrayList<RemoteFileModel>());
	}

	/**
	 * The given list becomes the adapter's backing list, so selection changes write into the
	 * caller's models.
	 */
	public static BoxMusicFileAdapter newInstance(Context ctx,
			List<RemoteFileModel> rfiles) {
		return new BoxMusicFileAdapter(ctx, R.layout.fr_file_avideo_list_item,
				rfiles);
	}

	private List<RemoteFileModel> rfiles;

	private BoxMusicFileAdapter(Context ctx, int layout,
			List<RemoteFileModel> rfiles) {
		super(ctx, layout, rfiles);

		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.session = SktMobileApplication.getInstance().getCurrentBoxSession();
		this.rfiles = rfiles;
	}

	/**
	 * The position is shifted down by one before lookup, so position 3 marks item 2, and position
	 * 0 asks getItem for index -1, which is out of range.
	 */
	public void select(int position) {
		RemoteFileModel rModel = this.getItem(position - 1);
		rModel.selected = true;

		this.notifyDataSetChanged();
	}

	public void unSelect(int position) {
		RemoteFileModel rModel = this.getItem(position - 1);
		rModel.selected = false;

		this.notifyDataSetChanged();
	}

	/**
	 * Clears the flag on every model in the construction list and refreshes once; a null list
	 * skips both steps.
	 */
	public void unSelectAll() {
		if (null != this.rfiles) {
			for (int i = 0; i < this.rfiles.size(); i++) {
				RemoteFileModel rModel = this.rfiles.get(i);
				rModel.selected = false;
			}

			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder stored as
		// the tag is never read back by this adapter.
		View row = inflater.inflate(R.layout.fr_file_avideo_list_item, parent,
				false);

		parent.setAnimationCacheEnabled(true);
		parent.setDrawingCacheEnabled(true);

		AVideoFileAdapterViewHolder vHolder = AVideoFileAdapterViewHolder
				.newInstance();
		try {
			vHolder.mImageView = (ImageView) (row
					.findViewById(R.id.fr_folder_avideo_list_item_iv));
			vHolder.mTitleView = (TextView) (row
					.findViewById(R.id.fr_folder_avideo_list_item_title));
			vHolder.mDescView = (TextView) (row
					.findViewById(R.id.fr_folder_avideo_list_item_desc));

			row.setTag(vHolder);

			final RemoteFileModel rFileModel = this.getItem(position);
			final RemoteFile rfile = rFileModel.rfile;
			final String fileId = rfile.getId();

			// The background is reset before the selected check, so only selected models end up
			// with the orange color.
			row.setBackgroundColor(Color.TRANSPARENT);
			if (rFileModel.selected) {
				row.setBackgroundColor(ctx.getResources().getColor(R.color.text_btn_orange));
			}

			vHolder.mTitleView.setText(FileUtil.simpleFileName(rfile.getName()));
			vHolder.mDescView.setText(TextMaker.make(rfile.getModified()
					.getTime()));

			SktMobileApplication.getInstance().setViewFont(parent);

			// A memory-cache hit is shown at once; on a miss the task receives this row's
			// ImageView and fills it later.
			BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
			if (null != bd) {
				vHolder.mImageView.setImageDrawable(bd);
			} else {
				new LoadBitmapFileTask(ctx, session,
						vHolder.mImageView, fileId).execute("");
			}
		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is returned with whatever was
			// set before the exception.
			com.orhanobut.logger.Logger.e(e, "error");
		}

		return row;
	}

	static class LoadBitmapFileTask extends DAsyncTask<String, Integer, Bitmap> {

		private WebSession session;
		private Context ctx;
		private ImageView iv;
		private String fileId;

		public LoadBitmapFileTask(Context ctx, WebSession session,
				ImageView iv, String fileId) {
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
				FileUtil fileUtil = FileUtil.newInstance(ctx, this.session);
				fullPath = fileUtil.cacheThumbnailFullPath(fileId);
				cacheFile = new File(fullPath);

				if (cacheFile.exists()) {
					bitmap = BitmapFactory.decodeFile(fullPath);

					if (null == bitmap) {
						// An undecodable file is removed, so the next load finds no file and goes
						// straight to GetThumbnailTask instead of failing to decode again.
						cacheFile.delete();
					}
				}
			} catch (Exception e) {
				com.orhanobut.logger.Logger.e(e, "error");
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result hands the same view, session and file id to GetThumbnailTask.
			if (null == result) {
				new GetThumbnailTask(this.ctx,
						this.session, this.iv, this.fileId).execute("");
			} else {
				BitmapDrawable bd = new BitmapDrawable(ctx.getResources(),
						result);

				// Fades from a transparent layer to the bitmap over 100 ms instead of swapping the
				// image abruptly.
				final TransitionDrawable td = new TransitionDrawable(
						new Drawable[] { new ColorDrawable(
								Color.TRANSPARENT), bd });
				iv.setImageDrawable(td);
				td.startTransition(100);

				// Only bitmaps decoded from disk are put in the memory cache here, so later
				// getView calls for this id skip the task.
				BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId, bd);
			}
		}
	}
}
