/*
 * Shows one search-result video: its short name, a thumbnail and a play button that opens the
 * record through OpenSearchRecordActor. The record comes from newInstance or, after recreation,
 * from the serialized "record" argument, while the session is read once in the constructor. The
 * thumbnail is looked up in the in-memory cache, then the disk cache, then fetched by
 * GetThumbnailTask, all keyed by the record's native id.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.OpenSearchRecordActor;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.filesystem.SearchResult;

/**
 * 동영상을 재생하는 뷰 프래그먼트.
 */
public class BoxVideoViewSearchRecordFragment extends AbstractFragment {
    /**
     * Also stored serialized in the arguments, so a recreated fragment can read it back in
     * onCreateView.
     */
    private SearchResult.SearchRecord record;
    private WebSession session;

    public static BoxVideoViewSearchRecordFragment newInstance(SearchResult.SearchRecord record) {
        BoxVideoViewSearchRecordFragment instance = new BoxVideoViewSearchRecordFragment();
        instance.record = record;
        Bundle args = new Bundle();
        args.putSerializable("record", record);
        instance.setArguments(args);
        return instance;
    }

    public BoxVideoViewSearchRecordFragment() {
        // Read at construction, which covers both newInstance and the no-argument recreation; it
        // is not read again later, so a session that changes afterwards is not seen here.
        this.session = curBoxSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fr_viewer_box_video, container, false);
        final ImageView imageView = (ImageView) v.findViewById(R.id.fr_viewer_video_imageview);
        final TextView titleView = (TextView) v.findViewById(R.id.fr_viewer_video_titleview);
        final ImageButton playButton = (ImageButton) v.findViewById(R.id.fr_viewer_video_imageview_play);

        // A fragment the system recreates has only its arguments.
        if (record == null && getArguments() != null) record = (SearchResult.SearchRecord) getArguments().getSerializable("record");
        // With no record the layout is returned as inflated, with no title, image or play action.
        if (null != record) {
            titleView.setText(FileUtil.simpleFileName(record.getName()));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenSearchRecordActor.newInstance(activity(), session, record).act();
                }
            });

            final String fileId = record.getNativeId();
            BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
            if (null != bd) {
                imageView.setImageDrawable(bd);
            } else {
                try {
                    // FileUtil is built from the session id here; a null session makes this line
                    // throw, which the catch below only logs.
                    FileUtil fileUtil = FileUtil.newInstance(activity(), session.getSessionId());
                    boolean exist = fileUtil.isThumbnailCached(record.getNativeId());
                    if (exist) {
                        final Bitmap bm = BitmapFactory.decodeFile(fileUtil.cacheThumbnailFullPath(record.getNativeId()));
                        // A cached file that fails to decode falls through to the task below.
                        if (null != bm) {
                            final BitmapDrawable thumbDrawable = new BitmapDrawable(ctx().getResources(), bm);
                            BitmapDrawableLruCache.getInstance().put(fileId, thumbDrawable);
                            imageView.setImageDrawable(thumbDrawable);
                            // Returning here skips the task once the disk copy is shown and stored
                            // in the memory cache.
                            return v;
                        }
                    }
                    new GetThumbnailTask(activity(), session, imageView, record.getNativeId()).execute("");
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
}
