/*
 * Tests the book store screen against StoreApi, served through replacement servers. Keeping
 * StoreApi in a field lets a test change the served styles before or during a run and watch the
 * list follow. The helpers take the list and the empty view as the first and second children of
 * main_fragment. warning turns the empty view into one number that tests can wait on. The tests
 * cover loading, reloading, caching on revisit, opening a row, sliding the top bar on drags, and
 * the empty and failed states.
 */
package com.fenneLin.activityComm;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.server.ReplacementServers;
import stubs.server.StoreApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The book store against the replacement store paths. */
@RunWith(AppTestRunner.class)
public class BookStoreControllerTest {
    /**
     * One instance is shared by the served host and the test body, so edits through styles(...)
     * show up in the next response.
     */
    private final StoreApi store = new StoreApi();
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, store).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static PullToRefreshListView list(BookStoreController store) {
        return (PullToRefreshListView) ((ViewGroup) store.findViewById(R.id.main_fragment)).getChildAt(0);
    }

    private static int warning(BookStoreController store) {
        NetRequestEmptyView empty = (NetRequestEmptyView) ((ViewGroup) store.findViewById(R.id.main_fragment)).getChildAt(1);
        // Returns -1 while the warning area is hidden. Otherwise it returns the loading state: 0
        // for an empty list and 2 for a failure in these tests.
        return empty.findViewById(R.id.warning_rl).isShown() ? empty.getLoadingState() : -1;
    }

    @Test
    public void storeListsItsStylesReloadsOnPullAndOpensARow() throws Exception {
        ActivityController<BookStoreController> controller = Robolectric.buildActivity(BookStoreController.class).setup();
        BookStoreController screen = controller.get();
        PullToRefreshListView list = list(screen);
        Waits.until(() -> list.getInnerAdapter() != null);
        // The first load shows five styles.
        assertEquals(5, list.getInnerAdapter().getCount());

        // Removing one served style of category 0 makes the next load return four rows.
        store.styles(0).remove(0);
        ((BookStoreFragment) screen.findViewById(R.id.main_fragment)).onRefresh(0);
        Waits.until(() -> list.getInnerAdapter().getCount() == 4);
        int requests = servers.served().size();
        // A pause and resume within five minutes must not refetch. The request count is taken
        // first and compared afterwards.
        controller.pause().resume();
        // Gives a refetch, if any, real time to reach the server before counting.
        Thread.sleep(200);
        assertEquals("a revisit within five minutes keeps the list", requests, servers.served().size());

        list.getInnerAdapter().getView(0, null, list).performClick();
        assertEquals(Activity_NovelSource.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // a category without styles shows its empty state, not a lasting spinner
        ((BookStoreFragment) screen.findViewById(R.id.main_fragment)).switchCategory(7);
        Waits.until(() -> warning(screen) == 0);
    }

    /** Drags the list from y to y and returns the top bar's top margin after the slide. */
    private static int drag(PullToRefreshListView list, int from, int to) {
        // Down at y=from, then one move at y=to 10 ms later, both at x=10.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        // Runs the main looper 400 ms ahead so the top bar's slide finishes before its margin is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Reads the bar through the controller's static getInstance, not through the list.
        return ((RelativeLayout.LayoutParams) BookStoreController.getInstance().getTopBarLayout().getLayoutParams()).topMargin;
    }

    @Test
    public void topBarSlidesAwayOnAnUpwardDragAndBackOnADownwardOne() {
        BookStoreController screen = Robolectric.setupActivity(BookStoreController.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Drag lengths are multiples of the touch slop so that each one counts as a scroll. For
        // example, a slop of 8 px gives drags of 32 and 56 px.
        int slop = ViewConfiguration.get(screen).getScaledTouchSlop();
        int height = screen.getTopBarLayout().getHeight();
        // An upward drag hides the bar: its top margin becomes minus its height minus 10 dp.
        assertEquals(-height - AppUtils.dip2px(10), drag(list(screen), 400, 400 - 4 * slop));
        // A downward drag brings the bar back to a top margin of 10 dp.
        assertEquals(AppUtils.dip2px(10), drag(list(screen), 100, 100 + 7 * slop));
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyStateAndAFailureTheErrorState() throws Exception {
        // Cleared before setup, so the very first load of category 0 is empty.
        store.styles(0).clear();
        BookStoreController screen = Robolectric.setupActivity(BookStoreController.class);
        Waits.until(() -> warning(screen) == 0);
        servers.stop();
        // Servers with no hosts make the second screen's load fail.
        servers = new ReplacementServers().start().useAsProxy();
        BookStoreController failed = Robolectric.setupActivity(BookStoreController.class);
        Waits.until(() -> warning(failed) == 2);
    }
}
