/*
 * Shows SktMobileApplication.lastFiles in a full-screen pager, opened at the "position" extra,
 * with the viewer kind chosen by the "type" extra. Without an extras bundle, getExtras() returns
 * null and the call throws inside the try, which logs the error and finishes. The page listener
 * keeps position current, so onConfigurationChanged rebuilds the pager on the page the user was
 * on.
 */
package com.skt.prod.vallemex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.vallemex.android.lib.Utils;

public class CloudViewRemoteFileActivity extends AbstractFragmentActivity {

	private ViewPager mViewPager;

	private int type = 0;

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_view);

		// The custom enter animation is applied only when hasJellyBean() is false.
		if (!Utils.hasJellyBean()) {
			super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		}
		
		try{
			// getInt returns 0 for a missing key, so only a missing bundle reaches the catch.
			type = getIntent().getExtras().getInt("type");
			position = getIntent().getExtras().getInt("position");
		}catch(Exception e) {			
			Logger.e(e,"error");
			finish();
			return;
		}
		Logger.t(1).i("type --> " + type + ", position --> " + position);
		mViewPager = (ViewPager)findViewById(R.id.activity_view_pager);
		mViewPager.setAdapter(new CloudViewRemoteFileStatePagerAdapter(getSupportFragmentManager(), SktMobileApplication.lastFiles, type));
		// false jumps straight to the page without a smooth scroll.
		mViewPager.setCurrentItem(position, false);
		mViewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
		mViewPager.setPageTransformer(true, new DepthPageTransformer());

		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.getMenuInflater().inflate(R.menu.viewer_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCloseClick(View v) {
		finish();
	}
	
	private void setPosition(int position) {
		this.position = position;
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		// The pager is rebuilt with a fresh adapter at the saved position. For example, opening at
		// 3 and swiping to 5 makes a rotation reopen at 5.
		mViewPager = (ViewPager)findViewById(R.id.activity_view_pager);
		mViewPager.setAdapter(new CloudViewRemoteFileStatePagerAdapter(getSupportFragmentManager(), SktMobileApplication.lastFiles, type));
		mViewPager.setCurrentItem(position, false);
		mViewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}
	
}
