/*
 * Shows a preference screen with one checkbox per external service and lets the user connect or
 * disconnect each one. On every resume the checkboxes are looked up, put into accountMap under
 * service names, and given click listeners, and GetAvailableServicesTask is started with that map.
 * Ticking a box runs ConnectServiceTask, which fetches an OAuth URL in the background and opens it
 * in a WebView inside a near-full-window dialog; when that dialog closes for a service other than
 * Flickr, GetConnectionStatusTask is started. Unticking asks for confirmation, and then
 * DisconnectServiceTask removes the OAuth data and calls update to reload the states. The fields
 * dialog, webView, pd and reqServiceName are shared by the tasks, the listeners and
 * onConfigurationChanged, which rebuilds the dialog on rotation.
 */
package com.skt.prod.vallemex.mobile.fr.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.jenzz.materialpreference.CheckBoxPreference;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.task.ConfirmConnectionTask;
import com.skt.prod.vallemex.mobile.task.GetAvailableServicesTask;
import com.skt.prod.vallemex.mobile.task.GetConnectionStatusTask;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.OAuthWebClient;
import com.skt.prod.vallemex.mobile.util.ProgressDialogFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.auth.ServiceOAuthSession;
import com.vallemex.sdk.services.auth.ThirdPartyAuthService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

public class SettingAccountFragment extends AbstractPreferenceFragment implements SettingUpdatable {
	/**
	 * Each checkbox is looked up by its XML key in initializeMap and is also reachable through
	 * accountMap.
	 */
	private CheckBoxPreference 	tcloud, boxnet, dropbox, evernote, flickr, google, instagram, picasaweb, skydrive, sugarsync;
	/**
	 * Set to the clicked checkbox only by the TCloud and Box listeners.
	 */
	private CheckBoxPreference 	prefer;
	/**
	 * Keys are the service names passed to connect, disconnect and the tasks (for example
	 * "BoxNet"), which differ from the XML keys (for example "boxnet").
	 */
	private HashMap<String, CheckBoxPreference> accountMap = new HashMap<String, CheckBoxPreference>();
	/**
	 * Progress dialog shared by both tasks: each onPreExecute overwrites it, and onPostExecute and
	 * onPause dismiss whatever it currently holds.
	 */
	private ProgressDialog 	pd;
	/**
	 * Auth WebView inside the current dialog; onConfigurationChanged reads its URL to carry the
	 * sign-in page into a rebuilt dialog.
	 */
	private WebView 		webView;
	/**
	 * Second WebView in the same layout, shown only after a Flickr page redirects to the Yahoo
	 * mobile login.
	 */
	private WebView 		flickrWebView;
	/**
	 * Set when a ConnectServiceTask is constructed and cleared by update; a rotation rebuilds the
	 * auth dialog only while this is non-empty.
	 */
	private String reqServiceName;
	private Dialog dialog;
	/**
	 * Cancelled and cleared in the auth dialog's dismiss listener.
	 */
	private Timer timer;

	/**
	 * Runs on every resume; put replaces the entry for an existing key, so the map keeps exactly
	 * ten entries no matter how often this runs.
	 */
	private void initializeMap() {

		tcloud = (CheckBoxPreference) findPreference ("tcloud");
		boxnet = (CheckBoxPreference) findPreference ("boxnet");
		dropbox = (CheckBoxPreference) findPreference ("dropbox");
		evernote = (CheckBoxPreference) findPreference ("evernote");
		flickr = (CheckBoxPreference) findPreference ("flickr");
		google = (CheckBoxPreference) findPreference ("google");
		instagram = (CheckBoxPreference) findPreference ("instagram");
		picasaweb = (CheckBoxPreference) findPreference ("picasaweb");
		skydrive = (CheckBoxPreference) findPreference ("skydrive");
		sugarsync = (CheckBoxPreference) findPreference ("sugarsync");

		accountMap.put("TCloud", tcloud);
		accountMap.put("BoxNet", boxnet);
		accountMap.put("Dropbox", dropbox);
		accountMap.put("Evernote", evernote);
		accountMap.put("Flickr", flickr);
		accountMap.put("Google", google);
		accountMap.put("Instagram", instagram);
		accountMap.put("Picasaweb", picasaweb);
		accountMap.put("SkyDrive", skydrive);
		accountMap.put("SugarSync", sugarsync);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the XML is loaded here; the checkboxes are looked up in onResume.
		super.addPreferencesFromResource(R.xml.setting_account_preference);
	}

	@Override
	public void onResume() {
		super.onResume();	
		// The map must be filled first, because initializeComponent attaches listeners to the
		// fields set here and the task below receives the map.
		initializeMap();
		initializeComponent();
		// Hands accountMap to the task so it can reach the checkboxes.
		new GetAvailableServicesTask(ctx(), false, accountMap).execute("");
		disableScrollBar();

	}

	@Override
	public void onPause() {
		super.onPause();
		DialogDismisser.dismiss(pd);
	}

	@Override
	public void update() {
		reqServiceName = null;
		disable();
		new GetAvailableServicesTask(ctx(), false, accountMap).execute("");
	}

	/**
	 * By the time a listener runs the box has already toggled, so checked means the user just
	 * ticked it (connect) and unchecked means they cleared it (disconnect). The first argument is
	 * the accountMap key and the second is the name shown to the user, e.g. "Google" is shown as
	 * "Google Drive".
	 */
	private void initializeComponent() {
		tcloud.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {
				prefer = (CheckBoxPreference) preference;     
				if( prefer.isChecked() ) {
					connect("TCloud", "TCloud");
				} else {
					disconnect("TCloud", "TCloud");
				}
				return true;
			}
		});

		boxnet.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {
				prefer = (CheckBoxPreference) preference;     
				if( prefer.isChecked() ) {
					connect("BoxNet", "Box");
				} else {
					disconnect("BoxNet", "Box");
				}
				return true;
			}
		});

		dropbox.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("Dropbox", "Dropbox");
				} else {
					disconnect("Dropbox", "Dropbox");
				}
				return true;
			}
		});

		evernote.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("Evernote", "Evernote");
				} else {
					disconnect("Evernote", "Evernote");
				}
				return true;
			}
		});

		flickr.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("Flickr", "Flickr");
				} else {
					disconnect("Flickr", "Flickr");
				}
				return true;
			}
		});

		google.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("Google", "Google Drive");
				} else {
					disconnect("Google", "Google Drive");
				}
				return true;
			}
		});

		instagram.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("Instagram", "Instagram");
				} else {
					disconnect("Instagram", "Instagram");
				}
				return true;
			}
		});

		picasaweb.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("Picasaweb", "Picasa");
				} else {
					disconnect("Picasaweb", "Picasa");
				}
				return true;
			}
		});

		skydrive.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if( ((CheckBoxPreference) preference).isChecked() ) {
					connect("SkyDrive", "OneDrive");
				} else {
					disconnect("SkyDrive", "OneDrive");
				}
				return true;
			}
		});

		sugarsync.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The click has already flipped the box, so flipping it again leaves it as it was
				// and only the toast remains.
				ToastFactory.show(ctx(), getString(R.string.m_sugarsync_connect));
				CheckBoxPreference cbx = (CheckBoxPreference)preference;
				cbx.setChecked(!cbx.isChecked());
				return true;
			}
		});
	}

	/**
	 * The box is reset to unchecked before the task starts, so it does not show as connected while
	 * sign-in is pending. Names missing from accountMap are ignored.
	 */
	private void connect(String serviceName, String displayName) {
		if (accountMap.containsKey(serviceName))
		{
			accountMap.get(serviceName).setChecked(false);
			new ConnectServiceTask(ctx(), serviceName, displayName).execute("");
		}
	}

	/**
	 * The box is put back to checked so it still reads as connected until removal succeeds and
	 * update reloads all states.
	 */
	private void disconnect(final String serviceName, final String displayName)
	{
		if (accountMap.containsKey(serviceName))
		{
			accountMap.get(serviceName).setChecked(true);
			showDisconnectDialog(serviceName, displayName, accountMap.get(serviceName));
		}
	}

	/**
	 * Only OK starts the removal; Cancel re-checks the box, and Back closes the dialog without
	 * running the task, leaving the box checked as disconnect set it.
	 */
	private void showDisconnectDialog(final String serviceName, final String displayName, final CheckBoxPreference checkPreference) {
		AlertDialogWrapper.Builder alertBuilder = new AlertDialogWrapper.Builder( getActivity());

		alertBuilder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				new DisconnectServiceTask(ctx(), serviceName, displayName).execute("");
			}
		});

		alertBuilder.setNegativeButton(getString(R.string.lbl_cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				checkPreference.setChecked(true);
			}
		});

		// With the dialog not cancelable, Back is handled only by the key listener below, which
		// dismisses it and consumes the key.
		alertBuilder.setCancelable(false);
		// The message quotes the display name of the service.
		alertBuilder.setMessage("'" + displayName + "' 연결을 해제하시겠습니까?");
		Dialog dialog = alertBuilder.create();
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if(keyCode==KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		});
		dialog.show();
	}

	/**
	 * The values are copied into a list before the loop, and any exception is logged so update can
	 * still start its query.
	 */
	private void disable() {
		if (accountMap != null)
		{
			try
			{
				ArrayList<CheckBoxPreference> accounts = new ArrayList<CheckBoxPreference>(accountMap.values());
				for (CheckBoxPreference preference : accounts)
				{
					preference.setChecked(false);
				}
			}
			catch(Exception e)
			{
				Logger.e(e, "error");
			}
		}
	}

	/**
	 * A null or empty name, or a name not in accountMap, changes nothing.
	 */
	private void setServiceConnectionStatus(String serviceName, boolean checked) {

		if (!TextUtils.isEmpty(serviceName))
		{
			if (accountMap == null)
			{
				initializeMap();
			}
			if (accountMap.containsKey(serviceName))
			{
				accountMap.get(serviceName).setChecked(checked);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		// Rebuild the auth dialog for the new orientation and reload the current page
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT)
				&& dialog != null && webView != null && !TextUtils.isEmpty(reqServiceName)) {
			// The URL is read before the old dialog goes, so the new WebView resumes the same
			// sign-in page.
			String url = webView.getUrl();
			// The old dialog is closed without its dismiss listener: the sign-in goes on in the new one.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
			// dialog(...) also stores the new dialog in the field, and it is sized from the
			// display's dimensions after rotation.
			dialog = dialog(reqServiceName);
			dialog.show();
			webView = webview();
			// The client is bound to the new dialog, since the old one is already dismissed.
			webView.setWebViewClient(new OAuthWebClient(dialog));
			webView.loadUrl(url);
		}
	}

	/**
	 * Opens the sign-in page for one service; the constructor records reqServiceName at creation,
	 * before execute.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private class ConnectServiceTask extends HAsyncTask<String, Integer, ServiceOAuthSession> {
		private WebSession session;
		private String serviceName;
		private String displayName;
		private Context c;

		public ConnectServiceTask(Context c, String serviceName, String displayName) {
			this.c = c;
			reqServiceName = serviceName;
			this.serviceName = serviceName;
			this.displayName = displayName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The session is read on the main thread; if it is null, doInBackground returns null
			// and onPostExecute reports a failure.
			session = application().getCurrentUserSession();
			pd = ProgressDialogFactory.create(c, "", getString(R.string.load_default), true);
			if( pd != null ) pd.show();
		}

		@Override
		protected ServiceOAuthSession doInBackground(String... params) {
			ServiceOAuthSession oAuthSession = null;
			Logger.t(1).d("SERVICE NAME : " + this.serviceName + ", DISPLAY NAME : " + this.displayName);
			if (this.session != null)
			{
				try
				{	
					ThirdPartyAuthService oAuth  = new ThirdPartyAuthService(this.session);
					oAuthSession = oAuth.getServiceOAuthURL(this.serviceName);

				}
				catch(Exception e)
				{
					// The null result reaches onPostExecute, which sets the box on the main thread.
					Logger.e(e, "error");
				}
			}
			return oAuthSession;
		}

		@SuppressLint("JavascriptInterface")
		@Override
		protected void onPostExecute(ServiceOAuthSession result) {
			DialogDismisser.dismiss(pd);
			try
			{
				// A null result, from a missing session or a thrown exception, unchecks the box
				// and shows a toast starting with the display name.
				if( result == null ) {
					setServiceConnectionStatus(serviceName, false);
					ToastFactory.show(c, displayName + getString(R.string.m_service_connect_fail));
				}
				else
				{
					// The dialog must exist before webview(), which finds its views inside the
					// dialog.
					dialog = dialog(serviceName);
					dialog.show();
					webView = webview();
					// Lower-casing lets "BoxNet" match "boxnet", which gets a wide viewport with
					// overview mode, and "Flickr" match "flickr", which gets its own client.
					final String finalServiceName = serviceName.toLowerCase(Locale.getDefault()); 

					if ("boxnet".equals(finalServiceName)) {
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setLoadWithOverviewMode(true);
					}

					if (!"flickr".equals(finalServiceName)) {
						webView.setWebViewClient(new OAuthWebClient(dialog));
						webView.loadUrl(result.getOauthUrl().toString());
					} else {
						Logger.t(1).d("------------ flickr --------------------");
						// Returning true means this client handles every navigation itself: Yahoo
						// mobile login URLs go to the second WebView, and all other URLs load in
						// this one.
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								if (url.startsWith("https://mlogin.yahoo.com")) {
									loadFlickrWebView(url);
								} else {
									view.loadUrl(url);
								}
								return true;
							}
						});
						webView.loadUrl(result.getOauthUrl().toString());
					}
				}
			}
			catch(Exception e)
			{
				Logger.e(e, "error");
			}
		}
	}

	/**
	 * Called from the dismiss listener of a non-Flickr auth dialog; the fragment is passed so the
	 * task can reach it.
	 */
	public void checkConnectionStatus(String serviceName) {
		new GetConnectionStatusTask(activity(), SettingAccountFragment.this, serviceName).execute("");		
	}

	/**
	 * Builds the auth dialog, stores it in the field and returns it. It is sized to the display
	 * minus 20 px wide and 40 px high, e.g. 1080x1920 gives 1060x1880. The title area and
	 * authenticate button show only for Flickr.
	 */
	public Dialog dialog(final String serviceName) {
		dialog = new Dialog(activity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_web_viewer);
		LinearLayout titleLayout = (LinearLayout) dialog.findViewById(R.id.dialog_web_viewer_container_title);
		if(!("Flickr".equals(serviceName))) {
			titleLayout.setVisibility(View.GONE);
		}

		Display display =  activity().getWindowManager().getDefaultDisplay();
		dialog.getWindow().setLayout(display.getWidth()-20, display.getHeight()-40);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// For Flickr no status check runs on dismissal; the authenticate button's
				// ConfirmConnectionTask takes that role.
				if( timer != null ) { timer.cancel();timer = null; }
				if (!"Flickr".equals(serviceName)) {
					checkConnectionStatus(serviceName);
				}
			}
		});

		Button authenticateButton = (Button)dialog.findViewById(R.id.web_viewer_button);
		authenticateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmConnectionTask(activity(), SettingAccountFragment.this, serviceName, dialog).execute("");
				// The button disables itself, so the confirm task runs at most once per dialog.
				v.setEnabled(false);
			}
		});

		if(serviceName.equals("Flickr")) {
			authenticateButton.setVisibility(View.VISIBLE);
		} else {
			authenticateButton.setVisibility(View.GONE);
		}

		return dialog;  
	} 
	/**
	 * w and h hold the display size in pixels and are refreshed by display() each time a WebView
	 * is prepared.
	 */
	int w = 0;
	int h = 0;
	int scaleValue=100;

	/**
	 * Errors are logged, and w and h then keep their earlier values.
	 */
	private void display() {
		try {
			Display display = activity().getWindowManager().getDefaultDisplay();
			w = display.getWidth();
			h = display.getHeight();

			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
		} catch(Exception e) {
			Logger.e(e, "error");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView webview(){
		display();
		dialog.findViewById(R.id.dialog_web_viewer_webview_flickr).setVisibility(View.GONE);
		webView = (WebView)dialog.findViewById(R.id.dialog_web_viewer_webview);
		webView.setVisibility(View.VISIBLE);
		webView.setPadding(0, 0, 0, 0);
		webView.setKeepScreenOn(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		return webView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView getFlickrWebview(){
		display();
		dialog.findViewById(R.id.dialog_web_viewer_webview).setVisibility(View.GONE);

		flickrWebView = (WebView)dialog.findViewById(R.id.dialog_web_viewer_webview_flickr);
		flickrWebView.setVisibility(View.VISIBLE);
		flickrWebView.setKeepScreenOn(true);
		flickrWebView.getSettings().setJavaScriptEnabled(true);
		flickrWebView.getSettings().setDefaultTextEncodingName("utf-8");
		flickrWebView.getSettings().setBuiltInZoomControls(false);
		flickrWebView.getSettings().setSupportZoom(true);
		flickrWebView.getSettings().setLoadsImagesAutomatically(true);
		return flickrWebView;
	}

	/**
	 * Called from the Flickr client's URL check; the OAuthWebClient is bound to the dialog that is
	 * current at that moment.
	 */
	private void loadFlickrWebView(String url) {
		flickrWebView = getFlickrWebview();
		flickrWebView.setWebViewClient(new OAuthWebClient(dialog));
		flickrWebView.loadUrl(url);
	}

	/**
	 * Removes the stored OAuth data for one service after the user confirms.
	 */
	private class DisconnectServiceTask extends HAsyncTask<String, Integer, Boolean> {
		private String serviceName;
		private String displayName;
		private Context ctx;

		public DisconnectServiceTask(Context c, String serviceName, String displayName) {
			this.ctx = c;
			this.serviceName = serviceName;
			this.displayName = displayName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialogFactory.create(ctx, "", getString(R.string.load_default), true);
			if( pd != null ) pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Logger.t(1).d("SERVICE NAME : " + serviceName);

			// Without a session nothing is removed and FALSE is returned, which onPostExecute
			// reports as a failure.
			if (application().getCurrentUserSession() == null)
				return Boolean.FALSE;

			try
			{
				Logger.t(1).d("ServiceName : " + serviceName);
				ThirdPartyAuthService oAuth = new ThirdPartyAuthService(application().getCurrentUserSession());
				oAuth.removeOAuthData(serviceName);
				return true;

			}
			catch(Exception e)
			{
				// The FALSE result reaches onPostExecute, which sets the box on the main thread.
				Logger.e(e, "error");
			}
			return Boolean.FALSE;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			DialogDismisser.dismiss(pd);
			try
			{
				// Every failure path returns the Boolean.FALSE constant, so the identity check
				// matches them; on failure the box is re-checked, since the service stays
				// connected.
				if( result == Boolean.FALSE ) {
					setServiceConnectionStatus(serviceName, true);
					ToastFactory.show(ctx, displayName + " " + ctx.getString(R.string.m_service_disconnect_fail));
				} else {
					ToastFactory.show(ctx, displayName + " " + ctx.getString(R.string.m_service_disconnect_ok));
					// update unchecks every box and queries the services again, so the states come
					// from the server.
					update();
				}
			}
			catch(Exception e)
			{
				Logger.e(e, "error");
			}
		}
	}
}
