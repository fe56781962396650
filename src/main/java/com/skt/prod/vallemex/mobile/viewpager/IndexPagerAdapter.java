/*
 * Backs a ViewPager with a fixed array of drawable ids. Each page is an ImageView built on demand,
 * added to the pager's container and removed again in destroyItem, and the view itself serves as
 * the page key.
 */
package com.skt.prod.vallemex.mobile.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.vallemex.mobile.R;

/**
 * The login screen's guide: one picture a page.
 */
public class IndexPagerAdapter extends PagerAdapter {

    private final Context ctx;
    private final int[] pages;

    public IndexPagerAdapter(Context ctx) {
        this(ctx, new int[] { R.drawable.index_guide_01, R.drawable.index_guide_02, R.drawable.index_guide_03 });
    }

    /**
     * Lets the guide subclasses hand in their own pictures, one page per array entry.
     */
    protected IndexPagerAdapter(Context ctx, int[] pages) {
        this.ctx = ctx;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(ctx);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageResource(pages[position]);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
