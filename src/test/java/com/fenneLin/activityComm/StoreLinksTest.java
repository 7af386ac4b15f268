/*
 * Checks the screens that the home screen's store parts launch: a web-link intent, the sign entry
 * read from config, the bookshelf entries built from StoreApi's styles, and styles that name an
 * activity class. Launches are posted with delays, so opened lets the main looper run for a given
 * time before taking the next started intent. Entry tests wait until BookStoreManager has stored
 * the server's entry styles before switching to the bookshelf tab.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.ReplacementServers;
import stubs.server.Request;
import stubs.server.StoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store styles opened from the home screen: web links, the sign entry, the bookshelf entries. */
@RunWith(AppTestRunner.class)
public class StoreLinksTest {
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        // StoreApi answers the reader host for every test except the last, which swaps in its own
        // handler.
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new StoreApi()).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static Intent opened(MainSlidingActivity home, int delay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        // Returns null if nothing has started yet, and callers then fail on getComponent.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aWebLinkAndTheSignEntryOpenTheirPages() {
        // The insert id and type arrive as strings, and the web screen must receive them converted
        // to a long 12 and an int 3.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainSlidingActivity.class).putExtra("fromweb", true)
                .putExtra("url", "https://m.reader.example/p").putExtra("insertid", "12").putExtra("inserttype", "3");
        MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class, link).setup().get();
        Intent page = opened(home, 100);
        assertEquals(SurveyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.reader.example/p", page.getStringExtra("url"));
        assertEquals(12L, page.getLongExtra("insertid", 0));
        assertEquals(3, page.getIntExtra("inserttype", 0));

        // The entry's URL carries a "&&x" tail, and the page must open at the part before "&&",
        // with labelId 77 passed as its insert id.
        Config.PutString("sign_entries", "{\"entries\":[{\"id\":5,\"image\":\"\",\"contentType\":1,\"name\":\"签到\","
                + "\"url\":\"https://m.reader.example/sign&&x\",\"labelId\":77}]}");
        home.onTipClicked();
        // The sign entry's page starts later than the web link's, so the looper runs for 700 ms
        // instead of 100.
        page = opened(home, 700);
        assertEquals("https://m.reader.example/sign", page.getStringExtra("url"));
        assertEquals(77L, page.getLongExtra("insertid", 0));
    }

    @Test
    public void bookshelfEntriesAndStyleDataOpenDeclaredScreens() throws Exception {
        MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        ArrayList<BookMeta.MBookStoreStyle> kept = new ArrayList<BookMeta.MBookStoreStyle>();
        // Polls until the loader has stored the four entry styles StoreApi sends.
        Waits.until(() -> {
            BookStoreManager.loadEntryStyles(kept);
            return kept.size() == 4;
        });
        // Tab 3 is where the entry views entry1_atv to entry4_atv are shown.
        home.onTabClick(3);
        home.findViewById(R.id.entry4_atv).performClick();
        assertEquals(BookStoreController.class.getName(), opened(home, 0).getComponent().getClassName());
        home.findViewById(R.id.entry2_atv).performClick();
        assertEquals(Activity_ShuBar_Share.class.getName(), opened(home, 0).getComponent().getClassName());

        // Counts how many of the two target activities the manifest declares singleTop; exactly
        // one must be, Activity_NovelSource.
        int singleTop = 0;
        for (String name : new String[]{"Activity_NovelSource", "MyDynamicActivity"}) {
            BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
            // Action type 17 makes openStyle start the activity whose class name is in
            // actionTarget.
            style.actionType = 17;
            style.actionTarget = "com.fenneLin.activityComm." + name;
            BookStoreStyleBaseFragment.openStyle(home, style, Integer.MAX_VALUE);
            Intent screen = opened(home, 0);
            assertEquals(style.actionTarget, screen.getComponent().getClassName());
            if (home.getPackageManager().getActivityInfo(screen.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
                singleTop++;
        }
        assertEquals("Activity_NovelSource takes its new intents", 1, singleTop);
    }

    /** The home screen once the server's entry styles (as many as it sends) are in. */
    private static MainSlidingActivity homeWithEntries(int count) throws Exception {
        MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        ArrayList<BookMeta.MBookStoreStyle> kept = new ArrayList<BookMeta.MBookStoreStyle>();
        Waits.until(() -> {
            // The list is cleared on each poll so that the size compared is that of a single load,
            // not several added together.
            kept.clear();
            BookStoreManager.loadEntryStyles(kept);
            return kept.size() == count;
        });
        // A second of main-looper time lets the home screen apply the stored styles before the
        // bookshelf tab is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.onTabClick(3);
        return home;
    }

    private static boolean badged(MainSlidingActivity home, int id) {
        // An entry counts as badged when its shortcut ImageView has a drawable.
        return ((ImageView) home.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void aTappedEntryLosesItsBadgeAndIsRecordedInTheSearchHistory() throws Exception {
        MainSlidingActivity home = homeWithEntries(4);
        assertTrue(badged(home, R.id.entry1_shortcut_atv));
        home.findViewById(R.id.entry1_atv).performClick();
        assertEquals(Fileman.class.getName(), opened(home, 0).getComponent().getClassName());
        assertEquals("the server's entry (version 1) was tapped", 1, Config.GetInt("key_entry_1_version", -1));
        assertFalse(badged(home, R.id.entry1_shortcut_atv));
        assertTrue(badged(home, R.id.entry2_shortcut_atv));
        assertEquals("资源管理", AppUtils.loadMapList("search_history").get(0).get("keyword"));
    }

    @Test
    public void fewerThanFourEntriesFromTheServerKeepTheBuiltInOnes() throws Exception {
        servers.stop();
        // The handler answers every reader-host request with the same three styles and returns
        // true, so no request falls through.
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, (Request req) -> {
            req.json("{\"styles\":[" + StoreApi.style(1, "a", "", 12, "https://m.reader.example/a") + ","
                    + StoreApi.style(2, "b", "", 12, "https://m.reader.example/b") + ","
                    + StoreApi.style(3, "c", "", 12, "https://m.reader.example/c") + "]}");
            return true;
        }).start().useAsProxy();
        MainSlidingActivity home = homeWithEntries(3);
        home.findViewById(R.id.entry1_atv).performClick();
        assertEquals(Fileman.class.getName(), opened(home, 0).getComponent().getClassName());
        // With only three styles from the server, the first entry stays the built-in one, so
        // version 0 is stored on tapping it.
        assertEquals("the built-in entry (version 0) was tapped", 0, Config.GetInt("key_entry_1_version", -1));
    }
}
