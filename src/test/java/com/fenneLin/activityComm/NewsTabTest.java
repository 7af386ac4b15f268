/*
 * Drives the home screen's news tab, headline tab, video tab and title buttons under Robolectric,
 * with replacement servers acting as the app's HTTP proxy. Each test first calls start, which sets
 * up the servers, then builds and shows MainSlidingActivity. Each test then polls with Waits.until
 * until rows appear, and checks what the views show and which requests the servers recorded.
 * Pages, lists and empty views are found by child position, so the helpers depend on the layouts
 * keeping that child order. tearDown stops the servers that start created.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.i.LocationHelper;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.newsDataSource.NewsBeans.NewsCategory;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NewsItemBaseFragment;
import com.fenneLin.views.NewsItem_0_Fragment;
import com.fenneLin.views.NewsItem_1_Fragment;
import com.fenneLin.views.NewsItem_2_Fragment;
import com.fenneLin.views.NewsItem_3_Fragment;
import com.fenneLin.views.NewsListFragment;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.NewsFeedServer;
import stubs.server.ReplacementServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab (page 0) and the headline tab (page 1) of the home screen, against the news server. */
@RunWith(AppTestRunner.class)
public class NewsTabTest {
    /**
     * Set by start and stopped in tearDown; every test here calls start, so tearDown never finds
     * it unset.
     */
    private ReplacementServers servers;
    /**
     * Kept so a test can drive the activity's lifecycle later, as the local-channel test does with
     * pause and resume.
     */
    private ActivityController<MainSlidingActivity> controller;
    private MainSlidingActivity activity;

    /**
     * With newsHost false, no handler serves the news host, so every news request fails; the
     * failure test uses this. The servers are up before the activity is built, so the first
     * requests at launch already go through the proxy.
     */
    private void start(boolean newsHost) throws IOException {
        servers = new ReplacementServers();
        if (newsHost)
            servers.host(ReplacementServers.NEWS_HOST, new NewsFeedServer());
        servers.start().useAsProxy();
        // frames come with the clock, as on a device, so a spinning progress bar can't hold the looper
        ShadowChoreographer.setPaused(true);
        // setup takes the activity through create, start and resume and makes it visible, and its
        // startup requests begin here.
        controller = Robolectric.buildActivity(MainSlidingActivity.class).setup();
        activity = controller.get();
        // The 20 ms of main-looper time run work that startup posted, before any test inspects the
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Robolectric's window session leaves the app's window hidden, where a device shows it
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private long served(String part) {
        // Counts recorded requests whose text contains the fragment, so a fragment shared by
        // several URLs counts all of them; "category=news_hot" counts both the first list request
        // and the one retried after the token arrives.
        return servers.served().stream().filter(s -> s.contains(part)).count();
    }

    /** Page i of the news tab's pager (pages are added in position order). */
    private NewsListFragment page(int i) {
        // ViewGroup.getChildAt returns null for a missing index, which lets callers poll page(0)
        // != null until the pager has made its first page.
        return (NewsListFragment) ((ViewGroup) activity.findViewById(R.id.vPager)).getChildAt(i);
    }

    private NewsListFragment headline() {
        return activity.findViewById(R.id.news_fragment);
    }

    private static PullToRefreshListView list(NewsListFragment page) {
        // The page's first child is its pull-to-refresh list and its second is the empty view;
        // both casts fail if the layout order changes.
        return (PullToRefreshListView) page.getChildAt(0);
    }

    private static NetRequestEmptyView emptyView(View page) {
        return (NetRequestEmptyView) ((ViewGroup) page).getChildAt(1);
    }

    private static int rows(NewsListFragment page) {
        ListAdapter a = list(page).getInnerAdapter();
        // A list with no adapter yet counts as zero rows, so a wait can poll before the first load
        // has finished.
        return a == null ? 0 : a.getCount();
    }

    private static void save(String... idAndName) {
        List<NewsCategory> list = new ArrayList<>();
        // Reads the arguments in pairs of id then name; with an odd count, idAndName[i + 1] throws
        // ArrayIndexOutOfBoundsException. For example, ("news_tech", "科技", "news_hot", "热点") gives
        // two categories in that order.
        for (int i = 0; i < idAndName.length; i += 2) {
            NewsCategory c = new NewsCategory();
            c.channelId = idAndName[i];
            c.name = idAndName[i + 1];
            list.add(c);
        }
        // Tests that call this before start make the activity read these categories at launch; the
        // title-button test calls it after start, before handing the editor's result back.
        Config.SaveNewsCategories(list);
    }

    @Test
    public void newsTabKeepsEightCategoriesAndPagesByCursor() throws Exception {
        start(true);
        Waits.until(() -> page(0) != null && rows(page(0)) == 3);
        List<NewsCategory> kept = Config.ReadNewsCategories();
        assertEquals(8, kept.size());
        assertEquals("news_hot", kept.get(0).channelId);
        assertEquals("热点", ((ViewPager) activity.findViewById(R.id.vPager)).getAdapter().getPageTitle(0));
        // no token yet: ret 1, a token, the list again
        assertTrue(served("category=news_hot") >= 2);
        assertTrue(served("/news/api/auth/access/device") >= 1);
        page(0).onRefresh(0);
        Waits.until(() -> rows(page(0)) == 4);
        assertEquals("航拍雪后长城", ((NewsBeans.NewsItem) list(page(0)).getInnerAdapter().getItem(0)).title);
        page(0).onRefresh(0);
        Waits.until(() -> "本次推荐0条更新".equals(ShadowToast.getTextOfLatestToast()));
        page(0).onRefresh(1);
        Waits.until(() -> rows(page(0)) == 8);
        page(0).onRefresh(1);
        Waits.until(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
        // an upward drag slides the search box away
        RelativeLayout search = activity.findViewById(R.id.search_rl);
        long t = SystemClock.uptimeMillis();
        // A press at y 400 followed 50 ms later by a move to y 100 makes a 300 px upward drag on
        // the list.
        list(page(0)).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list(page(0)).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        // The search box counts as slid away once its top margin is more negative than its height,
        // which puts it wholly above its parent's top.
        Waits.until(() -> ((RelativeLayout.LayoutParams) search.getLayoutParams()).topMargin < -search.getHeight());
    }

    @Test
    public void rowsShowTheirLayoutsAndOpenOnce() throws Exception {
        start(true);
        Waits.until(() -> page(0) != null && rows(page(0)) == 3);
        page(0).onRefresh(0);
        Waits.until(() -> rows(page(0)) == 4);
        PullToRefreshListView list = list(page(0));
        ListAdapter adapter = list.getInnerAdapter();
        Class<?>[] layouts = {NewsItem_3_Fragment.class, NewsItem_1_Fragment.class, NewsItem_2_Fragment.class, NewsItem_0_Fragment.class};
        for (int i = 0; i < 4; i++)
            assertEquals(layouts[i], adapter.getView(i, null, list).getClass());
        View video = adapter.getView(0, null, list);
        assertEquals("01:02:05", ((TextView) video.findViewById(R.id.video_duration_tv)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_iv).getVisibility());
        View hot = adapter.getView(1, null, list), ad = adapter.getView(3, null, list);
        assertEquals("热", ((TextView) hot.findViewById(R.id.lable_tv)).getText().toString());
        assertEquals("356评", ((TextView) hot.findViewById(R.id.comment_tv)).getText().toString());
        assertEquals("广告", ((TextView) ad.findViewById(R.id.lable_tv)).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.comment_tv).getVisibility());
        // covers come through Picasso; each shown row sends its show-tracking URL once
        Waits.until(() -> served("/news/img/1_0.png") > 0 && served("/news/track/show?group_id=4") > 0);
        ((BaseAdapter) adapter).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, served("/news/track/show?group_id=4"));
        NewsItemBaseFragment row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++)
            if (list.getChildAt(i) instanceof NewsItem_3_Fragment)
                row = (NewsItemBaseFragment) list.getChildAt(i);
        // The same video row is clicked twice, at position 1 with id 0, and the click-tracking URL
        // must still be served only once.
        list.performItemClick(row, 1, 0);
        list.performItemClick(row, 1, 0);
        // Only the first started activity is read, and its extras carry the article URL and a
        // share item whose URL adds "from=share".
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://ad.newsfeed.example/news/a/4.html", web.getStringExtra("url"));
        NewsBeans.MNewsShareItem share = web.getParcelableExtra("share_obj");
        assertEquals("http://ad.newsfeed.example/news/a/4.html?from=share", share.url);
        assertEquals("航拍雪后长城", share.title);
        Waits.until(() -> served("/news/track/click?group_id=4") > 0);
        assertEquals(1, served("/news/track/click?group_id=4"));
    }

    @Test
    public void headlineTabListsAllCategories() throws Exception {
        start(true);
        Waits.until(() -> rows(headline()) == 3);
        assertTrue(served("category=__all__") >= 1);
    }

    @Test
    public void videoTabListsTheVideoChannelWithDurationsAndPullUpAddsOlderOnes() throws Exception {
        start(true);
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(2).performClick();
        // This is the tag that FragmentPagerAdapter gives the fragment at position 2 of the main
        // pager; that fragment is only added after the switch, hence the wait.
        String page2 = "android:switcher:" + R.id.main_vPager + ":2";
        Waits.until(() -> activity.getSupportFragmentManager().findFragmentByTag(page2) != null);
        NewsListFragment video = activity.getSupportFragmentManager().findFragmentByTag(page2).getView().findViewById(R.id.news_fragment);
        Waits.until(() -> rows(video) == 2);
        assertTrue(served("category=video") >= 1);
        View first = list(video).getInnerAdapter().getView(0, null, list(video));
        assertEquals("航拍林海雪原的清晨", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("03:05", ((TextView) first.findViewById(R.id.video_duration_tv)).getText().toString());
        // Pulling up on the video list adds two older items, taking 2 rows to 4, each with its own
        // duration.
        video.onRefresh(1);
        Waits.until(() -> rows(video) == 4);
        View older = list(video).getInnerAdapter().getView(3, null, list(video));
        assertEquals("手工灯笼制作教程", ((TextView) older.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("10:10", ((TextView) older.findViewById(R.id.video_duration_tv)).getText().toString());
    }

    @Test
    public void aPageSwitchedToAnotherChannelPagesByThatChannelsOwnItems() throws Exception {
        start(true);
        Waits.until(() -> page(0) != null && rows(page(0)) == 3);
        page(0).onRefresh(1);
        Waits.until(() -> rows(page(0)) == 7);
        // the pager's own switch, posted 400 ms after it made the page, has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Switching only after the pager's own posted switch has run keeps that switch from
        // overriding this one.
        page(0).switchChannel("video");
        Waits.until(() -> rows(page(0)) == 2);
        page(0).onRefresh(1);
        Waits.until(() -> rows(page(0)) == 4);
    }

    @Test
    public void failuresEndInErrorStatesThatRetryOnTap() throws Exception {
        // Without a news host, both the headline page's empty view and the category empty view
        // must end in loading state 2.
        start(false);
        View categoriesEmpty = activity.findViewById(R.id.netrequest_emptyview);
        Waits.until(() -> emptyView(headline()).getLoadingState() == 2
                && ((NetRequestEmptyView) categoriesEmpty).getLoadingState() == 2);
        // Four requests for the __all__ category are recorded before the headline view gives up.
        assertEquals(4, served("category=__all__"));
        // A handler added to servers that are already running serves every later request, so the
        // taps below retry against a working server.
        servers.host(ReplacementServers.NEWS_HOST, new NewsFeedServer());
        emptyView(headline()).performClick();
        categoriesEmpty.performClick();
        Waits.until(() -> rows(headline()) == 3 && page(0) != null && rows(page(0)) == 3);
    }

    @Test
    public void localChannelFollowsTheCity() throws Exception {
        // A local channel saved first puts it on page 0, where it lists 2 rows before any city is
        // known.
        save("news_local", "本地", "news_hot", "热点");
        start(true);
        Waits.until(() -> page(0) != null && rows(page(0)) == 2);
        Config.PutString("location_city", "北京");
        LocationHelper.start();
        controller.pause().resume();
        // The reload that pause and resume trigger must send the stored city percent-encoded as
        // UTF-8, and the local list then holds a single item.
        Waits.until(() -> served("city=%E5%8C%97%E4%BA%AC") > 0 && rows(page(0)) == 1);
        assertEquals("北京地铁新线开通试运营", ((NewsBeans.NewsItem) list(page(0)).getInnerAdapter().getItem(0)).title);
    }

    @Test
    public void titleButtonsOpenTheEditorAndTheSearch() throws Exception {
        start(true);
        Waits.until(() -> page(0) != null);
        // The title's right button starts the category editor for a result.
        activity.findViewById(R.id.title_layout).findViewById(R.id.toolbar_right_btn).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity_NewsCategory.class.getName(), editor.intent.getComponent().getClassName());
        // The categories are saved before RESULT_OK is delivered, so the activity rebuilds the
        // pager from them: 2 pages, with the first saved category's name as the first title.
        save("news_tech", "科技", "news_hot", "热点");
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        ViewPager pager = activity.findViewById(R.id.vPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("科技", pager.getAdapter().getPageTitle(0));
        // Tapping the search box starts the search result screen.
        activity.findViewById(R.id.search_rl).performClick();
        assertEquals(News_SearchResult.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
