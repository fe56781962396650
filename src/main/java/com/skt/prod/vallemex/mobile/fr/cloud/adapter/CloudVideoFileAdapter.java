/*
 * Shows remote video files as list rows, each with a short name, a line built from the
 * modification time and size, and a thumbnail, and keeps a per-item selected flag that turns the
 * row orange. getView builds a fresh row and looks up the thumbnail in the shared
 * BitmapDrawableLruCache by file id. On a miss it starts LoadBitmapFileTask, which tries the
 * on-disk thumbnail cache and, if that yields no bitmap, hands the same ImageView to
 * GetThumbnailTask. A decoded bitmap is faded in and stored in the memory cache, so the next
 * getView for that id needs no task.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.box.adapter.v.AVideoFileAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileTypeUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.TextMaker;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudVideoFileAdapter extends ArrayAdapter<RemoteFileModel> {
    private Context ctx;
    private LayoutInflater inflater;
    private WebSession session;
    /**
     * The same list reference is handed to the ArrayAdapter superclass, so unSelectAll clears the
     * flags on the very items the adapter displays.
     */
    private List<RemoteFileModel> rfiles;

    public static CloudVideoFileAdapter newInstance(Context context) {
        return newInstance(context, new ArrayList<RemoteFileModel>());
    }

    public static CloudVideoFileAdapter newInstance(Context context, List<RemoteFileModel> rfiles) {
        return new CloudVideoFileAdapter(context, R.layout.fr_file_avideo_list_item, rfiles);
    }

    private CloudVideoFileAdapter(Context context, int textViewResourceId, List<RemoteFileModel> rfiles) {
        super(context, textViewResourceId, rfiles);
        ctx = context;
        this.inflater = LayoutInflater.from(context);
        // The session is read once at construction, and every thumbnail task this adapter starts
        // uses it, even if the current user session changes later.
        this.session = SktMobileApplication.getInstance().getCurrentUserSession();
        this.rfiles = rfiles;
    }

    /**
     * The caller's position is turned into an adapter index by subtracting one, so position 3
     * selects item 2 and position 0 would ask getItem for index -1. Only the flag changes here;
     * notifyDataSetChanged makes getView repaint the row orange.
     */
    public void select(int position) {
        int p = position - 1;
        RemoteFileModel fileModel = getItem(p);
        fileModel.selected = true;
        notifyDataSetChanged();
    }

    public void unSelect(int position) {
        int p = position - 1;
        RemoteFileModel fileModel = getItem(p);
        fileModel.selected = false;
        notifyDataSetChanged();
    }

    /**
     * Clears every flag in the backing list and refreshes once; when the list is null nothing
     * happens, not even a refresh.
     */
    public void unSelectAll() {
        if(rfiles != null) {
            for(int i = 0; i < rfiles.size(); i++ ) {
                rfiles.get(i).selected = false;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the background and
        // image always start from the layout defaults.
        convertView = inflater.inflate(R.layout.fr_file_avideo_list_item, parent, false);

        AVideoFileAdapterViewHolder vHolder = AVideoFileAdapterViewHolder.newInstance();
        vHolder.mImageView = (ImageView)convertView.findViewById(R.id.fr_folder_avideo_list_item_iv);
        vHolder.mTitleView = (TextView)convertView.findViewById(R.id.fr_folder_avideo_list_item_title);
        vHolder.mDescView = (TextView)convertView.findViewById(R.id.fr_folder_avideo_list_item_desc);


        parent.setAnimationCacheEnabled(true);
        parent.setDrawingCacheEnabled(true);

        try {
            RemoteFileModel rFileModel = getItem(position);
            RemoteFile rfile = rFileModel.rfile;
            String fileId = rfile.getId();

            // The background is set to transparent before the selection check, so only selected
            // items show the orange color.
            convertView.setBackgroundColor(Color.TRANSPARENT);

            if(rFileModel.selected) {
                convertView.setBackgroundColor(ctx.getResources().getColor(R.color.text_btn_orange));
            }

            vHolder.mTitleView.setText(FileTypeUtil.simpleFileName(rfile.getName()));
            // The description is built from the file's modification time in milliseconds and its
            // size.
            vHolder.mDescView.setText(TextMaker.make(rfile.getModified().getTime(), rfile.getSize(), 2));
            SktMobileApplication.getInstance().setViewFont(parent);

            // Memory cache first: a hit shows the drawable at once, with no fade and no task; a
            // miss starts LoadBitmapFileTask for this view and id.
            BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);

            if(bd != null) {
                vHolder.mImageView.setImageDrawable(bd);
            }else {
                // LocalStorage에서 읽어오기
                new LoadBitmapFileTask(ctx, session, vHolder.mImageView, fileId).execute("");
            }

        } catch (Exception e) {
           // Any failure while filling the row, such as a null field, is logged, and the row is
           // still returned with whatever was set before the failure.
           Logger.e(e, "error");
        }

        return convertView;
    }

    /**
     * Static nested task, so it holds no reference to the adapter; it carries only what it needs
     * to resolve and show one thumbnail.
     */
    static class LoadBitmapFileTask extends DAsyncTask<String, Integer, Bitmap> {
        private Context ctx;
        private WebSession session;
        private ImageView iv;
        private String fileId;

        public LoadBitmapFileTask(Context ctx, WebSession session,
                                  ImageView iv, String fileId) {
            super();
            this.ctx = ctx;
            this.session = session;
            this.iv = iv;
            this.fileId = fileId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // The cache path comes from FileUtil for this context and session, keyed by
                // fileId.
                String fullPath = FileUtil.newInstance(this.ctx, this.session).cacheThumbnailFullPath(fileId);
                if(new File(fullPath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
                    if(bitmap != null) {
                        return  bitmap;
                    }else {
                        // A file that exists but does not decode is deleted and null is returned,
                        // so the same file is not decoded again on the next miss.
                        new File(fullPath).delete();
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }

            // Null covers a missing file, an undecodable file and any exception, and onPostExecute
            // treats all three the same way.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                // No local bitmap: GetThumbnailTask gets the same context, session, view and id to
                // load the thumbnail instead.
                new GetThumbnailTask(ctx, session, this.iv, fileId).execute("");
            } else {
                BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), bitmap);
                // The image fades from transparent to the bitmap over 100 milliseconds. The plain
                // BitmapDrawable, not the transition, is cached, so a later cache hit is shown
                // without a fade.
                final TransitionDrawable bTD = new TransitionDrawable(new Drawable[] { new ColorDrawable(
                        Color.TRANSPARENT), bd });
                iv.setImageDrawable(bTD);
                bTD.startTransition(100);
                BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId, bd);
            }
        }
    }
}
