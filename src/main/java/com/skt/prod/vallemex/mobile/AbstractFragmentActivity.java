/*
 * Base for fragment-hosting screens, with the same sign-in checks, font application, close
 * animation, lock check and navigation button as the action-bar base. onResume checks the
 * application's session and then the saved AuthManager account through isLogined. If the account
 * is not valid, it clears the shared account state and either returns to login or closes the
 * task's screens. For a signed-in BoxCategoryFoldersActivity it may also open the passcode screen.
 * onActivityView dims whatever lies behind a popup-style window.
 */
package com.skt.prod.vallemex.mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.auth.AuthManager;
import com.skt.prod.vallemex.mobile.util.BuildMode;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.vallemex.sdk.core.auth.WebSession;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;

/**
 * Activity basic class
 */
public abstract class AbstractFragmentActivity extends FragmentActivity
{
    /* 팝업 디밍처리 */
    protected void onActivityView() {

        // Builds a fresh LayoutParams with only the dim-behind flag and a 0.94 dim amount set;
        // every other field keeps its default when it is applied to the window.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.94f;
        getWindow().setAttributes(lpWindow);
    }

    /**
     * Same as the no-argument version, but the caller picks the dim amount, from 0 (no dimming) to
     * 1 (fully dark).
     */
    protected void onActivityView(float alpha)
    {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = alpha;
        getWindow().setAttributes(lpWindow);
    }
    
	/**
	 * Tab indexes that onGnbClick passes to GNBActivity; subclasses may change them.
	 */
	protected int leftIndex = 0;
	protected int rightIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Debug builds only: configures a StrictMode thread-policy builder and logs the top
        // activity of the most recent task, all before the base onCreate runs.
        if (BuildMode.DEBUG)
        {
            final StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
            builder.detectCustomSlowCalls();
            builder.penaltyLog();
            builder.penaltyDropBox();
            builder.penaltyDialog();
            builder.penaltyFlashScreen();

            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rt = mActivityManager.getRunningTasks(1);
            String runningTask = rt.get(0).topActivity.toString();
            Logger.t(1).d(" TASK : " + runningTask);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResourceID)
    {
        super.setContentView(layoutResourceID);
        // Fetched after inflating, so the app font reaches every view in the new layout.
        ViewGroup viewGroup = (ViewGroup)this.findViewById(android.R.id.content);
        SktMobileApplication.getInstance().setViewFont(viewGroup);
    }

    @Override
    public void onResume()
    {
        // Three paths: no session opens login; a failed isLogined clears the account and leaves; a
        // valid login may additionally require the passcode.
        super.onResume();

        // 세션 및 로그인 상태 확인
        WebSession userSession = SktMobileApplication.getInstance().getCurrentUserSession();
        if (userSession == null) {
            startActivity(new Intent(activity(), IndexLoginActivity.class));
        } else {
            // Clears the app-wide session and the account number, id and nickname before deciding
            // where to go.
            if(!isLogined()) {
                SktMobileApplication.getInstance().setCurrentUserSession(null);
                SktMobileApplication.getInstance().setbBoxAccountNo("");
                SktMobileApplication.getInstance().setbBoxAccountId("");
                SktMobileApplication.getInstance().setbBoxAccountNickname("");
                // 남은 계정개수 초과인 경우 계정 목록화면으로 이동
                try {
                    AuthManager authManager = AuthManager.getInstance().readFromDB();
                    final int SAVED_ACCOUNT_CNT = authManager.getSavedAccountCnt();
                    Logger.t(1).d("[ACCOUNT COUNT : " + SAVED_ACCOUNT_CNT);
                    // Two or more saved accounts: open login, finish this screen and return so
                    // finishAffinity below is skipped.
                    if (SAVED_ACCOUNT_CNT > 1) {
                        startActivity(new Intent(activity(), IndexLoginActivity.class));
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    // If reading the saved accounts throws, the error is logged and execution
                    // falls through to finishAffinity.
                    Logger.e(e, "error");
                }
                // Reached with zero or one saved account, or after a read failure. Closes this
                // activity and the same-affinity activities beneath it in the task.
                ActivityCompat.finishAffinity(this);
            } else {
                // Only the folder list screen asks for the second passcode lock.
                // SettingPasscodeActivity is started with "type" 4 when the application reports
                // the lock condition.
                if (this instanceof BoxCategoryFoldersActivity) {
                    // 패스코드 이중 잠금 보안
                    boolean needLock = SktMobileApplication.getInstance().isPasscodeLockCondition();
                    if (needLock) {
                        Intent intent = new Intent(activity(), SettingPasscodeActivity.class);
                        intent.putExtra("type", 4);
                        activity().startActivity(intent);
                    }
                }
            }
        }
    }

    // 로그인 여부 검출
    private boolean isLogined() {
        // Starts false and becomes true only when the saved count is above 0, the account number
        // parses to a positive int and the selected set-top id is non-empty. It then drops back to
        // false unless the app's current account number is non-empty and equal to the stored one.
        // Example: stored "7" with app "7" stays true; app "" gives false.
        boolean result = false;

        try {
            AuthManager authManager = AuthManager.getInstance().readFromDB();
            final int SAVED_ACCOUNT_CNT = authManager.getSavedAccountCnt();
            final String ACCOUNT_NO = authManager.getAccountNo();
            final String ACCOUNT_ID = authManager.getAccountId();
            final String NICK_NM = authManager.getNickNm();
            final String BIRTH_YMD = authManager.getBirthYmd();
            final String STAT_CD = authManager.getStatCd();
            final String IMAGE_URL = authManager.getImageUrl();
            final String SELECTED_STB_ID = authManager.getSelectedStbId();
            final String SELECTED_LOC_NM = authManager.getSelectedLocNm();

            Logger.t(1).d("[Auth info]\n" +
                    "   * SAVED_ACCOUNT_CNT: " + SAVED_ACCOUNT_CNT + "\n" +
                    "   * ACCOUNT_NO: " + ACCOUNT_NO + "\n" +
                    "   * ACCOUNT_ID: " + ACCOUNT_ID + "\n" +
                    "   * NICK_NM: " + NICK_NM + "\n" +
                    "   * BIRTH_YMD: " + BIRTH_YMD + "\n" +
                    "   * STAT_CD: " + STAT_CD + "\n" +
                    "   * IMAGE_URL: " + IMAGE_URL + "\n" +
                    "   * SELECTED_STB_ID: " + SELECTED_STB_ID + "\n" +
                    "   * SELECTED_LOC_NM: " + SELECTED_LOC_NM + "\n");

            if (SAVED_ACCOUNT_CNT > 0) {
                // A non-numeric account number makes parseInt throw; the catch returns false.
                if (ACCOUNT_NO != null && ACCOUNT_NO.length() > 0 && Integer.parseInt(ACCOUNT_NO) > 0) {
                    if (SELECTED_STB_ID != null && SELECTED_STB_ID.length() > 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                }

                // A match also refreshes the application's account id and nickname from the stored
                // record, even when result is already false.
                String cUserNo = SktMobileApplication.getInstance().getbBoxAccountNo();
                if (TextUtils.isEmpty(cUserNo)) {
                    result = false;
                } else if (!cUserNo.equals(ACCOUNT_NO)) {
                    result = false;
                } else {
                    SktMobileApplication.getInstance().setbBoxAccountId(authManager.getAccountId());
                    SktMobileApplication.getInstance().setbBoxAccountNickname(authManager.getNickNm());
                }
            }
        } catch (Exception e) {
            Logger.e(e, "error");
            result = false;
        }
        return result;
    }


    @Override
    public void onStop()
    {
        super.onStop();
        // Cancels pending Crouton notices so none appear after this screen stops.
        Crouton.cancelAllCroutons();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Exit slides top to bottom; 0 leaves the revealed screen unanimated.
        super.overridePendingTransition(0, R.anim.slide_top_to_bottom);
    }

    /**
     * 다른 앱이 최상단에 있고 패스코드가 설정된 경우 잠금 처리
     */
    public void hookPause() {
        // Locks through MobileSecurity when another package owns the top of the most recent task
        // and a passcode is stored.
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

            ActivityManager.RunningTaskInfo runningTaskinfo = runningTasks.get(0);

            String runningPackageName = runningTaskinfo.topActivity.getPackageName();

            Logger.t(1).i("1 : " + !TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode()));
            Logger.t(1).i("2 : " + getPackageName().equals(runningPackageName));
            if(!getPackageName().equals(runningPackageName) && !TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())) {
                MobileSecurity.getInstance().lockMobile(ctx());
            }

            Logger.t(1).i(getPackageName() + ", running packageName -> " + runningPackageName);

        } catch(Exception e) {
            // Failures, such as an empty task list, are logged and no lock is applied.
            Logger.e(e,"error");
        }
    }


    /**
     * Returns the application singleton rather than casting the application context.
     */
    protected SktMobileApplication application()
    {
        return SktMobileApplication.getInstance();
    }

    protected Activity activity()
    {
        return this;
    }

    protected Context ctx()
    {
        return this;
    }

    public void onGnbClick(View v)
    {
        // Without a network only a Crouton error appears; otherwise GNBActivity opens with this
        // screen's tab indexes.
        if(!NetworkUtil.isAvailable(activity())) {
            CroutonHandler.showNetworkError(activity());
        } else {
            Intent intent = new Intent(activity(), GNBActivity.class);
            intent.putExtra("leftIndex", leftIndex);
            intent.putExtra("rightIndex", rightIndex);
            startActivity(intent);
        }
    }

    public void onCloseClick(View v)
    {
        // Uses the overridden finish, so the slide-down animation runs.
        finish();
    }
}
