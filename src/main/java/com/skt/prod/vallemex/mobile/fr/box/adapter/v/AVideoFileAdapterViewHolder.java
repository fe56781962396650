/*
 * Holds the image and two text views of one video row. newInstance returns it empty, and the
 * caller assigns the views.
 */
package com.skt.prod.vallemex.mobile.fr.box.adapter.v;

import android.widget.ImageView;
import android.widget.TextView;

public class AVideoFileAdapterViewHolder {
	public ImageView mImageView;
	public TextView mTitleView;
	public TextView mDescView;
	
	public static AVideoFileAdapterViewHolder newInstance(){
		return new AVideoFileAdapterViewHolder();
	}
}
