/*
 * Shows a video found by search as its title with play and favorite buttons, without loading a
 * thumbnail. The record comes from newInstance or, after the fragment is recreated, from its
 * arguments, and tapping play hands it to OpenSearchRecordActor with the current session.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.OpenSearchRecordActor;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.services.filesystem.SearchResult;

public class CloudVideoViewSearchRecordFragment extends AbstractViewerFm {

	private ImageView imageView;
	private TextView titleView;
	private ImageButton playBtn;
	private ImageButton favoriteBtn;
	private ProgressBar mLoadingBar;
	private SearchResult.SearchRecord record;

	public static CloudVideoViewSearchRecordFragment newInstance(SearchResult.SearchRecord record) {
		CloudVideoViewSearchRecordFragment instance = new CloudVideoViewSearchRecordFragment();
		instance.record = record;
		Bundle args = new Bundle();
		args.putSerializable("record", record);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/**
		 * layout resource
		 */
		View v = inflater.inflate(R.layout.fr_viewer_cloud_video, container, false);

        /**
         * checking the instance arguments
         */
        // A fragment the system recreates has only its arguments.
        if (record == null && getArguments() != null) record = (SearchResult.SearchRecord) getArguments().getSerializable("record");
        // Views are looked up and handlers set only when a record is present; otherwise the bare
        // layout is returned and these fields stay null.
        if( record != null) {

        	// reference allocation
        	titleView = (TextView) v.findViewById(R.id.fr_viewer_cloud_video_titleview);
        	playBtn = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_video_imageview_play);
        	favoriteBtn = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_video_favorite_box_btn);
        	mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_video_progressbar);
        	// SRC_IN recolors the spinner while keeping its shape; it starts hidden and is only
        	// handed to favorite().
        	mLoadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"),PorterDuff.Mode.SRC_IN);
        	mLoadingBar.setVisibility(View.GONE);
        	
        	// binding
        	titleView.setText(FileUtil.simpleFileName(record.getName()));
            playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The session is read when the button is tapped, not when the view is built,
					// and each tap starts a new actor that is neither kept nor cancelled.
					OpenSearchRecordActor.newInstance(activity(),curUserSession(),record).act();
				}
        	});

            // favorite btn
        	favoriteBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			favorite(activity(), record, mLoadingBar);
        		}
        	});
        }
        
		return v;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            setUserVisibleHint(true);
    }


}
