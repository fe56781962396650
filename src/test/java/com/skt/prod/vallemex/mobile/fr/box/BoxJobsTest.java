/*
 * Covers the box screens: each category's folder pages, pull to refresh after the box's contents
 * change, and the protected default folder. It also covers a folder's files grid and its thumbnail
 * cache, and the drawer with its lists, choices, the screen its confirm opens and its add-service
 * entry. Each test starts a fresh AppFlow and enters the first box. It works on the pages' list
 * fields and refreshTime directly and changes the stub server's data directory or sessions. It
 * then waits with flow.runUntil or advances the main looper with settle. Rows are read by building
 * them from the adapters, gestures are sent as raw touch events, and open files are read from
 * /proc/self/fd.
 */
package com.skt.prod.vallemex.mobile.fr.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.skt.prod.vallemex.mobile.AppFlow.page;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.skt.prod.vallemex.mobile.AppFlow;
import com.skt.prod.vallemex.mobile.BoxCategoryFilesActivity;
import com.skt.prod.vallemex.mobile.BoxCategoryFoldersActivity;
import com.skt.prod.vallemex.mobile.CloudCategoryFoldersActivity;
import com.skt.prod.vallemex.mobile.GNBActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SettingAccountActivity;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.util.CloudViewUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.User;
import com.vallemex.sdk.services.user.manager.StbInfo;
import com.vallemex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The box's folders of each category, a folder's files, the drawer and adding a cloud service from it. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {
    /**
     * The per-test harness, created before and stopped after each test.
     */
    private AppFlow flow;
    /**
     * The first box's category folders screen that each test starts from.
     */
    private BoxCategoryFoldersActivity box;

    @Before
    public void enterFirstBox() {
        flow = AppFlow.start();
        // A phone's screen is in touch mode: lists keep no keyboard selection that relayouts scroll back to
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Entered after touch mode is on, so its lists are laid out in touch mode from the start.
        box = flow.enterFirstBox();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void foldersOfEachCategoryAndPullToRefreshRefetches() throws Exception {
        AbstractBoxFragment music = page(box, BoxMusicFolderFragment.class);
        // Picture and video folders are compared as sets, so their order is not checked.
        assertEquals(Arrays.asList("음악"), titles(music));
        assertEquals(new HashSet<>(Arrays.asList("여행", "사진")), new HashSet<>(titles(page(box, BoxPictureFolderFragment.class))));
        assertEquals(new HashSet<>(Arrays.asList("여행", "동영상")), new HashSet<>(titles(page(box, BoxVideoFolderFragment.class))));
        // The box holds 음악, so no placeholder stands in for it
        assertFalse("m:0:00".equals(record(music, 0).record.getNativeId()));

        // On the box, 음악 goes away and a new folder 봄 gets a song; a pull after the refresh interval fetches again
        File root = new File(flow.server().dataDir(), "box/stb-0001");
        Files.createDirectory(new File(root, "봄").toPath());
        Files.move(new File(root, "음악/봄노래.mp3").toPath(), new File(root, "봄/봄노래.mp3").toPath());
        Files.delete(new File(root, "음악/가을노래.mp3").toPath());
        Files.delete(new File(root, "음악").toPath());
        // Moves the page's last refresh time back by 6000 rather than waiting it out.
        music.refreshTime -= 6000;
        ((ViewPager) box.findViewById(R.id.activity_main_box_pager)).setCurrentItem(0);
        // The pull goes to the refresh view of the music page, made current just before.
        pull(music.mRefreshListView);
        // Waits until the refetched listing holds the new folder 봄.
        flow.runUntil(() -> titles(music).contains("봄"));
        // The default folder comes back at the top, as a placeholder
        assertEquals(Arrays.asList("음악", "봄"), titles(music));
        // "m:0:00" is the native id the placeholder row carries.
        assertEquals("m:0:00", record(music, 0).record.getNativeId());
    }

    @Test
    public void defaultFolderIsNeitherRenamedNorDeleted() {
        AbstractBoxFragment pictures = page(box, BoxPictureFolderFragment.class);
        View gnb = box.findViewById(R.id.activity_main_box_gnb_layout);
        // The long press goes through the list's long-click listener, at the folder's row
        // position.
        longPress(pictures, titles(pictures).indexOf("사진"));
        assertEquals("수정하거나 삭제할 수 없는 폴더입니다!", ShadowToast.getTextOfLatestToast());
        // The top bar stays clickable while no action mode is open, which is how the test tells
        // that no action mode opened.
        assertTrue("no action mode for the default folder", gnb.isClickable());

        longPress(pictures, titles(pictures).indexOf("여행"));
        assertFalse("the action mode (rename, delete) is open", gnb.isClickable());
    }

    @Test
    public void filesOfAFolderWithTheirThumbnails() throws Exception {
        AbstractBoxFragment pictures = page(box, BoxPictureFolderFragment.class);
        ListView folders = pictures.mListView;
        // List positions count the header views, so the folder's index is offset by them; the
        // child view is found relative to the first visible position.
        int at = titles(pictures).indexOf("사진") + folders.getHeaderViewsCount();
        folders.performItemClick(folders.getChildAt(at - folders.getFirstVisiblePosition()), at, 0);
        BoxCategoryFilesActivity files = flow.follow(box);
        assertEquals("사진", ((TextView) files.findViewById(R.id.activity_box_category_files_txtview)).getText().toString());

        GridView grid = ((PullToRefreshGridView) files.findViewById(R.id.fr_folder_picture_list_refresh_view)).getRefreshableView();
        // Waits for exactly two cells, both showing a BitmapDrawable thumbnail.
        flow.runUntil(() -> grid.getChildCount() == 2
                && thumbnailShown(grid.getChildAt(0)) && thumbnailShown(grid.getChildAt(1)));
        FileUtil cache = FileUtil.newInstance(files, SktMobileApplication.getInstance().getCurrentBoxSession());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RemoteFileModel file = (RemoteFileModel) grid.getItemAtPosition(i);
            names.add(file.rfile.getName());
            assertTrue(cache.isThumbnailCached(file.rfile.getId()));
            // Canonical paths, because the links in /proc/self/fd point at resolved paths.
            String thumbnail = new File(cache.cacheThumbnailFullPath(file.rfile.getId())).getCanonicalPath();
            assertFalse("the downloaded thumbnail's file is still open", openFiles().contains(thumbnail));
        }
        assertEquals(new HashSet<>(Arrays.asList("하늘.png", "꽃.jpg")), new HashSet<>(names));
    }

    @Test
    public void drawerShowsTheCurrentBoxAndCategoryAndConfirmOpensThem() {
        ((ViewPager) box.findViewById(R.id.activity_main_box_pager)).setCurrentItem(2);
        GNBActivity gnb = openDrawer();
        ListView left = (ListView) gnb.findViewById(R.id.activity_gnb_list_left);
        ListView right = (ListView) gnb.findViewById(R.id.activity_gnb_list_right);
        // Blank rows pad the ends of the lists: cloud services follow the two boxes on the left,
        // and the three categories sit between blanks on the right.
        assertEquals(Arrays.asList("", "'거실'의 박스", "'안방'의 박스", "All Cloud", "Dropbox", "Google Drive", "T cloud", "", "", ""),
                rows(left, R.id.activity_gnb_left_item_tv));
        assertEquals(Arrays.asList("", "음악", "사진", "동영상", "", "", ""), rows(right, R.id.activity_gnb_right_item_tv));
        // The box and the category on screen before the drawer opened are shown as chosen.
        assertEquals("'거실'의 박스", chosen(left, R.id.activity_gnb_left_item_tv));
        assertEquals("동영상", chosen(right, R.id.activity_gnb_right_item_tv));

        // Confirm closes the drawer and starts the folders screen of the chosen box and category.
        gnb.findViewById(R.id.activity_gnb_ok_btn).performClick();
        assertTrue(gnb.isFinishing());
        Intent next = flow.started();
        assertEquals(BoxCategoryFoldersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN-0001", ((StbInfo) next.getSerializableExtra("box")).getBoxSerialNumber());
        assertEquals(2, next.getIntExtra("index", -1));
        assertEquals(2, next.getIntExtra("rightIndex", -1));
        assertEquals(1, next.getIntExtra("leftIndex", -1));
        // Following that intent opens the box screen on page 2 once its folder lists have loaded.
        BoxCategoryFoldersActivity opened = flow.follow(gnb);
        flow.runUntil(() -> AppFlow.folderListsLoaded(opened));
        assertEquals(2, ((ViewPager) opened.findViewById(R.id.activity_main_box_pager)).getCurrentItem());
    }

    @Test
    public void drawerWhoseCloudServicesFailStillOffersTheBoxesAndCategories() {
        // The user session has expired on the server, so the connected services can't be fetched
        WebSession user = SktMobileApplication.getInstance().getCurrentUserSession();
        // A session the server does not know: same endpoint and user, but the session id
        // "expired".
        SktMobileApplication.getInstance().setCurrentUserSession(new WebSession() {
            public String getSessionId() { return "expired"; }
            public URL getApiEndpointUrl() { return user.getApiEndpointUrl(); }
            public User getUser() { return user.getUser(); }
            public void invalidate() { }
            public boolean isInvalidated() { return false; }
        });
        ((ViewPager) box.findViewById(R.id.activity_main_box_pager)).setCurrentItem(2);
        GNBActivity gnb = openDrawer();
        ListView left = (ListView) gnb.findViewById(R.id.activity_gnb_list_left);
        ListView right = (ListView) gnb.findViewById(R.id.activity_gnb_list_right);
        // Only the cloud service rows drop out; the boxes, the categories and the choices stay.
        assertEquals(Arrays.asList("", "'거실'의 박스", "'안방'의 박스", "", "", ""), rows(left, R.id.activity_gnb_left_item_tv));
        assertEquals(Arrays.asList("", "음악", "사진", "동영상", "", "", ""), rows(right, R.id.activity_gnb_right_item_tv));
        assertEquals("'거실'의 박스", chosen(left, R.id.activity_gnb_left_item_tv));
        assertEquals("동영상", chosen(right, R.id.activity_gnb_right_item_tv));
    }

    @Test
    public void tappedCloudAndCategoryOpenThatCloudsFolders() {
        GNBActivity gnb = openDrawer();
        ListView left = (ListView) gnb.findViewById(R.id.activity_gnb_list_left);
        ListView right = (ListView) gnb.findViewById(R.id.activity_gnb_list_right);
        // Left row 4 is Dropbox and right row 1 is 음악.
        tap(left, 4);
        tap(right, 1);
        assertEquals("Dropbox", chosen(left, R.id.activity_gnb_left_item_tv));
        assertEquals("음악", chosen(right, R.id.activity_gnb_right_item_tv));

        gnb.findViewById(R.id.activity_gnb_ok_btn).performClick();
        Intent next = flow.started();
        assertEquals(CloudCategoryFoldersActivity.class.getName(), next.getComponent().getClassName());
        // The cloud screen gets the Dropbox root id "d", page 0 and the drawer rows chosen, along
        // with the icon id CloudViewUtil gives for Dropbox.
        assertEquals("d", next.getStringExtra("fileId"));
        assertEquals(0, next.getIntExtra("index", -1));
        assertEquals(0, next.getIntExtra("rightIndex", -1));
        assertEquals(4, next.getIntExtra("leftIndex", -1));
        assertEquals(CloudViewUtil.getGnbIconID("Dropbox"), next.getIntExtra("drawer", -1));
    }

    @Test
    public void addingACloudServiceNeedsAPasscode() {
        GNBActivity gnb = openDrawer();
        ArrayList<View> add = new ArrayList<>();
        // The add-service entry is found by its label text in the drawer's window.
        gnb.getWindow().getDecorView().findViewsWithText(add, gnb.getString(R.string.lbl_add_service), View.FIND_VIEWS_WITH_TEXT);
        add.get(0).performClick();
        // Without a passcode, only a toast is shown and no screen starts.
        assertEquals(gnb.getString(R.string.msg_have_to_use_passcode), ShadowToast.getTextOfLatestToast());
        assertNull(flow.started());

        // With a passcode set, the same click opens the account settings screen.
        SktMobileApplication.getInstance().setPasscode("1234");
        add.get(0).performClick();
        assertEquals(SettingAccountActivity.class.getName(), flow.started().getComponent().getClassName());
    }

    /** When the server has let the box session expire, the failed folder search is not shown as a loaded list of the default folder. */
    @Test
    public void failedFolderSearchIsNotShownAsALoadedList() throws Exception {
        // Removes the box session from the stub server's private sessions map through reflection,
        // so that later requests with it are refused.
        Field sessions = StubServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((Map<?, ?>) sessions.get(flow.server())).remove(SktMobileApplication.getInstance().getCurrentBoxSession().getSessionId());
        ViewPager pager = (ViewPager) box.findViewById(R.id.activity_main_box_pager);
        // The page types in pager order, since the loop index is also the page made current.
        List<Class<? extends AbstractBoxFragment>> types = Arrays.asList(BoxMusicFolderFragment.class, BoxPictureFolderFragment.class, BoxVideoFolderFragment.class);
        for (int i = 0; i < types.size(); i++) {
            AbstractBoxFragment page = page(box, types.get(i));
            // The adapter before the pull; a different adapter afterwards marks the end of the
            // failed search.
            Object shown = page.mListView.getAdapter();
            // Backdating lets each page's pull refetch at once.
            page.refreshTime -= 6000;
            pager.setCurrentItem(i);
            // Lets the page change finish before the pull is sent.
            settle();
            pull(page.mRefreshListView);
            flow.runUntil(() -> page.mListView.getAdapter() != shown);
            // On failure the message names the page's class; the list must then show no folders,
            // not even the default.
            assertEquals(types.get(i).getSimpleName(), Arrays.asList(), titles(page));
        }
    }

    private static SearchRecordModel record(AbstractBoxFragment page, int i) {
        // Index i counts folders only, so the header views are added to get the list position.
        return (SearchRecordModel) page.mListView.getItemAtPosition(i + page.mListView.getHeaderViewsCount());
    }

    /** The folder titles the page's rows show, in order. */
    private static List<String> titles(AbstractBoxFragment page) {
        ListView list = page.mListView;
        List<String> titles = new ArrayList<>();
        // Skips header and footer views. Each row is built fresh through getView, so rows that are
        // scrolled off are included.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.fr_folder_list_item_title)).getText().toString());
        }
        return titles;
    }

    /** The user's pull: down on the list at its top, drag well down, let go. */
    private static void pull(View list) {
        // Down at y 10, then moves every 20 pixels from 30 to 390 with event times t + y, and up
        // at 400 after 500 ms.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
    }

    private static void longPress(AbstractBoxFragment page, int i) {
        int at = i + page.mListView.getHeaderViewsCount();
        // Calls the long-click listener directly with no view and id 0, bypassing the long-press
        // timeout.
        page.mListView.getOnItemLongClickListener().onItemLongClick(page.mListView, null, at, 0);
    }

    /** The paths of the files this process holds open. */
    private static Set<String> openFiles() throws IOException {
        Set<String> open = new HashSet<>();
        // Each entry in /proc/self/fd is a link to a file the process holds open, which makes this
        // Linux-only.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor closed while the directory is read no longer resolves, so it is
                    // skipped.
                    open.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }

    private static boolean thumbnailShown(View cell) {
        // A cell counts as showing its thumbnail once its image view holds a BitmapDrawable.
        return ((ImageView) cell.findViewById(R.id.fr_folder_picture_list_item_iv)).getDrawable() instanceof BitmapDrawable;
    }

    /** Opens the drawer from the folder screen's top bar and lets its lists load and settle. */
    private GNBActivity openDrawer() {
        box.findViewById(R.id.activity_main_box_gnb_layout).performClick();
        GNBActivity gnb = flow.follow(box);
        ListView left = (ListView) gnb.findViewById(R.id.activity_gnb_list_left);
        // The left list is used once it has faded in to full opacity.
        flow.runUntil(() -> left.getAlpha() == 1f);
        settle();
        return gnb;
    }

    private void settle() {
        // Runs the main looper's tasks due within the next second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(ListView list, int position) {
        // The position is turned into a child index with the first visible position, so the row
        // must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, 0);
        settle();
    }

    private static List<String> rows(ListView list, int titleId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built through the adapter, so every row counts, including blank padding
            // rows and rows off screen.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return rows;
    }

    /** The title of the row the list shows as chosen: the one at full opacity with its title visible. */
    private static String chosen(ListView list, int titleId) {
        String chosen = null;
        // Only rows on screen are checked; null means that no row is chosen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(titleId);
            if (title.getVisibility() == View.VISIBLE && title.getAlpha() == 1f && title.getText().length() > 0) {
                // Finding a second chosen row fails the test.
                assertNull("two rows chosen", chosen);
                chosen = title.getText().toString();
            }
        }
        return chosen;
    }
}
