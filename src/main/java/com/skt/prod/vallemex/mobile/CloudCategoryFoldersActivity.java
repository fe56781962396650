/*
 * Shows a three-page ViewPager of cloud categories under a top bar with a service image and a
 * category image that follows the selected page. onCreate reads the intent extras through
 * setParams, binds the views and listeners, then installs CloudStatePagerAdapter at once when a
 * session exists, or runs LoginMobileTask and installs it from the login callback once a
 * WebSession arrives. rightIndex, an inherited field, is shared state: updateCategoryImage writes
 * it and the page listener reads it to end an open action mode. Back must be pressed twice within
 * three seconds to kill the process.
 */
package com.skt.prod.vallemex.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudStatePagerAdapter;
import com.skt.prod.vallemex.mobile.task.LoginMobileTask;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.DrawableGetter;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.android.lib.callback.CallBackImpl;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;

import java.util.ArrayList;

public class CloudCategoryFoldersActivity extends AbstractFragmentActivity {

	// Selected category (0: music, 1: photos, 2: video)
	private int index=1;
	// Drawable id for the service image
	private int drawerId=0;
	/**
	 * Passed to every CloudStatePagerAdapter built here; it stays null if the intent has no
	 * "fileId".
	 */
	private String fileId;
	private ImageView mServiceImageView;
	private ImageView mCategoryImageView;
	private ViewPager mViewPager;
	private LinearLayout gnbLayout;
	/**
	 * Both action-mode callbacks set this, so after the first mode it stays non-null even once
	 * that mode has finished.
	 */
	private ActionMode actionMode;
	private ImageButton mSettingBtn;
	
	/**
	 * Returns false only for a null intent or an exception, and onCreate then finishes. leftIndex
	 * and rightIndex are read from getIntent() rather than i; the only caller passes getIntent(),
	 * so they are the same intent.
	 */
	private boolean setParams(Intent i){
		try {
			if(i!=null){
				fileId=i.getStringExtra("fileId");
				index=i.getIntExtra("index", 1);
				drawerId=i.getIntExtra("drawer", 0);
				leftIndex = getIntent().getIntExtra("leftIndex", 0);
				rightIndex = getIntent().getIntExtra("rightIndex", 1);
				return true;
			}
		}catch(Exception e){
			Logger.e(e, "error");
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar mActionBar = getActionBar();
		if(mActionBar != null){
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setTitle("");
			mActionBar.hide();
		}
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_box);
		SktActivityManager.clear();
		SktActivityManager.add(this);
		// On failure the activity finishes without binding any views, and the rest of onCreate is
		// skipped.
		if(!setParams(getIntent())){
			finish();
		}else{
			gnbLayout = (LinearLayout)findViewById(R.id.activity_main_box_gnb_layout);
			mSettingBtn = (ImageButton)findViewById(R.id.activity_main_box_settings_ibtn);
			mServiceImageView = (ImageView)findViewById(R.id.activity_main_box_service_iv);
			mCategoryImageView=(ImageView) findViewById(R.id.activity_main_box_category_iv);
			// Runs after mCategoryImageView is found, so it draws the starting category and
			// overwrites the rightIndex extra with index.
			updateCategoryImage(index);
			mServiceImageView.setImageDrawable(DrawableGetter.get(ctx(), R.drawable.gnb_service_mycloud));
			// A positive "drawer" extra replaces the default service image; 0, the default, keeps
			// it.
			if(drawerId > 0){
				mServiceImageView.setImageDrawable(DrawableGetter.get(ctx(), drawerId));
			}
			mViewPager = (ViewPager)findViewById(R.id.activity_main_box_pager);
			// With three categories, a limit of two keeps every page loaded whichever page is
			// current.
			mViewPager.setOffscreenPageLimit(2);
			PagerTabStrip pagerTabStrip = (PagerTabStrip)findViewById(R.id.activity_main_box_pager_header);
			pagerTabStrip.setTabIndicatorColor(Color.parseColor("#FB651C"));
			mSettingBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Settings opens only when the network is available; otherwise an error
					// crouton is shown and nothing else happens.
					if(NetworkUtil.isAvailable(ctx()) == false){
						CroutonHandler.showNetworkError((Activity)ctx());
						return;
					}
					Intent i = new Intent(ctx(), SettingActivity.class);
					startActivity(i);
				}
			});
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int cIndex) {
					// rightIndex still holds the previous page here, because updateCategoryImage
					// runs afterwards. Moving from page 1 to page 2 with an action mode set
					// finishes that mode.
					if(rightIndex != cIndex && actionMode != null){
						actionMode.finish();
					}
					updateCategoryImage(cIndex);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			// No session starts the login task, and the adapter arrives later in its callback. A
			// session with an empty account number opens the login screen, and finally makes sure
			// this activity finishes even if startActivity throws. Otherwise the adapter is
			// installed now.
			if(application().getCurrentUserSession() == null){
				new LoginMobileTask(ctx(),createLoginCallbacks(), application().getUserAccountNo()).execute("");
			}else{
				if(TextUtils.isEmpty(application().getUserAccountNo())){
					try {
						Intent i = new Intent(ctx(), IndexLoginActivity.class);
						startActivity(i);
					} finally {
						finish();
					}
				}else{
					overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
					// The adapter must be set before setCurrentItem, or there are no pages to
					// select.
					mViewPager.setAdapter(new CloudStatePagerAdapter(this, 0, fileId));
					mViewPager.setCurrentItem(index);
				}
			}
		}
	}
	
	/**
	 * Counts back presses inside the three-second window.
	 */
	private int closeCount=0;
	/**
	 * Its callback is the only place that resets closeCount, through a message sent 3000 ms after
	 * the first back press.
	 */
	Handler reSetHandler = new Handler(new ReSetHandlerCallback());
	
	class ReSetHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message message) {
			closeCount = 0;
			return true;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Pressing at 0 s shows the toast, and pressing again at 2 s exits. A second press at 4 s,
		// after the reset, only shows the toast again. On exit the app is locked first if a
		// passcode is set.
		if(closeCount >= 1){
			if(!TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())){
				MobileSecurity.getInstance().lockMobile(ctx());							
			}
			SktActivityManager.clear();
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			reSetHandler.sendMessageDelayed(new Message(), 3000);
			closeCount++;
			ToastFactory.show(activity(), R.string.m_close);
		}
	}
	
	/**
	 * The first two entries are default instances. The third stores a WebSession result and
	 * installs the pager adapter, the same way as the session path in onCreate. A null or other
	 * result leaves the pager empty.
	 */
	private ArrayList<CallBack> createLoginCallbacks(){
		ArrayList<CallBack> callbacks = new ArrayList<CallBack>();
		callbacks.add(CallBackImpl.newInstance());
		callbacks.add(CallBackImpl.newInstance());
		callbacks.add(new CallBack() {

			@Override
			public void callback(Object o) {
				if( o != null && o instanceof WebSession){
					try{
						WebSession session = (WebSession)o;
						application().setCurrentUserSession(session);
						mViewPager.setAdapter(new CloudStatePagerAdapter(CloudCategoryFoldersActivity.this, 0, fileId));
						mViewPager.setCurrentItem(index);
					}catch(Exception e){
						Logger.e(e, "error");
					}
				}
			}
			
		});
		return callbacks;
	}

	/**
	 * Records the index as rightIndex; does nothing before the category view is found, and an
	 * index outside 0 to 2 leaves the image.
	 */
	private void updateCategoryImage(int index){
		if(mCategoryImageView != null){
			rightIndex = index;
			if(index==0)
				mCategoryImageView.setImageDrawable(DrawableGetter.get(ctx(), R.drawable.gnb_service_allmusic));
			if(index==1)
				mCategoryImageView.setImageDrawable(DrawableGetter.get(ctx(), R.drawable.gnb_service_allphotos));
			if(index==2)
				mCategoryImageView.setImageDrawable(DrawableGetter.get(ctx(), R.drawable.gnb_service_allvideo));
		}	
	}
	
	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
		actionMode = mode;
		if(gnbLayout != null){
			// Clicks on the top bar are turned off while an action mode runs and turned back on
			// when it finishes.
			gnbLayout.setClickable(false);
		}
	}
	
	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
		// The finished mode is stored rather than cleared.
		actionMode = mode;
		if(gnbLayout != null){
			gnbLayout.setClickable(true);
		}
	}
}
