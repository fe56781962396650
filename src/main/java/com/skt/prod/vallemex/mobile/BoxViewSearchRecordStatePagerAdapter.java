/*
 * Supplies one viewer fragment per search record, picked by type: 1 picture, 2 video, any other
 * value music. isViewFromObject matches a page view by identity with the fragment's own view.
 */
package com.skt.prod.vallemex.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxMusicViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxPictureViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxVideoViewSearchRecordFragment;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.List;

public class BoxViewSearchRecordStatePagerAdapter extends FragmentStatePagerAdapter {

	private List<SearchResult.SearchRecord> records;
	private int type = 0;

	/**
	 * Leaves records unset; only the three-argument constructor supplies a list.
	 */
	public BoxViewSearchRecordStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public BoxViewSearchRecordStatePagerAdapter(FragmentManager fm, List<SearchResult.SearchRecord> records, int type) {
		super(fm);
		this.type = type;
		this.records = records;
	}

	@Override
	public Fragment getItem(int position) {
		Logger.t(1).d("포지션 : " + position);
		Logger.t(1).d("포지션 : " + records.get(position).getName());
		// The default differs from the remote-file adapter: here type 0 and any unknown value give
		// music, and picture needs type 1.
		return type == 1 ? BoxPictureViewSearchRecordFragment.newInstance(records.get(position)) : type == 2 ? BoxVideoViewSearchRecordFragment
				.newInstance(records.get(position)) : BoxMusicViewSearchRecordFragment.newInstance(records.get(position));
	}

	@Override
	public int getCount() {
		// Expects records to be set, since no null check is made.
		return records.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A null object never matches; otherwise the view must be the same instance the fragment
		// returns from getView.
		return object == null ? false : ((Fragment) object).getView() == view;
	}

}
