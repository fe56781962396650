/*
 * Lists search records as folder rows, each with a short name and a last-modified time, and keeps
 * a selected flag per record that tints its row orange. getView reuses rows: it inflates a new row
 * only when the list passes none, and stores the looked-up views in a FolderAdapterViewHolder kept
 * as the row's tag. select, unSelect and unSelectAll change the flags and ask the list to redraw.
 */
package com.skt.prod.vallemex.mobile.fr.box.adapter;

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

public class BoxVideoFolderAdapter extends ArrayAdapter<SearchRecordModel> {

	private Context ctx;
	private LayoutInflater inflater;
	private List<SearchRecordModel> sModels;

	public static BoxVideoFolderAdapter newInstance(Context ctx) {
		return new BoxVideoFolderAdapter(ctx, R.layout.fr_folder_list_item, new ArrayList<SearchRecordModel>());
	}

	public static BoxVideoFolderAdapter newInstance(Context ctx, List<SearchRecordModel> sModels) {
		return new BoxVideoFolderAdapter(ctx, R.layout.fr_folder_list_item, sModels);
	}

	/**
	 * Keeps the same list it hands to ArrayAdapter, so unSelectAll walks the items that getItem
	 * returns.
	 */
	public BoxVideoFolderAdapter(Context ctx, int resId, List<SearchRecordModel> sModels) {
		super(ctx, resId, sModels);
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.sModels = sModels;
	}

	/**
	 * The index is position minus one, so position 1 selects the first record; position 0 would
	 * ask for index -1.
	 */
	public void select(int position) {
		getItem(position - 1).selected = true;
		notifyDataSetChanged();
	}

	public void unSelect(int position) {
		getItem(position - 1).selected = false;
		notifyDataSetChanged();
	}

	public void unSelectAll() {
		if (sModels != null) {
			for (int i = 0; i < sModels.size(); i++) {
				SearchRecordModel model = sModels.get(i);
				model.selected = false;
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View listItem, ViewGroup parent) {

		// Used only when a new row is inflated; for a reused row it is replaced by the holder
		// stored in the tag.
		FolderAdapterViewHolder vHolder = FolderAdapterViewHolder.newInstance();
		if (listItem == null) {
			listItem = inflater.inflate(R.layout.fr_folder_list_item, parent, false);
			vHolder.mImageView = (ImageView) listItem.findViewById(R.id.fr_folder_list_item_iv);
			vHolder.mTitleView = (TextView) listItem.findViewById(R.id.fr_folder_list_item_title);
			vHolder.mDescView = (TextView) listItem.findViewById(R.id.fr_folder_list_item_desc);
			listItem.setTag(vHolder);
		} else {
			// A reused row carries the holder that the branch above attached when this adapter
			// inflated it.
			vHolder = (FolderAdapterViewHolder) listItem.getTag();
		}

		try {

			SearchRecordModel sModel = getItem(position);
			SearchResult.SearchRecord record = sModel.record;

			// Reset before tinting, because a reused row may still show the orange of a previously
			// selected record.
			listItem.setBackgroundColor(Color.TRANSPARENT);
			if (sModel.selected) {
				listItem.setBackgroundColor(ctx.getResources().getColor(R.color.text_btn_orange));
			}

			vHolder.mTitleView.setText(FileUtil.simpleFileName(record.getName()));
			// Only the modification time is shown here; the file adapter also passes a size.
			vHolder.mDescView.setText(TextMaker.make(record.getLastModified().getTime()));

			SktMobileApplication.getInstance().setViewFont(parent);

		} catch (Exception e) {
			Logger.e(e, "error");
		}

		return listItem;
	}

}
