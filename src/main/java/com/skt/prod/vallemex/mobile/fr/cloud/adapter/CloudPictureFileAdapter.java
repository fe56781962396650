/*
 * Shows cloud pictures as cells whose height is a third of the screen width, with a check icon on
 * selected items. Selection lives in each RemoteFileModel's selected flag. select, unSelect and
 * unSelectAll change these flags and call notifyDataSetChanged, so getView shows or hides the
 * check icon. Thumbnails follow a chain: first the BitmapDrawableLruCache lookup by file id, then
 * LoadBitmapFileTask reading the local thumbnail file, then GetThumbnailTask when that yields
 * nothing. A loaded bitmap is faded in and cached for later cells.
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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.adapter.PictureAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.ConvertUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudPictureFileAdapter extends ArrayAdapter<RemoteFileModel> {

	/**
	 * Used as the height of every cell's layout params. It is set once in the constructor.
	 */
	private int cellWidth = 0;
	
	private Context ctx;
	private LayoutInflater inflater;
	private WebSession session;

	private List<RemoteFileModel> rfiles;

	public static CloudPictureFileAdapter newInstance(Context ctx) {
		return newInstance(ctx, new ArrayList<RemoteFileModel>());
	}

	public static CloudPictureFileAdapter newInstance(Context ctx,
			List<RemoteFileModel> rfiles) {
		return new CloudPictureFileAdapter(ctx,
				R.layout.fr_folder_picture_list_item, rfiles);
	}

	private CloudPictureFileAdapter(Context ctx, int viewId,
			List<RemoteFileModel> rfiles) {
		super(ctx, viewId, rfiles);
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		
		int size = ctx.getResources().getDisplayMetrics().widthPixels;
		Logger.w("size : " + size);

		// The first two formulas subtract ConvertUtil.pixelByDp(ctx, 1) terms and are only logged,
		// because each assignment is overwritten. The value that stays is the one set below: for a
		// 1080-pixel-wide screen, 1080 / 3 = 360.
		cellWidth = ctx.getResources().getDisplayMetrics().widthPixels / 3 - ConvertUtil.pixelByDp(ctx, 1) * 2 / 3;
		
		Logger.w("size : " + cellWidth);
		
		// Integer division truncates, and the + 1 adds a pixel. This value is also overwritten by
		// the next assignment.
		cellWidth = (ctx.getResources().getDisplayMetrics().widthPixels - ConvertUtil.pixelByDp(ctx, 1) * 2) / 3 + 1;
		
		Logger.w("size : " + cellWidth);
		
		// Cell height: a third of the screen width
		cellWidth = ctx.getResources().getDisplayMetrics().widthPixels / 3;
		
		this.session = SktMobileApplication.getInstance()
				.getCurrentUserSession();
		
		this.rfiles = rfiles;
	}

	/**
	 * Unlike the music and folder adapters, the position is used as the item index directly, so
	 * position 0 selects item 0.
	 */
	public void select(int position) {
		RemoteFileModel rFileModel = getItem(position);
		rFileModel.selected = true;
		notifyDataSetChanged();
	}

	public void unSelect(int position) {
		RemoteFileModel rFileModel = getItem(position);
		rFileModel.selected = false;
		notifyDataSetChanged();
	}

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
		// A new cell is inflated on each call and cView is not reused, so a late thumbnail task
		// only draws into the cell that started it.
		View view = inflater.inflate(R.layout.fr_folder_picture_list_item,
				pView, false);
		// Width fills the column and height is cellWidth, for example 360 pixels on a
		// 1080-pixel-wide screen.
		view.setLayoutParams(new AbsListView.LayoutParams(
		           AbsListView.LayoutParams.MATCH_PARENT, cellWidth));

		PictureAdapterViewHolder vHolder = PictureAdapterViewHolder
				.newInstance();
		vHolder.mImageView = (ImageView) view
				.findViewById(R.id.fr_folder_picture_list_item_iv);
		vHolder.mImageSelectView = (ImageView) view
				.findViewById(R.id.fr_folder_picture_list_item_for_iv);
		vHolder.mImageCheckView = (ImageView) view
				.findViewById(R.id.fr_folder_picture_list_item_check_iv);

		try {
			RemoteFileModel rFileModel = getItem(position);
			RemoteFile rfile = rFileModel.rfile;
			String fileId = rfile.getId();

			// The check icon is hidden first and shown only for selected items, so each bind
			// reflects the current flag.
			vHolder.mImageCheckView.setVisibility(View.GONE);
			if (rFileModel.selected) {
				vHolder.mImageCheckView.setVisibility(View.VISIBLE);
			}

			// A cache hit by file id sets the drawable at once. A miss starts a task that fills
			// the view and the cache later.
			BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
			if (null != bd) {
				vHolder.mImageView.setImageDrawable(bd);
			} else {
				new LoadBitmapFileTask(ctx, session, vHolder.mImageView, fileId)
						.execute("");
			}

		} catch (Exception e) {
			// Any binding failure is only logged, and the cell is still returned.
			Logger.e(e, "error");
		}

		return view;
	}

	/**
	 * Loads the thumbnail for one ImageView. It tries the local cached file and falls back to
	 * GetThumbnailTask when that gives no bitmap.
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
				String fullPath = FileUtil.newInstance(ctx, session)
						.cacheThumbnailFullPath(fileId);
				// A missing file at the FileUtil path skips decoding, and null is returned.
				if (new File(fullPath).exists()) {
					Bitmap b = BitmapFactory.decodeFile(fullPath);
					if (null != b) {
						return b;
					} else {
						// An undecodable file is deleted so later loads do not try it again, and
						// null is returned.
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
			// A null result hands the same view and id to GetThumbnailTask.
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
				// The plain BitmapDrawable is cached rather than the transition, so cache hits
				// show the image without a fade.
				BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId,
						bd);
			}

		}
	}
}
