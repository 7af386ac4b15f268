/*
 * Exercises the message centre's replies screen against ShareApi, which the replacement servers
 * serve on the reader host. The shared SocialPaths object holds each user's replies, and tests
 * fill it before opening the screen. setUp signs in user 7. Each test opens
 * Activity_StarShareTopicPersonalNotifies with an intent, then reads the list through its
 * CommentListAdapter and pages it through the fragment's onRefresh.
 */
package com.fenneLin.activityComm;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenneLin.adapter.CommentListAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServers;
import stubs.server.ShareApi;
import stubs.server.SocialPaths;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message centre's replies against the replacement share paths. */
@RunWith(AppTestRunner.class)
public class PersonReplyMoreFragmentTest {
    /**
     * The same object is handed to ShareApi, so replies added here before a screen opens are what
     * the server returns.
     */
    private final SocialPaths social = new SocialPaths();
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ShareApi(social)).start().useAsProxy();
        // Id 7 matches the key the tests fill with social.repliesOf("7").
        InforSyn.getInstance().setUser(new User(7, "书友", null));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private Activity_StarShareTopicPersonalNotifies open(Intent intent) {
        return Robolectric.buildActivity(Activity_StarShareTopicPersonalNotifies.class, intent).setup().get();
    }

    private static CommentListAdapter rows(Activity_StarShareTopicPersonalNotifies screen) throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        // Blocks until the first response has set the list's adapter, so a caller never sees a
        // null adapter.
        Waits.until(() -> list.getInnerAdapter() != null);
        return (CommentListAdapter) list.getInnerAdapter();
    }

    private static PersonReplyMoreFragment replies(Activity_StarShareTopicPersonalNotifies screen) {
        return (PersonReplyMoreFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
    }

    private static String text(Activity_StarShareTopicPersonalNotifies screen, int row) throws Exception {
        // A row's text is the iTitle of its item; the message row and the failure row are read the
        // same way.
        return ((BookShareMeta.MbookBarBaseStyleItem) rows(screen).getItem(row)).iTitle;
    }

    private static int signInRequest(Activity_StarShareTopicPersonalNotifies screen) {
        // When a fragment starts an activity for a result, FragmentActivity packs the fragment's
        // index into the upper 16 bits of the request code, so masking with 0xffff leaves the code
        // the fragment used; here that should be 100.
        return shadowOf(screen).getNextStartedActivityForResult().requestCode & 0xffff;
    }

    @Test
    public void ownRepliesShowWithTheirTotalAndPageByCount() throws Exception {
        for (int i = 1; i <= 25; i++)
            social.repliesOf("7").add("回复" + i);
        Activity_StarShareTopicPersonalNotifies screen = open(new Intent());
        CommentListAdapter rows = rows(screen);
        assertEquals(20, rows.getCount());
        assertEquals("回复25", text(screen, 0));
        assertEquals("我的评论 (25)", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        replies(screen).onRefresh(1);
        Waits.until(() -> rows.getCount() == 25);
        replies(screen).onRefresh(1);
        Waits.until(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void afterALoadAtTheEndScrollingBindsEveryRow() throws Exception {
        for (int i = 1; i <= 25; i++)
            social.repliesOf("7").add("回复" + i);
        // Touch mode is set before the screen opens, as it would be after a finger on the list.
        new Instrumentation().setInTouchMode(true); // as a finger on the list leaves it
        Activity_StarShareTopicPersonalNotifies screen = open(new Intent());
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        rows(screen);
        // Scrolling to the last row before the pull-up makes the load arrive while the list is at
        // its end.
        scrollTo(list, list.getCount() - 1);
        replies(screen).onRefresh(1);
        Waits.until(() -> rows(screen).getCount() == 25);
        // Every position, including the 5 rows just added, is selected in turn so each one is
        // bound; the test fails if any binding throws.
        for (int i = 0; i < list.getCount(); i++)
            scrollTo(list, i);
    }

    private static void scrollTo(PullToRefreshListView list, int position) {
        list.setSelection(position);
        // 20 ms of main-looper time lets the list lay out and bind the newly selected position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void anotherUserWithoutRepliesGetsTheMessageRow() throws Exception {
        // The extras name another user, id 8, whose name contains '%'; that name must appear
        // unchanged in both the title and the empty-list message.
        Intent intent = new Intent().putExtra("default_intent_key", 8L).putExtra("default_intent_key2", "100%小明");
        Activity_StarShareTopicPersonalNotifies screen = open(intent);
        Waits.until(() -> "100%小明还没有发表过评论哦".equals(text(screen, 0)));
        assertEquals("100%小明的评论 (0)", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void signedOutEntryAnd401AskForSignInAndAFailureShowsTheFailureRow() throws Exception {
        InforSyn.getInstance().setUser(null);
        Activity_StarShareTopicPersonalNotifies signedOut = open(new Intent());
        assertEquals(100, signInRequest(signedOut));
        replies(signedOut).onRefresh(1); // a pull up before any result asks for nothing

        InforSyn.getInstance().setUser(new User(7, "书友", null));
        Activity_StarShareTopicPersonalNotifies screen = open(new Intent());
        rows(screen);
        InforSyn.getInstance().setUser(null);
        replies(screen).onRefresh(0);
        assertEquals(100, signInRequest(screen));

        // New servers are started with no handler for the reader host, so the next screen's
        // request fails.
        servers.stop();
        servers = new ReplacementServers().start().useAsProxy();
        InforSyn.getInstance().setUser(new User(7, "书友", null));
        Activity_StarShareTopicPersonalNotifies failed = open(new Intent());
        Waits.until(() -> "获取数据失败╮(╯▽╰)╭".equals(text(failed, 0)));
    }
}
