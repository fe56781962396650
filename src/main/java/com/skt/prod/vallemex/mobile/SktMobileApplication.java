/*
 * Holds process-wide state for the app: the singleton Application instance, the signed-in user's
 * account number (cached here and also persisted through PrefsUtil), the box list, the current
 * user and box web sessions, a per-account map of box sessions, passcode settings and a shared
 * font. onCreate must run first: it publishes the instance for getInstance and sets up logging,
 * crash reporting, the font and the library constants. Screens then read and write these fields
 * through the getters and setters. On low memory the shared bitmap cache is emptied.
 */
package com.skt.prod.vallemex.mobile;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.SearchResult;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SktMobileApplication extends Application {

    public static final String APP_NAME = Constants.appName();
    public static final String PACKAGE_NAME = Constants.packageName();

    public static final String ACCOUNT_NO_KEY = "ACCOUNT_NO_KEY";

    /**
     * Static lists that hold the last search records and remote files. Any screen can reach them
     * with no instance, and they are never null unless reassigned.
     */
    public static List<SearchResult.SearchRecord> lastRecords = new ArrayList<>();
    public static List<RemoteFile> lastFiles = new ArrayList<>();

    /**
     * Assigned in onCreate, so getInstance returns null before the platform has created the
     * Application.
     */
    private static SktMobileApplication instance;
    /**
     * Static, so every caller sees the value from the most recent setUserAccountNo call.
     */
    static String userAccountNo;

    public static SktMobileApplication getInstance() {
        return instance;
    }

    private static void setInstance(SktMobileApplication application) {
        instance = application;
    }

    public String getUserAccountNo() {
        return userAccountNo;
    }

    /**
     * Writes the preference before updating the in-memory copy, so the stored value and the cached
     * value end up the same.
     */
    public void setUserAccountNo(Context ctx, String accountNo) {
        PrefsUtil.add(ctx, ACCOUNT_NO_KEY, accountNo);
        userAccountNo = accountNo;
    }

    private List<StbInfo> boxes;

    public List<StbInfo> getBoxes() {
        return this.boxes;
    }

    public void setBoxes(List<StbInfo> boxes) {
        this.boxes = boxes;
    }

    private WebSession currentBoxSession;

    private String bBoxAccountNo;
    private String bBoxAccountId;
    private String bBoxAccountNickname;

    public WebSession getCurrentBoxSession() {
        return this.currentBoxSession;
    }

    private String passcode;
    private boolean passcodeLock = false;

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getPasscode() {
        return this.passcode;
    }

    public void setPasscodeLock(boolean passcodeLock) {
        this.passcodeLock = passcodeLock;
    }
    /**
     * An empty or null passcode turns the lock off whatever passcodeLock says; for example,
     * passcode "" with passcodeLock true returns false.
     */
    public boolean isPasscodeLockCondition(){
    	if(TextUtils.isEmpty(passcode)){
    		return false;
    	}
    	return passcodeLock;
    }

    public void setCurrentBoxSession(WebSession session) {
        this.currentBoxSession = session;
    }

    /**
     * Box sessions keyed by set-top account number. Hashtable throws NullPointerException on a
     * null key or value, so putBoxSession and getBoxSession fail on a null account number.
     */
    private static Map<String, WebSession> boxSessionMap
            = new Hashtable<String, WebSession>();

    public void putBoxSession(String stbAccountNo, WebSession session) {
        // Re-creates the map if it was cleared to null, so put and get never see a null map.
        if (boxSessionMap == null) {
            boxSessionMap = new Hashtable<String, WebSession>();
        }
        boxSessionMap.put(stbAccountNo, session);
    }

    /**
     * Returns null when no session has been stored for this account number.
     */
    public WebSession getBoxSession(String stbAccountNo) throws NullPointerException {
        if (boxSessionMap == null) {
            boxSessionMap = new Hashtable<String, WebSession>();
        }
        return boxSessionMap.get(stbAccountNo);
    }

    private WebSession currentUserSession;

    public WebSession getCurrentUserSession() {
        return this.currentUserSession;
    }

    public void setCurrentUserSession(WebSession currentUserSession) {
        this.currentUserSession = currentUserSession;
    }

    public String getbBoxAccountNo() {
        return bBoxAccountNo;
    }

    public void setbBoxAccountNo(String bBoxAccountNo) {
        this.bBoxAccountNo = bBoxAccountNo;
    }

    public String getbBoxAccountId() {
        return this.bBoxAccountId;
    }

    public void setbBoxAccountId(String bBoxAccountId) {
        this.bBoxAccountId = bBoxAccountId;
    }

    public String getbBoxAccountNickname() {
        return bBoxAccountNickname;
    }

    public void setbBoxAccountNickname(String bBoxAccountNickname) {
        this.bBoxAccountNickname = bBoxAccountNickname;
    }

    public static Typeface mTypeFace;

    /**
     * Loads mTypeFace from assets while it is still null, then sets it on every TextView under vg.
     */
    public void setViewFont(ViewGroup vg) {

        // Loads the font lazily in case onCreate has not set it yet. Later calls reuse the cached
        // Typeface.
        if (mTypeFace == null) {
            mTypeFace = Typeface
                    .createFromAsset(getAssets(), "roboto.light.ttf");
        }
        setRecursiveFont(vg);
    }

    /**
     * Walks the view tree depth-first. A TextView, including subclasses such as Button and
     * EditText, gets the font and is not descended into. Other ViewGroups are recursed, and plain
     * views are skipped.
     */
    private void setRecursiveFont(ViewGroup vg) {
        if ( mTypeFace != null && vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTypeface(mTypeFace);
                } else if (v instanceof ViewGroup) {
                    setRecursiveFont((ViewGroup) v);
                }
            }
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Published before any other setup, so code reached from the lines below can already call
        // getInstance.
        setInstance(this);

        // Log level NONE silences Logger output, including every Logger.d and Logger.e call in the
        // actors.
        Logger.init("SKT_MOBILE")                 				// initialize logger
                .setMethodCount(20)
                .hideThreadInfo()
                .setLogLevel(LogLevel.NONE);

        Crashlytics.start(this);

        // Loads the font unconditionally at startup, so setViewFont normally finds mTypeFace
        // already set.
        mTypeFace = Typeface.createFromAsset(getAssets(), "roboto.light.ttf");


        com.vallemex.android.lib.consts.Constants.getInstance().initialize(getPackageName(), false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Frees the in-memory bitmap cache when the system reports low memory; the same call backs
        // ClearMemoryCacheActor.
        BitmapDrawableLruCache.getInstance().evictAll();
    }
}
