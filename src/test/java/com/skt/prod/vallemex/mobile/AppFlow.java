package com.skt.prod.vallemex.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.skt.prod.bboxauthenticationmobile.AuthApp;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;
import com.vallemex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test fixture: drives the app under Robolectric (paused looper) the way a phone runs it. The stand-in server runs on
 * a temporary copy of ../stubs/data, the pref "api-server" points the app at it and the auth-app stand-in holds the
 * sample account. Background tasks run on their real executors; runUntil lets them finish and runs the main looper
 * with its delayed messages.
 */
public class AppFlow {

    /** The sample data's account (stubs/data/server.properties), the one AuthApp.install saves. */
    public static final String ACCOUNT = "100200300";

    private final StubServer server;
    private final Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private AppFlow(StubServer server, Application app) {
        this.server = server;
        this.app = app;
    }

    public static AppFlow start() {
        Application app = RuntimeEnvironment.getApplication();
        // Native graphics set up their JNI class references at the JVM's first decode; when several task threads make
        // that first decode at once, the setup fails and aborts the JVM. So the main thread decodes a picture first.
        try {
            File png = File.createTempFile("first-decode", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(png.getPath());
            png.delete();
        } catch (IOException e) {
            throw new IllegalStateException("first decode", e);
        }
        StubServer server;
        try {
            server = StubServer.start(new File("../stubs/data"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
        PrefsUtil.add(app, "api-server", server.url());
        AuthApp.install(app);
        // A fresh process: box sessions of an earlier test's server are gone
        try {
            Field sessions = SktMobileApplication.class.getDeclaredField("boxSessionMap");
            sessions.setAccessible(true);
            sessions.set(null, new Hashtable<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SktActivityManager.clear();
        // A phone lists the app's own task first (the debug log of AbstractFragmentActivity reads it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, IndexIndexActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return new AppFlow(server, app);
    }

    public StubServer server() {
        return server;
    }

    /** Marks the terms as accepted for the sample account, as IndexTermsActivity stores it. */
    public void acceptTerms() {
        PrefsUtil.add(app, ACCOUNT + "vallemex-skt-terms", "1");
    }

    /** The launcher from the manifest's launch intent, set up; activities started before are forgotten. */
    public IndexIndexActivity launch() {
        shadowOf(app).clearNextStartedActivities();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher in the manifest", launch);
        return setUp(launch);
    }

    /** Builds and sets up the activity last started (by `from` or any other screen), with its intent. */
    public <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", next);
        return setUp(next);
    }

    /** The intent of the activity started last, left in place, or null. */
    public Intent started() {
        return shadowOf(app).peekNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T setUp(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("not an activity of the app: " + intent, e);
        }
    }

    /** Runs the main looper, its delayed messages and the background tasks until cond holds. */
    public void runUntil(BooleanSupplier cond) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            looper.idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 20 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until `from` (or a screen after it) starts an activity, then builds that one. */
    public <T extends Activity> T next(Activity from) {
        runUntil(() -> started() != null);
        return follow(from);
    }

    public BoxCategoryFoldersActivity enterFirstBox() {
        acceptTerms();
        IndexIndexActivity index = launch();
        IndexLoginActivity login = next(index);
        IndexSplashActivity splash = next(login);
        final BoxCategoryFoldersActivity box = next(splash);
        runUntil(() -> folderListsLoaded(box));
        return box;
    }

    /**
     * The cloud folder screen, opened from the box screen with the Intent the drawer sends: a service's root id ("" for
     * all clouds) and the category page (0 music, 1 pictures, 2 videos); returned once its folder lists are loaded.
     */
    public CloudCategoryFoldersActivity openCloud(BoxCategoryFoldersActivity box, String fileId, int index) {
        Intent i = new Intent(box, CloudCategoryFoldersActivity.class);
        i.putExtra("fileId", fileId);
        i.putExtra("index", index);
        i.putExtra("leftIndex", 3);
        i.putExtra("rightIndex", index);
        i.putExtra("drawer", R.drawable.gnb_service_allcloud);
        box.startActivity(i);
        CloudCategoryFoldersActivity cloud = follow(box);
        runUntil(() -> folderListsLoaded(cloud));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return cloud;
    }

    /** True once each page of a folder screen has its folder list. */
    public static boolean folderListsLoaded(FragmentActivity screen) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        if (pages == null || pages.size() < 3) {
            return false;
        }
        for (Fragment page : pages) {
            if (page.getView() == null) {
                return false;
            }
            ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.fr_folder_list_refresh_view))
                    .getRefreshableView();
            if (list.getAdapter() == null) {
                return false;
            }
        }
        return true;
    }

    /** The page of the given type that a screen holds. */
    public static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    public void stop() {
        for (ActivityController<?> controller : controllers) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen past its own end
            }
        }
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
    }
}
