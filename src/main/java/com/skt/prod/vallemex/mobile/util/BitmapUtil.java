package com.skt.prod.vallemex.mobile.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * Returns a copy of the bitmap turned clockwise by the given degrees (negative turns
     * counter-clockwise), e.g. for an EXIF orientation.
     */
    public static Bitmap rotate(Bitmap bm, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
