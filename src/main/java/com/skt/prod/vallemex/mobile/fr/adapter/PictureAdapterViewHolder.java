/*
 * Holds one list row's image, title and summary views, plus selection and check image views, in
 * public fields; newInstance returns a holder with all fields null.
 */
package com.skt.prod.vallemex.mobile.fr.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PictureAdapterViewHolder {

    public ImageView mImageView;
    public TextView mTitleView;
    public TextView mSummaryView;
    
    public ImageView mImageSelectView;
    public ImageView mImageCheckView;

    public static PictureAdapterViewHolder newInstance() {
        return new PictureAdapterViewHolder();
    }
}
