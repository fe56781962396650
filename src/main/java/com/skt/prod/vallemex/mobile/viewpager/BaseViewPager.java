package com.skt.prod.vallemex.mobile.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;

import com.skt.prod.vallemex.mobile.util.ConvertUtil;

/**
 * The guide screens' pager: pages above a PagerControl that marks the page shown.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the control as a decor view along the bottom, 24dp high, and redraws it on each page
     * change.
     */
    public void setPageControl(final PagerControl control) {
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.isDecor = true;
        lp.gravity = Gravity.BOTTOM;
        lp.height = ConvertUtil.pixelByDp(getContext(), 24);
        addView(control, lp);

        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                control.invalidate();
            }
        });
    }
}
