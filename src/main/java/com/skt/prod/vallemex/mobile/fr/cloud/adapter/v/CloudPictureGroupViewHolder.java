/*
 * Same shape as the other holders: an image view plus title and summary text views, created empty
 * through newInstance.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter.v;

import android.widget.ImageView;
import android.widget.TextView;

public class CloudPictureGroupViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView summaryView;


    public static CloudPictureGroupViewHolder newInstance(){
        return new CloudPictureGroupViewHolder();
    }

}
