/*
 * Splash screen that asks a version-check service whether this build may run, then either moves on
 * to the login screen or asks the user to update. onCreate starts GetAppVersionTask only when the
 * network is available, handing it mRedirectHandler. The task's result decides between a delayed
 * message to that handler, which opens login and closes this screen, and one of two update
 * dialogs. Those dialogs either send the same delayed message or open a store listing and finish.
 */
package com.skt.prod.vallemex.mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.vallemex.android.lib.appstore.PlayStoreApp;
import com.vallemex.android.lib.appstore.StoreApp;
import com.vallemex.android.lib.appstore.TStoreApp;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.system.MobileAppVersion;
import com.vallemex.sdk.services.system.VallemexSystemService;

import java.net.URL;

public class IndexIndexActivity extends FragmentActivity {

	private TextView mTextView;

	/**
	 * Each path that lets the user carry on ends with a message to this handler; the 500 ms delays
	 * are applied by the senders, not here.
	 */
	private Handler mRedirectHandler = new Handler(new RedirectHandlerCallback());

	private Handler mCloseHandler = new Handler(new CloseHandlerCallback());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_index_splash);
		super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		mTextView = (TextView) findViewById(R.id.activity_index_splash_tv);
		mTextView.setTextSize(18);
		mTextView.setText("v 1.2.0");

		// With no network only the error is shown: no task runs and no redirect is sent, so the
		// screen stays up.
		if(!NetworkUtil.isAvailable(this)) {
			CroutonHandler.showNetworkError(this);
		} else {
			new GetAppVersionTask(this, mRedirectHandler).execute("");
		}
	}

	/**
	 * The dialog cannot be dismissed without a choice. Cancel continues to login after 500 ms;
	 * confirm opens a store listing and then closes this screen.
	 */
	private void showWarning() {
		AlertDialogWrapper.Builder alertBuilder = new AlertDialogWrapper.Builder(this);
		alertBuilder.setTitle("알림");
		alertBuilder.setMessage("앱 업데이트가 필요합니다. 업데이트 하시겠습니까?");
		alertBuilder.setCancelable(false);

		alertBuilder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mRedirectHandler.sendMessageDelayed(new Message(), 500);
				dialog.dismiss();
			}
		});
		alertBuilder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					open();
				} finally {
					// finally closes the screen even if opening the store throws.
					finish();
				}
			}
		});
		alertBuilder.show();
	}

	/**
	 * The first store app is used, with its own product id, only when it reports as installed.
	 * Otherwise the Play Store listing is opened by package name on both branches.
	 */
	private void open() {
		StoreApp appStore = TStoreApp.newInstance();
		if(appStore.isInstalled(this)) {
			appStore.openApp(this, "0000653937");
		} else {
			appStore = PlayStoreApp.newInstance();
			if(appStore.isInstalled(this)) {
				appStore.openApp(this, "com.skt.prod.vallemex.mobile");
			} else {
				appStore.openApp(this, "com.skt.prod.vallemex.mobile");
			}
		}
	}

	/**
	 * Unlike showWarning there is no way to continue: the only button opens the store and finishes
	 * the activity.
	 */
	private void showAborting() {
		AlertDialogWrapper.Builder alertBuilder = new AlertDialogWrapper.Builder(this);
		alertBuilder.setTitle("경고");
		alertBuilder.setMessage("앱 업데이트가 필요합니다.");
		alertBuilder.setCancelable(false);

		alertBuilder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					open();
				} finally {
					finish();
				}
			}
		});
		alertBuilder.show();
	}

	class RedirectHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				final Intent i = new Intent(IndexIndexActivity.this, IndexLoginActivity.class);
				startActivity(i);
			} catch(Exception e) {
				Logger.e(e, "handleMessage error");
			} finally {
				// Runs in finally, so the splash screen is closed even when starting the login
				// activity fails.
				ActivityCompat.finishAfterTransition(IndexIndexActivity.this);
			}
			// Returning true marks the message as handled by this callback.
			return true;
		}
	}

	class CloseHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				finish();
			} catch(Exception e) {
				Logger.t(1).e(e, "error");
			} 
			return true;
		}
	}

	class GetAppVersionTask extends HAsyncTask<String, Integer, MobileAppVersion> {

		private Context ctx;
		private Handler handler;

		public GetAppVersionTask(Context ctx, Handler handler) {
			this.ctx = ctx;
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Falls back to the enclosing activity when the task was built with a null context.
			if(ctx == null) {
				ctx = IndexIndexActivity.this;
			}
		}

		@Override
		protected MobileAppVersion doInBackground(String... params) {
			MobileAppVersion version = null;
			try {
				final String urlString = Constants.apiEndPoint(ctx).toString();
				Logger.t(1).d("URL : " + urlString);
				if (!TextUtils.isEmpty(urlString)) {

					final URL url = Constants.apiEndPoint(ctx);
					final String appId = "CloudDriveMobile";
					final String appVersion = "1.2.0";
					final VallemexSystemService systemService = new VallemexSystemService(url);

					// The app id and version sent to the service are fixed strings.
					version = systemService.validateMobileAppVersion(url, appId, appVersion);
				}
			} catch (Exception e) {
				// Any failure leaves version null, which onPostExecute treats as permission to
				// continue.
				Logger.e(e, "doInBackground error");
			}
			return version;
		}

		@Override
		protected void onPostExecute(MobileAppVersion result) {
			// A missing result or missing status never blocks the user; both lead to login after
			// 500 ms.
			if(result == null) {
				handler.sendMessageDelayed(new Message(), 500);
			} else {
				String actionKeyword = result.getVersionStatus();
				String versionMessage = result.getServerMessage();
				if(actionKeyword == null) {
					handler.sendMessageDelayed(new Message(), 500);
				} else {
					try {
						Logger.t(1).w("KEY WORD : " + actionKeyword + " MESSAGE : " + versionMessage);
						// Upper-casing makes the match case-insensitive: a status of "Abort"
						// becomes "ABORT" and shows the blocking dialog.
						actionKeyword = actionKeyword.toUpperCase();

						if("WARNING".equals(actionKeyword)) {
							showWarning();
						} else if("ABORT".equals(actionKeyword)) {
							showAborting();
						} else {
							// Any other status, for example "OK", continues to login.
							handler.sendMessageDelayed(new Message(), 500);
						}
					} catch(Exception e) {
						// If a dialog fails to show, the error is only logged. No redirect message
						// is sent, so the splash screen remains.
						Logger.e(e, "onPostExecute error");
					}
				}
			}
		}

	}
}
