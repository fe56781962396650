/*
 * Holds one image view and two text views as public fields; newInstance gives a new holder whose
 * fields start null for the caller to fill.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter.v;

import android.widget.ImageView;
import android.widget.TextView;

public class CloudPictureChildAdapterViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView summaryView;

    public static CloudPictureChildAdapterViewHolder newInstance(){
        return new CloudPictureChildAdapterViewHolder();
    }

}
