/*
 * Shows a set-top box's media categories in a tabbed pager. It reads the box, the start page and
 * the category indexes from the launching Intent, logs in to the box, and installs the pager
 * adapter only once a session arrives. The category icon follows the selected page through
 * setCategoryImage, which also records that page in rightIndex. Back must be pressed twice within
 * three seconds to leave, with a handler message resetting the count in between. Action mode
 * callbacks keep the current mode, so a page change can finish it, and they toggle the top bar's
 * clickability.
 */
package com.skt.prod.vallemex.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.box.BoxFragmentPagerAdapter;
import com.skt.prod.vallemex.mobile.task.LoginBoxTask;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.DrawableGetter;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.android.lib.callback.CallBackImpl;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.ArrayList;

public class BoxCategoryFoldersActivity extends AbstractFragmentActivity {

	private ImageView mCategoryImageView;
	private ViewPager mViewPager;

	private LinearLayout gnbLayout;
	/**
	 * Page to show once the box session arrives; it is 1 when the Intent has no "index" extra.
	 */
	private int index = 1;

	/**
	 * Box to log in to; when the Intent carries none, no login runs and the pager never gets an
	 * adapter.
	 */
	private StbInfo box;

	/**
	 * Back presses in the current three-second window; ReSetHandlerCallback sets it back to 0.
	 */
	private int closeCount = 0;
	/**
	 * Mode set by onActionModeStarted; onPageSelected finishes it when the page changes.
	 */
	private ActionMode actionMode;

	/**
	 * Any message this handler receives, whatever its content, resets closeCount.
	 */
	Handler reSetHandler = new Handler(new ReSetHandlerCallback());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_box);

		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setTitle("");
			mActionBar.hide();
		}
		super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		SktActivityManager.clear();
		SktActivityManager.add(this);

		box = (StbInfo) getIntent().getSerializableExtra("box");
		index = getIntent().getIntExtra("index", 1);

		// rightIndex defaults to 1 and is immediately overwritten by setCategoryImage below, so
		// both always agree from here on.
		leftIndex = getIntent().getIntExtra("leftIndex", 0);
		rightIndex = getIntent().getIntExtra("rightIndex", 1);

		if (box != null) {
			Logger.t(1).i("BOX INFO : " + box.getBoxSerialNumber() + ", " + box.getInstalledLocation());
		}
		ImageButton mSettingsBtn = (ImageButton) findViewById(R.id.activity_main_box_settings_ibtn);

		gnbLayout = (LinearLayout) findViewById(R.id.activity_main_box_gnb_layout);

		ImageView mServiceImageView = (ImageView) findViewById(R.id.activity_main_box_service_iv);
		mServiceImageView.setImageDrawable(DrawableGetter.get(activity(), R.drawable.gnb_service_stb));

		mCategoryImageView = (ImageView) findViewById(R.id.activity_main_box_category_iv);
		// Shows the requested category's icon before any pager content exists; for example,
		// rightIndex 1 shows the photos icon.
		setCategoryImage(rightIndex);

		mViewPager = (ViewPager) findViewById(R.id.activity_main_box_pager);
		// Keeps up to two pages on each side of the current one alive instead of recreating them.
		mViewPager.setOffscreenPageLimit(2);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.activity_main_box_pager_header);
		pagerTabStrip.setTabIndicatorColor(Color.parseColor("#FB651C"));

		mSettingsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Settings open only with a network; otherwise a network error notice is shown on
				// this activity.
				if (!NetworkUtil.isAvailable(ctx())) {
					CroutonHandler.showNetworkError((Activity) ctx());
					return;
				}

				Intent i = new Intent(activity(), SettingActivity.class);
				startActivity(i);

			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int cIndex) {

				// rightIndex still holds the previous page here, because setCategoryImage updates
				// it only afterwards. An open action mode is therefore finished only when the page
				// really changes.
				if (rightIndex != cIndex) {
					if (actionMode != null) {
						actionMode.finish();
					}
				}

				// Runs even when the page is unchanged, so rightIndex and the icon always match
				// the selected page.
				setCategoryImage(cIndex);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		if (box != null) {
			// The task gets the three callbacks from createCallbacks; the third one handles the
			// login result.
			new LoginBoxTask(activity(), createCallbacks(), box).execute("");
		}

	}

	@Override
	public void onBackPressed() {
		// The first press schedules a reset of closeCount in 3000 ms and shows a toast. A second
		// press before that reset locks the app if a passcode is set, clears the activity manager
		// and finishes the task's activities. For example, presses at 0 s and 2 s exit, while
		// presses at 0 s and 4 s only show the toast twice.
		if (closeCount >= 1) {
			if (!TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())) {
				MobileSecurity.getInstance().lockMobile(ctx());
			}

			SktActivityManager.clear();
			ActivityCompat.finishAffinity(this);
		} else {
			reSetHandler.sendMessageDelayed(new Message(), 3000);
			closeCount++;
			ToastFactory.show(activity(), R.string.m_close);
		}
	}

	/**
	 * The first two entries are default CallBackImpl instances; only the third inspects the
	 * result.
	 */
	private ArrayList<CallBack> createCallbacks() {
		ArrayList<CallBack> callbacks = new ArrayList<CallBack>();

		callbacks.add(CallBackImpl.newInstance());
		callbacks.add(CallBackImpl.newInstance());
		callbacks.add(new CallBack() {

			@Override
			public void callback(Object obj) {
				// A null or non-WebSession result is ignored, so the pager stays without an
				// adapter.
				if (null != obj) {
					if (obj instanceof WebSession) {
						WebSession session = (WebSession) obj;
						// The session is stored both as the current box session and keyed by the
						// box serial number; box is set here because the login only runs with a
						// box.
						application().setCurrentBoxSession(session);
						application().putBoxSession(box.getBoxSerialNumber(), session);

						// The adapter is created only now, so page fragments exist only after a
						// session has been stored, and the pager then jumps to the Intent's index.
						mViewPager.setAdapter(new BoxFragmentPagerAdapter(getSupportFragmentManager(), 0));
						mViewPager.setCurrentItem(index);
					}
				}
			}
		});

		return callbacks;
	}

	/**
	 * Records the page in rightIndex and shows its icon: 0 music, 1 photos, 2 video. Any other
	 * value keeps the previous icon but still updates rightIndex. Nothing changes while
	 * mCategoryImageView is null.
	 */
	private void setCategoryImage(int index) {
		if (mCategoryImageView != null) {
			rightIndex = index;
			if (index == 0) {
				mCategoryImageView.setImageDrawable(DrawableGetter.get(activity(), R.drawable.gnb_service_allmusic));
			}

			if (index == 1) {
				mCategoryImageView.setImageDrawable(DrawableGetter.get(activity(), R.drawable.gnb_service_allphotos));
			}

			if (index == 2) {
				mCategoryImageView.setImageDrawable(DrawableGetter.get(activity(), R.drawable.gnb_service_allvideo));
			}

		}
	}

	/**
	 * Returning true marks the message as handled, so the Handler does no further handling of it.
	 */
	class ReSetHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			closeCount = 0;
			return true;
		}

	}

	/**
	 * Both known items open their screen without the network check the settings button does; any
	 * other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		final int itemId = item.getItemId();
		switch (itemId) {
		case R.id.action_settings:
			Intent i = new Intent(activity(), SettingActivity.class);
			startActivity(i);
			break;
		case R.id.action_account:
			Intent i1 = new Intent(activity(), SettingAccountActivity.class);
			startActivity(i1);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
		this.actionMode = mode;

		// Top bar clicks are disabled while an action mode is open.
		if (gnbLayout != null) {
			gnbLayout.setClickable(false);
		}

	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
		this.actionMode = mode;

		// The top bar becomes clickable again when the mode ends.
		if (gnbLayout != null) {
			gnbLayout.setClickable(true);
		}

	}

}
