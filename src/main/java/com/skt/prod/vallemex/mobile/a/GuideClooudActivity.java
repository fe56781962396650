/*
 * Shows the cloud usage guide as swipeable pages in a BaseViewPager with a page indicator. The
 * action bar carries the title and an up arrow. The up arrow, not the close button, is the way
 * out, because the close button is hidden once it is wired.
 */
package com.skt.prod.vallemex.mobile.a;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.skt.prod.vallemex.mobile.AbstractActionBarActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.viewpager.BaseViewPager;
import com.skt.prod.vallemex.mobile.viewpager.GuideCloudPagerAdapter;
import com.skt.prod.vallemex.mobile.viewpager.PagerControl;

public class GuideClooudActivity extends AbstractActionBarActivity {

	/**
	 * On Create Activity
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_guide_cloud);
		// Runs the start enter and exit animations for the transition into this screen.
		super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(
					getString(R.string.lbl_settings_help_guide_mobile_title));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		BaseViewPager mPager = (BaseViewPager) findViewById(R.id.activity_guide_cloud_pager);
		// The page control is attached before the adapter, so the indicator is in place when the
		// pages are bound.
		mPager.setPageControl(new PagerControl(this .activity()));
		mPager.setAdapter(new GuideCloudPagerAdapter(this.activity()));

		ImageButton mCloseButton = (ImageButton) findViewById(R.id.activity_guide_cloud_close_btn);
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The close button is hidden after its listener is set, so it can only finish the activity
		// if some other code makes it visible again.
		mCloseButton.setVisibility(View.GONE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow behaves like the back key and leaves the guide through onBackPressed.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
