/*
 * Full-screen pager over the files in SktMobileApplication.lastFiles, opened at the Intent's
 * "position" and showing fragments chosen by its "type". ViewOnPageChangeListener keeps position
 * on the selected page, so a configuration change or reload rebuilds the pager at the same file.
 * reload moves position back when the list has shrunk past it and closes the screen when the list
 * is empty. Both reload and refresh set the update flag on AbstractBoxFragment.
 */
package com.skt.prod.vallemex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.box.AbstractBoxFragment;

import uk.co.senab.photoview.HackyViewPager;

public class BoxViewRemoteFileActivity extends AbstractFragmentActivity implements Reloadable, Refreshadable {

	private int type = 0;
	private int position = 0;
	private ViewPager mViewPager;
	private BoxViewRemoteFileStatePagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_view);
		super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		// A missing extras bundle throws here and the activity finishes; a missing key alone just
		// yields 0.
		try {
			type = getIntent().getExtras().getInt("type");
			position = getIntent().getExtras().getInt("position");
		} catch (Exception e) {
			Logger.e(e, "error");
			finish();
			return;
		}

		Logger.t(1).i("type --> " + type + ", position --> " + position);

		// The adapter keeps the shared lastFiles reference, so later changes to that list reach
		// it.
		mPagerAdapter = new BoxViewRemoteFileStatePagerAdapter(getSupportFragmentManager(),
				SktMobileApplication.lastFiles, type);

		mViewPager = (HackyViewPager) findViewById(R.id.activity_view_pager);
		mViewPager.setAdapter(mPagerAdapter);
		// false jumps straight to the page without a scroll animation.
		mViewPager.setCurrentItem(position, false);

		mViewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
		mViewPager.setPageTransformer(true, new DepthPageTransformer());

	}

	@Override
	public void onCloseClick(View v) {
		finish();
	}

	class ViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			setPosition(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only runs when the activity handles configuration changes itself. It builds a fresh
		// adapter and returns to the last selected position.
		mViewPager = (ViewPager) findViewById(R.id.activity_view_pager);
		mViewPager.setAdapter(new BoxViewRemoteFileStatePagerAdapter(getSupportFragmentManager(),
				SktMobileApplication.lastFiles, type));
		mViewPager.setCurrentItem(position, false);

		mViewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
		mViewPager.setPageTransformer(true, new DepthPageTransformer());

	}

	@Override
	public void reload() {
		// The update flag is set first, even when the screen then closes.
		AbstractBoxFragment.setNeedUpdate(true);

		if (SktMobileApplication.lastFiles == null
				|| SktMobileApplication.lastFiles.size() == 0) {
			finish();
			return;
		}
		// Only a position past the shortened list's end (the last file was deleted) moves back.
		if (position > SktMobileApplication.lastFiles.size() - 1) {
			position--;
		}

		// Resetting the same adapter rebuilds the pages. For example, deleting the last of 5 files
		// while at position 4 leaves 4 files and shows position 3.
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(position, false);
	}

	@Override
	public void refresh() {
		AbstractBoxFragment.setNeedUpdate(true);

	}
}
