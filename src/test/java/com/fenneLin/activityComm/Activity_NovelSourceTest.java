/*
 * Drives the address-entry screen under Robolectric, with the store API served by replacement
 * servers that the app reaches as its proxy. setUp starts those servers before any test builds the
 * screen, so the store list's first load goes through them. The enter helper types into the search
 * field, taps the right toolbar button and returns the activity-for-result that the tap started.
 * One test follows an address into the web page, hands two results back, and reads them from the
 * history header above the list. The other test checks that text which is not an address starts
 * nothing and only shows a toast.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServers;
import stubs.server.StoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Entering a web address, its history above the store list of category 2667. */
@RunWith(AppTestRunner.class)
public class Activity_NovelSourceTest {
    /**
     * Recreated in each setUp and stopped in tearDown, so tests share no server state.
     */
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new StoreApi()).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Returns null when the tap starts no activity, which the invalid-address test asserts.
     */
    private static ShadowActivity.IntentForResult enter(Activity_NovelSource screen, String address) {
        ((EditText) screen.findViewById(R.id.et_search_word)).setText(address);
        screen.findViewById(R.id.toolbar_right_btn).performClick();
        // Each call consumes the recorded start, so a later call sees only newer starts.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void anAddressOpensTheWebPageAndReturnsToTheHistory() throws Exception {
        Activity_NovelSource screen = Robolectric.buildActivity(Activity_NovelSource.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) ((ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView()).getChildAt(0);
        // Waits for the first store load to give two rows before typing, so the history header is
        // read from a loaded list.
        Waits.until(() -> list.getInnerAdapter().getCount() == 2);

        ShadowActivity.IntentForResult opened = enter(screen, "m.reader.example/book");
        assertEquals(97, opened.requestCode);
        assertEquals(SurveyWebView.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("http://m.reader.example/book", opened.intent.getStringExtra("url"));
        SurveyWebView page = Robolectric.buildActivity(SurveyWebView.class, opened.intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.content_wv);
        // Feeds the page a title so that back returns it in the result intent.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "书");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The page's result code and intent are delivered to the address screen by hand through
        // receiveResult.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // A second result with its own https url and title gives the history two entries, kept in
        // the order received.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("url", "https://m.reader.example").putExtra("title", "首页"));

        // The history group is the last header view, at position header count minus one.
        ViewGroup history = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        assertEquals("书 - http://m.reader.example/book", ((TextView) history.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("首页 - https://m.reader.example", ((TextView) history.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
        // Tapping the second entry starts the page again with that entry's url.
        history.getChildAt(1).performClick();
        assertEquals("https://m.reader.example", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }

    @Test
    public void anInvalidAddressOnlyToasts() {
        Activity_NovelSource screen = Robolectric.buildActivity(Activity_NovelSource.class).setup().get();
        assertNull(enter(screen, "not an address"));
        assertEquals("请输入有效的网址", ShadowToast.getTextOfLatestToast());
    }
}
