/*
 * Holds one folder row's icon, title and description views; BoxVideoFolderAdapter fills it and
 * keeps it as the row's tag.
 */
package com.skt.prod.vallemex.mobile.fr.box.adapter.v;

import android.widget.ImageView;
import android.widget.TextView;

public class FolderAdapterViewHolder {
	public ImageView mImageView;
	public TextView mTitleView;
	public TextView mDescView;
	
	public static FolderAdapterViewHolder newInstance(){
		return new FolderAdapterViewHolder();
	}
}
