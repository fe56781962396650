/*
 * Draws one dot per adapter page, reading the count and the current page from its parent ViewPager
 * on every draw. BaseViewPager invalidates it on page changes, so the highlight follows the pager.
 */
package com.skt.prod.vallemex.mobile.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.skt.prod.vallemex.mobile.util.ConvertUtil;

/**
 * One dot a page of the ViewPager it is added to, centred; the page shown is orange.
 */
public class PagerControl extends View {

    static final int COLOR_CURRENT = 0xFFFB651C;
    static final int COLOR_OTHER = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int gap;

    public PagerControl(Context ctx) {
        super(ctx);
        radius = ConvertUtil.pixelByDp(ctx, 4);
        gap = ConvertUtil.pixelByDp(ctx, 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewPager pager = (ViewPager) getParent();
        // Draws nothing until the view sits in a pager that has an adapter.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        int current = pager.getCurrentItem();
        // Centres the row. For example, 3 pages with a 16dp gap span 32dp between the outer dot
        // centres, so the first dot sits 16dp left of the middle.
        float x = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
