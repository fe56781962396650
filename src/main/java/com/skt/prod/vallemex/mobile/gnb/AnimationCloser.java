/*
 * Animation listener that restores a thumbnail and its title. The title is made visible when the
 * animation starts, and both views are set fully opaque when it ends.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * GNB 클래스에서 이미지수행시 애니매이션 이펙트 클래스
 *
 */
public class AnimationCloser implements Animation.AnimationListener {

    /**
     * Either view may be null, and each callback skips a null one.
     */
    private ImageView iv;
    private TextView tv;

    /**
     * 애니매이션 이펙트 클래스
     *
     * @param iv 썸네일 이미지
     * @param tv 이미지 타이틀
     */
    public AnimationCloser(ImageView iv, TextView tv) {
        this.iv = iv;
        this.tv = tv;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (iv != null) {
            iv.setAlpha(1.0f);
        }
        if (tv != null) {
            tv.setAlpha(1.0f);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
        }
    }

}
