/*
 * Robolectric tests of rename, delete and favourite on box and cloud screens, each against a fresh
 * AppFlow and checked through the StubServer's files and share flags. A test walks the app to a
 * folder or files screen, reaches an item by tap, long press or a held touch, then works the
 * action mode's menu, a viewer's buttons or the latest dialog. Helpers find a fragment by its tag
 * suffix, find its first AbsListView in the view tree, wait for a named item and read private
 * fields such as mActionMode by reflection. Each wait goes through flow.runUntil, which fails
 * after 20 s.
 */
package com.skt.prod.vallemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.vallemex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The file actions from their screens: rename a file, rename a folder, delete files, delete folders, and
 * "favourite" (share cloud items to the boxes chosen in the smartbox setting), checked on the
 * stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FileActionJobsTest {

    private AppFlow flow;
    private StubServer server;

    @Before
    public void setUp() {
        flow = AppFlow.start();
        // Only the server is taken here; each test enters a box itself, so the one that writes a
        // file can do so before login.
        server = flow.server();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    // Renaming a file from a box viewer: the server's file, the viewer's title and lastFiles take the new name.
    @Test
    public void renameFileFromBoxMusicViewerKeepsExtensionAndShowsNewName() throws Exception {
        // Category 0 is the music page; the helper opens the named folder's files screen.
        FragmentActivity files = openBoxFolder(0, "음악");
        String id = ((RemoteFileModel) tap(files, "봄노래.mp3")).rfile.getId();
        BoxViewRemoteFileActivity viewer = flow.follow(files);
        // Waits for the viewer page whose title shows the name without its extension.
        View page = page(viewer, R.id.fr_viewer_avideo_titleview, "봄노래");
        page.findViewById(R.id.fr_viewer_box_action_btn).performClick();
        page.findViewById(R.id.fr_viewer_box_action_rename).performClick();
        // The dialog shows the extension on its own, so only the base name is edited and ".mp3" is
        // kept.
        assertEquals(".mp3", text(dialog(), R.id.dl_item_rename_extension));
        rename("봄노래", "새노래");

        // The title changes only once the rename is done, so this wait comes before the server
        // check.
        flow.runUntil(() -> "새노래".equals(text(page, R.id.fr_viewer_avideo_titleview)));
        assertEquals("새노래.mp3", server.file(id).getName());
        // lastFiles is a static list of the app, so the new name must reach it too.
        assertTrue(SktMobileApplication.lastFiles.stream().anyMatch(f -> f.getName().equals("새노래.mp3")));
    }

    // Renaming a file's rules, from a list's action mode: too short, too long, a character the field refuses.
    @Test
    public void renameRefusesShortOrInvalidNamesBeforeAnyRequest() throws Exception {
        FragmentActivity files = openBoxFolder(0, "음악");
        // -1 matches no page tag, so the files screen's untagged fragment is used.
        String id = ((RemoteFileModel) longPress(list(files, -1), "가을노래.mp3")).rfile.getId();
        menu(fragment(files, -1), R.id.menu_action_rename);

        // A one-letter name brings a toast and no request; the dialog stays, so the next rename
        // finds "a" shown.
        rename("가을노래", "a");
        assertEquals("두 글자 이상 입력해 주세요!", ShadowToast.getTextOfLatestToast());
        // new String(new char[252]) gives 252 NUL chars, each replaced by one letter: a 252-letter
        // name brings a different toast.
        rename("a", new String(new char[252]).replace('\0', '가'));
        assertEquals("사용할 수 없는 파일이름입니다!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.dl_item_rename_newName)).setText("새/노래");
        // The field refuses the text with a slash: it reads empty after setText.
        assertEquals("", text(dialog(), R.id.dl_item_rename_newName));
        // One run lets any request the attempts started reach the server before the name is
        // checked.
        flow.runUntil(() -> true);
        // The file keeps its old name on the server.
        assertEquals("가을노래.mp3", server.file(id).getName());
    }

    // Renaming a folder, on the music page: the default folder can't be chosen; another is renamed and shown so.
    @Test
    public void renameBoxFolderFromActionModeButNotTheDefaultFolder() throws Exception {
        // Writes a one-byte music file into that folder of the first box's data before login, so
        // the music page lists the folder too.
        Files.write(new File(server.dataDir(), "box/stb-0001/여행/노래.mp3").toPath(), new byte[1]);
        BoxCategoryFoldersActivity folders = flow.enterFirstBox();
        // A long press on the default folder brings a toast and starts no action mode.
        longPress(list(folders, 0), "음악");
        assertEquals("수정하거나 삭제할 수 없는 폴더입니다!", ShadowToast.getTextOfLatestToast());
        assertNull(field(fragment(folders, 0), "mActionMode"));

        String id = ((SearchRecordModel) longPress(list(folders, 0), "여행")).record.getNativeId();
        menu(fragment(folders, 0), R.id.menu_action_rename);
        rename("여행", "휴가");
        // The server is checked first; await then waits until the list shows the new name.
        flow.runUntil(() -> "휴가".equals(server.file(id).getName()));
        await(list(folders, 0), "휴가");
    }

    // Deleting files: from a list's action mode, then from a viewer, which closes when nothing is left.
    @Test
    public void deleteFilesFromListAndFromViewer() throws Exception {
        // Category 1 is the pictures page.
        FragmentActivity files = openBoxFolder(1, "사진");
        String flower = ((RemoteFileModel) longPress(list(files, -1), "꽃.jpg")).rfile.getId();
        menu(fragment(files, -1), R.id.menu_action_delete);
        // confirm presses the positive button of the dialog the delete opened.
        confirm();
        // Waits for both: the file gone from the server and its row gone from the list.
        flow.runUntil(() -> server.file(flower) == null && position(list(files, -1), "꽃.jpg") < 0);

        String sky = ((RemoteFileModel) tap(files, "하늘.png")).rfile.getId();
        BoxViewRemoteFileActivity viewer = flow.follow(files);
        View page = page(viewer, R.id.fr_viewer_picture_titleview, "하늘");
        // The action button is pressed only once the loading bar is gone.
        flow.runUntil(() -> page.findViewById(R.id.fr_viewer_picture_loadingbar).getVisibility() == View.GONE);
        page.findViewById(R.id.fr_viewer_box_action_btn).performClick();
        page.findViewById(R.id.fr_viewer_box_action_delete).performClick();
        confirm();
        // The viewer held one picture, so it finishes itself once that is deleted.
        flow.runUntil(() -> server.file(sky) == null && viewer.isFinishing());
    }

    @Test
    public void deleteBoxFolderFromActionMode() throws Exception {
        BoxCategoryFoldersActivity folders = flow.enterFirstBox();
        // Category 2 is the videos page.
        String id = ((SearchRecordModel) longPress(list(folders, 2), "여행")).record.getNativeId();
        menu(fragment(folders, 2), R.id.menu_action_delete);
        confirm();
        flow.runUntil(() -> server.file(id) == null && position(list(folders, 2), "여행") < 0);
    }

    // Favourite: a cloud folder, from its list's action mode, goes to every box flagged "1" at login.
    @Test
    public void favouriteCloudFolderSharesItToTheChosenBoxes() throws Exception {
        CloudCategoryFoldersActivity clouds = openCloud();
        // Page 1 of Dropbox's folders, the pictures.
        String id = ((SearchRecordModel) longPress(list(clouds, 1), "Photos")).record.getNativeId();
        menu(fragment(clouds, 1), R.id.menu_action_favorite);
        // Both boxes carry the flag after login, so the folder must be shared with each.
        flow.runUntil(() -> server.isShared(id, "stb-0001") && server.isShared(id, "stb-0002"));
    }

    // Favourite: cloud files, from the list's action mode and from the viewer, go only to the boxes chosen.
    @Test
    public void favouriteCloudFilesFromListAndViewerGoToTheChosenBoxesOnly() throws Exception {
        CloudCategoryFoldersActivity clouds = openCloud();
        // Unflags SN-0002 before anything is shared; the final check expects nothing on stb-0002.
        choose("SN-0002", "0");
        tap(list(clouds, 1), "Photos");
        FragmentActivity files = flow.follow(clouds);
        String beach = ((RemoteFileModel) longPress(list(files, -1), "beach.jpg")).rfile.getId();
        menu(fragment(files, -1), R.id.menu_action_favorite);
        // The list share must land before the viewer is opened from the same screen.
        flow.runUntil(() -> server.isShared(beach, "stb-0001"));

        String city = ((RemoteFileModel) tap(files, "city.png")).rfile.getId();
        CloudViewRemoteFileActivity viewer = flow.follow(files);
        page(viewer, R.id.fr_viewer_cloud_picture_titleview, "city").findViewById(R.id.fr_viewer_cloud_picture_favorite_box_btn).performClick();
        flow.runUntil(() -> server.isShared(city, "stb-0001"));
        // Checked after both shares to stb-0001 have landed, so a share to stb-0002 would have
        // landed by then too.
        assertFalse(server.isShared(beach, "stb-0002") || server.isShared(city, "stb-0002"));
    }

    // Favourite's rules: nothing is shared again when the server says it is shared; no box chosen, a toast.
    @Test
    public void favouriteIsSkippedWhenAlreadySharedAndRefusedWithNoBoxChosen() throws Exception {
        CloudCategoryFoldersActivity clouds = openCloud();
        tap(list(clouds, 1), "Photos");
        FragmentActivity files = flow.follow(clouds);
        String city = ((RemoteFileModel) tap(files, "city.png")).rfile.getId();
        CloudViewRemoteFileActivity viewer = flow.follow(files);
        View favourite = page(viewer, R.id.fr_viewer_cloud_picture_titleview, "city").findViewById(R.id.fr_viewer_cloud_picture_favorite_box_btn);
        favourite.performClick();
        // The first press shares to both boxes; the success toast is awaited on its own.
        flow.runUntil(() -> server.isShared(city, "stb-0001") && server.isShared(city, "stb-0002"));
        flow.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("의 B box에 공유하였습니다."));

        // A second press on the same picture brings the already-shared toast.
        favourite.performClick();
        flow.runUntil(() -> "이미 가족공유된 콘텐츠입니다!".equals(ShadowToast.getTextOfLatestToast()));
        // With both boxes unflagged there is no target, and the toast is the string resource's.
        choose("SN-0001", "0");
        choose("SN-0002", "0");
        favourite.performClick();
        flow.runUntil(() -> viewer.getString(R.string.msg_smartbox_not_favorite_targert).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Deleting and favourite after a first selection has ended: a second long press starts the fragment's own selection.
    @Test
    public void secondLongPressSelectsAgainForDeleteAndFavourite() throws Exception {
        FragmentActivity pictures = openBoxFolder(1, "사진");
        // hold sends real touches, so the list's own long-press path runs; finishing the action
        // mode ends that first selection.
        hold(list(pictures, -1), "꽃.jpg");
        ((ActionMode) field(fragment(pictures, -1), "mActionMode")).finish();
        // The second hold must start a new selection; the tap then adds the second picture, so one
        // delete removes both.
        String flower = ((RemoteFileModel) hold(list(pictures, -1), "꽃.jpg")).rfile.getId();
        String sky = ((RemoteFileModel) tap(pictures, "하늘.png")).rfile.getId();
        menu(fragment(pictures, -1), R.id.menu_action_delete);
        confirm();
        flow.runUntil(() -> server.file(flower) == null && server.file(sky) == null);

        // A new pass through login onto Dropbox's music page.
        CloudCategoryFoldersActivity clouds = flow.openCloud(flow.enterFirstBox(), "d", 0);
        tap(list(clouds, 0), "Music");
        FragmentActivity songs = flow.follow(clouds);
        hold(list(songs, -1), "song.mp3");
        ((ActionMode) field(fragment(songs, -1), "mActionMode")).finish();
        String song = ((RemoteFileModel) hold(list(songs, -1), "song.mp3")).rfile.getId();
        menu(fragment(songs, -1), R.id.menu_action_favorite);
        flow.runUntil(() -> server.isShared(song, "stb-0001"));
    }

    /** The finger rests on the row until the long press fires, then lifts. */
    private Object hold(AbsListView list, String name) {
        // Waits for the item in the adapter; the row may still not be laid out.
        int p = await(list, name);
        // A child index is the position minus the first visible one, so the row is looked up that
        // way.
        flow.runUntil(() -> list.getChildAt(p - list.getFirstVisiblePosition()) != null);
        View row = list.getChildAt(p - list.getFirstVisiblePosition());
        // The touch lands at the centre of the row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper one second passes the long-press timeout while the finger is
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // One run lets the work the long press posted take place.
        flow.runUntil(() -> true);
        return list.getItemAtPosition(p);
    }

    /** Dropbox's pictures, as the drawer opens them. */
    private CloudCategoryFoldersActivity openCloud() {
        // Service "d" on page 1, the pictures.
        return flow.openCloud(flow.enterFirstBox(), "d", 1);
    }

    /** Sets a box's share-target flag, as the smartbox setting stores it for this user session. */
    private void choose(String serial, String flag) {
        // Smartbox records are kept per session id.
        String sid = SktMobileApplication.getInstance().getCurrentUserSession().getSessionId();
        SmartBoxDataSource boxes = SmartBoxDataSource.newInstance(RuntimeEnvironment.getApplication());
        // Waits until the record for this session and serial exists.
        flow.runUntil(() -> boxes.select(sid, serial) != null);
        SmartBoxRecord box = boxes.select(sid, serial);
        // needCopy holds the flag: "1" marks a share target, "0" clears it.
        box.needCopy = flag;
        boxes.update(box);
    }

    private FragmentActivity openBoxFolder(int category, String name) {
        BoxCategoryFoldersActivity folders = flow.enterFirstBox();
        tap(list(folders, category), name);
        return flow.follow(folders);
    }

    /**
     * Calls the long-click listener directly, with no touches; hold is the touch version.
     */
    private Object longPress(AbsListView list, String name) {
        int p = await(list, name);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, p), p, 0);
        return list.getItemAtPosition(p);
    }

    /** Picks an item of the action mode that the fragment's long press started. */
    private static void menu(Fragment fragment, int itemId) throws Exception {
        ((ActionMode) field(fragment, "mActionMode")).getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * getDeclaredField looks only in the object's own class, not its superclasses, so the field
     * must be declared on the concrete fragment class.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * One run first so the dialog is shown; the latest dialog must be a MaterialDialog or the cast
     * fails.
     */
    private void confirm() {
        flow.runUntil(() -> true);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The list of the category page (0 music, 1 pictures, 2 videos) or of the one files fragment. */
    private AbsListView list(FragmentActivity activity, int category) {
        // Searches the fragment's view; on a files screen any number works, as fragment explains.
        return find(fragment(activity, category).getView());
    }

    /**
     * Depth-first: the view itself, then each child in order; returns the first AbsListView met,
     * or null.
     */
    private static AbsListView find(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Fragment fragment(FragmentActivity activity, int category) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A page's tag ends in ":" plus its index; an untagged fragment matches any category,
            // so it is taken for -1.
            if (f != null && (f.getTag() == null || f.getTag().endsWith(":" + category))) {
                return f;
            }
        }
        // Fails the test when no fragment matches.
        throw new AssertionError("no fragment " + category);
    }

    private Object tap(FragmentActivity activity, String name) {
        return tap(list(activity, -1), name);
    }

    /**
     * Clicks with a row the adapter builds, not the child on screen.
     */
    private Object tap(AbsListView list, String name) {
        int p = await(list, name);
        list.performItemClick(row(list, p), p, 0);
        return list.getItemAtPosition(p);
    }

    /**
     * A new view for position p, built without a view to reuse.
     */
    private static View row(AbsListView list, int p) {
        return list.getAdapter().getView(p, null, list);
    }

    /**
     * Waits until the item is there, then looks its position up again for the caller.
     */
    private int await(AbsListView list, String name) {
        flow.runUntil(() -> position(list, name) >= 0);
        return position(list, name);
    }

    /**
     * Linear scan by name: files match on rfile, folders on record; -1 when absent.
     */
    private static int position(AbsListView list, String name) {
        for (int p = 0; p < list.getCount(); p++) {
            Object o = list.getItemAtPosition(p);
            if (o instanceof RemoteFileModel && name.equals(((RemoteFileModel) o).rfile.getName())
                    || o instanceof SearchRecordModel && name.equals(((SearchRecordModel) o).record.getName())) {
                return p;
            }
        }
        return -1;
    }

    /** The viewer page whose title reads title. */
    private View page(FragmentActivity viewer, int titleId, String title) {
        // A one-element array lets the lambda set the result; when several pages match, the last
        // one wins.
        View[] page = new View[1];
        flow.runUntil(() -> {
            for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                if (f != null && f.getView() != null && title.equals(text(f.getView(), titleId))) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // null when the view is absent, so callers compare with equals on their own string.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static View dialog() {
        // The decor view of the latest dialog, searched for the rename fields.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types name over the one the rename dialog shows and presses OK. */
    private static void rename(String shown, String name) {
        // Checks the name the dialog shows before typing, so an unexpected dialog fails here.
        assertEquals(shown, text(dialog(), R.id.dl_item_rename_newName));
        ((EditText) dialog().findViewById(R.id.dl_item_rename_newName)).setText(name);
        // OK sends the rename, or brings a toast when the name is refused.
        dialog().findViewById(R.id.dl_item_rename_ok_btn).performClick();
    }
}
