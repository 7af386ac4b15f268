/*
 * Tests NewsDataSource's parsing and status reporting through HttpManager. A local server answers
 * the news host: the categories path gets a fixed list of three categories, and any other path
 * gets listStatus and listReply, which each test sets before fetching. The listener writes the
 * request id, status, result and the varargs extra array into got. awaitReply runs the main looper
 * until a status arrives. The tests cover category filtering, the mapping of one list item's JSON
 * fields, the query the list request sends, and the status reported for an empty list, a non-zero
 * ret and an HTTP failure.
 */
package com.fenneLin.newsDataSource;

import com.fenneLin.newsDataSource.NewsBeans.NewsCategory;
import com.fenneLin.newsDataSource.NewsBeans.NewsItem;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenneLin.testing.AppTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.HostHandler;
import stubs.server.ReplacementServers;
import stubs.server.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** NewsDataSource's replies, through HttpManager, from a local server answering the news host. */
@RunWith(AppTestRunner.class)
public class NewsDataSourceTest {
    private ReplacementServers servers;
    private String listReply;
    /**
     * Defaults to 200. Only the status-case loop changes it before each fetch.
     */
    private int listStatus = 200;
    /**
     * Slots: 0 request id, 1 status, 2 parsed result, 3 the whole extra varargs array. Slot 1
     * being non-null marks a reply.
     */
    private final Object[] got = new Object[4];

    private final DataArrivalListener listener = new DataArrivalListener() {
        @Override
        public boolean OnNewDataArrived(int id, int status, Object result, Object... extra) {
            got[0] = id;
            got[1] = status;
            got[2] = result;
            // Stores the array itself, so a test must index into it (see the extra check in the
            // list test).
            got[3] = extra;
            return true;
        }
    };

    @Before
    public void setUp() throws IOException {
        servers = new ReplacementServers().host(ReplacementServers.NEWS_HOST, new HostHandler() {
            @Override
            public boolean handle(Request req) throws IOException {
                if (req.path.equals("/news/api/data/categories"))
                    req.json("{\"ret\":0,\"data\":[{\"category\":\"__all__\",\"name\":\"推荐\"},"
                            + "{\"category\":\"news_tech\",\"name\":\"科技\"},{\"category\":\"video\",\"name\":\"视频\"}]}");
                else
                    req.reply(listStatus, "application/json", listReply);
                return true;
            }
        }).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private void awaitReply() throws Exception {
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[1] != null;
            }
        });
    }

    @Test
    public void categoriesSkipAllAndVideo() throws Exception {
        // The server ignores the id argument and always returns the same three categories.
        NewsDataSource.getInstance().fetchCategories("YOUR_NEWS_APP_ID", listener);
        awaitReply();
        assertEquals(NewsDataSource.BASE_CATEGORIES, got[0]);
        assertEquals(0, got[1]);
        @SuppressWarnings("unchecked")
        List<NewsCategory> list = (List<NewsCategory>) got[2];
        // Of __all__, news_tech and video, only news_tech is left, which shows the other two are
        // dropped.
        assertEquals(1, list.size());
        assertEquals("科技", list.get(0).name);
        assertEquals("news_tech", list.get(0).channelId);
    }

    @Test
    public void listItemCarriesTheFieldsTheRowsRead() throws Exception {
        listReply = "{\"ret\":0,\"data\":[{\"group_id\":7,\"title\":\"T\",\"comment_count\":3,\"cover_mode\":2,"
                + "\"covers\":[\"http://c/1.png\",\"http://c/2.png\"],\"has_video\":true,\"video_duration\":65,"
                + "\"url\":\"http://a/1.html\",\"behot_time\":1500,\"label\":\"广告\",\"tip\":1,\"source\":\"S\","
                + "\"share_url\":\"http://s/1\",\"showurl\":[\"http://t/show\"],\"clickurl\":[\"http://t/click\"]}]}";
        // The 1400 and true arguments show up in the request query as behot_time=1400&load_more=1,
        // which the last assertion checks.
        NewsDataSource.getInstance().fetchNewsList("YOUR_APP_KEY", "news_tech", null, 1400, true, 0, listener);
        awaitReply();
        assertEquals(NewsDataSource.BASE_NEWS_LIST, got[0]);
        assertEquals(0, got[1]);
        NewsItem item = ((List<NewsItem>) got[2]).get(0);
        // The JSON maps cover_mode to displayType, video_duration to duration, behot_time to
        // timestamp and tip to heat. The covers, showurl and clickurl arrays become String arrays.
        assertEquals(2, item.displayType);
        assertArrayEquals(new String[]{"http://c/1.png", "http://c/2.png"}, item.imageUrls);
        assertTrue(item.hasVideo);
        assertEquals(65, item.duration);
        assertEquals(1500, item.timestamp);
        assertEquals(1, item.heat);
        assertEquals("http://s/1", item.shareUrl);
        assertArrayEquals(new String[]{"http://t/show"}, item.showTrackingUrls);
        assertArrayEquals(new String[]{"http://t/click"}, item.clickTrackingUrls);
        // The first extra is an Object[] that holds the channel and the boolean passed to
        // fetchNewsList.
        assertArrayEquals(new Object[]{"news_tech", true}, (Object[]) ((Object[]) got[3])[0]);
        // served() records every request the servers handled, so the query string can be checked
        // as the server received it.
        assertTrue(servers.served().toString().contains("behot_time=1400&load_more=1"));
    }

    @Test
    public void listStatusesForEmptyExpiredAndHttpFailure() throws Exception {
        // Each row is {status the server sends, status the listener must get}. An empty data list
        // gives Integer.MIN_VALUE, {"ret":1} passes ret 1 through as the status, and a 503 with an
        // empty body is reported as 503.
        int[][] cases = {{200, Integer.MIN_VALUE}, {200, 1}, {503, 503}};
        String[] replies = {"{\"ret\":0,\"data\":[]}", "{\"ret\":1}", ""};
        for (int i = 0; i < cases.length; i++) {
            // Clearing the status makes awaitReply wait for this case's reply. Otherwise the
            // previous case's status would end the wait at once.
            got[1] = null;
            listStatus = cases[i][0];
            listReply = replies[i];
            NewsDataSource.getInstance().fetchNewsList("YOUR_APP_KEY", "news_tech", null, 0, false, 0, listener);
            awaitReply();
            // The reply body is the failure message, so a failing case names its input.
            assertEquals(replies[i], cases[i][1], got[1]);
        }
    }
}
