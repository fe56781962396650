/*
 * Drives the settings screen opened from the first box's folder screen, using an AppFlow harness
 * that setUp creates and tearDown stops for each test. Every test enters the box and clicks its
 * settings button. It then acts on preference rows through tap, which finds the row's position in
 * the fragment's ListView and clicks it. Values that arrive later, such as summaries read from the
 * server, checkbox states and passcode prompts, are awaited with flow.runUntil conditions rather
 * than read at once. Outcomes are checked against the fake server from flow.server(), the intents
 * started, the latest toast and the latest dialog.
 */
package com.skt.prod.vallemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.skt.prod.vallemex.mobile.a.GuideClooudActivity;
import com.skt.prod.vallemex.mobile.a.GuideTVActivity;
import com.skt.prod.vallemex.mobile.auth.AuthConst;
import com.skt.prod.vallemex.mobile.fr.setting.TVPasswordDialogPreference;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.user.profile.ProfileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * The settings jobs, each from the settings button of the first box's folder screen,
 * and the rules they rest on: a passcode is entered twice and must match, linking a cloud needs a
 * passcode, and the version row's tap sequences pick their action. Jobs that leave the data as
 * they found it share one entry into the box.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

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

    /** Row summaries, web login key, guides, licences, account rows. */
    @Test
    public void settingsShowEveryRowAndOpenItsScreen() {
        SettingActivity s = openSettings();
        // Summaries fill in after the screen appears, so the test waits for all three together.
        // The counts checked here, 3 clouds and 2 boxes, match the three linked clouds and two
        // boxes the other tests find.
        flow.runUntil(() -> summary(s, "key_setting_account_cloud").startsWith("3 ")
                && summary(s, "key_setting_stb_manage").startsWith("2 ")
                && summary(s, "key_setting_mobile_passcode").equals("사용안함"));
        // Only the form is checked, because the number depends on what the cache holds at that
        // moment.
        assertTrue(summary(s, "key_setting_cache").matches("현재 .+ 사용중"));
        assertEquals("tester", summary(s, "key_setting_bbox_account"));
        assertEquals("홍길동", summary(s, "key_setting_bbox_account_profile"));
        assertEquals("거실", summary(s, "key_setting_bbox_account_bbox"));
        assertEquals("1.2.0", summary(s, "key_setting_version"));

        // Each pair is a row key and the entry point its auth intent must carry. The loop takes
        // the next started activity after each tap, so each row uses up one intent.
        String[][] entryPoints = {{"key_setting_bbox_account", "ENTRY_POINT_MANAGE_ACCOUNT"},
                {"key_setting_bbox_account_profile", "ENTRY_POINT_MY_PROFILE"},
                {"key_setting_bbox_account_bbox", "ENTRY_POINT_SELECT_BBOX"}};
        for (String[] row : entryPoints) {
            tap(s, row[0]);
            Intent auth = shadowOf(s).getNextStartedActivity();
            assertEquals(AuthConst.AUTH_LAUNCH_ACTION_STRING, auth.getAction());
            assertEquals(row[1], auth.getStringExtra(AuthConst.AuthLaunchParameterKey.INTENT_ENTRY_POINT));
        }

        // The guide screen is driven with tap too, so it must also hold a PreferenceFragment in
        // android.R.id.content. The cloud guide must have exactly 3 pages, while the TV guide only
        // needs to have some.
        tap(s, "key_setting_guide");
        SettingGuideActivity guide = flow.follow(s);
        tap(guide, "setting_guide_cloud");
        GuideClooudActivity cloud = flow.follow(guide);
        assertEquals(3, ((ViewPager) cloud.findViewById(R.id.activity_guide_cloud_pager)).getAdapter().getCount());
        tap(guide, "setting_guide_tv");
        GuideTVActivity tv = flow.follow(guide);
        assertTrue(((ViewPager) tv.findViewById(R.id.activity_guide_tv_pager)).getAdapter().getCount() > 0);

        tap(s, "key_setting_license");
        SettingLicenseActivity licence = flow.follow(s);
        ViewGroup content = (ViewGroup) licence.findViewById(R.id.activity_setting_license_content);
        // The licence list is added to the content view later, so the test waits for a first child
        // and treats it as the ListView.
        flow.runUntil(() -> content.getChildCount() > 0);
        ListView libraries = (ListView) content.getChildAt(0);
        boolean gson = false;
        for (int i = 0; i < libraries.getAdapter().getCount(); i++) {
            // The OR keeps gson true once any row's text begins with that prefix.
            gson |= libraries.getAdapter().getItem(i).toString().startsWith("Gson\nGoogle Inc.\n");
        }
        assertTrue(gson);

        // The web login key, with its countdown running.
        tap(s, "key_setting_web_passcode");
        Dialog key = ShadowDialog.getLatestDialog();
        TextView limit = (TextView) key.findViewById(R.id.dl_fr_login_web_tv_limit);
        flow.runUntil(() -> limit.getText().length() > 0);
        // The key shown must be the one ProfileService returns for the current session.
        assertEquals(new ProfileService(session()).getSktUserKey().getKey(),
                ((TextView) key.findViewById(R.id.dl_fr_login_web_tv)).getText().toString());
        String first = limit.getText().toString();
        // The label is a fixed-width "mm:ss" string, so a smaller string means the countdown has
        // ticked down, for example "02:59" against "03:00".
        flow.runUntil(() -> limit.getText().toString().compareTo(first) < 0);
        // Moving the main looper on 120 seconds runs the countdown out. The label then stops at
        // zero and the key text is replaced by the expiry message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("00:00", limit.getText().toString());
        assertTrue(((TextView) key.findViewById(R.id.dl_fr_login_web_tv)).getText().toString()
                .startsWith("로그인 제한시간이 지났습니다."));
    }

    /** Linking cloud accounts and its rule: linking needs a passcode. */
    @Test
    public void cloudAccountsNeedAPasscodeThenLinkAndUnlink() throws Exception {
        SettingActivity s = openSettings();
        // Without a passcode, the row only shows a toast and starts no screen.
        tap(s, "key_setting_account_cloud");
        assertEquals(s.getString(R.string.msg_have_to_use_passcode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        // A passcode set on the application is enough for the same tap to open the accounts
        // screen.
        SktMobileApplication.getInstance().setPasscode("1234");
        tap(s, "key_setting_account_cloud");
        SettingAccountActivity a = flow.follow(s);
        // These three start out linked on the fake server, and their boxes are ticked only after
        // the status arrives.
        flow.runUntil(() -> checked(a, "dropbox") && checked(a, "google") && checked(a, "tcloud"));

        // The sign-in page opens in the web dialog; closing it asks the server for the status.
        tap(a, "evernote");
        // Fetching the loaded URL directly is what tells the fake server the sign-in happened.
        signInOnTheWebPage();
        ShadowDialog.getLatestDialog().dismiss();
        flow.runUntil(() -> checked(a, "evernote"));
        assertTrue(flow.server().isLinked("Evernote"));

        // Flickr is confirmed by the dialog's authenticate button.
        tap(a, "flickr");
        signInOnTheWebPage();
        Dialog web = ShadowDialog.getLatestDialog();
        web.findViewById(R.id.web_viewer_button).performClick();
        // The wait also requires the dialog to close, so the button must both link the account and
        // dismiss the web dialog.
        flow.runUntil(() -> checked(a, "flickr") && !web.isShowing());
        assertTrue(flow.server().isLinked("Flickr"));

        // SugarSync only shows a toast and stays unticked.
        tap(a, "sugarsync");
        assertEquals(a.getString(R.string.m_sugarsync_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(a, "sugarsync"));

        // Unticking a linked account asks for confirmation. The positive button unlinks it on the
        // server, and the box clears only after that.
        tap(a, "dropbox");
        press(DialogAction.POSITIVE);
        flow.runUntil(() -> !flow.server().isLinked("Dropbox") && !checked(a, "dropbox"));
    }

    /** Share boxes, the version row's tap sequences, clearing the cache. */
    @Test
    public void shareBoxesTapSequencesAndCache() throws Exception {
        // The box screen is kept so that the cache file can be written before settings open. This
        // way the size summary and the clearing both see it.
        BoxCategoryFoldersActivity box = flow.enterFirstBox();
        File cached = new File(FileUtil.newInstance(box, session()).cacheDirectory(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes, so that the cache is not empty.
            out.write(new byte[2048]);
        }
        SettingActivity s = openSettings(box);

        tap(s, "key_setting_stb_manage");
        SettingSmartboxActivity share = flow.follow(s);
        assertEquals("B box 공유 관리", share.getSupportActionBar().getTitle());
        ListView boxes = (ListView) share.findViewById(R.id.fr_setting_smartbox_listview);
        // The list fills after loading. Clicking the first of the two rows stores one selected
        // box, which selectedBoxes reads from the local store.
        flow.runUntil(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 2);
        boxes.performItemClick(null, 0, 0);
        flow.runUntil(() -> selectedBoxes(share) == 1);

        // "2" is a version tap, "1" a cancel of the cache dialog.
        taps(s, "22111");
        // After two version taps, three cancels end in a toast with the server's URL.
        assertEquals(flow.server().url(), ShadowToast.getTextOfLatestToast());
        // Four version taps followed by one cancel start a mail intent instead.
        taps(s, "22221");
        Intent mail = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:debug@feedback.example", mail.getDataString());
        // Every cache dialog in those sequences was cancelled, so the file is still there.
        assertTrue(cached.exists());

        // Confirming the cache dialog deletes the file, and the summary drops to zero bytes.
        tap(s, "key_setting_cache");
        press(DialogAction.POSITIVE);
        flow.runUntil(() -> summary(s, "key_setting_cache").equals("현재 0 Bytes 사용중"));
        assertFalse(cached.exists());

        // The server choice is kept for the restart that follows it.
        taps(s, "22112");
        // Two version taps, two cancels and one more version tap open a server list, and item 1 is
        // picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The chosen endpoint is stored and read back through Constants.apiEndPoint. The process
        // is then killed and the index screen is started.
        assertEquals(new URL("https://staging01.example/os"), Constants.apiEndPoint(s));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(IndexIndexActivity.class.getName(), flow.started().getComponent().getClassName());
    }

    /** Setting a passcode (the code twice alike), changing it and the lock screen after the next login. */
    @Test
    public void passcodeIsSetChangedAndAskedAfterLogin() {
        BoxCategoryFoldersActivity box = flow.enterFirstBox();
        SettingActivity s = openSettings(box);
        // The passcode row reads its state from the server, so the test waits for that summary
        // before tapping.
        flow.runUntil(() -> summary(s, "key_setting_mobile_passcode").equals("사용안함"));
        tap(s, "key_setting_mobile_passcode");
        SettingPasscodeActivity set = flow.follow(s);
        // Opened from this summary, the screen has type 0. From the in-use summary it has type 1,
        // and after login it has type 4.
        assertEquals(0, set.type);
        // Eight digits are two entries: 1234, then 4321. They differ, so the screen asks again and
        // the server PIN stays empty. The next entry, 1234 twice, matches, finishes the screen and
        // stores 1234.
        enter(set, "12344321");
        assertEquals(set.getString(R.string.msg_mobile_pw_reinput), text(set, R.id.activity_setting_passcode_tv));
        assertEquals("", flow.server().pin(AppFlow.ACCOUNT));
        enter(set, "12341234");
        flow.runUntil(() -> set.isFinishing());
        assertEquals("1234", flow.server().pin(AppFlow.ACCOUNT));

        // Settings opened again read the PIN from the server; the old code comes first, then the new one twice.
        SettingActivity again = openSettings(box);
        flow.runUntil(() -> summary(again, "key_setting_mobile_passcode").equals("사용중"));
        tap(again, "key_setting_mobile_passcode");
        SettingPasscodeActivity change = flow.follow(again);
        assertEquals(1, change.type);
        // The old code is entered again on each pass until the prompt asks for the new code.
        flow.runUntil(() -> {
            enter(change, "1234");
            return text(change, R.id.activity_setting_passcode_tv).equals("새로운 비밀번호를 입력해 주세요.");
        });
        // The new code is entered twice, alike, which finishes the screen and stores 5678 on the
        // server.
        enter(change, "56785678");
        flow.runUntil(() -> change.isFinishing());
        assertEquals("5678", flow.server().pin(AppFlow.ACCOUNT));

        // With a passcode set, entering the box starts the lock screen, which flow.follow picks
        // up.
        BoxCategoryFoldersActivity next = flow.enterFirstBox();
        SettingPasscodeActivity lock = flow.follow(next);
        assertEquals(4, lock.type);
        // The old code 1234 is now wrong. It is retried until the mismatch message shows.
        flow.runUntil(() -> {
            enter(lock, "1234");
            return text(lock, R.id.activity_setting_passcode_tv).equals("입력한 비밀번호가 일치하지 않습니다.");
        });
        // The right code finishes the lock screen at once and clears the lock condition.
        enter(lock, "5678");
        assertTrue(lock.isFinishing());
        assertFalse(SktMobileApplication.getInstance().isPasscodeLockCondition());
    }

    /** The passcode dialog preference, listed in the settings: its dialog holds the four fields under its title. */
    @Test
    public void tvPasswordPreferenceOpensItsPinDialog() {
        SettingActivity s = openSettings();
        // The preference is built with an empty attribute set and given a key so that tap can find
        // it. It is added only once the preference screen exists.
        TVPasswordDialogPreference pin = new TVPasswordDialogPreference(s, Robolectric.buildAttributeSet().build());
        pin.setKey("tv_pin");
        flow.runUntil(() -> fragment(s).getPreferenceScreen() != null);
        fragment(s).getPreferenceScreen().addPreference(pin);
        tap(s, "tv_pin");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("패스코드 설정", shadowOf(dialog).getTitle().toString());
        for (int id : new int[]{R.id.activity_dialog_pin_edittxt_01, R.id.activity_dialog_pin_edittxt_02,
                R.id.activity_dialog_pin_edittxt_03, R.id.activity_dialog_pin_edittxt_04}) {
            assertTrue(dialog.findViewById(id) instanceof EditText);
        }
    }

    // ---------------------------------------------------------------------------------------------

    private SettingActivity openSettings() {
        // Enters the first box first, for tests that don't need the box screen afterwards.
        return openSettings(flow.enterFirstBox());
    }

    private SettingActivity openSettings(BoxCategoryFoldersActivity box) {
        // Clicks the box's settings button. flow.follow returns the settings screen this starts.
        box.findViewById(R.id.activity_main_box_settings_ibtn).performClick();
        return flow.follow(box);
    }

    private static WebSession session() {
        return SktMobileApplication.getInstance().getCurrentUserSession();
    }

    private static PreferenceFragment fragment(Activity a) {
        // Each screen driven here holds its PreferenceFragment in the content container. A screen
        // that doesn't fails with a ClassCastException.
        return (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String summary(Activity a, String key) {
        // A null summary becomes "", and others are trimmed before comparing. A key with no
        // preference throws a NullPointerException.
        CharSequence summary = fragment(a).findPreference(key).getSummary();
        return summary == null ? "" : summary.toString().trim();
    }

    private static boolean checked(Activity a, String key) {
        return ((CheckBoxPreference) fragment(a).findPreference(key)).isChecked();
    }

    /** Taps the row of a preference in the screen's list, as a finger does. */
    private void tap(Activity a, String key) {
        // Waits until the fragment's view and its list adapter exist, since the rows are built
        // after the screen starts.
        flow.runUntil(() -> fragment(a).getView() != null
                && ((ListView) fragment(a).getView().findViewById(android.R.id.list)).getAdapter() != null);
        ListView list = (ListView) fragment(a).getView().findViewById(android.R.id.list);
        Preference p = fragment(a).findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are matched by identity with the preference, so the click lands at
            // that row's position. A key with no row fails the test.
            if (list.getAdapter().getItem(i) == p) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                flow.runUntil(() -> true);
                return;
            }
        }
        fail(key + " is not listed");
    }

    /** Version taps ("2") and cancels of the cache dialog ("1"). */
    private void taps(Activity s, String sequence) {
        // Any character other than '2' counts as a cancel. For example, "22111" is two version
        // taps followed by three cache cancels.
        for (char c : sequence.toCharArray()) {
            if (c == '2') {
                tap(s, "key_setting_version");
            } else {
                tap(s, "key_setting_cache");
                press(DialogAction.NEGATIVE);
            }
        }
    }

    /** Presses a button of the confirm dialog on top. */
    private static void press(DialogAction button) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    private static void enter(Activity p, String digits) {
        int[] keys = {R.id.activity_passcode_btn_00, R.id.activity_passcode_btn_01, R.id.activity_passcode_btn_02,
                R.id.activity_passcode_btn_03, R.id.activity_passcode_btn_04, R.id.activity_passcode_btn_05,
                R.id.activity_passcode_btn_06, R.id.activity_passcode_btn_07, R.id.activity_passcode_btn_08,
                R.id.activity_passcode_btn_09};
        for (char c : digits.toCharArray()) {
            // Each digit picks its keypad button by offset from '0', so "1234" clicks btn_01 to
            // btn_04. A non-digit character falls outside the array and throws.
            p.findViewById(keys[c - '0']).performClick();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the user does on the sign-in page that the web dialog shows. */
    private void signInOnTheWebPage() throws Exception {
        // Waits until the latest dialog holds the web view and that view has loaded a URL.
        flow.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_viewer_webview) != null
                && shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_viewer_webview))
                .getLastLoadedUrl() != null);
        String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_viewer_webview))
                .getLastLoadedUrl();
        // Reads the response to the end, so the request to the fake server completes before the
        // test goes on.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    private static int selectedBoxes(Activity a) {
        try {
            // Counts the boxes stored for the current session under "1". Any failure becomes an
            // AssertionError that carries the cause.
            return SmartBoxDataSource.newInstance(a).getSmartBoxes(session().getSessionId(), "1").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
