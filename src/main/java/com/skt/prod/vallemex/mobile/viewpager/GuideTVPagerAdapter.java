package com.skt.prod.vallemex.mobile.viewpager;

import android.content.Context;

import com.skt.prod.vallemex.mobile.R;

/**
 * The TV usage guide: one picture a page.
 */
public class GuideTVPagerAdapter extends IndexPagerAdapter {

    public GuideTVPagerAdapter(Context ctx) {
        super(ctx, new int[] { R.drawable.guide_tv_01, R.drawable.guide_tv_02, R.drawable.guide_tv_03 });
    }
}
