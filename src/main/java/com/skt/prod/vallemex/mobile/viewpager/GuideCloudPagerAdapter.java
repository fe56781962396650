package com.skt.prod.vallemex.mobile.viewpager;

import android.content.Context;

import com.skt.prod.vallemex.mobile.R;

/**
 * The cloud usage guide: one picture a page.
 */
public class GuideCloudPagerAdapter extends IndexPagerAdapter {

    public GuideCloudPagerAdapter(Context ctx) {
        super(ctx, new int[] { R.drawable.guide_cloud_01, R.drawable.guide_cloud_02, R.drawable.guide_cloud_03 });
    }
}
