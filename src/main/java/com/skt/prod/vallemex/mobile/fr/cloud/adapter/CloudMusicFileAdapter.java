/*
 * Shows cloud music files as list rows with the file name, a modified-time text and a thumbnail,
 * and keeps track of which rows are selected. Selection lives in each RemoteFileModel's selected
 * flag. select, unSelect and unSelectAll change these flags and call notifyDataSetChanged, so
 * getView repaints rows from them. For the thumbnail, getView first looks in
 * BitmapDrawableLruCache by file id. On a miss it starts LoadBitmapFileTask, which reads a locally
 * cached thumbnail file and otherwise hands off to GetThumbnailTask. A bitmap that loads is faded
 * in and put into the LRU cache, so later rows for the same id skip the load.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter;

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

import com.orhanobut.logger.Logger;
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

public class CloudMusicFileAdapter extends ArrayAdapter<RemoteFileModel> {

	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Taken once at construction and passed to every LoadBitmapFileTask, which uses it with
	 * FileUtil to build the thumbnail cache path.
	 */
	private WebSession session;

	/**
	 * This is the same list that is handed to ArrayAdapter, so unSelectAll clears the flags on
	 * exactly the items that getView reads.
	 */
	private List<RemoteFileModel> rfiles;

	public static CloudMusicFileAdapter newInstance(Context ctx) {
		// Starts with an empty ArrayList, so items can be added later through ArrayAdapter.
		return newInstance(ctx, new ArrayList<RemoteFileModel>());
	}

	public static CloudMusicFileAdapter newInstance(Context ctx,
			List<RemoteFileModel> rfiles) {
		return new CloudMusicFileAdapter(ctx, R.layout.fr_file_avideo_list_item,
				rfiles);
	}

	private CloudMusicFileAdapter(Context ctx, int viewId,
			List<RemoteFileModel> rfiles) {
		super(ctx, viewId, rfiles);
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);

		this.session = SktMobileApplication.getInstance()
				.getCurrentUserSession();

		this.rfiles = rfiles;
	}

	/**
	 * The position is shifted down by one before the lookup. Position 1 selects item 0, and
	 * position 0 gives index -1, which makes getItem throw.
	 */
	public void select(int position) {
		RemoteFileModel rFileModel = getItem(position - 1);
		rFileModel.selected = true;
		notifyDataSetChanged();
	}

	public void unSelect(int position) {
		RemoteFileModel rFileModel = getItem(position - 1);
		rFileModel.selected = false;
		notifyDataSetChanged();
	}

	/**
	 * Clears every flag, then notifies once. With a null list nothing is changed and nothing is
	 * repainted.
	 */
	public void unSelectAll() {
		if (null != rfiles) {
			for (int i = 0; i < rfiles.size(); i++) {
				rfiles.get(i).selected = false;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View cView, ViewGroup pView) {
		// A new row is inflated on each call and cView is not reused. Each row therefore owns its
		// own ImageView, and a thumbnail task can only draw into the row it was started for.
		View view = inflater.inflate(R.layout.fr_file_avideo_list_item, pView,
				false);

		AVideoFileAdapterViewHolder vHolder = AVideoFileAdapterViewHolder
				.newInstance();
		vHolder.mImageView = (ImageView) view
				.findViewById(R.id.fr_folder_avideo_list_item_iv);
		vHolder.mTitleView = (TextView) view
				.findViewById(R.id.fr_folder_avideo_list_item_title);
		vHolder.mDescView = (TextView) view
				.findViewById(R.id.fr_folder_avideo_list_item_desc);

		// Both flags are set on the parent on every getView call, before the item is looked up.
		pView.setAnimationCacheEnabled(true);
		pView.setDrawingCacheEnabled(true);

		try {
			RemoteFileModel rFileModel = getItem(position);
			RemoteFile rfile = rFileModel.rfile;
			String fileId = rfile.getId();

			// The background is reset first, so an unselected row ends transparent and only a
			// selected row takes the text_btn_orange color.
			view.setBackgroundColor(Color.TRANSPARENT);
			if (rFileModel.selected) {
				view.setBackgroundColor(ctx.getResources().getColor(
						R.color.text_btn_orange));
			}

			vHolder.mTitleView.setText(FileUtil.simpleFileName(rfile.getName()));
			vHolder.mDescView.setText(TextMaker.make(rfile.getModified()
					.getTime()));
			SktMobileApplication.getInstance().setViewFont(pView);

			// The cache is keyed by file id. A hit sets the drawable at once, while a miss starts
			// a task that fills both the view and the cache when it finishes.
			BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
			if (null != bd) {
				vHolder.mImageView.setImageDrawable(bd);
			} else {
				new LoadBitmapFileTask(ctx, session, vHolder.mImageView, fileId)
						.execute("");
			}

		} catch (Exception e) {
			// Any failure while binding, such as a null modified time, is only logged, and the
			// partly filled row is still returned.
			Logger.e(e, "error");
		}

		return view;
	}

	/**
	 * Loads the thumbnail for one ImageView. doInBackground tries the local cached file, and
	 * onPostExecute either shows the bitmap or falls back to GetThumbnailTask.
	 */
	static class LoadBitmapFileTask extends DAsyncTask<String, Integer, Bitmap> {
		private Context ctx;
		private WebSession session;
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
			try {
				// The path comes from FileUtil for this session and file id. If no file exists
				// there, null is returned.
				String fullPath = FileUtil.newInstance(ctx, session)
						.cacheThumbnailFullPath(fileId);
				if (new File(fullPath).exists()) {
					Bitmap b = BitmapFactory.decodeFile(fullPath);
					if (null != b) {
						return b;
					} else {
						// A file that exists but cannot be decoded is deleted, so the next attempt
						// does not try it again, and null is returned.
						new File(fullPath).delete();
					}
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result, whether from a missing file, an undecodable file or a failed read,
			// falls back to GetThumbnailTask with the same view and id.
			if (null == result) {
				new GetThumbnailTask(ctx, session, iv, fileId).execute("");
			} else {
				BitmapDrawable bd = new BitmapDrawable(ctx.getResources(),
						result);
				Drawable[] array = new Drawable[2];
				array[0] = new ColorDrawable(Color.TRANSPARENT);
				array[1] = bd;
				// Fades from transparent to the thumbnail over 100 milliseconds.
				TransitionDrawable td = new TransitionDrawable(array);
				iv.setImageDrawable(td);
				td.startTransition(100);
				// Only the plain BitmapDrawable is cached, not the transition, so a cache hit in
				// getView shows the image without a fade.
				BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId,
						bd);
			}

		}
	}

}
