/*
 * Lists search records as rows with a short name, a modification time and a thumbnail, and keeps a
 * per-item selected flag that colors the row. getView reuses rows through the view holder stored
 * in each view's tag, and on every call it starts an inner GetThumbnailTask for the record. That
 * task reuses a cache file named by the SHA-1 hash of the file id, or downloads the thumbnail from
 * FileSystemService into that file, then binds it to the ImageView through ImageViewBinder and the
 * shared BitmapDrawableLruCache.
 */
package com.skt.prod.vallemex.mobile.fr.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.box.adapter.v.FolderAdapterViewHolder;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.ImageViewBinder;
import com.skt.prod.vallemex.mobile.util.SHA1Hash;
import com.skt.prod.vallemex.mobile.util.TextMaker;
import com.vallemex.android.lib.ZLog;
import com.vallemex.android.lib.asynctask.LAsyncTask;
import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.RemoteFileImpl;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CloudVideoFolderAdapter extends ArrayAdapter<SearchRecordModel> {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * vHolder is a field rather than a local, so it holds the holder of whichever row getView
     * handled last.
     */
    private FolderAdapterViewHolder vHolder;
    /**
     * The same list reference is handed to the superclass, which lets unSelectAll reach the
     * displayed items directly.
     */
    private List<SearchRecordModel> sModels;
    public static CloudVideoFolderAdapter newInstance(Context context) {
        return newInstance(context, new ArrayList<SearchRecordModel>());
    }

    public static CloudVideoFolderAdapter newInstance(Context context, ArrayList<SearchRecordModel> sModels) {
        return new CloudVideoFolderAdapter(context, R.layout.fr_folder_list_item, sModels);
    }

    public CloudVideoFolderAdapter(Context context, int textViewResourceId, List<SearchRecordModel> sRecords) {
        super(context, textViewResourceId, sRecords);
        ctx = context;
        inflater = LayoutInflater.from(context);
        this.sModels = sRecords;
    }

    /**
     * Subtracts one from the caller's position before getItem, so position 1 selects item 0 and
     * position 0 would request index -1.
     */
    public void select(int position) {
        int p = position - 1;
        SearchRecordModel searchRecordModel = getItem(p);
        searchRecordModel.selected = true;
        notifyDataSetChanged();
    }

    public void unSelect(int position) {
        int p = position - 1;
        SearchRecordModel searchRecordModel = getItem(p);
        searchRecordModel.selected = false;
        notifyDataSetChanged();
    }

    /**
     * Resets all flags and refreshes once; a null list is left alone with no refresh.
     */
    public void unSelectAll() {
        if(sModels != null) {
            for(int i = 0; i < sModels.size(); i++ ) {
                sModels.get(i).selected = false;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is created each time but replaced by the tagged one when a row is
        // recycled, so its view fields are filled only for newly inflated rows.
        vHolder = FolderAdapterViewHolder.newInstance();

        if (convertView != null) {
            // Recycled rows carry the holder that was set as their tag when they were inflated
            // below.
            vHolder = (FolderAdapterViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.fr_folder_list_item, null);
            vHolder.mImageView = (ImageView)convertView.findViewById(R.id.fr_folder_list_item_iv);
            vHolder.mTitleView = (TextView)convertView.findViewById(R.id.fr_folder_list_item_title);
            vHolder.mDescView = (TextView)convertView.findViewById(R.id.fr_folder_list_item_desc);
            convertView.setTag(vHolder);
        }

        try {
            SearchRecordModel sModel = getItem(position);
            SearchResult.SearchRecord record = sModel.record;

            // A recycled row may still carry the orange of a previously selected item, so the
            // background is reset before the selected check.
            convertView.setBackgroundColor(Color.TRANSPARENT);

            if(sModel.selected) {
                convertView.setBackgroundColor(ctx.getResources().getColor(R.color.text_btn_orange));
            }

            vHolder.mTitleView.setText(FileUtil.simpleFileName(record.getName()));
            vHolder.mDescView.setText(TextMaker.make(record.getLastModified().getTime()));
            // A thumbnail task starts on every bind, including for recycled rows; the cache-file
            // check inside the task keeps repeat binds from downloading again. The record's native
            // id, name and modification time are wrapped in a RemoteFileImpl for the task.
            new GetThumbnailTask(SktMobileApplication.getInstance().getCurrentUserSession(), vHolder.mImageView,
                    new RemoteFileImpl(record.getNativeId(), record.getName(), null, record.getLastModified(), 0, true)).execute("");
            SktMobileApplication.getInstance().setViewFont(parent);

        } catch (Exception e) {
            ZLog.e("Error",e);
        }

        return convertView;
    }

    /**
     * An inner, non-static class, so it can use the adapter's ctx when building the cache path.
     */
    class GetThumbnailTask extends LAsyncTask<String, Integer, Boolean> {
        private WebSession session;
        private ImageView iv;
        private RemoteFile rfile;
        /**
         * Set in doInBackground and read in onPostExecute; it stays null when the task returns
         * early.
         */
        private String thFullFilePath = null;

        public GetThumbnailTask(WebSession session, ImageView iv, RemoteFile rfile) {
            super();
            this.session = session;
            this.iv = iv;
            this.rfile = rfile;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            // Without a session, view or file there is nothing to fetch or show, so the task
            // reports false.
            if (session == null || iv == null || rfile == null)
                return false;

            try {
                // The cache file name is the SHA-1 hash of the file id, appended to the thumbnail
                // cache directory.
                thFullFilePath = FileUtil.newInstance(ctx, session.getSessionId()).cacheThumbnailDirectory() + "/" + SHA1Hash.hash(rfile.getId());
                Logger.t(1).d("FULL PATH : " + thFullFilePath);
                File f = new File(thFullFilePath);
                // An existing file counts as success without any download.
                if (f.exists()) {
                    result = true;
                } else {
                    Logger.t(1).d("CACHE FULL PATH : " + thFullFilePath);
                    // Writes the server thumbnail, at the configured thumbnail size, straight into
                    // the cache file; a failed download leaves no empty or partial file behind.
                    FileSystemService zfs = new FileSystemService(session);
                    // Opening the stream creates or truncates the cache file before the download
                    // starts.
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        zfs.getThumbnail(zfs.getFileById(rfile.getId()),
                                new ImageSize(Constants.thumbnailSize()), false, true, out);

                        // result turns true only after getThumbnail returns; if it throws, the
                        // finally block still sees false.
                        result = true;
                    } finally {
                        // The stream is closed in every case; an exception then reaches the outer
                        // catch, which logs it so the task returns false.
                        out.close();
                        if (!result) {
                            f.delete();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground only returns boxed literals, which are the canonical Boolean
            // instances, so the identity check against Boolean.FALSE separates success from
            // failure.
            if (result != Boolean.FALSE) {
                try {
                    // ImageViewBinder gets the view, the cache file path, the shared memory cache
                    // and the file id as the cache key.
                    ImageViewBinder.bind(
                            iv,
                            thFullFilePath,
                            BitmapDrawableLruCache.getInstance(),
                            rfile.getId()
                    );
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        }

    }
}
