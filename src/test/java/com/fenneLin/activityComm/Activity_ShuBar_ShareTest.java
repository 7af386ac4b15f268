/*
 * Exercises the share screen against ReaderApiServer, served through replacement servers. The
 * helpers find the fragment in content_fl, wait until both its list and that list's adapter exist,
 * and cast rows to share items. The tests cover the first load and paging to the end, switching
 * the sort and picking a forum chip, and the error state when nothing hosts the reader API.
 * tearDown also resets a static sort setting, because the header test changes it and it outlives
 * the activity.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;

import com.fenneLin.adapter.CommentListAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.views.NetRequestEmptyView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;

import static org.junit.Assert.assertEquals;

/** 云分享 against the replacement share paths (45 shares in forums 1 to 4; forum 0 is all). */
@RunWith(AppTestRunner.class)
public class Activity_ShuBar_ShareTest {
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ReaderApiServer()).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
        // A header tap stores the chosen sort in this static field; setting it back to 0 keeps
        // later tests on the default sort.
        Config.SystemSec.iShareBookSort = 0;
    }

    private static ShuBarShareFragment shown(Activity_ShuBar_Share screen) {
        return (ShuBarShareFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
    }

    private static CommentListAdapter rows(Activity_ShuBar_Share screen) throws Exception {
        // The list and its adapter exist only after the first response, so the helper waits for
        // both before casting.
        Waits.until(() -> shown(screen).getListView() != null && shown(screen).getListView().getInnerAdapter() != null);
        return (CommentListAdapter) shown(screen).getListView().getInnerAdapter();
    }

    /**
     * Position 0 holds the sort header, so share rows start at position 1.
     */
    private static BookShareMeta.MbookBarStyle_0Item row(CommentListAdapter rows, int position) {
        return (BookShareMeta.MbookBarStyle_0Item) rows.getItem(position);
    }

    @Test
    public void firstLoadFillsTheForumsAndPullUpPagesToTheEnd() throws Exception {
        Activity_ShuBar_Share screen = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        CommentListAdapter rows = rows(screen);
        // Five chips: forum 0, which is all, plus forums 1 to 4.
        assertEquals(5, ((ViewGroup) screen.findViewById(R.id.forum_ll)).getChildCount());
        // 21 rows are the header plus a first page of 20 shares.
        assertEquals(21, rows.getCount());
        assertEquals("时间排序", row(rows, 0).iSubTitle);
        assertEquals("《书友好书1》", row(rows, 1).iTitle);
        // onRefresh(1) is the pull-up. Each call adds a page: 21 rows, then 41, then 46 (45 shares
        // plus the header), then the no-more-data toast.
        shown(screen).refreshListener.onRefresh(1);
        Waits.until(() -> rows.getCount() == 41);
        shown(screen).refreshListener.onRefresh(1);
        Waits.until(() -> rows.getCount() == 46);
        shown(screen).refreshListener.onRefresh(1);
        Waits.until(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHeaderSwitchesTheSortAndAChipShowsItsForum() throws Exception {
        Activity_ShuBar_Share screen = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        CommentListAdapter rows = rows(screen);
        rows.getView(0, null, shown(screen).getListView()).performClick();
        // The sort switch installs a new adapter, so the test waits for a different instance
        // instead of a count.
        Waits.until(() -> rows(screen) != rows);
        assertEquals("热度排序", row(rows(screen), 0).iSubTitle);
        assertEquals("《书友好书28》", row(rows(screen), 1).iTitle);

        ((ViewGroup) screen.findViewById(R.id.forum_ll)).getChildAt(2).findViewById(R.id.textBarName).performClick();
        Waits.until(() -> rows(screen).getCount() == 12 && servers.served().toString().contains("forum=2"));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorState() throws Exception {
        servers.stop();
        // These servers host nothing, so the first load fails.
        servers = new ReplacementServers().start().useAsProxy();
        Activity_ShuBar_Share screen = Robolectric.buildActivity(Activity_ShuBar_Share.class).setup().get();
        NetRequestEmptyView empty = (NetRequestEmptyView) shown(screen).getView().findViewById(R.id.main_emptyview);
        // Loading state 2 is the error state that this screen shows.
        Waits.until(() -> empty.getLoadingState() == 2 && empty.isShown());
    }
}
