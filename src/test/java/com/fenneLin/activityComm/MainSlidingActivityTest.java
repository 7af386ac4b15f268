/*
 * Exercises the home screen as it launches, with both the news feed and the reader API served.
 * start builds a fresh controller and home, idle moves the main looper's clock, back sends a back
 * key down, and served counts recorded requests that contain some text. tap and find locate a
 * dialog button by its exact text. The tests cover the pages and tabs, back to exit, push intents,
 * the red packet tip and its polling, the fetched online words, and two start dialogs. Settings
 * are written through Config before start, so the screen reads them at launch.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.views.CustomTab;
import com.fenneLin.views.PersonalCenterItem;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import stubs.server.NewsFeedServer;
import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the launcher starts it: pages and tabs, back, links, red packet, start dialogs. */
@RunWith(AppTestRunner.class)
public class MainSlidingActivityTest {
    /**
     * Kept as a field so a test can change the served params, such as redPacket or the words,
     * while the screen runs.
     */
    private final ReaderApiServer reader = new ReaderApiServer();
    private ReplacementServers servers;
    /**
     * Set again by each start, so a second start in one test replaces both controller and home.
     */
    private ActivityController<MainSlidingActivity> controller;
    private MainSlidingActivity home;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.NEWS_HOST, new NewsFeedServer())
                .host(ReplacementServers.READER_HOST, reader).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
        // pendingNotifications is static on MyApplication. Clearing it keeps one test's message
        // from showing up in later tests.
        MyApplication.pendingNotifications.clear();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainSlidingActivity.class).setup();
        home = controller.get();
    }

    private static void idle(long millis) {
        // Moves only the main looper's clock, so posted delays run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent nextStarted() {
        // Consumes one recorded start per call. The empty while loops drain earlier starts so that
        // the next call sees only new ones.
        return shadowOf(home).getNextStartedActivity();
    }

    private void back() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private long served(String part) {
        return servers.served().stream().filter(s -> s.contains(part)).count();
    }

    /** Taps the dialog's button that shows text. */
    private static void tap(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals text
     * exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        // The instanceof check in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void fourPagesUnderTheTabBarAReselectedTabReloadsAndTheLastPageIsKept() throws Exception {
        start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_vPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Expected page order: news, headline, video, then CurrentActivity at index 3.
        Class<?>[] expected = {NewsFragment.class, HeadlineRecommendFragment.class, VideoFragment.class, CurrentActivity.class};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], pages.getItem(i).getClass());
        CustomTab tab = (CustomTab) home.findViewById(R.id.tab);
        assertEquals(4, tab.getChildCount());
        tab.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());

        // Waits for the first entries request, then lets real time and the looper settle so the
        // count before the reselect is stable.
        Waits.until(() -> served("/store/entries") > 0);
        Thread.sleep(500);
        idle(1000);
        long before = served("/store/entries");
        // Tapping the tab that is already selected requests /store/entries again, while the pager
        // stays on page 3.
        tab.getChildAt(3).performClick();
        Waits.until(() -> served("/store/entries") > before);
        assertEquals(3, pager.getCurrentItem());

        // Finishing and then pausing stores the current page as last_index.
        home.finish();
        controller.pause();
        assertEquals(3, Config.GetInt("last_index", 0));
    }

    @Test
    public void backAsksFirstThenClosesWithinThreeAndAHalfSecondsOrAtOnceWithoutConfirmation() throws Exception {
        start();
        back();
        assertEquals("再次按返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Backdates the first press by 4000 ms through reflection, past the 3.5 s window, without
        // waiting for real time.
        Field firstPress = MainSlidingActivity.class.getDeclaredField("lastBackTime");
        firstPress.setAccessible(true);
        firstPress.setLong(home, System.currentTimeMillis() - 4000);
        // Resets the toast count so that only the late press is counted.
        ShadowToast.reset();
        back();
        assertEquals("a late press starts the window again", 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // A press inside the window that the late press opened finishes the screen.
        back();
        assertTrue(home.isFinishing());

        // With quitconfirm off, a fresh screen finishes on the first back.
        Config.PutBoolean("syspref_quitconfirm", false);
        start();
        back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushIntentClosesTheScreensAboveAndOpensItsStyleAfter50Ms() {
        start();
        // Puts a screen above home. Draining the starts keeps the later assertions on the push
        // alone.
        AboutiBook above = Robolectric.buildActivity(AboutiBook.class).setup().get();
        while (nextStarted() != null)
            ;
        controller.newIntent(new Intent(home, MainSlidingActivity.class).putExtra("pushNotification", true)
                .putExtra("url", "https://m.reader.example/push").putExtra("insertid", "7"));
        // The screen above finishes at once, but the style starts only after 50 ms of looper time.
        assertTrue(above.isFinishing());
        assertNull(nextStarted());
        idle(50);
        Intent page = nextStarted();
        assertEquals(SurveyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.reader.example/push", page.getStringExtra("url"));
        // The string insertid "7" arrives as the long 7.
        assertEquals(7L, page.getLongExtra("insertid", 0));

        // a value that doesn't parse drops the keys after it; the style opens with what was read
        Bundle malformed = new Bundle();
        malformed.putString("url", "https://m.reader.example/bad");
        malformed.putString("labelId", "x");
        malformed.putString("insertid", "12");
        // labelId "x" does not parse, so insertid is never read: the url set before it arrives,
        // and insertid falls back to 0 instead of 12.
        MainSlidingActivity.openStoreFromBundle(home, malformed);
        page = nextStarted();
        assertEquals("https://m.reader.example/bad", page.getStringExtra("url"));
        assertEquals(0L, page.getLongExtra("insertid", -1));
    }

    @Test
    public void anUnclaimedRedPacketShowsOnTheUserTabAndItsTipOpensTheFirstSignEntry() {
        Config.PutBoolean("redpacket_enabled", true);
        Config.PutString("sign_entries", "{\"entries\":[{\"id\":5,\"image\":\"\",\"contentType\":1,\"name\":\"签到\","
                + "\"url\":\"https://m.reader.example/sign\",\"labelId\":77}]}");
        start();
        // Runs three seconds of looper time so the delayed red packet display happens.
        idle(3000);
        View icon = home.findViewById(R.id.hb_iv);
        ViewGroup tip = (ViewGroup) home.findViewById(R.id.hb_layout);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Child 1 of the tip is its claim button. The icon turns INVISIBLE at once; 600 ms later
        // the first entry opens and the packet counts as claimed.
        tip.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        idle(600);
        assertEquals("https://m.reader.example/sign", nextStarted().getStringExtra("url"));
        assertTrue(AppUtils.isRedPacketClaimed());
    }

    @Test
    public void withoutSignEntriesTheTipOpensNothingAndThePacketStaysUnclaimed() {
        Config.PutBoolean("redpacket_enabled", true);
        // An empty entry list leaves the claim button nothing to open.
        Config.PutString("sign_entries", "{\"entries\":[]}");
        start();
        idle(3000);
        while (nextStarted() != null)
            ;
        ((ViewGroup) home.findViewById(R.id.hb_layout)).getChildAt(1).performClick();
        idle(600);
        assertNull(nextStarted());
        assertFalse(AppUtils.isRedPacketClaimed());
    }

    @Test
    public void withoutARedPacketPollingShowsPendingMessages() throws Exception {
        HashMap<String, Object> message = new HashMap<String, Object>();
        message.put("title", "新消息");
        MyApplication.pendingNotifications.add(message);
        start();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.hb_iv).getVisibility());
        // Five minutes of looper time reach a poll. With no red packet, the poll starts the
        // message service for the pending message.
        idle(5 * 60 * 1000);
        Waits.until(() -> {
            // Drains every started service and looks for one with the MSGNOTIFY action.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if ("com.fenneLin.MSGNOTIFY".equals(service.getAction()))
                    return true;
            return false;
        });
    }

    @Test
    public void aPollFindsTheServedRedPacketAndItsTipOpensTheServedFirstEntry() throws Exception {
        start();
        // Switched on only after start, so only a later poll can find the packet.
        reader.params.redPacket = true;
        idle(5 * 60 * 1000);
        Waits.until(() -> home.findViewById(R.id.hb_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, find(home.findViewById(R.id.hb_layout), "红包来啦").getVisibility());
        find(home.findViewById(R.id.hb_layout), "立即领取").performClick();
        idle(600);
        // The url comes from the served entries (?day=1), not from stored ones.
        assertEquals("https://m.reader.example/sign?day=1", nextStarted().getStringExtra("url"));
    }

    @Test
    public void theStartFetchesTheParametersAndTheCentreShowsTheServedWords() throws Exception {
        // The served word for key 10 carries a leading #. The centre row is expected to show the
        // same text without it.
        reader.params.pcActivityWords.put(10, "#本周充值送券");
        start();
        Waits.until(() -> OnlineParams.iPcActivityWords != null && "#本周充值送券".equals(OnlineParams.iPcActivityWords.get(10)));
        // Tab 3 opens the personal centre, whose first row shows the summary.
        home.onTabClick(3);
        idle(1000);
        ViewGroup rows = (ViewGroup) PersonalCenterFragment.getInstance().getView().findViewById(R.id.container);
        assertEquals("本周充值送券", ((PersonalCenterItem) rows.getChildAt(0)).itemData.get("summary"));
    }

    @Test
    public void theSkinTooOldDialogOpensTheSkinsOnce() {
        // Set before start so the dialog appears. Tapping the update button opens the skins and
        // clears the flag, so the dialog shows only once.
        Config.PutBoolean("syspref_skinversion_toolow", true);
        start();
        idle(0);
        tap(ShadowDialog.getLatestDialog(), "更新皮肤");
        assertEquals(ExtraReader.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Config.GetBoolean("syspref_skinversion_toolow", true));
    }

    @Test
    public void withStorageUnmountedTheUsbDialogClosesTheApp() {
        // With storage marked unmounted, the start dialog's exit button finishes the screen.
        ReaderSettings.getInstance().storageMounted = false;
        start();
        tap(ShadowDialog.getLatestDialog(), "退出应用");
        assertTrue(home.isFinishing());
    }
}
