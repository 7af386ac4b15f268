/*
 * Opens each screen reachable from the user page directly with Robolectric, against local servers
 * started in setUp and stopped in tearDown. It checks titles, the app lock, the settings backup,
 * the two-page pager, the mall web view and the image viewer. open sets the intent's class and
 * runs the activity through setup, so each screen is created, started and resumed before a test
 * inspects it.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.ReaderSettings;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.HostHandler;
import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;
import stubs.server.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the user page's rows and buttons open. */
@RunWith(AppTestRunner.class)
public class UserScreensTest {
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ReaderApiServer()).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass fills in the component from the application context, so callers can pass a bare
        // Intent that carries only extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_tv)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void plainScreensShowTheirTitles() {
        Class<?>[] screens = {AboutiBook.class, Activity_MyOrder.class, Activity_UserDetail.class, MyReadHistory.class,
                Activity_StarShareTopicTask.class, ExtraReader.class, MyBookRemark.class};
        String[] titles = {"关于", "我的订阅", "充值兑换", "我的阅历", "任务列表", "个性皮肤", "我的笔记"};
        // Screens and titles are parallel arrays matched by index; the raw cast is needed because
        // the array's element type is Class<?>.
        for (int i = 0; i < screens.length; i++)
            assertEquals(titles[i], title(open((Class<Activity>) screens[i], new Intent())));
        // The subject screen is opened with id and title extras, and the title it shows must match
        // the extra.
        assertEquals("小星课堂", title(open(Activity_Subject.class, new Intent().putExtra("id", "1619").putExtra("title", "小星课堂"))));
    }

    @Test
    public void appLockIsSetInTheSettingsAndClosesOnTheRightPassword() {
        SystemSetting settings = open(SystemSetting.class, new Intent());
        ((ViewGroup) settings.findViewById(R.id.content_fl)).getChildAt(0).performClick();
        // The first settings row launches the password screen with 2 in default_intent_key, and
        // this test then opens that intent to set a password.
        Intent setIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, setIntent.getIntExtra("default_intent_key", -1));
        SetPasswordActivity set = open(SetPasswordActivity.class, setIntent);
        enter(set, "1234");
        assertTrue(set.isFinishing());
        // The password is stored as config under the syspref_usertoken_v4 key.
        assertEquals("1234", Config.GetString("syspref_usertoken_v4", ""));

        // A value of 0 in default_intent_key and 2 in default_intent_key2 open the lock screen,
        // which checks the stored password.
        SetPasswordActivity lock = open(SetPasswordActivity.class,
                new Intent().putExtra("default_intent_key", 0).putExtra("default_intent_key2", 2));
        // Back is pressed first; the isFinishing check after the wrong password shows that back
        // did not close the lock.
        lock.onBackPressed();
        enter(lock, "1111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
    }

    private static void enter(Activity screen, String password) {
        // The panel is the first child of content_fl; the password field is its first child and
        // the confirm button its second, and they are reached by position.
        ViewGroup panel = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.content_fl)).getChildAt(0);
        ((EditText) panel.getChildAt(0)).setText(password);
        panel.getChildAt(1).performClick();
    }

    @Test
    public void autoBackupWritesTheSettings() {
        Config.PutString("syspref_usertoken_v4", "42");
        // The backup goes to .yctt/backup under storageRoot; only a non-empty file is checked, not
        // its content.
        SystemSetting.autoBackup(RuntimeEnvironment.getApplication(), 7L);
        File backup = new File(ReaderSettings.storageRoot + "/.yctt/backup/config.json");
        assertTrue(backup.length() > 0);
    }

    @Test
    public void myDynamicShowsTwoPagesWhoseSwipeAndTabsLockTogether() {
        MyDynamicActivity dynamic = open(MyDynamicActivity.class, new Intent());
        ViewPager pager = (ViewPager) dynamic.findViewById(R.id.vPager);
        ViewGroup tabs = (ViewGroup) dynamic.findViewById(R.id.pageIndicator);
        assertEquals(2, pager.getAdapter().getCount());
        // While locked, tab clicks leave the page unchanged as well, not only swipes.
        dynamic.setSwipeLocked(true);
        tabs.getChildAt(1).performClick();
        assertEquals(0, pager.getCurrentItem());
        dynamic.setSwipeLocked(false);
        tabs.getChildAt(1).performClick();
        // Idling lets the page change take effect before the current item and the selected tab are
        // checked.
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void mallOpensThePageTheServerNames() throws Exception {
        ShoppingMallWebView mall = open(ShoppingMallWebView.class, new Intent());
        // The mall's WebView is the first child of content_fl. Its URL comes from a server reply,
        // so the test waits until some URL has loaded.
        final ShadowWebView web = shadowOf((WebView) ((ViewGroup) mall.findViewById(R.id.content_fl)).getChildAt(0));
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
        assertEquals("http://api.reader.example/mall", web.getLastLoadedUrl());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (10,10) whose down time equals its event time; the delay
        // between down and up decides between a long press and a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void imageDetailLoadsThePictureSavesItOnLongPressAndClosesOnTap() throws Exception {
        servers.host("pics.example", new HostHandler() {
            @Override
            public boolean handle(Request req) throws IOException {
                // Every request to this host gets the class's JPEG, whatever the path.
                req.reply(200, "image/jpeg", UserPageTest.JPEG);
                return true;
            }
        });
        ImageDetailActivity screen = open(ImageDetailActivity.class, new Intent().putExtra("url", "http://pics.example/a/cover.jpg"));
        final View progress = screen.findViewById(R.id.sending_pb);
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        ImageView image = (ImageView) screen.findViewById(R.id.image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        touch(image, MotionEvent.ACTION_DOWN);
        // Idling one second between down and up lets the long-press timeout fire, so the gesture
        // saves the picture instead of closing the screen.
        idle();
        touch(image, MotionEvent.ACTION_UP);
        assertEquals("图片已保存到目录：" + ImageLoader.getInstance().savePath, ShadowToast.getTextOfLatestToast());
        // The saved file is named after the URL's last path segment; its length reaching the
        // JPEG's length shows the write has finished.
        final File saved = new File(ImageLoader.getInstance().savePath, "cover.jpg");
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.length() == UserPageTest.JPEG.length;
            }
        });
        assertFalse(screen.isFinishing());
        // Down and up with no idle in between count as a tap, which closes the viewer.
        touch(image, MotionEvent.ACTION_DOWN);
        touch(image, MotionEvent.ACTION_UP);
        idle();
        assertTrue(screen.isFinishing());
    }
}
