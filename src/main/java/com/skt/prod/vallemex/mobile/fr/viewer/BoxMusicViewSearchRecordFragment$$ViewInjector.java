/*
 * Binds the search-record viewer's title view, preview image and play button by id with Butter
 * Knife's Finder, and clears all three in reset.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.skt.prod.vallemex.mobile.R;

public class BoxMusicViewSearchRecordFragment$$ViewInjector<T extends BoxMusicViewSearchRecordFragment> implements ButterKnife.Injector<T> {
	/**
	 * findRequiredView fails with the given field description if the id is absent from source;
	 * castView then casts to the field's type.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fr_viewer_avideo_titleview, "field 'mTitleView'");
		target.mTitleView = finder.castView(view, R.id.fr_viewer_avideo_titleview, "field 'mTitleView'");
		view = finder.findRequiredView(source, R.id.fr_viewer_avideo_imageview, "field 'mImageView'");
		target.mImageView = finder.castView(view, R.id.fr_viewer_avideo_imageview, "field 'mImageView'");
		view = finder.findRequiredView(source, R.id.fr_viewer_avideo_imageview_play, "field 'mPlayButton'");
		target.mPlayButton = finder.castView(view, R.id.fr_viewer_avideo_imageview_play, "field 'mPlayButton'");
	}

	/**
	 * Run through ButterKnife.reset in onDestroyView, so the fragment keeps no views of a
	 * destroyed layout.
	 */
	@Override public void reset(T target) {
		target.mTitleView = null;
		target.mImageView = null;
		target.mPlayButton = null;
	}
}
