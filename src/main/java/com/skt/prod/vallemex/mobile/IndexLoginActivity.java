/*
 * Runs the login entry screen: it sets up the guide pager and the two buttons, and it sends the
 * user to the install screen if the authentication app is missing. On each onStart it reads the
 * stored auth state and does one of three things. It hands off to the authentication app (or
 * finishes on the second pass, via close), opens the terms screen, or runs a task chain. In that
 * chain, LoginMobileTask gives a WebSession, then GetConnectedBoxesTask gives the box list, which
 * is stored on the application before redirectHandler opens the splash screen. Task callbacks
 * share the view fields and backPressed, and error paths may finish the screen after 4 seconds
 * through closeHandler.
 */
package com.skt.prod.vallemex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.auth.AuthManager;
import com.skt.prod.vallemex.mobile.task.GetConnectedBoxesTask;
import com.skt.prod.vallemex.mobile.task.GetPasscodeTask;
import com.skt.prod.vallemex.mobile.task.LoginMobileTask;
import com.skt.prod.vallemex.mobile.task.SetSmartBoxDBTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.CroutonHandler;
import com.skt.prod.vallemex.mobile.util.NetworkUtil;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;
import com.skt.prod.vallemex.mobile.viewpager.BaseViewPager;
import com.skt.prod.vallemex.mobile.viewpager.IndexPagerAdapter;
import com.skt.prod.vallemex.mobile.viewpager.PagerControl;
import com.vallemex.android.lib.callback.CallBack;
import com.vallemex.android.lib.callback.CallBackImpl;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.user.manager.ConnectedStbs;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every button handler and lifecycle method re-reads AuthManager state with readFromDB(), so each
 * decision uses the stored values of that moment.
 */
public class IndexLoginActivity extends FragmentActivity {

    // ===========================================================
    // Public Static
    // ===========================================================

    public static final String EXTERNAL_ACTION = "com.skt.prod.second_device.view.setting.profile";
    /**
     * Extra key that req2ndLogin puts on the EXTERNAL_ACTION intent, carrying this app's package
     * name.
     */
    public static final String INPUT_INTENT_EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
    /**
     * Keys for extras in a result from the EXTERNAL_ACTION activity.
     */
    public static final String OUTPUT_INTENT_EXTRA_FB_SERVER_URL = "FB_SERVER_URL";
    public static final String OUTPUT_INTENT_EXTRA_UNIQUE_NM = "UNIQUE_NM";
    public static final String OUTPUT_INTENT_EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE";
    /**
     * Result codes 1 to 8, one per outcome of the EXTERNAL_ACTION request.
     */
    public static final int EXTERNAL_RESULT_ERROR_WRONG_PARAMETER_VALUE = 1;
    public static final int EXTERNAL_RESULT_USER_CANCEL = 2;
    public static final int EXTERNAL_RESULT_ERROR_WIFI_IS_NOT_ACTIVATED = 3;
    public static final int EXTERNAL_RESULT_ERROR_CANNOT_FIND_DEVICE = 4;
    public static final int EXTERNAL_RESULT_ERROR_REFUSED_REQUEST = 5;
    public static final int EXTERNAL_RESULT_ERROR_DEVICE_BLOCKED = 6;
    public static final int EXTERNAL_RESULT_ERROR_NOT_BTV_CERTIFICATED = 7;
    public static final int EXTERNAL_RESULT_ERROR_CONNECTION_FAILED = 8;

    // ===========================================================
    // Private Constants
    // ===========================================================
    private static final int REQUEST_CODE = 1;

    // ===========================================================
    // Private Member Variables
    // ===========================================================
    private Context ctx = this;
    /**
     * The close button is wired in onCreate and shown by setCloseContext; the other three views
     * are switched between visible and hidden by the LoginMobileTask callbacks.
     */
    private ImageButton mCloseBtn;
    private Button mRegisterBtn;
    private Button mLoginBtn;
    private ProgressBar mLoadingBar;
    /**
     * Set only by setCloseContext; makes req2ndLogin finish the screen instead of sending the
     * request.
     */
    private boolean forceClose = false;
    /**
     * The first onStart that finds no account number or no selected box launches the auth app and
     * sets this flag. The onStart that runs on return, if data is still missing, finishes the
     * screen instead of launching again.
     */
    boolean close = false; // 인스턴스 생성이후 onStart 에서 로그인 창을 한번만 호출하기 위함
    /**
     * Set after the default back handling; the post-execute callbacks of both tasks check it and
     * only finish instead of touching views.
     */
    private boolean backPressed = false;

    /**
     * Built while the activity is constructed, so it posts to the main thread; messages carry no
     * data, only their delay matters.
     */
    Handler redirectHandler = new Handler(new RedirectHandlerCallback());
    /**
     * Used with a 4000 ms delay after a toast, so the message stays readable before the screen
     * closes.
     */
    Handler closeHandler = new Handler(new CloseHandlerCallback());

    // ===========================================================
    // Overrides
    // ===========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before any findViewById below.
        super.setContentView(R.layout.activity_index_login);
        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        SktActivityManager.clear();

        mLoadingBar = (ProgressBar)findViewById(R.id.activity_index_login_loadingbar);
        // Hidden until LoginMobileTask's pre-execute callback shows it.
        mLoadingBar.setVisibility(View.INVISIBLE);

        mRegisterBtn = (Button)findViewById(R.id.activity_index_register_btn);
        mLoginBtn = (Button)findViewById(R.id.activity_index_login_btn);
        mCloseBtn = (ImageButton)findViewById(R.id.activity_index_login_close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; no task is cancelled here.
                finish();
            }
        });

        initGuideView();

        // Enabled here; onStart may disable them while the login task runs.
        mLoginBtn.setEnabled(true);
        mRegisterBtn.setEnabled(true);
        mLoginBtn.setOnClickListener(new LoginBtnClickListener());
        mRegisterBtn.setOnClickListener(new RegisterBtnClickListener());


        try {

            // Applies the app font to the whole content tree, so it must follow setContentView.
            SktMobileApplication.getInstance().setViewFont((ViewGroup)findViewById(android.R.id.content));

            AuthManager authManager = AuthManager.getInstance().readFromDB();

            // 인증앱이 설치되어 있지 않으면 설치 안내 화면을 호출해줌
            if(!authManager.isAuthApplicationInstalled())  {

                // The install screen opens on top; this activity stays in the back stack.
                Intent i = new Intent(ctx, IndexAuthInstallActivity.class);
                startActivity(i);
            }


        } catch (Exception e) {

            // Any failure here is only logged, leaving the screen usable.
            Logger.e(e, "error");
        }
    }


    @Override
    public void onStart() {

        super.onStart();
        // Runs on every return to the foreground, including the return from the auth app launched
        // below.
        AuthManager authManager = AuthManager.getInstance().readFromDB();


        if(authManager.isAuthApplicationInstalled()) {

            int SAVED_ACCOUNT_CNT = authManager.getSavedAccountCnt();

            // With zero saved accounts nothing happens and the user is left with the login and
            // register buttons.
            if (SAVED_ACCOUNT_CNT >= 1) {

                try {

                    String ACCOUNT_NO = authManager.getAccountNo();
                    String SELECTED_STB_ID =  authManager.getSelectedStbId();

                    // ACCOUNT_NO: 없음
                    if(TextUtils.isEmpty(ACCOUNT_NO) || Integer.parseInt(ACCOUNT_NO) <= 0) {

                        // Example: ACCOUNT_NO "0" on first start launches SIMPLE_LOGIN and sets
                        // close; if it is still "0" on return, the screen finishes. A non-numeric
                        // value throws in parseInt and lands in the catch below.
                        if(close) {
                            finish();
                        }
                        else {
                            close = true;
                            AuthManager.launchAuthentication(this, "ENTRY_POINT_SIMPLE_LOGIN");
                        }
                        // Returning here skips the terms check and the login task.
                        return;
                    }
                    // ACCOUNT_NO: 있음, SELECTED_STB_ID: 없음
                    else if(SELECTED_STB_ID == null || SELECTED_STB_ID.length() <= 0) {

                        // SelectedStbId가 없을 경우 로그인 유도

                        if(close) {
                            finish();
                        }
                        else{
                            close = true;
                            AuthManager.launchAuthentication(this, "ENTRY_POINT_BBOX_AUTHENTICATION");
                        }
                        return;
                    }

                    // Terms flag key is the account number followed by a fixed suffix, default
                    // "0". For example, account "123" reads key "123" plus the suffix, and any
                    // value other than "0" counts as agreed.
                    String checkTerm = PrefsUtil.get(ctx, ACCOUNT_NO + "vallemex-skt-terms", "0");

                    if("0".equals(checkTerm)) { // 약관 미동의 시

                        // The terms screen gets the account number so it can write the same
                        // per-account key; this screen finishes so it is not left behind it.
                        Intent i = new Intent(ctx, IndexTermsActivity.class);
                        i.putExtra("accountNo", ACCOUNT_NO);
                        startActivity(i);
                        finish();
                        return;
                    }

                    // Disabled so a tap can't start a second login while the task runs; only the
                    // null-result path of the login callback re-enables them.
                    mRegisterBtn.setEnabled(false);
                    mLoginBtn.setEnabled(false);

                    // Copies account data into the application object; onResume reads the account
                    // id back to decide whether to re-check terms.
                    SktMobileApplication.getInstance().setbBoxAccountNo(authManager.getAccountNo());
                    SktMobileApplication.getInstance().setbBoxAccountId(authManager.getAccountId());
                    SktMobileApplication.getInstance().setbBoxAccountNickname(authManager.getNickNm());

                    // Network 상태 체크
                    if(!NetworkUtil.isAvailable(this)) {

                        // 네트워크 사용할 수 없다는 메시지를 표시하고 일정 시간 후 어플리케이션 종료

                        String message = "\n  네트워크를 사용할 수 없습니다.    "
                                +"\n  연결상태 및 설정을 확인해주세요.    \n"
                                +"\n  애플리케이션을 종료합니다.\n";

                        // Toast first, then closeHandler finishes the screen 4000 ms later.
                        ToastFactory.showLong(this, message);
                        closeHandler.sendMessageDelayed(new Message(), 4000);

                    } else {

                        // B박스 정보 조회
                        new LoginMobileTask(ctx, createLoginMobileCallbacks(ACCOUNT_NO), ACCOUNT_NO).execute("");
                    }

                } catch(Exception e) {
                    // Exceptions, such as NumberFormatException from a non-numeric account number,
                    // are logged and the screen stays.
                    Logger.e(e, "error");
                }
            }
        }

    }

    // 일정 시간 지난 후 화면 종료
    class CloseHandlerCallback implements Handler.Callback {

        /**
         * Finishes the screen whatever the message holds; returning true marks the message
         * handled.
         */
        @Override
        public boolean handleMessage(Message msg) {

            try{

                finish();
            }catch(Exception e){
                Logger.e(e, "error");
            }
            return true;
        }

    }


    @Override
    public void onResume() {

        // The terms re-check only runs once an onStart in this process has copied a non-empty
        // account id into the application. If the flag for the current account is then "0", the
        // terms screen opens again.
        super.onResume();

        try {

            AuthManager authManager = AuthManager.getInstance().readFromDB();

            if(authManager.isAuthApplicationInstalled())  {
                if (authManager.getSavedAccountCnt() >= 1) {

                    String id = SktMobileApplication.getInstance().getbBoxAccountId();
                    String accountNo = authManager.getAccountNo();

                    if(!TextUtils.isEmpty(id)) {
                            // Same per-account key and "0" default as in onStart.
                            String checkTerm = PrefsUtil.get(ctx, accountNo + "vallemex-skt-terms", "0");

                            if("0".equals(checkTerm)) { // 약관 미동의 시

                                Intent i = new Intent(ctx, IndexTermsActivity.class);
                                i.putExtra("accountNo", accountNo);
                                startActivity(i);
                                finish();
                            }
                    }
                }
            }
        } catch (Exception e) {

            Logger.e(e, "error");
        }
    }

    // ============================================================================
    // ============================================================================

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the flag then makes any still-running
        // task callback finish instead of updating views.
        super.onBackPressed();
        backPressed = true;
    }

    // ============================================================================
    // ============================================================================

    /**
     * @Description 로그인 가이드 뷰페이저 동작
     */
    private void initGuideView() {
        // The pager gets its page indicator before its adapter.
        BaseViewPager pager = (BaseViewPager)findViewById(R.id.activity_index_login_pager);
        pager.setPageControl(new PagerControl(ctx));
        pager.setAdapter(new IndexPagerAdapter(ctx));
    }

    /**
     * Same checks as onStart but without the close flag, so the auth app is launched on every call
     * with missing data. With no saved accounts a chooser dialog opens instead.
     */
    private void login(int SAVED_ACCOUNT_CNT, String ACCOUNT_NO, String SELECTED_STB_ID) {

        if(SAVED_ACCOUNT_CNT > 0) {

            // Null and length are checked before parseInt so it never sees a missing value; a
            // non-numeric string still throws to the caller.
            if(ACCOUNT_NO == null || ACCOUNT_NO.length() <= 0 || Integer.parseInt(ACCOUNT_NO) <= 0) {

                AuthManager.launchAuthentication(this, "ENTRY_POINT_SIMPLE_LOGIN");
                return;
            }
            else if(SELECTED_STB_ID == null || SELECTED_STB_ID.length() <= 0) {

                AuthManager.launchAuthentication(this, "ENTRY_POINT_BBOX_AUTHENTICATION");
                return;
            }

            // Only the login button is disabled here, unlike onStart, which disables both.
            mLoginBtn.setEnabled(false);

            // B박스 정보 조회
            new LoginMobileTask(ctx, createLoginMobileCallbacks(ACCOUNT_NO), ACCOUNT_NO).execute("");
        }
        else  {

            // Item index 0 ("Login") launches ENTRY_POINT_LOGIN; any other index launches
            // ENTRY_POINT_NEW_ID.
            String[] items={"Login", "New registration"};
            AlertDialog.Builder ab=new AlertDialog.Builder(this);
            ab.setTitle("Let's start B box mobile service.");
            ab.setItems(items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int whichButton) {
                            if (whichButton == 0) {
                                AuthManager.launchAuthentication(IndexLoginActivity.this, "ENTRY_POINT_LOGIN");
                            } else {
                                AuthManager.launchAuthentication(IndexLoginActivity.this, "ENTRY_POINT_NEW_ID");
                            }
                        }
                    }
            );
            ab.show();
        }
    }

    /**
     * Reads every stored auth field and logs them, then classifies the login state for logging.
     * Its only other effect is launching the auth app with ENTRY_POINT_LOGIN when no account is
     * saved. For example, count 2, account "15" and an empty box id log "Not logged-in" with
     * BBOX_AUTHENTICATION and launch nothing.
     */
    private void initAuthInfoView() {

        AuthManager authManager = AuthManager.getInstance().readFromDB();

        Logger.t(1).d("[Client info]"
                + "\n   * PACKAGE_NAME: com.skt.prod.zeropc.mobile"
                + "\n   * CLIENT_ID: YOUR_CLIENT_ID\n");


        int SAVED_ACCOUNT_CNT = authManager.getSavedAccountCnt();
        String ACCOUNT_NO = authManager.getAccountNo();
        String ACCOUNT_ID = authManager.getAccountId();
        String NICK_NM = authManager.getNickNm();
        String BIRTH_YMD = authManager.getBirthYmd();
        String STAT_CD = authManager.getStatCd();
        String IMAGE_URL = authManager.getImageUrl();
        String SELECTED_STB_ID = authManager.getSelectedStbId();

        String SELECTED_LOC_NM = authManager.getSelectedLocNm();

        Logger.t(1).d("[Auth info]"
                        + "\n   * SAVED_ACCOUNT_CNT: " + SAVED_ACCOUNT_CNT
                        + "\n   * ACCOUNT_NO: " + ACCOUNT_NO
                        + "\n   * ACCOUNT_ID: " + ACCOUNT_ID
                        + "\n   * NICK_NM: " + NICK_NM
                        + "\n   * BIRTH_YMD: " + BIRTH_YMD
                        + "\n   * STAT_CD: " + STAT_CD
                        + "\n   * IMAGE_URL: " + IMAGE_URL
                        + "\n   * SELECTED_STB_ID: " + SELECTED_STB_ID
                        + "\n   * SELECTED_LOC_NM: " + SELECTED_LOC_NM
                        + "\n"
        );

        boolean isLoggedIn = false;
        String possibleEntryPoint = "";

        if(SAVED_ACCOUNT_CNT <= 0) {

            // 로그인 정보가 없을 경우 인증앱을 호출해 주어 로그인을 유도함.
            AuthManager.launchAuthentication(this, "ENTRY_POINT_LOGIN");
        }
        else {

            if(SAVED_ACCOUNT_CNT > 0) {

                // Same check order as login(), so parseInt is reached only with a non-empty
                // string.
                if(ACCOUNT_NO == null || ACCOUNT_NO.length() <= 0 || Integer.parseInt(ACCOUNT_NO) <= 0) {

                    possibleEntryPoint = "ENTRY_POINT_SIMPLE_LOGIN";
                }
                else {

                    if(SELECTED_STB_ID == null || SELECTED_STB_ID.length() <= 0) {

                        possibleEntryPoint = "ENTRY_POINT_BBOX_AUTHENTICATION";
                    }
                    else {

                        // 로그인 완료 상태
                        isLoggedIn = true;
                    }
                }
            }

            //
            // debugging (begin)
            //

            Logger.t(1).d("[Login state] " + (isLoggedIn ? "Logged-in" : "Not logged-in")
                            + ((!isLoggedIn) ? "\nPossible entries: " + possibleEntryPoint : "")
            );

            // Both branches only log.
            if(isLoggedIn) {

                Logger.t(1).i("Logged-in");

            } else {
                Logger.t(1).i("Login 해야 됨..");
            }

            //
            // debugging (end)
            //
        }
    }

    /**
     * 로그인 이벤트
     */
    class LoginBtnClickListener implements View.OnClickListener {

        /**
         * Network is checked before the auth app, so a missing network shows an error even when
         * the app isn't installed.
         */
        @Override
        public void onClick(View v) {

            // Network 상태 체크
            if(!NetworkUtil.isAvailable(ctx)) {

                // The cast holds because ctx is this activity.
                CroutonHandler.showNetworkError((Activity) ctx);

            } else {

                AuthManager authManager = AuthManager.getInstance().readFromDB();

                // 인증앱이 설치되어 있지 않으면 설치 안내 화면을 호출해줌
                if(!authManager.isAuthApplicationInstalled())  {

                    Intent i = new Intent(ctx, IndexAuthInstallActivity.class);
                    startActivity(i);

                } else {

                    int SAVED_ACCOUNT_CNT = authManager.getSavedAccountCnt();
                    String ACCOUNT_NO = authManager.getAccountNo();
                    String SELECTED_STB_ID = authManager.getSelectedStbId();
                    String nickName = authManager.getNickNm();
                    String accountId = authManager.getAccountId();

                    Logger.t(1).d("----------------------");
                    Logger.t(1).d(String.valueOf(SAVED_ACCOUNT_CNT));
                    Logger.t(1).d(ACCOUNT_NO);
                    Logger.t(1).d(SELECTED_STB_ID);
                    Logger.t(1).d(nickName);
                    Logger.t(1).d(accountId);
                    Logger.t(1).d("----------------------");

                    // With accounts saved, the tap logs in as onStart does (or asks the auth app for
                    // the missing account number or box). An account number that is not an int is
                    // only logged, as in onStart.
                    try {
                        // Runs first, so with zero saved accounts it alone launches the auth app
                        // and login() is skipped.
                        initAuthInfoView();
                        if (SAVED_ACCOUNT_CNT > 0) {
                            login(SAVED_ACCOUNT_CNT, ACCOUNT_NO, SELECTED_STB_ID);
                        }
                    } catch (Exception e) {
                        Logger.e(e, "error");
                    }
                }
            }
        }
    }


    /**
     * 회원가입 버튼 클릭 이벤트
     */
    class RegisterBtnClickListener implements View.OnClickListener {

        /**
         * Same network and install checks as the login button, then always launches the
         * new-account entry point.
         */
        @Override
        public void onClick(View v) {

            // Network 상태 체크
            if(!NetworkUtil.isAvailable(ctx)) {

                CroutonHandler.showNetworkError((Activity) ctx);

            } else {

                AuthManager authManager = AuthManager.getInstance().readFromDB();

                // 인증앱이 설치되어 있지 않으면 설치 안내 화면을 호출해줌
                if(!authManager.isAuthApplicationInstalled())  {

                    Intent i = new Intent(ctx, IndexAuthInstallActivity.class);
                    startActivity(i);

                } else {

                    // 회원가입
                    AuthManager.launchAuthentication(IndexLoginActivity.this, "ENTRY_POINT_NEW_ID");
                }
            }
        }
    }

    /**
     * Opens the splash screen; finish sits in finally so this screen closes even if startActivity
     * throws.
     */
    class RedirectHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            try{

                Intent i = new Intent(IndexLoginActivity.this, IndexSplashActivity.class);
                startActivity(i);

            }finally{

                finish();
            }
            return true;
        }

    }


    /**
     * Sends EXTERNAL_ACTION with this app's package name and waits for a result under REQUEST_CODE
     * 1, unless setCloseContext has set forceClose, in which case it finishes.
     */
    private void req2ndLogin() {

        if(!NetworkUtil.isAvailable(ctx)) {

            CroutonHandler.showNetworkError((Activity) ctx);

        } else {

            if(forceClose) {
                finish();
            } else {

                Intent i = new Intent(EXTERNAL_ACTION);
                i.putExtra(INPUT_INTENT_EXTRA_PACKAGE_NAME, Constants.packageName());
                startActivityForResult(i, REQUEST_CODE);
            }
        }
    }

    /**
     * Puts the screen into close mode: shows the close button, sets forceClose, and relabels the
     * login button.
     */
    private void setCloseContext() {

        // 닫기 버튼 보이기
        if(mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }

        // 화면 닫기
        forceClose = true;

        // 로그인 버튼 문구 변경
        mLoginBtn.setText(getString(R.string.lbl_close));
    }

    /**
     * Builds the positional callback list for LoginMobileTask: index 0 pre-execute, 1 progress, 2
     * post-execute, as the labels mark. userAccountNo is captured for the box query that follows a
     * successful session.
     */
    private ArrayList<CallBack> createLoginMobileCallbacks(final String userAccountNo) {

        ArrayList<CallBack> callbacks = new ArrayList<CallBack>();

        // onPreExecute
        callbacks.add(new CallBack() {

            @Override
            public void callback(Object obj) {
                // Buttons are hidden, not just disabled, while the spinner shows.
                mRegisterBtn.setVisibility(View.INVISIBLE);
                mLoginBtn.setVisibility(View.INVISIBLE);
                mLoadingBar.setVisibility(View.VISIBLE);
            }
        });

        // onProgress
        callbacks.add(CallBackImpl.newInstance());

        // onPostExecute
        callbacks.add(new CallBack() {

            @Override
            public void callback(Object obj) {

                // 뒤로가기 버튼을 누른 경우, 화면을 종료함
                if(backPressed) {
                    // Back was pressed during the task, so no views are updated.
                    finish();
                }

                // Error인 경우
                else if(obj == null) {

                    // A null result restores the buttons and re-enables them so the user can
                    // retry.
                    mLoadingBar.setVisibility(View.INVISIBLE);
                    mRegisterBtn.setVisibility(View.VISIBLE);
                    mLoginBtn.setVisibility(View.VISIBLE);
                    ToastFactory.showLong(ctx, getString(R.string.msg_box_not_connected));
                    mRegisterBtn.setEnabled(true);
                    mLoginBtn.setEnabled(true);

                }

                else if(obj instanceof WebSession) {

                    // The session is stored on the application before the two tasks below start.
                    WebSession session = (WebSession)obj;

                    // Logs the whole session through toString().
                    Logger.t(1).d("session : " + session.toString());
                    SktMobileApplication.getInstance().setCurrentUserSession(session);

                    // B박스 passcode 조회
                    new GetPasscodeTask(ctx).execute("");

                    // 계정의 B박스 목록 조회
                    new GetConnectedBoxesTask(ctx, createGetConnectedBoxesCallbacks(), userAccountNo, userAccountNo).execute("");

                }

                else {
                    // Any other result type only restores the views.
                    mLoadingBar.setVisibility(View.INVISIBLE);
                    mRegisterBtn.setVisibility(View.VISIBLE);
                    mLoginBtn.setVisibility(View.VISIBLE);
                }

           }
        });

        return callbacks;
    }

    /**
     * Only the post-execute slot (index 2) does work; the pre-execute and progress slots get no-op
     * callbacks.
     */
    private ArrayList<CallBack> createGetConnectedBoxesCallbacks() {

        ArrayList<CallBack> callbacks = new ArrayList<CallBack>();

        // onPreExecute
        callbacks.add(CallBackImpl.newInstance());

        // onProgress
        callbacks.add(CallBackImpl.newInstance());

        // onPostExecute
        callbacks.add(new CallBack() {

            @Override
            public void callback(Object obj) {

                // 뒤로가기 버튼을 누른 경우, 화면을 종료함
                if(backPressed) {
                    finish();
                } else {

                    // Hidden before checking the result so the spinner stops on every outcome.
                    if(mLoadingBar != null) {
                        mLoadingBar.setVisibility(View.INVISIBLE);
                    }

                    // Error인 경우
                    if(obj == null) {
                        // Query failure: show the buttons and a toast, then close after 4000 ms.
                        mRegisterBtn.setVisibility(View.VISIBLE);
                        mLoginBtn.setVisibility(View.VISIBLE);
                        ToastFactory.showLong(ctx, getString(R.string.msg_box_error));
                        closeHandler.sendMessageDelayed(new Message(), 4000);
                        return;
                    }

                    // A non-null result of another type leaves the screen as it is.
                    if(obj instanceof ConnectedStbs)        {

                        List<StbInfo> boxes = ((ConnectedStbs) obj).getSetTopBoxes();

                        // 등록한 B박스가 없을 경우 메시지 표시 후 화면 종료
                        if(boxes==null || boxes.size()==0) {

                            // An empty or null box list is treated like a failure: toast, then
                            // close after 4000 ms.
                            mRegisterBtn.setVisibility(View.VISIBLE);
                            mLoginBtn.setVisibility(View.VISIBLE);

                            ToastFactory.showLong(ctx, getString(R.string.msg_box_not_connected));

                            closeHandler.sendMessageDelayed(new Message(), 4000);
                            return;
                        }

                        // The list is stored before the redirect because IndexSplashActivity reads
                        // its first element. The DB task is started without callbacks, and the
                        // redirect fires 100 ms later, opening the splash screen and closing this
                        // one.
                        SktMobileApplication.getInstance().setBoxes(boxes);

                        // DB에 setting
                        new SetSmartBoxDBTask(SktMobileApplication.getInstance(), boxes).execute("");

                        // 리다이렉트 효과
                        redirectHandler.sendMessageDelayed(new Message(), 100);
                    }

                }
            }
        });

        // Order matches createLoginMobileCallbacks: pre, progress, post.
        return callbacks;
    }

}
