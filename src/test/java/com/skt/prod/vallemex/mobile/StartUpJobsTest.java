/*
 * Drives the app's start-up path through the AppFlow harness: the index screen's version check, a
 * missing auth app, the auth app's saved account, hand login, terms, the splash into the first
 * box, and leaving. Each test first sets the state before launching: the server's versions, the
 * account through AuthApp.setAccount, and terms through flow.acceptTerms or the terms preference.
 * flow.next and flow.follow step to the following screen, and flow.started gives the intent last
 * started. Outcomes are read from the dialogs, toasts, preferences, the application's session and
 * boxes, and the local box store.
 */
package com.skt.prod.vallemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.skt.prod.bboxauthenticationmobile.AuthApp;
import com.skt.prod.vallemex.mobile.auth.AuthManager;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up: version check, auth app missing, automatic login, register / log in by hand, terms, the first box, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

    /**
     * The harness for the running test; setUp creates it and tearDown stops it.
     */
    private AppFlow flow;

    @Before
    public void setUp() {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text is exactly
     * equal, or null if there is none.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void versionWarningOffersToGoOnAndAbortOnlyTheStore() {
        flow.acceptTerms();
        // With these versions, the check shows a warning whose cancel button goes on to the login
        // screen.
        flow.server().setVersions("1.0.0", "1.3.0");
        IndexIndexActivity index = flow.launch();
        flow.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.lbl_cancel), warning.getActionButton(DialogAction.NEGATIVE).getText().toString());
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(flow.next(index) instanceof IndexLoginActivity);

        // With both versions equal, the dialog's negative button has no text, so only the positive
        // one remains. It opens the store page and finishes the index screen.
        flow.server().setVersions("1.3.0", "1.3.0");
        index = flow.launch();
        // The warning stays the latest dialog until a new one shows, so the test waits for a
        // different one.
        flow.runUntil(() -> ShadowDialog.getLatestDialog() != warning);
        MaterialDialog abort = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("", abort.getActionButton(DialogAction.NEGATIVE).getText().toString());
        abort.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.skt.prod.vallemex.mobile", flow.started().getDataString());
        assertTrue(index.isFinishing());
    }

    @Test
    public void withoutTheAuthAppTheInstallScreenOffersTheStoreAndCancelLeaves() {
        // With the auth app's package removed, the login screen starts the install screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(AuthApp.PACKAGE);
        IndexLoginActivity login = flow.next(flow.launch());
        IndexAuthInstallActivity install = flow.follow(login);
        install.findViewById(R.id.activity_dialog_install_ok_btn).performClick();
        assertEquals("market://details?id=" + AuthApp.PACKAGE, flow.started().getDataString());
        // Cancel finishes the install screen.
        install.findViewById(R.id.activity_dialog_install_cancel_btn).performClick();
        assertTrue(install.isFinishing());
    }

    @Test
    public void savedAccountLogsInAndStoresItsBoxes() throws Exception {
        flow.acceptTerms();
        // With terms accepted and the default saved account, login moves straight to the splash.
        // The session and both boxes are then on the application.
        IndexLoginActivity login = flow.next(flow.launch());
        assertTrue(flow.next(login) instanceof IndexSplashActivity);
        SktMobileApplication app = SktMobileApplication.getInstance();
        assertNotNull(app.getCurrentUserSession());
        assertEquals("SN-0001", app.getBoxes().get(0).getBoxSerialNumber());
        assertEquals(2, app.getBoxes().size());
        String sid = app.getCurrentUserSession().getSessionId();
        // The passcode and the stored box rows arrive after the splash opens, so both are awaited.
        flow.runUntil(() -> "".equals(app.getPasscode()));
        SmartBoxDataSource db = SmartBoxDataSource.newInstance(app);
        flow.runUntil(() -> {
            try {
                return db.getSmartBoxes(sid).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void missingAccountNumberOrBoxLaunchesTheAuthAppAndNoBoxLeaves() {
        flow.acceptTerms();
        // An empty account number makes start-up launch the auth app for simple login.
        AuthApp.setAccount(1, "", "", "", "", "");
        flow.next(flow.launch());
        Intent auth = flow.started();
        assertEquals(AuthApp.ACTION_LAUNCH, auth.getAction());
        assertEquals("ENTRY_POINT_SIMPLE_LOGIN", auth.getStringExtra("INTENT_ENTRY_POINT"));

        // A number with no box launches the auth app for box authentication instead.
        AuthApp.setAccount(1, AppFlow.ACCOUNT, "tester", "홍길동", "", "");
        flow.next(flow.launch());
        assertEquals("ENTRY_POINT_BBOX_AUTHENTICATION", flow.started().getStringExtra("INTENT_ENTRY_POINT"));

        // The terms preference for "999" is set by hand so the terms screen is skipped. The key is
        // the account number followed by the same suffix the terms test reads. Login then finishes
        // with the not-connected toast.
        AuthApp.setAccount(1, "999", "nobody", "", "stb-0009", "");
        PrefsUtil.add(RuntimeEnvironment.getApplication(), "999vallemex-skt-terms", "1");
        IndexLoginActivity login = flow.next(flow.launch());
        flow.runUntil(login::isFinishing);
        assertEquals(login.getString(R.string.msg_box_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsLaunchTheAuthAppToRegisterOrLogIn() {
        AuthApp.setAccount(0, "", "", "", "", "");
        IndexLoginActivity login = flow.next(flow.launch());
        login.findViewById(R.id.activity_index_register_btn).performClick();
        assertEquals("ENTRY_POINT_NEW_ID", flow.started().getStringExtra("INTENT_ENTRY_POINT"));
        assertEquals(AuthApp.PACKAGE, flow.started().getPackage());
        login.findViewById(R.id.activity_index_login_btn).performClick();
        assertEquals("ENTRY_POINT_LOGIN", flow.started().getStringExtra("INTENT_ENTRY_POINT"));
        assertEquals(AuthApp.PACKAGE, flow.started().getPackage());
    }

    @Test
    public void loginButtonWithASavedAccountAsksTheAuthAppForTheMissingBox() {
        flow.acceptTerms();
        AuthApp.setAccount(1, AppFlow.ACCOUNT, "tester", "홍길동", "", "");
        IndexLoginActivity login = flow.next(flow.launch());
        // Earlier started intents are cleared so that flow.started shows only what the button
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.activity_index_login_btn).performClick();
        assertEquals("ENTRY_POINT_BBOX_AUTHENTICATION", flow.started().getStringExtra("INTENT_ENTRY_POINT"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With every account field filled, the login button starts nothing.
        AuthApp.setAccount(1, "abc", "tester", "홍길동", "stb-0001", "거실");
        login.findViewById(R.id.activity_index_login_btn).performClick();
        assertNull(flow.started());
    }

    @Test
    public void signedOutOrAnAccountNumberThatIsNotAnIntIsNotLoggedIn() {
        AuthManager auth = AuthManager.getInstance();
        assertTrue(auth.isLoggedIn());
        // 3000000000 is above Integer.MAX_VALUE, 2147483647, so it does not parse as an int and
        // the user counts as not logged in.
        AuthApp.setAccount(1, "3000000000", "tester", "홍길동", "stb-0001", "거실");
        assertFalse(auth.isLoggedIn());

        AuthApp.setAccount(1, AppFlow.ACCOUNT, "tester", "홍길동", "stb-0001", "거실");
        assertTrue(auth.isLoggedIn());
        ProviderInfo signedOut = new ProviderInfo();
        signedOut.authority = AuthApp.PACKAGE;
        // A provider created under the auth app's authority answers instead of it. Its null cursor
        // makes isLoggedIn false.
        Robolectric.buildContentProvider(SignedOutProvider.class).create(signedOut);
        assertFalse(auth.isLoggedIn());
    }

    /** The auth app's provider once the user signed out there: it answers with no account. */
    public static class SignedOutProvider extends AuthApp.Provider {
        /**
         * Every query returns a null cursor, whatever its arguments.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }
    }

    @Test
    public void termsAreReadAndAgreedOncePerAccount() {
        // Without accepted terms, login goes to the terms screen, which carries the account
        // number.
        IndexLoginActivity login = flow.next(flow.launch());
        IndexTermsActivity terms = flow.follow(login);
        assertEquals(AppFlow.ACCOUNT, terms.getIntent().getStringExtra("accountNo"));
        View next = terms.findViewById(R.id.activity_index_terms_next_btn);
        // The next button stays disabled until the terms are agreed.
        assertFalse(next.isEnabled());

        // The view-all label opens the terms view, titled with the B box agreement label.
        withText(terms.findViewById(android.R.id.content), terms.getString(R.string.lbl_view_all)).performClick();
        IndexTermsViewActivity view = flow.follow(terms);
        assertEquals(terms.getString(R.string.lbl_agree_b_box),
                ((TextView) view.findViewById(R.id.activity_index_terms_view_title)).getText().toString());

        // Ticking chk_03 also ticks chk_01. Next then stores "1" under the account's terms key and
        // returns to login.
        terms.findViewById(R.id.activity_index_terms_chk_03).performClick();
        assertTrue(((CheckBox) terms.findViewById(R.id.activity_index_terms_chk_01)).isChecked());
        next.performClick();
        assertEquals("1", PrefsUtil.get(terms, AppFlow.ACCOUNT + "vallemex-skt-terms"));
        assertTrue(flow.follow(terms) instanceof IndexLoginActivity);
    }

    @Test
    public void splashEntersTheFirstBoxWithItsSession() {
        BoxCategoryFoldersActivity box = flow.enterFirstBox();
        SktMobileApplication app = SktMobileApplication.getInstance();
        assertNotNull(app.getCurrentBoxSession());
        // The current box session is the same one stored for SN-0001.
        assertEquals(app.getCurrentBoxSession(), app.getBoxSession("SN-0001"));
        assertNotNull(withText(box.findViewById(R.id.activity_main_box_pager), "여행"));
    }

    @Test
    public void backTwiceLeaves() {
        BoxCategoryFoldersActivity box = flow.enterFirstBox();
        // The first back press only shows the closing toast. A second press right after it
        // finishes the screen.
        box.onBackPressed();
        assertFalse(box.isFinishing());
        assertEquals(box.getString(R.string.m_close), ShadowToast.getTextOfLatestToast());
        box.onBackPressed();
        assertTrue(box.isFinishing());
    }
}
