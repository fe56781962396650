/*
 * Drives the app from the first box's category folders, through a folder's files screen, into the
 * remote-file viewers, and checks what those viewers show and do against the stub server's files.
 * Each test gets a fresh AppFlow in setUp and stops it in tearDown; screens are reached by tapping
 * rows with tap and taking the next screen with flow.follow. picture waits for the page whose
 * title matches a file and then compares the cached original with the server's bytes, and play
 * waits for the player intent. touch and swipe build gestures from raw MotionEvents that share one
 * static down time, so a gesture must begin with a down at time 0.
 */
package com.skt.prod.vallemex.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.skt.prod.vallemex.mobile.fr.box.BoxMusicFolderFragment;
import com.skt.prod.vallemex.mobile.fr.box.BoxPictureFolderFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxPictureViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudMusicViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudPictureViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudVideoViewSearchRecordFragment;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListingParams;
import com.vallemex.sdk.services.filesystem.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

/**
 * The viewers, opened from a folder's file list the way the file screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
    /**
     * The per-test harness: created in setUp, stopped in tearDown, and used for waiting, following
     * started screens and reaching the stub server.
     */
    private AppFlow flow;
    /**
     * The first box's category folders screen, from which every test starts.
     */
    private BoxCategoryFoldersActivity box;

    @Before
    public void setUp() {
        flow = AppFlow.start();
        box = flow.enterFirstBox();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void boxPictureShowsTheServersFileSwipesToTheNextAndZooms() throws Exception {
        // Opens the 사진 folder from the picture folders page; the root supplier is asked again on
        // each wait round, so a view that is not built yet only delays the tap.
        tap(() -> AppFlow.page(box, BoxPictureFolderFragment.class).getView(), R.id.fr_folder_list_refresh_view, "사진");
        BoxCategoryFilesActivity files = flow.follow(box);
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_picture_list_refresh_view, "하늘.png");
        BoxViewRemoteFileActivity viewer = flow.follow(files);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.activity_view_pager);
        WebSession session = SktMobileApplication.getInstance().getCurrentBoxSession();
        // The pager index doubles as the index into SktMobileApplication.lastFiles, the list the
        // viewer pages over, which is why the tapped file's name is read there.
        int at = pager.getCurrentItem();
        assertEquals("하늘.png", SktMobileApplication.lastFiles.get(at).getName());
        picture(viewer, R.id.fr_viewer_picture_imageview, at, session);

        // Direction -1 flings from right to left, which the pager takes as a move to the next
        // page, so the expected index is at + 1.
        swipe(pager, -1);
        assertEquals(at + 1, pager.getCurrentItem());
        ImageView next = picture(viewer, R.id.fr_viewer_picture_imageview, at + 1, session);

        // Double tap: downs at 0 and 160 ms and ups at 60 and 220 ms, all at (80, 120). The test
        // then waits for the image matrix's X scale to pass 1.5 times its value before the taps.
        float scale = scaleOf(next);
        for (int t : new int[]{0, 60, 160, 220}) {
            touch(next, t == 0 || t == 160 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, t, 80, 120);
        }
        flow.runUntil(() -> scaleOf(next) > scale * 1.5f);
    }

    @Test
    public void deletingTheSecondToLastPictureShowsTheOneAfterIt() throws Exception {
        // A copy of 하늘.png as 구름.png gives the 사진 folder three pictures, so the one tapped below
        // has a neighbour after it.
        File pictures = new File(flow.server().dataDir(), "box/stb-0001/사진");
        Files.copy(new File(pictures, "하늘.png").toPath(), new File(pictures, "구름.png").toPath());
        tap(() -> AppFlow.page(box, BoxPictureFolderFragment.class).getView(), R.id.fr_folder_list_refresh_view, "사진");
        BoxCategoryFilesActivity files = flow.follow(box);
        AbsListView grid = (AbsListView) ((PullToRefreshAdapterViewBase<?>) files.findViewById(R.id.fr_folder_picture_list_refresh_view))
                .getRefreshableView();
        // The grid fills asynchronously; until it holds all three, positions 1 and 2 below would
        // not be the second and last pictures.
        flow.runUntil(() -> grid.getCount() == 3);
        String second = ((RemoteFileModel) grid.getItemAtPosition(1)).rfile.getName();
        String last = ((RemoteFileModel) grid.getItemAtPosition(2)).rfile.getName();
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_picture_list_refresh_view, second);
        BoxViewRemoteFileActivity viewer = flow.follow(files);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.activity_view_pager);
        assertEquals(second, SktMobileApplication.lastFiles.get(pager.getCurrentItem()).getName());

        // A one-element array, because the wait lambda cannot assign a local; it ends up holding
        // the view of the page titled with the second picture's name.
        View[] page = new View[1];
        flow.runUntil(() -> {
            for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                TextView title = v == null ? null : (TextView) v.findViewById(R.id.fr_viewer_picture_titleview);
                if (title != null && title.getText().toString().equals(FileUtil.simpleFileName(second))) {
                    page[0] = v;
                }
            }
            // The page is used only once its loading bar is gone, that is once its picture has
            // loaded.
            return page[0] != null && page[0].findViewById(R.id.fr_viewer_picture_loadingbar).getVisibility() == View.GONE;
        });
        // The action button opens the page's actions, and delete then asks for confirmation in a
        // MaterialDialog.
        page[0].findViewById(R.id.fr_viewer_box_action_btn).performClick();
        page[0].findViewById(R.id.fr_viewer_box_action_delete).performClick();
        // Lets the queued work run once, so that the confirmation dialog exists before
        // ShadowDialog.getLatestDialog reads it.
        flow.runUntil(() -> true);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        pager.requestLayout(); // as a neighbour page's picture arriving during the delete does
        // The success toast marks the end of the delete.
        flow.runUntil(() -> viewer.getString(R.string.m_file_delete_ok).equals(ShadowToast.getTextOfLatestToast()));
        // Three pictures minus the deleted second leave two. The former last is now at index 1,
        // and the pager must be showing it.
        assertEquals(2, SktMobileApplication.lastFiles.size());
        assertEquals(last, SktMobileApplication.lastFiles.get(pager.getCurrentItem()).getName());
    }

    @Test
    public void boxMusicPlaysTheDirectUrlAsAudio() throws Exception {
        tap(() -> AppFlow.page(box, BoxMusicFolderFragment.class).getView(), R.id.fr_folder_list_refresh_view, "음악");
        BoxCategoryFilesActivity files = flow.follow(box);
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_avideo_list_refresh_view, "봄노래.mp3");
        BoxViewRemoteFileActivity viewer = flow.follow(files);
        // Taps play on the page the pager shows and returns the ACTION_VIEW intent that it starts.
        Intent play = play(viewer, R.id.fr_viewer_avideo_imageview_play);

        RemoteFile song = SktMobileApplication.lastFiles.get(((ViewPager) viewer.findViewById(R.id.activity_view_pager)).getCurrentItem());
        assertEquals("봄노래.mp3", song.getName());
        assertEquals("audio/*", play.getType());
        assertEquals("봄노래", play.getStringExtra("http_title"));
        // A file with a direct URL is handed over as a link into the stub server's /direct/ path
        // rather than being downloaded.
        assertTrue(play.getDataString().startsWith(flow.server().url() + "/direct/"));
        // The bytes read through that URL must equal the server's file.
        try (InputStream in = new URL(play.getDataString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(flow.server().file(song.getId()).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void cloudPictureShowsTheServersFile() throws Exception {
        // The Photos folder under the cloud root with id "d", opened with type 1 the way the cloud
        // folder lists open it.
        Activity files = cloudFiles(1, "d", "Photos");
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_picture_list_refresh_view, "city.png");
        // tapped before the cell's thumbnail came
        BitmapDrawableLruCache.getInstance().evictAll();
        // Clears both the memory cache and the thumbnail directory, so the viewer cannot start
        // from a thumbnail it already holds.
        FileUtil.removeDirectory(new File(FileUtil.newInstance(box, SktMobileApplication.getInstance().getCurrentUserSession()).cacheThumbnailDirectory()));
        CloudViewRemoteFileActivity viewer = flow.follow(files);
        int at = ((ViewPager) viewer.findViewById(R.id.activity_view_pager)).getCurrentItem();
        assertEquals("city.png", SktMobileApplication.lastFiles.get(at).getName());
        // Cloud files are cached under the user session, not the box session.
        picture(viewer, R.id.fr_viewer_cloud_picture_imageview, at, SktMobileApplication.getInstance().getCurrentUserSession());
    }

    @Test
    public void cloudVideoWithoutDirectUrlIsDownloadedIntoTheCacheAndPlayedAsVideo() throws Exception {
        // Gives the external storage directory a size and free space for StatFs queries: 2000000
        // blocks in all, 1000000 free and 1000000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        Activity files = cloudFiles(2, "t", "Videos");
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_avideo_list_refresh_view, "party.mp4");
        CloudViewRemoteFileActivity viewer = flow.follow(files);
        Intent play = play(viewer, R.id.fr_viewer_cloud_video_imageview_play);

        RemoteFile video = SktMobileApplication.lastFiles.get(((ViewPager) viewer.findViewById(R.id.activity_view_pager)).getCurrentItem());
        assertEquals("party.mp4", video.getName());
        assertEquals("video/*", play.getType());
        // Without a direct URL the video is downloaded to the cache: the player must get the file
        // URI of the cached original, and that file's bytes must equal the server's.
        File cached = new File(FileUtil.newInstance(viewer, SktMobileApplication.getInstance().getCurrentUserSession())
                .cacheOriginalFullPath(video.getId()));
        assertEquals(android.net.Uri.fromFile(cached), play.getData());
        assertArrayEquals(Files.readAllBytes(flow.server().file(video.getId()).toPath()), Files.readAllBytes(cached.toPath()));
    }

    /** A box picture page keeps its file when the viewer is recreated (a configuration change it doesn't handle itself). */
    @Test
    public void boxPictureStaysWhenTheViewerIsRecreated() throws Exception {
        tap(() -> AppFlow.page(box, BoxPictureFolderFragment.class).getView(), R.id.fr_folder_list_refresh_view, "사진");
        BoxCategoryFilesActivity files = flow.follow(box);
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_picture_list_refresh_view, "하늘.png");
        // Builds the viewer from the started intent instead of calling flow.follow, so the test
        // holds the ActivityController that recreate needs.
        ActivityController<BoxViewRemoteFileActivity> viewer =
                Robolectric.buildActivity(BoxViewRemoteFileActivity.class, shadowOf(files).getNextStartedActivity()).setup();
        try {
            WebSession session = SktMobileApplication.getInstance().getCurrentBoxSession();
            int at = ((ViewPager) viewer.get().findViewById(R.id.activity_view_pager)).getCurrentItem();
            picture(viewer.get(), R.id.fr_viewer_picture_imageview, at, session);
            viewer.recreate();
            // After recreate the same pager index must again show the same file, fetched and
            // cached anew under the same session.
            picture(viewer.get(), R.id.fr_viewer_picture_imageview, at, session);
        } finally {
            // This controller was built here, so the test pauses, stops and destroys it itself.
            viewer.pause().stop().destroy();
        }
    }

    /**
     * The search-record viewers: a cloud picture with no thumbnail cached is fetched, each viewer keeps its record
     * when its screen is recreated, and a box picture whose first fetch failed is fetched on the next open.
     */
    @Test
    public void searchRecordViewersFetchTheirPictureAndKeepTheirRecord() throws Exception {
        tap(() -> AppFlow.page(box, BoxPictureFolderFragment.class).getView(), R.id.fr_folder_list_refresh_view, "사진");
        BoxCategoryFilesActivity files = flow.follow(box);
        tap(() -> files.findViewById(android.R.id.content), R.id.fr_folder_picture_list_refresh_view, "하늘.png");
        // Picks 하늘.png out of the files the box list loaded; if the name occurred twice, the last
        // match would win.
        RemoteFile sky = null;
        for (RemoteFile f : SktMobileApplication.lastFiles) {
            sky = f.getName().equals("하늘.png") ? f : sky;
        }
        RemoteFile city = null;
        // Finds city.png through the SDK directly, by listing the cloud root "d" and then its
        // Photos folder.
        FileSystemService fs = new FileSystemService(SktMobileApplication.getInstance().getCurrentUserSession());
        for (RemoteFile folder : fs.listFolder(new FolderListingParams(fs.getFileById("d"))).getListing()) {
            if (folder.getName().equals("Photos")) {
                for (RemoteFile f : fs.listFolder(new FolderListingParams(folder)).getListing()) {
                    city = f.getName().equals("city.png") ? f : city;
                }
            }
        }
        // Emptying the memory cache makes the search-record viewers fetch their pictures instead
        // of reusing the bitmaps decoded earlier.
        BitmapDrawableLruCache.getInstance().evictAll();
        File skyFile = flow.server().file(sky.getId()), cityFile = flow.server().file(city.getId());

        // The box picture's first fetch fails: the server has lost the file for a moment.
        File away = new File(skyFile.getPath() + ".away");
        // The rename hides the box picture from the server, so the first viewer's fetch fails.
        assertTrue(skyFile.renameTo(away));
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            Fragment failed = show(first, BoxPictureViewSearchRecordFragment.newInstance(record(sky)));
            // The loading bar going away marks the end of the failed fetch.
            flow.runUntil(() -> failed.getView().findViewById(R.id.fr_viewer_picture_loadingbar).getVisibility() == View.GONE);
        } finally {
            first.pause().stop().destroy();
            // The rename back happens in finally, so the file returns even if the wait fails; the
            // next host's viewer must find it.
            assertTrue(away.renameTo(skyFile));
        }

        // Four viewers in one host, added in order. getFragments is read by index below, so index
        // 0 is the box picture, 1 the cloud picture, 2 the music viewer and 3 the video viewer.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            show(host, BoxPictureViewSearchRecordFragment.newInstance(record(sky)));
            show(host, CloudPictureViewSearchRecordFragment.newInstance(record(city)));
            show(host, CloudMusicViewSearchRecordFragment.newInstance(record(city)));
            show(host, CloudVideoViewSearchRecordFragment.newInstance(record(city)));
            // Round 0 checks the first display and round 1 the same checks after the host is
            // recreated, when the fragments come back from saved state.
            for (int round = 0; round < 2; round++) {
                if (round == 1) {
                    host.recreate();
                }
                List<Fragment> shown = host.get().getSupportFragmentManager().getFragments();
                assertEquals(4, shown.size());
                // Waits for both pictures to show bitmaps with the server files' sizes; the box
                // picture's shows that the failed first fetch did not block this one.
                flow.runUntil(() -> shows(shown.get(0).getView(), R.id.fr_viewer_picture_imageview, skyFile)
                        && shows(shown.get(1).getView(), R.id.fr_viewer_cloud_picture_imageview, cityFile));
                assertEquals("하늘.png", text(shown.get(0), R.id.fr_viewer_picture_titleview));
                assertEquals("city.png", text(shown.get(1), R.id.fr_viewer_cloud_picture_titleview));
                // The music and video viewers title the record with its name minus the extension.
                assertEquals("city", text(shown.get(2), R.id.fr_viewer_cloud_music_titleview));
                assertEquals("city", text(shown.get(3), R.id.fr_viewer_cloud_video_titleview));
            }
        } finally {
            host.pause().stop().destroy();
        }
    }

    /**
     * Builds the search record a viewer is opened with. The source is the first character of the
     * file id, so an id "d…" gives source "d". The type is "PICTURE" for every record made here.
     */
    private static SearchResult.SearchRecord record(RemoteFile f) {
        return new SearchResult.SearchRecord.Builder().name(f.getName()).nativeId(f.getId()).source(f.getId().substring(0, 1))
                .type("PICTURE").lastModified(f.getModified()).isDir(false).build();
    }

    /**
     * commitNow adds the fragment at once; the wait then covers its view being created.
     */
    private Fragment show(ActivityController<FragmentActivity> host, Fragment f) {
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        flow.runUntil(() -> f.getView() != null);
        return f;
    }

    /**
     * Reads the text of the TextView with the given id in the fragment's view.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** True once the image view under root shows the picture of the given file. */
    private static boolean shows(View root, int imageId, File original) {
        // The server's file is decoded on every call; only its width and height are compared, not
        // its pixels.
        Bitmap server = BitmapFactory.decodeFile(original.getPath());
        // A null root, a missing view or a drawable that is not a BitmapDrawable all give false,
        // so a wait on this simply keeps going.
        ImageView iv = root == null ? null : (ImageView) root.findViewById(imageId);
        return iv != null && iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == server.getWidth()
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight() == server.getHeight();
    }

    /** The files screen of a cloud folder, opened with the intent the cloud folder lists send. */
    private Activity cloudFiles(int type, String serviceRoot, String folderName) {
        // Searches only the direct children of serviceRoot and opens the first folder whose name
        // matches.
        FileSystemService fs = new FileSystemService(SktMobileApplication.getInstance().getCurrentUserSession());
        for (RemoteFile folder : fs.listFolder(new FolderListingParams(fs.getFileById(serviceRoot))).getListing()) {
            if (folder.getName().equals(folderName)) {
                box.startActivity(new Intent(box, CloudCategoryFilesActivity.class)
                        .putExtra("item", FolderItemModel.newInstance(type, folder.getId(), folder.getName())));
                return flow.follow(box);
            }
        }
        // No folder with that name under the root fails the test.
        throw new AssertionError("no folder " + folderName);
    }

    /** Waits for the row called name in the list or grid listId under root, then taps it. */
    private void tap(Supplier<View> root, int listId, String name) {
        // Arrays carry the list and the matched position out of the wait lambda.
        AbsListView[] list = new AbsListView[1];
        int[] at = {-1};
        flow.runUntil(() -> {
            View v = root.get() == null ? null : root.get().findViewById(listId);
            list[0] = v == null ? null : (AbsListView) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
            for (int i = 0; list[0] != null && i < list[0].getCount(); i++) {
                Object item = list[0].getItemAtPosition(i);
                // Rows of remote files match by file name and rows of search records by record
                // name; any other item compares against null and never matches.
                if (name.equals(item instanceof RemoteFileModel ? ((RemoteFileModel) item).rfile.getName()
                        : item instanceof SearchRecordModel ? ((SearchRecordModel) item).record.getName() : null)) {
                    at[0] = i;
                    // The wait ends only when the matching row has a child view. With first
                    // visible position 3, row 5 is child 2, and a row that is scrolled off has no
                    // child.
                    return list[0].getChildAt(i - list[0].getFirstVisiblePosition()) != null;
                }
            }
            return false;
        });
        // The click passes the position as the row id as well.
        list[0].performItemClick(list[0].getChildAt(at[0] - list[0].getFirstVisiblePosition()), at[0], at[0]);
    }

    /** The page of lastFiles[at]: waits until it shows the server's file, cached in the session's views cache. */
    private ImageView picture(FragmentActivity viewer, int imageId, int at, WebSession session) throws Exception {
        // The page of the file at index at in lastFiles; the server holds that file under the
        // file's id.
        RemoteFile rfile = SktMobileApplication.lastFiles.get(at);
        File original = flow.server().file(rfile.getId());
        Bitmap server = BitmapFactory.decodeFile(original.getPath());
        ImageView[] iv = new ImageView[1];
        flow.runUntil(() -> {
            for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                // The box picture viewer and the cloud picture viewer use different title views,
                // so the title id follows from the image id.
                TextView title = v == null ? null : (TextView) v.findViewById(imageId == R.id.fr_viewer_picture_imageview
                        ? R.id.fr_viewer_picture_titleview : R.id.fr_viewer_cloud_picture_titleview);
                if (title != null && title.getText().toString().equals(FileUtil.simpleFileName(rfile.getName()))) {
                    iv[0] = (ImageView) v.findViewById(imageId);
                }
            }
            // Matching width and height of the shown bitmap against the server's decoded file is
            // taken as the file being shown.
            return iv[0] != null && iv[0].getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) iv[0].getDrawable()).getBitmap().getWidth() == server.getWidth()
                    && ((BitmapDrawable) iv[0].getDrawable()).getBitmap().getHeight() == server.getHeight();
        });
        File cached = new File(FileUtil.newInstance(viewer, session).cacheOriginalFullPath(rfile.getId()));
        // Once shown, the original must also be cached under the session, byte for byte.
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(cached.toPath()));
        return iv[0];
    }

    /** Taps the current page's play button and waits for the player intent. */
    private Intent play(Activity viewer, int playId) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.activity_view_pager);
        // The pager has no page views until its adapter has laid them out.
        flow.runUntil(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll position is the page on screen.
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(playId).performClick();
            }
        }
        // Waits until the last started intent is an ACTION_VIEW, that is the player.
        flow.runUntil(() -> flow.started() != null && Intent.ACTION_VIEW.equals(flow.started().getAction()));
        return flow.started();
    }

    /**
     * Returns the X scale of the image view's matrix, read from its nine values.
     */
    private static float scaleOf(ImageView iv) {
        float[] m = new float[9];
        iv.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    /**
     * Down time of the current gesture, shared by every touch call until the next down at time 0.
     */
    private static long down;

    private static void touch(View v, int action, int t, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN && t == 0) {
            down = SystemClock.uptimeMillis();
        }
        // Event time is the gesture's down time plus t ms. The event is recycled after dispatch,
        // so it is not kept.
        MotionEvent e = MotionEvent.obtain(down, down + t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger's fling across the pager, to the left for direction -1. */
    private static void swipe(View pager, int direction) {
        // With width 1000 and direction -1, the finger goes down at x 900 and moves in steps of
        // 100 every 10 ms, lifting at x 100 after 80 ms. Direction +1 runs from 100 to 900.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        touch(pager, MotionEvent.ACTION_DOWN, 0, direction < 0 ? w * 0.9f : w * 0.1f, y);
        for (int i = 1; i <= 8; i++) {
            float x = direction < 0 ? w * (0.9f - 0.1f * i) : w * (0.1f + 0.1f * i);
            touch(pager, i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, i * 10, x, y);
        }
    }
}
