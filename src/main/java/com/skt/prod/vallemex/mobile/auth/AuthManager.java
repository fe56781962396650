package com.skt.prod.vallemex.mobile.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;

/**
 * Login 관리자<br>
 * Persistent Data (Write once, use frequently later)
 *
 */
public class AuthManager {

	// Singleton
	private static final AuthManager mSingleton = createInstance();

	/**
	 * Resolved when the class loads, so SktMobileApplication must already have an instance by
	 * then.
	 */
	private static final Context mApplicationContext = SktMobileApplication.getInstance().getApplicationContext();

	/**
	 * These hold the last values read. A query that returns no row or no cursor clears them; one
	 * that fails keeps the earlier values.
	 */
	private int SAVED_ACCOUNT_CNT;
	private String ACCOUNT_NO;
	private String ACCOUNT_ID;
	private String NICK_NM;
	private String BIRTH_YMD;
	private String STAT_CD;
	private String IMAGE_URL;
	private String SELECTED_STB_ID;
	private String SELECTED_LOC_NM;

	private static AuthManager createInstance() {
		return new AuthManager();
	}

	public static AuthManager getInstance() {
		return mSingleton;
	}

	/**
	 * Queries the provider on every call and reads only the first row. Returns this so calls can
	 * be chained, and always closes the cursor.
	 */
	public AuthManager readFromDB() {

		//최초 Login App 에 문의하여 인증 취득
		Uri contentUri = Uri.parse(AuthConst.AUTH_CONTENT_URI + AuthConst.AuthLaunchParameterValue.CLIENT_ID + "/" + AuthConst.AuthLaunchParameterValue.CLIENT_SECRET);

		Cursor cursor = null;
		try {
			cursor = mApplicationContext.getContentResolver().query(contentUri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// A missing column gives index -1 and the read throws. Fields set before that
				// point hold new values, and later ones keep old values.
				SAVED_ACCOUNT_CNT = cursor.getInt(cursor.getColumnIndex(AuthConst.AuthContentColumnName.SAVED_ACCOUNT_CNT));
				ACCOUNT_NO = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.ACCOUNT_NO));
				ACCOUNT_ID = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.ACCOUNT_ID));
				NICK_NM = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.NICK_NM));
				BIRTH_YMD = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.BIRTH_YMD));
				STAT_CD = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.STAT_CD));
				IMAGE_URL = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.IMAGE_URL));
				SELECTED_STB_ID = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.SELECTED_STB_ID));
				SELECTED_LOC_NM = cursor.getString(cursor.getColumnIndex(AuthConst.AuthContentColumnName.SELECTED_LOC_NM));
			} else {
				// No row (signed out in the auth app) or no cursor: nothing is saved any more.
				SAVED_ACCOUNT_CNT = 0;
				ACCOUNT_NO = ACCOUNT_ID = NICK_NM = BIRTH_YMD = STAT_CD = IMAGE_URL = SELECTED_STB_ID = SELECTED_LOC_NM = null;
			}
		} catch (Exception e) {
            Logger.e(e, "error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return this;
	}

	/**
	 * Only NameNotFoundException counts as "not installed"; any other exception propagates.
	 */
	public boolean isAuthApplicationInstalled() {
		PackageManager packageManager = mApplicationContext.getPackageManager();
		boolean retIsInstalled = false;

		try {
			packageManager.getPackageInfo(AuthConst.AUTH_APPLICATION_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
			retIsInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			// PASS
		}

		return retIsInstalled;
	}

	/**
	 * 로그인 여부
	 */
	public boolean isLoggedIn() {
		// Runs before the install check, so the cached fields refresh even when this returns
		// false.
		readFromDB();
		if (!isAuthApplicationInstalled()) {
			return false;
		}
		int savedAccountCnt = getSavedAccountCnt();
		String accountNo = getAccountNo();
		String selectedStbId = getSelectedStbId();

		// Needs a positive count, a numeric account number above zero and a non-empty selected STB
		// id; for example, accountNo "0" fails, and so does one that is not an int, such as "abc".
		try {
			if (savedAccountCnt <= 0 || accountNo == null || accountNo.length() <= 0 || Integer.parseInt(accountNo) <= 0
					|| selectedStbId == null || selectedStbId.length() <= 0) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	public int getSavedAccountCnt() {
		return this.SAVED_ACCOUNT_CNT;
	}

	public String getAccountNo() {
		return this.ACCOUNT_NO;
	}

	public String getAccountId() {
		return this.ACCOUNT_ID;
	}

	public String getNickNm() {
		return this.NICK_NM;
	}

	public String getBirthYmd() {
		return this.BIRTH_YMD;
	}

	public String getStatCd() {
		return this.STAT_CD;
	}

	public String getImageUrl() {
		return this.IMAGE_URL;
	}

	public String getSelectedStbId() {
		return this.SELECTED_STB_ID;
	}

	public String getSelectedLocNm() {
		return this.SELECTED_LOC_NM;
	}

	/**
	 * Launch BBOX Authentication application.
	 *
	 * @param entryPointString 인증 Activity Intent Name
	 *
	 */
	public static void launchAuthentication(Activity activity, String entryPointString) {
		// With a null activity or an empty entry point this does nothing and gives no error.
		if(activity == null || TextUtils.isEmpty(entryPointString)) {
			return;
		}

		Intent intent = new Intent(AuthConst.AUTH_LAUNCH_ACTION_STRING);
		// Only the auth app receives the client id and secret.
		intent.setPackage(AuthConst.AUTH_APPLICATION_PACKAGE_NAME);
		intent.putExtra(AuthConst.AuthLaunchParameterKey.INTENT_CLIENT_ID, AuthConst.AuthLaunchParameterValue.CLIENT_ID);
		intent.putExtra(AuthConst.AuthLaunchParameterKey.INTENT_CLIENT_SECRET, AuthConst.AuthLaunchParameterValue.CLIENT_SECRET);
		intent.putExtra(AuthConst.AuthLaunchParameterKey.INTENT_PACKAGE_NAME, AuthConst.AuthLaunchParameterValue.PACKAGE_NAME);
		intent.putExtra(AuthConst.AuthLaunchParameterKey.INTENT_ENTRY_POINT, entryPointString);
		// Throws ActivityNotFoundException if the auth app does not handle the LAUNCH action.
		activity.startActivity(intent);
	}

}
