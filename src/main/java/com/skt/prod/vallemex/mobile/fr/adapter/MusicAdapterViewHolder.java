/*
 * Holds one list row's image, title and summary views in public fields; newInstance returns a
 * holder with all fields null.
 */
package com.skt.prod.vallemex.mobile.fr.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class MusicAdapterViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView summaryView;

    public static MusicAdapterViewHolder newInstance() {
        return new MusicAdapterViewHolder();
    }
}
