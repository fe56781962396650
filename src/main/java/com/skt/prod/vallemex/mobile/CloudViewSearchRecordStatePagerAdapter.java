/*
 * Feeds a ViewPager one viewer fragment per search record, using the same type mapping: 1 for
 * picture, 2 for video, anything else for music. The fragment for a position is created in getItem
 * from records.get(position). The one-argument constructor leaves records null and type 0.
 */
package com.skt.prod.vallemex.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudMusicViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudPictureViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudVideoViewSearchRecordFragment;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.List;

public class CloudViewSearchRecordStatePagerAdapter extends FragmentStatePagerAdapter {
	
	private List<SearchResult.SearchRecord> records;
	
	private int type = 0;

	public CloudViewSearchRecordStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public CloudViewSearchRecordStatePagerAdapter(FragmentManager fm, List<SearchResult.SearchRecord> records, int type) {
		super(fm);
		this.type = type;
		this.records = records;
	}
	
	@Override
	public Fragment getItem(int position) {
		Logger.t(1).d("포지션 : " + position + " , " + records.get(position).getName());
		return type == 1 ? CloudPictureViewSearchRecordFragment.newInstance(records.get(position)) : type == 2 ? CloudVideoViewSearchRecordFragment.newInstance(records.get(position)) : CloudMusicViewSearchRecordFragment.newInstance(records.get(position));
		
	};
	
	
	@Override
	public int getCount() {
		return records.size();
	}

	/**
	 * A page view matches a fragment only if it is that fragment's root view, and a null object
	 * never matches.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object != null && ((Fragment)object).getView() == view;
	}

}
