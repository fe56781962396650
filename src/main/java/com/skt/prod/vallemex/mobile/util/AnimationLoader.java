/*
 * Builds linear fade-in alpha animations that end fully opaque and starts them on views. The start
 * methods skip null views and reuse one static 50 ms fade from 0.1, while the getters build a
 * fresh instance per call: 100 ms from 0.2, or 1000 ms from 0.1.
 */
package com.skt.prod.vallemex.mobile.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AnimationLoader {

	/**
	 * One shared instance, so views started together run the same Animation object.
	 */
	static Animation shortAnimation = new AlphaAnimation(0.1f, 1.0f);

	static {
		shortAnimation.setDuration(50);
		shortAnimation.setInterpolator(new LinearInterpolator());
	}

	public static Animation getImageViewAnimation() {
		Animation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(100L);
		animation.setInterpolator(new LinearInterpolator());

		return animation;
	}

	public static Animation getLongAnimation() {
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(1000L);
		animation.setInterpolator(new LinearInterpolator());

		return animation;
	}

	public static void start(ImageView iv) {
		if (iv != null) {
			iv.startAnimation(shortAnimation);
		}
	}

	public static void start(View v) {
		if (v != null) {
			v.startAnimation(shortAnimation);
		}
	}

	public static void startLongAnimation(View v) {
		if (v != null) {
			v.startAnimation(getLongAnimation());
		}
	}

}
