/*
 * Shows cloud folder search records as list rows with the name and a modified-time text,
 * highlighting selected rows. Selection lives only in each SearchRecordModel's selected flag.
 * select, unSelect and unSelectAll change these flags and call notifyDataSetChanged. getView then
 * repaints from the flags, on either a recycled or a newly inflated row whose
 * FolderAdapterViewHolder is kept in the view tag.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class CloudPictureFolderAdapter extends ArrayAdapter<SearchRecordModel> {

	private Context ctx;
	private LayoutInflater inflater;

	private List<SearchRecordModel> sModels;

	public static CloudPictureFolderAdapter newInstance(Context ctx) {
		return newInstance(ctx, new ArrayList<SearchRecordModel>());
	}

	/**
	 * Accepts an ArrayList, while the constructor takes any List.
	 */
	public static CloudPictureFolderAdapter newInstance(Context ctx,
			ArrayList<SearchRecordModel> records) {
		return new CloudPictureFolderAdapter(ctx, R.layout.fr_folder_list_item,
				records);
	}

	private CloudPictureFolderAdapter(Context ctx, int viewId,
			List<SearchRecordModel> records) {
		super(ctx, viewId, records);
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.sModels = records;
	}

	/**
	 * The position is shifted down by one, so position 2 selects item 1. Position 0 gives index
	 * -1, which makes getItem throw.
	 */
	public void select(int position) {
		SearchRecordModel sModel = getItem(position - 1);
		sModel.selected = true;
		notifyDataSetChanged();
	}

	public void unSelect(int position) {
		SearchRecordModel sModel = getItem(position - 1);
		sModel.selected = false;
		notifyDataSetChanged();
	}

	/**
	 * Clears every flag and then notifies once. With a null list nothing changes.
	 */
	public void unSelectAll() {
		if (null != sModels) {
			for (int i = 0; i < sModels.size(); i++) {
				sModels.get(i).selected = false;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View cView, ViewGroup pView) {
		FolderAdapterViewHolder vHolder = FolderAdapterViewHolder
				.newInstance();

		// Recycled view: its tag holds the holder built when it was inflated, so the holder
		// created above is discarded.
		if (null != cView) {

			vHolder = (FolderAdapterViewHolder) cView.getTag();
		} else {
			cView = inflater.inflate(R.layout.fr_folder_list_item, pView,
					false);

			vHolder.mImageView = (ImageView) cView
					.findViewById(R.id.fr_folder_list_item_iv);
			vHolder.mTitleView = (TextView) cView
					.findViewById(R.id.fr_folder_list_item_title);
			vHolder.mDescView = (TextView) cView
					.findViewById(R.id.fr_folder_list_item_desc);

			cView.setTag(vHolder);
		}

		try {

			SearchRecordModel sModel = getItem(position);
			SearchResult.SearchRecord record = sModel.record;

			// The background is reset before the flag is checked, because a recycled row may still
			// show the color of the item it held before.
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
			// A failure while binding, such as a null last-modified time, is only logged, and the
			// row is still returned.
			Logger.e(e, "error");
		}

		return cView;
	}

}
