/*
 * Stand-in for the separate authentication (sign-in) app, package com.skt.prod.bboxauthenticationmobile, that the
 * app reads its account from (AuthManager). Not the real app: a plain stand-in for tests and the start command under
 * Robolectric. It holds one saved account that tests set, answers the app's query on
 * content://com.skt.prod.bboxauthenticationmobile/3rdparty/<client id>/<client secret> with it, and has an activity
 * for the ...action.LAUNCH intent that records the entry point it was started with. install() puts the package,
 * the activity with its intent filter, and the provider into Robolectric's package manager and content resolver.
 */
package com.skt.prod.bboxauthenticationmobile;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class AuthApp {

    public static final String PACKAGE = "com.skt.prod.bboxauthenticationmobile";
    public static final String ACTION_LAUNCH = PACKAGE + ".action.LAUNCH";
    /** The client the app identifies itself with (AuthConst.AuthLaunchParameterValue). */
    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final String[] COLUMNS = {"SAVED_ACCOUNT_CNT", "ACCOUNT_NO", "ACCOUNT_ID", "NICK_NM", "BIRTH_YMD", "STAT_CD",
            "IMAGE_URL", "SELECTED_STB_ID", "SELECTED_LOC_NM"};

    private static Object[] account;
    private static String lastEntryPoint;

    /** Sets the saved account; savedCount 0 means none is saved. */
    public static synchronized void setAccount(int savedCount, String accountNo, String accountId, String nickname,
                                               String selectedStbId, String selectedLocation) {
        account = new Object[]{savedCount, accountNo, accountId, nickname, "19800101", "1", "", selectedStbId, selectedLocation};
    }

    /** The INTENT_ENTRY_POINT of the last LAUNCH intent LaunchActivity was created with, or null. */
    public static synchronized String lastEntryPoint() {
        return lastEntryPoint;
    }

    /**
     * Installs the package, LaunchActivity for the LAUNCH action, and the provider into Robolectric, with the saved
     * account set to the sample data's (stubs/data/server.properties) and its first box selected.
     */
    public static void install(Application app) {
        setAccount(1, "100200300", "tester", "홍길동", "stb-0001", "거실");
        synchronized (AuthApp.class) {
            lastEntryPoint = null;
        }
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PACKAGE;
        ActivityInfo activity = new ActivityInfo();
        activity.name = LaunchActivity.class.getName();
        activity.packageName = PACKAGE;
        activity.exported = true;
        activity.applicationInfo = appInfo;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = PACKAGE;
        provider.name = Provider.class.getName();
        provider.packageName = PACKAGE;
        provider.exported = true;
        provider.applicationInfo = appInfo;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = appInfo;

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(ACTION_LAUNCH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(new ComponentName(PACKAGE, activity.name), filter);
        Robolectric.buildContentProvider(Provider.class).create(provider);
    }

    /** Answers 3rdparty/<client id>/<client secret> with one row of the saved account, for the known client only. */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            List<String> path = uri.getPathSegments();
            if (path.size() == 3 && path.get(0).equals("3rdparty") && path.get(1).equals(CLIENT_ID)
                    && path.get(2).equals(CLIENT_SECRET)) {
                synchronized (AuthApp.class) {
                    cursor.addRow(account);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("read only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("read only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("read only");
        }
    }

    /** The auth app's screen for the LAUNCH action: records the entry point and closes. */
    public static class LaunchActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            synchronized (AuthApp.class) {
                lastEntryPoint = getIntent().getStringExtra("INTENT_ENTRY_POINT");
            }
            finish();
        }
    }
}
