/*
 * Adapts music search records into recycled folder-list rows that show a name, a last-modified
 * line and an orange background when selected. Selection lives in the `selected` flag of each
 * SearchRecordModel in the list shared with ArrayAdapter. select and unSelect set that flag and
 * refresh the list, and getView reads it back when a row is bound.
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

import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.box.adapter.v.FolderAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.TextMaker;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BoxMusicFolderAdapter extends ArrayAdapter<SearchRecordModel> {
	
	private LayoutInflater inflater;
	private List<SearchRecordModel> sModels;
	private FolderAdapterViewHolder vHolder;
	private Context ctx;
	
	public static BoxMusicFolderAdapter newInstance(Context ctx) {
		return new BoxMusicFolderAdapter(ctx, R.layout.fr_folder_list_item, new ArrayList<SearchRecordModel>());
	}
	
	public static BoxMusicFolderAdapter newInstance(Context ctx, List<SearchRecordModel> sModels) {
		return new BoxMusicFolderAdapter(ctx, R.layout.fr_folder_list_item, sModels);
	}

	public BoxMusicFolderAdapter(Context ctx, int resId, List<SearchRecordModel> sModels) {
		super(ctx, resId, sModels);
		
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.sModels = sModels;
	}
	
	/**
	 * Looks up position - 1, so position 1 selects item 0 and position 0 is out of range for
	 * getItem.
	 */
	public void select(int position) {
		SearchRecordModel sModel = this.getItem(position - 1);
		sModel.selected = true;
		
		this.notifyDataSetChanged();
	}

	public void unSelect(int position) {
		SearchRecordModel sModel = this.getItem(position - 1);
		sModel.selected = false;

		this.notifyDataSetChanged();
	}
	
	/**
	 * Walks the list passed at construction, the same one ArrayAdapter holds, and triggers one
	 * refresh; a null list does nothing.
	 */
	public void unSelectAll() {
		if(null != this.sModels) {
			for(int i=0;i< this.sModels.size();i++) {
				SearchRecordModel sModel = this.sModels.get(i);
				sModel.selected = false;
			}
			
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FolderAdapterViewHolder vHolder = FolderAdapterViewHolder.newInstance();
		
		// Views are inflated only when none is offered for reuse; a recycled view brings its
		// holder back through the tag set here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fr_folder_list_item, parent, false);
			vHolder.mImageView = (ImageView) (convertView.findViewById(R.id.fr_folder_list_item_iv));
			vHolder.mTitleView = (TextView) (convertView.findViewById(R.id.fr_folder_list_item_title));
			vHolder.mDescView = (TextView) (convertView.findViewById(R.id.fr_folder_list_item_desc));
			
			convertView.setTag(vHolder);
		} else {
			vHolder = (FolderAdapterViewHolder) convertView.getTag();
		}
		
		try {
			SearchRecordModel sModel = this.getItem(position);
			
			SearchResult.SearchRecord record = sModel.record;

			vHolder.mTitleView.setText(FileUtil.simpleFileName(record.getName()));
			vHolder.mDescView.setText(TextMaker.make(record.getLastModified().getTime()));
			
			// Resetting first matters because a recycled view may still carry the orange of the
			// row it showed before.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			if (sModel.selected) {
				convertView.setBackgroundColor(ctx.getResources().getColor(R.color.text_btn_orange));
			}
			
			SktMobileApplication.getInstance().setViewFont(parent);

		} catch (Exception e) {
			com.orhanobut.logger.Logger.e(e, "error");
		}

		return convertView;
	}
}
