package com.skt.prod.vallemex.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;

/**
 * ImageViewBinder class.
 *
 */
public class ImageViewBinder {

    /**
     * Load bitmap into ImageView.
     *
     * @param iv imageview
     * @param fullPath bitmap full path
     */
    public static void bind(ImageView iv, String fullPath, int maxImageSize) throws Exception {
        // A null view or an empty path leaves the view untouched.
        if (iv == null || TextUtils.isEmpty(fullPath)) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions so the sample size can be picked before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullPath, options);
        // This must be false before the second decode, or that decode returns no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = ImageViewBinder.calculateInSampleSize(options);
        options.inPurgeable = true;
        try {
            Bitmap bm = BitmapFactory.decodeFile(fullPath, options);

            ExifInterface exif = new ExifInterface(fullPath);
            String rotate = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            // The EXIF orientation values are mapped to rotations: "6" gives 90, "8" gives -90 and
            // "3" gives 180. Any other value, or no tag, shows the bitmap as decoded.
            if (!TextUtils.isEmpty(rotate) && "6".equals(rotate)) {
                iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, 90)));
            } else if (!TextUtils.isEmpty(rotate) && "8".equals(rotate)) {
                iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, -90)));
            } else if (!TextUtils.isEmpty(rotate) && "3".equals(rotate)) {
                iv.setImageDrawable(new BitmapDrawable(iv.getResources(), BitmapUtil.rotate(bm, 180)));
            } else {
                iv.setImageDrawable(new BitmapDrawable(iv.getResources(), bm));
            }
        } catch (OutOfMemoryError err) {
            Logger.e(err, "error");
        }
    }

    /**
     * Load bitmap with a reflection into ImageView.
     *
     * @param iv imageview
     * @param fullPath bitmap full path
     */
    public static void bind(ImageView iv, String fullPath, int placeHolder, boolean flat) throws Exception {
        if (iv == null || TextUtils.isEmpty(fullPath)) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = ImageViewBinder.calculateInSampleSize(options);
        options.inPurgeable = true;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(fullPath, options);
            if (bitmap != null) {
                // The view receives the bitmap with its reflection appended, so it ends up 1.5
                // times the decoded height.
                BitmapDrawable drawable = new BitmapDrawable(iv.getResources(), reflection(bitmap));
                iv.setImageDrawable(drawable);
            }
        } catch (OutOfMemoryError err) {
            Logger.e(err, "error");
        }
    }

    /**
     * Load bitmap into ImageView.
     *
     * @param iv imageview
     * @param lru lrucache
     * @param bitmap bitmap
     * @param key key
     */
    public static void bind(ImageView iv, Bitmap bitmap, LruCache<String, BitmapDrawable> lru, String key) throws Exception {
        // Nothing is shown or cached unless all four arguments are present.
        if (iv != null && bitmap != null && lru != null && !TextUtils.isEmpty(key)) {
            try {
                BitmapDrawable d = new BitmapDrawable(iv.getResources(), bitmap);
                iv.setImageDrawable(d);
                lru.put(key, d);
            } catch (OutOfMemoryError err) {
                // After out of memory the view may already hold the drawable even though it never
                // reached the cache.
                System.gc();
            }

        }

    }

    /**
     * Load bitmap into ImageView.
     *
     * @param iv   imageview
     * @param fullPath bitmap full path
     * @param lru lrucache
     * @param key key
     */
    public static void bind(ImageView iv, String fullPath, LruCache<String, BitmapDrawable> lru, String key) throws Exception {
        if (iv == null || TextUtils.isEmpty(fullPath)) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullPath, options);
        // The sample size is computed from the bounds of the first pass. inJustDecodeBounds is
        // reset before the real decode below.
        options.inSampleSize = ImageViewBinder.calculateInSampleSize(options);
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        try {
            Bitmap bm = BitmapFactory.decodeFile(fullPath, options);
            BitmapDrawable d = null;
            if (bm != null) {
                d = new BitmapDrawable(iv.getResources(), bm);
                iv.setImageDrawable(d);
            }
            // Only a successfully decoded drawable is cached. Without a cache or key the image is
            // still shown.
            if (lru != null && !TextUtils.isEmpty(key) && d != null) {
                lru.put(key, d);
            }
        } catch (OutOfMemoryError err) {
            Logger.e(err, "error");
        }
    }

    /**
     * Load bitmap into ImageView.
     *
     * @param iv   imageview
     * @param fullPath bitmap full path
     * @param lru lrucache
     * @param key key
     */
    public static void bind(ImageView iv, String fullPath, LruCache<String, BitmapDrawable> lru, String key, boolean someflag) throws Exception {
        if (iv == null || TextUtils.isEmpty(fullPath)) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullPath, options);
        options.inSampleSize = ImageViewBinder.calculateInSampleSize(options);
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        try {
            Bitmap bm = BitmapFactory.decodeFile(fullPath, options);
            // Unlike the overload above, the view is set only when a cache and key are given as
            // well.
            if (lru != null && !TextUtils.isEmpty(key) && bm != null) {
                BitmapDrawable d = new BitmapDrawable(iv.getResources(), bm);
                iv.setImageDrawable(d);

                lru.put(key, d);

            }
        } catch (OutOfMemoryError err) {
            System.gc();
        }
    }

    /**
     * Returns a power-of-two sample size based on the decoded bounds in the options.
     *
     * @param fullFilePath bitmap full path
     * @param options options holding the decoded bounds
     */
    public static int calculateInSampleSize(String fullFilePath, BitmapFactory.Options options) {
        int inSampleSize = 1;

        // An empty path or null options returns 1, meaning no downsampling.
        if (TextUtils.isEmpty(fullFilePath) || options == null) {
            return inSampleSize;
        }

        int w, h;
        w = options.outWidth;
        h = options.outHeight;

        // The steps are checked in rising order and the last match wins, and either dimension
        // alone triggers a step. For example, 4000x3000 gives 4 and 4096x100 gives 8.
        if (w >= 1024 || h >= 1024) {
            inSampleSize = 2;
        }
        if (w >= 2048 || h >= 2048) {
            inSampleSize = 4;
        }
        if (w >= 4096 || h >= 4096) {
            inSampleSize = 8;
        }
        Logger.t(1).i("inSampleSize : " + inSampleSize);
        return inSampleSize;
    }

    /**
     * This uses the same thresholds as the overload above, but without its null guard or logging.
     * options must already hold decoded bounds.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        int w, h;

        int inSampleSize = 1;

        w = options.outWidth;
        h = options.outHeight;

        if (w >= 1024 || h >= 1024) {
            inSampleSize = 2;
        }
        if (w >= 2048 || h >= 2048) {
            inSampleSize = 4;
        }
        if (w >= 4096 || h >= 4096) {
            inSampleSize = 8;
        }
        return inSampleSize;
    }

    /**
     * Append a fading reflection of the bottom half below a Bitmap.
     *
     * @param originalImage
     */
    public static Bitmap reflection(Bitmap originalImage) {
        //The gap between the reflection and the original image
        final int reflectionGap = 1;

        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        //This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        // A negative Y scale flips the bottom half upside down as it is copied.
        matrix.preScale(1, -1);

        //Create a Bitmap with the flip matrix applied to it.
        //We only want the bottom half of the image.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);

        //Create a new bitmap with same width but taller to fit reflection
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 2) + height, Bitmap.Config.ARGB_8888);

        //Create a new Canvas with the bitmap that's big enough for
        //the image plus gap plus reflection
        Canvas canvas = new Canvas(bitmapWithReflection);
        //Draw in the original image
        canvas.drawBitmap(originalImage, 0, 0, null);
        //Draw in the gap
        Paint defaultPaint = new Paint();
        // The one-row gap uses a default Paint, so it is drawn in opaque black.
        canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
        //Draw in the reflection
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        //Create a shader that is a linear gradient that covers the reflection
        Paint paint = new Paint();
        // The fade runs from alpha 0x70 at the top edge of the reflection down to fully
        // transparent.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight()
                + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        //Set the paint to use this shader (linear gradient)
        paint.setShader(shader);
        //Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

        return bitmapWithReflection;
    }

}
