/*
 * Shows one search hit as a pager page: its name, thumbnail and a play button that opens it
 * through OpenSearchRecordActor. The views come from the remote-file viewer's layout and are bound
 * by the generated injector. The record is kept in a field and also serialized into the arguments,
 * so a recreated fragment restores it. The thumbnail comes from the memory cache, else the decoded
 * disk cache, else GetThumbnailTask.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.OpenSearchRecordActor;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.filesystem.SearchResult;

public class BoxMusicViewSearchRecordFragment extends AbstractFragment{

	private WebSession session;
	/**
	 * Null after the argument lookup makes onCreateView return the bare layout.
	 */
	private SearchResult.SearchRecord record;

	@InjectView(R.id.fr_viewer_avideo_titleview)
	TextView mTitleView;
	@InjectView(R.id.fr_viewer_avideo_imageview)
	ImageView mImageView;
	@InjectView(R.id.fr_viewer_avideo_imageview_play)
	ImageButton mPlayButton;

	public BoxMusicViewSearchRecordFragment() {}

	public static BoxMusicViewSearchRecordFragment newInstance(SearchResult.SearchRecord record){
		BoxMusicViewSearchRecordFragment instance = new BoxMusicViewSearchRecordFragment();
		instance.record = record;
		Bundle args = new Bundle();
		// Saved under "record", the key onCreateView reads back when the field is null.
		args.putSerializable("record", record);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fr_viewer_box_avideo, container, false);

		// Injection must come before any use of the three view fields; they are cleared in
		// onDestroyView.
		ButterKnife.inject(this, v);

		// A fragment the system recreates has only its arguments.
		if (record == null && getArguments() != null) record = (SearchResult.SearchRecord) getArguments().getSerializable("record");
		if(record == null){
			return v;
	    }

		// Taken only when there is a record; play and thumbnail loading both use it.
		session = curBoxSession();

		mTitleView.setText(FileUtil.simpleFileName(record.getName()));

		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenSearchRecordActor.newInstance(activity(), session, record).act();
			}
		});

		// The native id, not the record name, keys both caches and the fetch task.
		final String fileId = record.getNativeId();

		BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
        if(bd != null){
        	mImageView.setImageDrawable(bd);
        }else{
        	try{
	        	FileUtil fileUtil = FileUtil.newInstance(activity(), session);

	        	boolean exist = fileUtil.isThumbnailCached(record.getNativeId());

		    	if(exist){
		    		Bitmap bitmap = BitmapFactory.decodeFile(fileUtil.cacheThumbnailFullPath(record.getNativeId()));
		    		if(bitmap != null){
		    			BitmapDrawable thumbDrawable = new BitmapDrawable(ctx().getResources(), bitmap);
		    			mImageView.setImageDrawable(thumbDrawable);
		    			BitmapDrawableLruCache.getInstance().putBitmapDrawable(fileId, thumbDrawable);
		    			// Returning early skips the fetch; a null bitmap from a failed decode
		    			// falls through to the task.
		    			return v;
		    		}
		    	}

		    	new GetThumbnailTask(activity(), session, mImageView, record.getNativeId()).execute("");
			}catch(Exception e){
				// A failure is logged; title and play button are already set.
				Logger.e(e, "error");
			}
	    }

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the injected views so they do not outlive the layout.
		ButterKnife.reset(this);
	}
}
