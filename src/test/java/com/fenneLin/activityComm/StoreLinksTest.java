package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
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
import stubs.server.StoreApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Store styles opened from the home screen: web links, the sign entry, the bookshelf entries. */
@RunWith(AppTestRunner.class)
public class StoreLinksTest {
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new StoreApi()).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static Intent opened(MainSlidingActivity home, int delay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aWebLinkAndTheSignEntryOpenTheirPages() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainSlidingActivity.class).putExtra("fromweb", true)
                .putExtra("url", "https://m.reader.example/p").putExtra("insertid", "12").putExtra("inserttype", "3");
        MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class, link).setup().get();
        Intent page = opened(home, 100);
        assertEquals(SurveyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.reader.example/p", page.getStringExtra("url"));
        assertEquals(12L, page.getLongExtra("insertid", 0));
        assertEquals(3, page.getIntExtra("inserttype", 0));

        Config.PutString("sign_entries", "{\"entries\":[{\"id\":5,\"image\":\"\",\"contentType\":1,\"name\":\"签到\","
                + "\"url\":\"https://m.reader.example/sign&&x\",\"labelId\":77}]}");
        home.onTipClicked();
        page = opened(home, 700);
        assertEquals("https://m.reader.example/sign", page.getStringExtra("url"));
        assertEquals(77L, page.getLongExtra("insertid", 0));
    }

    @Test
    public void bookshelfEntriesAndStyleDataOpenDeclaredScreens() throws Exception {
        MainSlidingActivity home = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        ArrayList<BookMeta.MBookStoreStyle> kept = new ArrayList<BookMeta.MBookStoreStyle>();
        Waits.until(() -> {
            BookStoreManager.loadEntryStyles(kept);
            return kept.size() == 4;
        });
        home.onTabClick(3);
        home.findViewById(R.id.entry4_atv).performClick();
        assertEquals(BookStoreController.class.getName(), opened(home, 0).getComponent().getClassName());
        home.findViewById(R.id.entry2_atv).performClick();
        assertEquals(Activity_ShuBar_Share.class.getName(), opened(home, 0).getComponent().getClassName());

        int singleTop = 0;
        for (String name : new String[]{"Activity_NovelSource", "MyDynamicActivity"}) {
            BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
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
}
