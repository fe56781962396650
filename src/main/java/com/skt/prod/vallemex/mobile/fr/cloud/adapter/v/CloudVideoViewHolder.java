/*
 * Groups an image view and two text views in public fields; the static newInstance returns it with
 * all three unset.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter.v;

import android.widget.ImageView;
import android.widget.TextView;

public class CloudVideoViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public TextView summaryView;


    public static CloudVideoViewHolder newInstance(){
        return new CloudVideoViewHolder();
    }

}
