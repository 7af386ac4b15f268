/*
 * Tests news search through News_SearchResult against NewsFeedServer. start builds the servers,
 * with or without the news host, before the activity, so failing runs can be set up. A search
 * reopens the screen with the keyword, and reopen feeds that started intent back through
 * newIntent. served counts recorded requests that contain some text, so the tests can check paths,
 * paging offsets, retries and the encoded keyword. The tests also cover the empty keyword, no
 * results, three retries, retrying from the empty view, and voice input.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.NewsFeedServer;
import stubs.server.ReplacementServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News search (News_SearchResult) against the replacement news server. */
@RunWith(AppTestRunner.class)
public class NewsSearchTest {
    private ReplacementServers servers;
    private ActivityController<News_SearchResult> controller;
    private News_SearchResult activity;
    private PullToRefreshListView list;
    private NetRequestEmptyView emptyView;

    /**
     * With newsHost false nothing serves the news paths, so every search request fails.
     */
    private void start(boolean newsHost) throws IOException {
        servers = new ReplacementServers();
        if (newsHost)
            servers.host(ReplacementServers.NEWS_HOST, new NewsFeedServer());
        servers.start().useAsProxy();
        controller = Robolectric.buildActivity(News_SearchResult.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listView);
        emptyView = activity.findViewById(R.id.netrequest_emptyview);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Types the keyword and presses search; the screen reopens itself (singleTop) with it. */
    private void search(String keyword) {
        EditText input = activity.findViewById(R.id.cutomer_go_search_et);
        input.setText(keyword);
        // The search action makes the screen start itself with the keyword; reopen passes that
        // intent on as a new intent.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        reopen();
    }

    private void reopen() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An empty keyword starts nothing, and then the screen is left as it is.
        if (next != null)
            controller.newIntent(next);
    }

    private long served(String part) {
        return servers.served().stream().filter(s -> s.contains(part)).count();
    }

    @Test
    public void keywordIsRecordedSearchedAndPagedByOffset() throws Exception {
        start(true);
        search("北京");
        // The keyword is recorded first in search_history before any result arrives.
        assertEquals("北京", AppUtils.loadMapList("search_history").get(0).get("keyword"));
        Waits.until(() -> list.getInnerAdapter() != null);
        assertEquals(2, list.getInnerAdapter().getCount());
        // the stored token is unknown to this server: ret 1, a new token, the search again
        assertEquals(2, served("/news/api/data/search?"));
        assertEquals(1, served("/news/api/auth/access/device"));
        // onRefresh(1) asks for the next page at offset 2 with count 20. It gets no rows, so the
        // toast shows and the count stays 2.
        activity.onRefresh(1);
        Waits.until(() -> served("offset=2&count=20") == 1 && "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getInnerAdapter().getCount());
    }

    @Test
    public void emptyKeywordAndNoResult() throws Exception {
        start(true);
        search("");
        // An empty keyword only toasts; no search request is made.
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(0, served("/news/api/data/search"));
        search("火星");
        // Loading state 0 is an empty result, so the adapter stays null.
        Waits.until(() -> emptyView.getLoadingState() == 0);
        assertNull(list.getInnerAdapter());
        // a reserved character stays inside the keyword
        search("北京&上海");
        // Waits for either outcome, then asserts that the empty one happened.
        Waits.until(() -> emptyView.getLoadingState() == 0 || list.getInnerAdapter() != null);
        assertNull(list.getInnerAdapter());
    }

    @Test
    public void failuresRetryThreeTimesThenTheEmptyViewRetries() throws Exception {
        start(false);
        search("降温");
        // State 2 comes after four requests: the first plus three retries.
        Waits.until(() -> emptyView.getLoadingState() == 2);
        assertEquals(4, served("/news/api/data/search"));
        // Serving the host now and tapping the empty view retries, and the retry gets one result.
        servers.host(ReplacementServers.NEWS_HOST, new NewsFeedServer());
        emptyView.performClick();
        Waits.until(() -> list.getInnerAdapter() != null);
        assertEquals(1, list.getInnerAdapter().getCount());
    }

    @Test
    public void voiceButtonSearchesTheFirstResultAndBackCloses() throws Exception {
        start(true);
        activity.findViewById(R.id.toolbar_right_btn).performClick();
        // The right toolbar button starts speech recognition for a result.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("降温", "将温")));
        // Two candidates come back; only the first is searched, and its percent-encoded form must
        // appear as keyword in a request.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, results);
        reopen();
        Waits.until(() -> list.getInnerAdapter() != null);
        assertTrue(served("keyword=%E9%99%8D%E6%B8%A9") > 0);
        // The left toolbar button finishes the screen.
        activity.findViewById(R.id.toolbar_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
