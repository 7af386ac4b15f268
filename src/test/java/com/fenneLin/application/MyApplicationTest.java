/*
 * Runs the real MyApplication under the app's Robolectric runner, with ReplacementServers serving
 * the reader API host through a proxy. It checks process-wide behaviour: what start sets up, the
 * lock and splash screens after a return from the background, night mode reaching open screens,
 * book-topic updates, bookshelf widget redraws, and exitApp's teardown. MyApplication keeps state
 * in static fields, so tearDown resets the background time and backup flag for the next test. The
 * helpers read Robolectric's shadows: registered() scans the receivers the app holds, opened()
 * drains the queue of started activities, and idle() advances the paused main looper's clock.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenneLin.activityComm.AboutiBook;
import com.fenneLin.activityComm.ConnectivityReceiver;
import com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;
import com.squareup.picasso.Picasso;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** MyApplication as the process starts it, and what it does for the whole app. */
@RunWith(AppTestRunner.class)
public class MyApplicationTest {
    /**
     * New for each test and stopped in tearDown.
     */
    private ReplacementServers servers;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // useAsProxy sends the app's requests for READER_HOST to the in-process ReaderApiServer,
        // whose served() list later shows that requests were made.
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ReaderApiServer()).start().useAsProxy();
        // The application object that the runner created at process start.
        app = MyApplication.getInstance();
    }

    @After
    public void tearDown() {
        servers.stop();
        // -1 is the "not in background" value that a resume leaves behind, as the lock test
        // asserts.
        MyApplication.backgroundTime = -1;
        MyApplication.isBackupDone = false;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running tasks posted within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean registered(Class<?> type) {
        // isInstance also counts subclasses of the given receiver type.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
            if (type.isInstance(wrapper.getBroadcastReceiver()))
                return true;
        return false;
    }

    /** The screens the app opened since the last call, by class name. */
    private List<String> opened() {
        List<String> names = new ArrayList<String>();
        // Each getNextStartedActivity call consumes one intent, so a call also clears the queue
        // for the next check.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            names.add(intent.getComponent().getClassName());
        return names;
    }

    @Test
    public void startWiresTheAppAndTheLauncherOpensTheHomeScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("nduo", OnlineParams.KChannelKey);
        assertTrue(registered(HomeKeyEventBroadCastReceiver.class));
        assertTrue(registered(ConnectivityReceiver.class));
        // Picasso's private static singleton field is read by reflection to show that start
        // installed a global instance.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        assertNotNull(singleton.get(null));
        // The package's launcher intent must resolve to MainSlidingActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainSlidingActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void backFromTheBackgroundLocksWithATokenAndShowsTheSplashAfterALongStay() {
        ActivityController<MainSlidingActivity> home = Robolectric.buildActivity(MainSlidingActivity.class).setup();
        // from Android 5 the running tasks are the app's own; its process's importance tells it left
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        // The app's own task with the home screen on top, plus its process marked
        // IMPORTANCE_CACHED, are what the app sees when it checks whether it has left the
        // foreground.
        own.topActivity = new ComponentName(app, MainSlidingActivity.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(own));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Pass one runs with a stored user token, and pass two with an empty one.
        Config.PutString("syspref_usertoken_v4", "token");
        for (boolean withToken : new boolean[]{true, false}) {
            if (!withToken)
                Config.PutString("syspref_usertoken_v4", "");
            home.pause();
            // Mimics the Home-key broadcast; the app's receiver should record backgroundTime once
            // the looper runs.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle(50);
            assertTrue(MyApplication.backgroundTime > 0);
            // Moves the recorded time back by iSplashShow + 1 minutes; with iSplashShow at 5, that
            // is 360000 ms, so the stay is longer than the splash threshold.
            MyApplication.backgroundTime -= (OnlineParams.iSplashShow + 1) * 60 * 1000L;
            // Drops earlier starts so that only those caused by the resume are checked.
            opened();
            home.resume();
            List<String> screens = opened();
            // The password screen opens only when a token is stored, while the splash screen opens
            // in both passes, and resuming resets backgroundTime to -1.
            assertEquals(withToken, screens.contains(SetPasswordActivity.class.getName()));
            assertTrue(screens.contains(Splash.class.getName()));
            assertEquals(-1, MyApplication.backgroundTime);
        }
    }

    @Test
    public void nightModeReachesEveryOpenScreen() {
        MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        Activity about = Robolectric.buildActivity(AboutiBook.class).setup().get();
        // After the first call, both the About window and the home tab bar use their night
        // drawables, identified by the resource id each was created from.
        app.applyNightMode(true);
        assertTrue(ThemeManager.getInstance().isNightTheme());
        assertEquals(R.drawable.clientbg_night,
                shadowOf(about.getWindow().getDecorView().getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bottomtabbg_v2_night,
                shadowOf(home.findViewById(R.id.tab).getBackground()).getCreatedFromResId());
        // A second call with the same true argument leaves the About window on its day background.
        app.applyNightMode(true);
        assertEquals(R.drawable.clientbg,
                shadowOf(about.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void aBookTopicReachesTheConfigTheUserPageAndTheOpenReader() throws Exception {
        // Opens tab 3, so that its page is live when the topic changes.
        Robolectric.buildActivity(MainSlidingActivity.class).setup().get().onTabClick(3);
        // Sets the saved bookId, chapterIndex, offset and style values, which
        // clearSavedReadingState at the end puts back to zero.
        MyApplication.setSavedReadingState(9, 3, 120, 1);
        TextReader reader = Robolectric.buildActivity(TextReader.class).setup().get();
        // Waits for the reader's first request, then lets startup traffic settle, so that the
        // count taken next is a stable baseline.
        Waits.until(() -> servers.served().size() > 0);
        Thread.sleep(500);
        idle(1000);
        int before = servers.served().size();
        // A new topic for book 9 is stored under book_topic_9, reaches the open reader's private
        // topicId, and triggers at least one more server request.
        MyApplication.updateBookTopic(9, 55);
        assertEquals(55, Config.GetLong("book_topic_9", 0));
        Field topic = TextReader.class.getDeclaredField("topicId");
        topic.setAccessible(true);
        assertEquals(55L, topic.getLong(reader));
        Waits.until(() -> servers.served().size() > before);
        MyApplication.clearSavedReadingState();
        assertEquals(0, MyApplication.savedBookId + MyApplication.savedChapterIndex + MyApplication.savedOffset + MyApplication.savedStyle);
    }

    @Test
    public void updateWidgetsRedrawsTheBookshelfWidgetNowOrAfter200Ms() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Places a 4x2 bookshelf widget through the shadow widget manager.
        int id = widgets.createWidget(BookShelfWidgetProvider.class, R.layout.widget_bookshelf_4x2);
        int name = WidgetViewIds.getNameIds4x2()[0];
        ((TextView) widgets.getViewFor(id).findViewById(name)).setText("stale");
        // With true the redraw is delayed: after 100 ms the text is still stale, and by 200 ms it
        // has been redrawn as empty.
        app.updateWidgets(true);
        idle(100);
        assertEquals("stale", ((TextView) widgets.getViewFor(id).findViewById(name)).getText().toString());
        idle(100);
        assertEquals("", ((TextView) widgets.getViewFor(id).findViewById(name)).getText().toString());
        ((TextView) widgets.getViewFor(id).findViewById(name)).setText("stale");
        // With false the redraw needs only the tasks already due, which idle(0) runs.
        app.updateWidgets(false);
        idle(0);
        assertEquals("", ((TextView) widgets.getViewFor(id).findViewById(name)).getText().toString());
    }

    @Test
    public void exitAppReleasesWhatStartBackedUpOnceAndEndsTheProcess() {
        // Backup type 1 makes exitApp write config.json under the storage root's backup folder.
        Config.FilemanSec.iSysBackupType = 1;
        File backup = new File(ReaderSettings.storageRoot + "/.yctt/backup/config.json");
        SecurityManager previous = System.getSecurityManager();
        // Grants every permission but turns System.exit into a SecurityException carrying the
        // status; the previous manager is restored in finally, so later tests are unaffected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.exitApp();
            // Reached only if exitApp returns without calling System.exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // After exit, both receivers are gone, the backup file has content, the backup flag is
        // set, getInstance returns null, and an update broadcast has gone out to the widgets.
        assertFalse(registered(HomeKeyEventBroadCastReceiver.class));
        assertFalse(registered(ConnectivityReceiver.class));
        assertTrue(backup.length() > 0);
        assertTrue(MyApplication.isBackupDone);
        assertNull(MyApplication.getInstance());
        boolean widgetsTold = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            widgetsTold |= "com.fenneLin.APPWIDGET_UPDATE".equals(sent.getAction());
        assertTrue(widgetsTold);
    }
}
