/*
 * Runs the app under Robolectric against local stub servers, waits for the home screen's news,
 * then prints the view tree and saves a PNG. The servers are stopped in finally, so they go down
 * even when a step throws.
 */
package com.fenneLin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.views.NewsItemBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.NewsFeedServer;
import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (`mvn -q test -Dtest=StartApp`): starts the replacement servers, starts the
 * app under Robolectric from its launcher Intent, prints what the home screen shows once the news
 * has arrived, and writes a screenshot (target/screen.png, or -Dscreen.out=...).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stubs are mapped and started, and useAsProxy is called, before the activity is
        // built, so the app's first requests already find them.
        final ReplacementServers servers = new ReplacementServers()
                .host(ReplacementServers.NEWS_HOST, new NewsFeedServer())
                .host(ReplacementServers.READER_HOST, new ReaderApiServer())
                .start().useAsProxy();
        try {
            // Storage is reported as mounted before the activity starts, so the app sees external
            // storage from its first call.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher activity's class comes from the manifest's launch Intent; asSubclass
            // throws if it is not an Activity.
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // Robolectric's setup takes the activity through create, start and resume and makes it
            // visible.
            final Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // Waits for a NewsItemBaseFragment view anywhere in the window as the sign that the
            // news arrived.
            Waits.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return hasNewsRow(activity.getWindow().getDecorView());
                }
            });
            // Then advances the main looper's clock 20 times by 50ms (1s in all), with short real
            // sleeps, so posted work and animations can finish before the capture.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("=== app " + RuntimeEnvironment.getApplication().getClass().getName() + " / activity " + cls.getName());
            print(root, "");
            // createBitmap throws for a zero width or height, so the decor view has to be laid out
            // by now.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            String out = System.getProperty("screen.out", "target/screen.png");
            OutputStream os = new FileOutputStream(out);
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            System.out.println("=== screenshot: " + out);
        } finally {
            servers.stop();
        }
    }

    /**
     * Depth-first search that stops at the first match.
     */
    private static boolean hasNewsRow(View v) {
        if (v instanceof NewsItemBaseFragment)
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasNewsRow(((ViewGroup) v).getChildAt(i)))
                    return true;
        return false;
    }

    private static void print(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        String id = "";
        // Ids that are not resources make getResourceEntryName throw; such views print with no id.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Prints e.g. TextView #title [0,48 360x96] "Headline": class, id, left and top within the
        // parent, then size.
        System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop()
                + " " + v.getWidth() + "x" + v.getHeight() + "]" + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
