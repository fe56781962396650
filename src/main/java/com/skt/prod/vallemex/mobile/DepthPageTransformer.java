package com.skt.prod.vallemex.mobile;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The viewers' swipe with depth: a page going out to the left slides away as usual, while the page
 * on its right lies below it, faded and shrunk to 3/4, and grows into place as it comes in.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays where it is.
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
