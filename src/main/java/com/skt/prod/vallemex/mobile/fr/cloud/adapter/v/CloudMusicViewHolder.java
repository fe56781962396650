/*
 * Bare holder of one image view and two text views; newInstance returns one with every field still
 * null.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter.v;

import android.widget.ImageView;
import android.widget.TextView;

public class CloudMusicViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public TextView summaryView;


    public static CloudMusicViewHolder newInstance(){
        return new CloudMusicViewHolder();
    }

}
