/*
 * The start command (README "Start": mvn -B test -Dtest=AppStart), not a test: it starts the app under Robolectric
 * the way a phone starts it. The stand-in server runs with its sample data, the pref "api-server" points at it and
 * the auth-app stand-in holds the sample account (AppFlow); then the launcher from the manifest, and the main looper
 * and the background tasks run through version check, login and splash to the first box's folder screen. Each
 * screen's activity class and visible texts are printed and a screenshot of it (native graphics) is saved under
 * app/target/.
 */
package com.vallemex.stub;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.vallemex.mobile.AppFlow;
import com.skt.prod.vallemex.mobile.BoxCategoryFoldersActivity;
import com.skt.prod.vallemex.mobile.IndexIndexActivity;
import com.skt.prod.vallemex.mobile.IndexLoginActivity;
import com.skt.prod.vallemex.mobile.IndexSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private int shots;

    @Test
    public void start() throws IOException {
        AppFlow flow = AppFlow.start();
        try {
            System.out.println("stand-in server at " + flow.server().url());
            // The terms were accepted on an earlier start (IndexTermsActivity stores this)
            flow.acceptTerms();
            IndexIndexActivity index = flow.launch();
            show(flow, index);
            IndexLoginActivity login = flow.next(index);
            show(flow, login);
            IndexSplashActivity splash = flow.next(login);
            show(flow, splash);
            final BoxCategoryFoldersActivity box = flow.next(splash);
            flow.runUntil(() -> AppFlow.folderListsLoaded(box));
            List<String> texts = show(flow, box);
            assertTrue("the box's picture folders", texts.contains("사진") && texts.contains("여행"));
        } finally {
            flow.stop();
        }
    }

    /** Prints the screen's class and visible texts and saves its screenshot; returns the texts. */
    private List<String> show(AppFlow flow, Activity screen) throws IOException {
        flow.runUntil(() -> true);
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                decor.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("== " + screen.getClass().getName());
        System.out.println("   " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", String.format("start-%d-%s.png", ++shots, screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file.getAbsolutePath());
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
