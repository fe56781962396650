package com.skt.prod.vallemex.mobile;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudAbstractFragment;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudMusicFolderFragment;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudPictureFolderFragment;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudVideoFolderFragment;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.task.RequestReIndexTask;
import com.skt.prod.vallemex.mobile.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.skt.prod.vallemex.mobile.AppFlow.page;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud folders (all clouds or one linked service) by category and the files of a cloud
 * folder, opened with the Intent the drawer sends; pull to refresh and its re-index request.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * A new AppFlow for each test; box is the first box's folder screen, with its folder lists
     * already loaded.
     */
    private AppFlow flow;
    private BoxCategoryFoldersActivity box;

    @Before
    public void setUp() {
        flow = AppFlow.start();
        // enterFirstBox marks the terms accepted, steps through the index, login and splash
        // screens and waits for the box's folder lists.
        box = flow.enterFirstBox();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void oneServiceShowsItsFoldersByCategoryAndTheDrawerGetsThePageShown() {
        // Service root "x" on page 2, the videos; openCloud returns once every page has its folder
        // list.
        CloudCategoryFoldersActivity cloud = flow.openCloud(box, "x", 2);

        assertEquals(asList("Camera"), titles(page(cloud, CloudVideoFolderFragment.class)));
        assertEquals(asList("Camera"), titles(page(cloud, CloudPictureFolderFragment.class)));
        assertEquals(asList(), titles(page(cloud, CloudMusicFolderFragment.class)));

        ((ViewPager) cloud.findViewById(R.id.activity_main_box_pager)).setCurrentItem(0);
        // The pager now shows the music page (item 0), so the drawer click must pass rightIndex 0,
        // not the 2 the screen was opened with.
        cloud.onGnbClick(null);
        assertEquals(0, shadowOf(cloud).getNextStartedActivity().getIntExtra("rightIndex", -1));
    }

    /** Under the native graphics of a phone (and of the start command), the pictures decode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allCloudFolderOpensItsPicturesWithThumbnails() {
        // An empty root id opens all clouds, on page 1, the pictures.
        CloudCategoryFoldersActivity cloud = flow.openCloud(box, "", 1);
        ListView folders = list(page(cloud, CloudPictureFolderFragment.class));
        // Newest first, from the linked services only (no Picasaweb album)
        assertEquals(asList("Pictures", "Camera", "Photos"), titles(page(cloud, CloudPictureFolderFragment.class)));

        // Position 3 opens "Photos", the third of the three titles, so one row before the titled
        // rows holds no title view.
        folders.performItemClick(folders.getChildAt(3), 3, 0);
        CloudCategoryFilesActivity files = flow.follow(cloud);
        assertEquals("Photos", ((TextView) files.findViewById(R.id.activity_box_category_files_txtview)).getText().toString());
        GridView grid = ((PullToRefreshGridView) files.findViewById(R.id.fr_folder_picture_list_refresh_view)).getRefreshableView();
        // Waits, at most 20 s, for exactly two cells and for both to show a 360x270 bitmap.
        flow.runUntil(() -> grid.getChildCount() == 2 && thumbnail(grid, 0) && thumbnail(grid, 1));
    }

    @Test
    public void pullSendsTheReindexRequestAtMostOnceInTenMinutes() throws Exception {
        // Service "d" on page 0, the music.
        CloudCategoryFoldersActivity cloud = flow.openCloud(box, "d", 0);
        Fragment music = page(cloud, CloudMusicFolderFragment.class);
        Field sent = RequestReIndexTask.class.getDeclaredField("REQUEST_REINDEX_TIMESTAMP");
        sent.setAccessible(true);
        // Puts the static last-send time 10 * 60 * 1000 + 1 = 600001 ms back, just past ten
        // minutes, so the first pull may send a re-index.
        sent.setLong(null, System.currentTimeMillis() - 10 * 60 * 1000 - 1);

        // A file in a new Dropbox folder of the server's data; it has no id until a re-index finds
        // it.
        File first = newFile("Songs/first.mp3");
        pull(music);
        // The re-index gives the new folder's file its id; the search sent beside it lists what is indexed
        flow.runUntil(() -> idOf(first) != null && !refreshView(music).isRefreshing());
        assertTrue(titles(music).contains("Music"));

        // A second pull fetches the folders again but sends no re-index
        File second = newFile("Photos/second.jpg");
        // Kept so the wait below can tell when the second fetch has replaced the adapter.
        ListAdapter shown = list(music).getAdapter();
        pull(music);
        flow.runUntil(() -> list(music).getAdapter() != shown);
        // The second fetch lists "Songs", the folder the first re-index found.
        assertTrue(titles(music).contains("Songs"));
        // Half a second of running gives a re-index time to reach the server; the new picture must
        // still have no id.
        long end = System.currentTimeMillis() + 500;
        flow.runUntil(() -> System.currentTimeMillis() > end);
        assertNull(idOf(second));
    }

    /** A rotation rebuilds the folder screen; its pages come back through their empty constructors and keep their service. */
    @Test
    public void oneServicesFoldersStayAfterRotation() {
        Intent i = new Intent(box, CloudCategoryFoldersActivity.class);
        i.putExtra("fileId", "x");
        i.putExtra("index", 1);
        i.putExtra("leftIndex", 3);
        i.putExtra("rightIndex", 1);
        i.putExtra("drawer", R.drawable.gnb_service_allcloud);
        // setup brings the activity to the resumed state; this controller is not in AppFlow's
        // list.
        ActivityController<CloudCategoryFoldersActivity> cloud = Robolectric.buildActivity(CloudCategoryFoldersActivity.class, i).setup();
        try {
            flow.runUntil(() -> AppFlow.folderListsLoaded(cloud.get()));
            assertEquals(asList("Camera"), titles(page(cloud.get(), CloudPictureFolderFragment.class)));
            // recreate replaces the activity, so every later check reads the new instance through
            // cloud.get().
            cloud.recreate();
            flow.runUntil(() -> AppFlow.folderListsLoaded(cloud.get())
                    && !refreshView(page(cloud.get(), CloudPictureFolderFragment.class)).isRefreshing());
            // Runs the delayed messages due within 100 ms before the rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(asList("Camera"), titles(page(cloud.get(), CloudPictureFolderFragment.class)));
            assertEquals(asList("Camera"), titles(page(cloud.get(), CloudVideoFolderFragment.class)));
        } finally {
            // AppFlow.stop does not know this controller, so the test ends the activity itself.
            cloud.pause().stop().destroy();
        }
    }

    /** A folder thumbnail the server can't make leaves no empty file that later loads take for a cached one. */
    @Test
    public void failedFolderThumbnailLeavesNoCacheFile() throws Exception {
        // All clouds, on page 2, the videos.
        CloudCategoryFoldersActivity cloud = flow.openCloud(box, "", 2);
        ListView folders = list(page(cloud, CloudVideoFolderFragment.class));
        // A fixed second lets the folder thumbnail loads finish or fail; nothing else signals
        // their end.
        long end = System.currentTimeMillis() + 1000;
        flow.runUntil(() -> System.currentTimeMillis() > end);
        // Cache paths depend on the current session id, so FileUtil is built with that id.
        FileUtil cache = FileUtil.newInstance(cloud, SktMobileApplication.getInstance().getCurrentUserSession().getSessionId());
        assertTrue(folders.getCount() > folders.getHeaderViewsCount());
        // Only item positions: header and footer positions are skipped.
        for (int p = folders.getHeaderViewsCount(); p < folders.getCount() - folders.getFooterViewsCount(); p++) {
            String id = ((SearchRecordModel) folders.getItemAtPosition(p)).record.getNativeId();
            File cached = new File(cache.cacheThumbnailFullPath(id));
            // A thumbnail file may be absent, but one that exists must hold at least one byte.
            assertTrue(id, !cached.exists() || cached.length() > 0);
        }
    }

    /**
     * Each folder page keeps its list under the same view id.
     */
    private static PullToRefreshListView refreshView(Fragment page) {
        return (PullToRefreshListView) page.getView().findViewById(R.id.fr_folder_list_refresh_view);
    }

    private static ListView list(Fragment page) {
        return refreshView(page).getRefreshableView();
    }

    /** The folder names the rows show, top to bottom. */
    private static List<String> titles(Fragment page) {
        ListView list = list(page);
        List<String> titles = new ArrayList<>();
        // Reads only the children laid out now, so rows scrolled off screen are not counted; a
        // child without the title view is skipped.
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView title = (TextView) list.getChildAt(c).findViewById(R.id.fr_folder_list_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The cell shows the server's thumbnail: the 160x120 sample picture fitted into 360x360. */
    private static boolean thumbnail(GridView grid, int cell) {
        Drawable d = ((ImageView) grid.getChildAt(cell).findViewById(R.id.fr_folder_picture_list_item_iv)).getDrawable();
        // The 160x120 picture scaled to width 360 is 120 * 360 / 160 = 270 high.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 360
                && ((BitmapDrawable) d).getBitmap().getHeight() == 270;
    }

    /** The finger pulls the list down from its top, once its last fetch is older than the refresh interval. */
    private static void pull(Fragment page) throws Exception {
        // Zeroing refreshTime makes the last fetch look old enough for a pull to fetch again.
        Field fetched = CloudAbstractFragment.class.getDeclaredField("refreshTime");
        fetched.setAccessible(true);
        fetched.setLong(page, 0L);
        long t = SystemClock.uptimeMillis();
        // 101 events for y = 0, 10, ..., 1000: down at 0, up at 1000, moves between; each has time
        // t + y ms and screen y 20 + y, so the finger moves 1000 px in one second.
        for (int y = 0; y <= 1000; y += 10) {
            MotionEvent e = MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN
                    : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 20 + y, 0);
            refreshView(page).dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private File newFile(String name) throws Exception {
        // Written under cloud/Dropbox in the server's data directory; mkdirs creates a missing
        // folder.
        File f = new File(flow.server().dataDir(), "cloud/Dropbox/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[] {1});
        return f;
    }

    /** The id the server gave a Dropbox file, or null while no re-index has found it. */
    private String idOf(File f) {
        // Tries ids "d:1:01" to "d:1:99" and asks the server which file each names; n = 5 gives
        // "d:1:05".
        for (int n = 1; n < 100; n++) {
            String id = String.format("d:1:%02d", n);
            if (f.equals(flow.server().file(id))) {
                return id;
            }
        }
        return null;
    }
}
