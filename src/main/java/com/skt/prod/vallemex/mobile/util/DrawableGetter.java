/*
 * Loads a drawable resource by ID, throwing NullPointerException with a message when the context
 * is null.
 */
package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableGetter {
	public static Drawable get(Context ctx, int id) {
		if(ctx == null) {
			throw new NullPointerException("ctx is null");
		}
		return ctx.getResources().getDrawable(id);
	}
}
