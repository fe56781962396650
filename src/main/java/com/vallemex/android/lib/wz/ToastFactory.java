package com.vallemex.android.lib.wz;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short or long toast, from a text or a string resource.
 */
public class ToastFactory {

    public static void show(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }
}
