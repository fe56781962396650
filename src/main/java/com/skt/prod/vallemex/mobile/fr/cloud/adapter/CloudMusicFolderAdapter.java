/*
 * Shows cloud folder search records as list rows with the name and a modified-time text, and keeps
 * track of selection. Selection is kept in two places. The first is each SearchRecordModel's
 * selected flag, which getView uses to paint rows. The second is viewArray, a map from position to
 * the row view last returned for it. select, unSelect and unSelectAll recolor those stored views
 * directly instead of calling notifyDataSetChanged. getView reuses the convert view and keeps a
 * FolderAdapterViewHolder in its tag.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.box.adapter.v.FolderAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.TextMaker;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class CloudMusicFolderAdapter extends ArrayAdapter<SearchRecordModel> {

	private Context ctx;
	private LayoutInflater inflater;

	private List<SearchRecordModel> sModels;
	/**
	 * Row views keyed by the position getView returned them for. It starts with room for 36
	 * entries, is filled only by getView, and is never cleared here.
	 */
	private SparseArray<View> viewArray;

	public static CloudMusicFolderAdapter newInstance(Context ctx) {
		return newInstance(ctx, new ArrayList<SearchRecordModel>());
	}

	public static CloudMusicFolderAdapter newInstance(Context ctx,
			List<SearchRecordModel> records) {
		return new CloudMusicFolderAdapter(ctx, R.layout.fr_folder_list_item,
				records);
	}

	public CloudMusicFolderAdapter(Context ctx, int viewId,
			List<SearchRecordModel> records) {
		super(ctx, viewId, records);
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.sModels = records;
		this.viewArray = new SparseArray<View>(36);
	}

	/**
	 * Takes a position one above the item index. For example, position 4 marks item 3 and recolors
	 * the view stored under key 3. If no view is stored under that key, only the flag changes, and
	 * the row is painted when getView next binds it.
	 */
	public void select(int position) {
		int index = position - 1;
		SearchRecordModel sModel = getItem(index);
		sModel.selected = true;
		View tempView = viewArray.get(index);
		if (null != tempView) {
			tempView.setBackgroundColor(ctx.getResources().getColor(
					R.color.text_btn_orange));
		}
	}

	public void unSelect(int position) {
		int index = position - 1;
		SearchRecordModel sModel = getItem(index);
		sModel.selected = false;
		View tempView = viewArray.get(index);
		if (null != tempView) {
			tempView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Recolors only the views already remembered, then clears every flag. A null list skips both
	 * steps.
	 */
	public void unSelectAll() {
		if (null != sModels) {

			int vSize = viewArray.size();
			for (int i = 0; i < vSize; i++) {
				viewArray.valueAt(i).setBackgroundColor(Color.TRANSPARENT);
			}

			for (int i = 0; i < sModels.size(); i++) {
				sModels.get(i).selected = false;
			}
		}
	}

	@Override
	public View getView(int position, View cView, ViewGroup pView) {
		// A fresh holder is built on each call, but it is replaced by the tag's holder when a
		// recycled view comes in.
		FolderAdapterViewHolder vHolder = FolderAdapterViewHolder
				.newInstance();

		if (null == cView) {
			cView = inflater.inflate(R.layout.fr_folder_list_item, pView,
					false);

			vHolder.mImageView = (ImageView) cView
					.findViewById(R.id.fr_folder_list_item_iv);
			vHolder.mTitleView = (TextView) cView
					.findViewById(R.id.fr_folder_list_item_title);
			vHolder.mDescView = (TextView) cView
					.findViewById(R.id.fr_folder_list_item_desc);

			// The tag lets later calls with this recycled view reach its child views without
			// findViewById.
			cView.setTag(vHolder);
		} else {

			vHolder = (FolderAdapterViewHolder) cView.getTag();
		}

		try {

			SearchRecordModel sModel = getItem(position);
			SearchResult.SearchRecord record = sModel.record;

			// The background is reset before the flag is checked, because a recycled view may
			// still carry the color of the row it showed before.
			cView.setBackgroundColor(Color.TRANSPARENT);
			if (sModel.selected) {
				cView.setBackgroundColor(ctx.getResources().getColor(
						R.color.text_btn_orange));
			}

			vHolder.mTitleView.setText(FileUtil.simpleFileName(record.getName()));
			vHolder.mDescView.setText(TextMaker.make(record.getLastModified()
					.getTime()));
			SktMobileApplication.getInstance().setViewFont(pView);

		} catch (Exception e) {
			// Errors are logged, and the view is still stored and returned.
			Logger.e(e, "error");
		} finally {
			// Remember the row view so select/unSelect can recolor it directly
			viewArray.append(position, cView);
		}

		return cView;
	}

}
