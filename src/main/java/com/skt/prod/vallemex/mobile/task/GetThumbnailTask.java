/*
 * Loads a thumbnail bitmap for one remote file into an ImageView, using a per-session file cache.
 * A cached thumbnail file is decoded directly; otherwise the thumbnail is downloaded at the
 * configured size into that cache path and then decoded. Decoding first reads only the image
 * bounds to pick a sample size, then decodes the scaled bitmap. On the UI thread the bitmap is
 * wrapped in a drawable, shown with an animation and put in an in-memory LRU cache under the file
 * id.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.AnimationLoader;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.ImageViewBinder;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GetThumbnailTask extends DAsyncTask<String, Integer, Bitmap> {

    private Context ctx;
    private WebSession session;
    private ImageView iv;
    /**
     * Also serves as the key for the in-memory drawable cache.
     */
    private String fileId;

    public GetThumbnailTask(Context ctx, WebSession session, ImageView iv, String fileId) {
        this.ctx = ctx;
        this.session = session;
        this.iv = iv;
        this.fileId = fileId;
    }

    /**
     * Set in doInBackground; the download writes to this path and the decoder reads from it.
     */
    private String fileAbsolutePath;

    @Override
    protected Bitmap doInBackground(String... params) {

        // A missing session, view or id, or a cancel before work starts, yields null, so
        // onPostExecute leaves the view unchanged.
        if (session == null || iv == null || TextUtils.isEmpty(fileId) || isCancelled()) {
            return null;
        }

        try {
            FileUtil fu = FileUtil.newInstance(ctx, session);
            fileAbsolutePath = fu.cacheThumbnailFullPath(fileId);
            // A cache hit skips the network calls entirely.
            if (fu.isThumbnailCached(fileId)) {
                return this.getBitmap(fileAbsolutePath);
            } else {
                FileSystemService fs = new FileSystemService(session);
                RemoteFile remoteFile = fs.getFileById(fileId);
                ImageSize size = new ImageSize(Constants.thumbnailSize());
                // The stream creates or truncates the cache file. It is closed once the download
                // call returns or throws, and the file is decoded right after.
                OutputStream output = new FileOutputStream(new File(fileAbsolutePath));
                try {
                    // The thumbnail bytes are written into output at the size taken from
                    // Constants.thumbnailSize().
                    fs.getThumbnailThs(remoteFile, size, true, output);
                } finally {
                    output.close();
                }
                // Decoding comes after the finally block, so the file is read only once the stream
                // is closed.
                return this.getBitmap(fileAbsolutePath);
            }
        } catch (Exception e) {
            Logger.e(e, "doInBackground error");
            // Network, IO or decode failures all leave the view unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            try {
                Drawable img = new BitmapDrawable(iv.getResources(), result);
                iv.setImageDrawable(img);
                AnimationLoader.start(iv);
                // The cast holds because img was built as a BitmapDrawable just above. Caching
                // comes after display, so a throw from setImageDrawable or the animation skips
                // caching.
                BitmapDrawableLruCache.getInstance().put(fileId, (BitmapDrawable) img);

            } catch (Exception e) {
                Logger.e(e, "onPostExecute error");
            }
        }
    }

    /**
     * Returns null for an empty path or when decoding fails; BitmapFactory.decodeFile returns null
     * for an unreadable file rather than throwing.
     */
    public Bitmap getBitmap(String imageUri) throws Exception {

        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(imageUri)) {

            BitmapFactory.Options option = new BitmapFactory.Options();

            // With inJustDecodeBounds set, decodeFile only fills the outWidth and outHeight fields
            // and returns no bitmap, so the size is read without allocating pixels.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageUri, option);

            // The sample size comes from those bounds; e.g. 4 decodes each side at a quarter, so
            // 1/16 of the pixels.
            option.inSampleSize = ImageViewBinder.calculateInSampleSize(option);
            option.inPurgeable = true;
            // Must be reset, or the second decode would again return no bitmap.
            option.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(imageUri, option);
            } catch (Exception e) {
                Logger.e(e, "getBitmap error");
            }

        }

        return bitmap;
    }
}
