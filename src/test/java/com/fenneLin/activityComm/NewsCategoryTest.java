/*
 * Tests the category editor against NewsFeedServer. open saves the given names as categories, with
 * channelId "id_" plus the name, then builds the screen and waits for the recommended grid's
 * adapter, which is set once the fetch returns. tap clicks a cell and waits until the animated
 * move has ended. The tests cover moving cells between the two grids and saving on back, a second
 * tap during a move, an empty recommended grid, a fetch with only the all entry, and the limit of
 * thirty.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.widget.GridView;

import com.fenneLin.config.Config;
import com.fenneLin.newsDataSource.NewsBeans.NewsCategory;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.NewsFeedServer;
import stubs.server.ReplacementServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The category editor (Activity_NewsCategory) against the replacement news server. */
@RunWith(AppTestRunner.class)
public class NewsCategoryTest {
    private ReplacementServers servers;
    private Activity_NewsCategory activity;
    /**
     * mine is mytag_gv, the saved categories; recommended is tag_gv, the fetched ones not saved.
     */
    private GridView mine, recommended;

    @Before
    public void setUp() throws IOException {
        servers = new ReplacementServers().host(ReplacementServers.NEWS_HOST, new NewsFeedServer()).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private void open(String... saved) throws Exception {
        List<NewsCategory> list = new ArrayList<>();
        for (String name : saved) {
            NewsCategory c = new NewsCategory();
            c.name = name;
            c.channelId = "id_" + name;
            list.add(c);
        }
        // Saved before the activity is built, so its create reads them.
        Config.SaveNewsCategories(list);
        activity = Robolectric.buildActivity(Activity_NewsCategory.class).setup().get();
        mine = activity.findViewById(R.id.mytag_gv);
        recommended = activity.findViewById(R.id.tag_gv);
        Waits.until(() -> recommended.getAdapter() != null);
    }

    private static String name(GridView grid, int i) {
        return ((NewsCategory) grid.getAdapter().getItem(i)).name;
    }

    /** Taps a cell and waits until its move has ended (the flying copy is gone). */
    private void tap(GridView grid, int i, int mineAfter) throws Exception {
        grid.performItemClick(grid.getChildAt(i), i, i);
        // During a move the target grid's last cell has an empty name. A matching count together
        // with a non-empty last name means the move is done.
        Waits.until(() -> mine.getAdapter().getCount() == mineAfter && !name(mine, mineAfter - 1).isEmpty());
    }

    @Test
    public void tapsMoveCategoriesAndBackSavesThem() throws Exception {
        open("热点", "科技", "社会");
        // the first fetched category is pinned; the saved ones are mine, the rest recommended
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals("科技", name(mine, 0));
        assertEquals(7, recommended.getAdapter().getCount());
        assertEquals("本地", name(recommended, 0));
        // Moves 本地 from recommended 0 to the end of mine, so mine holds three.
        tap(recommended, 0, 3);
        assertEquals("本地", name(mine, 2));
        // Moves 科技 out of mine, back to two.
        tap(mine, 0, 2);
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<NewsCategory> saved = Config.ReadNewsCategories();
        // The saved list is the pinned category followed by mine in order: 热点, 社会, 本地.
        assertEquals("热点", saved.get(0).name);
        assertEquals("社会", saved.get(1).name);
        assertEquals("本地", saved.get(2).name);
        assertEquals(3, saved.size());
    }

    @Test
    public void aSecondTapBeforeTheMoveStartsIsIgnored() throws Exception {
        open("热点", "科技", "社会");
        // The second click comes before the first move starts. Only one cell moves: mine 3 and
        // recommended 6, not 4 and 5.
        recommended.performItemClick(recommended.getChildAt(0), 0, 0);
        recommended.performItemClick(recommended.getChildAt(1), 1, 1);
        Waits.until(() -> !name(mine, mine.getAdapter().getCount() - 1).isEmpty());
        assertEquals(3, mine.getAdapter().getCount());
        assertEquals(6, recommended.getAdapter().getCount());
    }

    @Test
    public void withNothingRecommendedMineStillMoveBack() throws Exception {
        // Nine saved categories cover every fetched one, so nothing is recommended.
        open("本地", "科技", "社会", "娱乐", "体育", "财经", "军事", "国际", "汽车");
        assertEquals(0, recommended.getAdapter().getCount());
        // Mine can still move back; the cell must arrive in recommended with its name.
        tap(mine, 0, 8);
        Waits.until(() -> recommended.getAdapter().getCount() == 1 && !name(recommended, 0).isEmpty());
    }

    @Test
    public void aFetchWithNoCategoriesPinsNone() throws Exception {
        // Replaces the news host's handler with a fetch that holds only the __all__ entry, so
        // nothing is pinned and the saved 科技 stays in mine.
        servers.host(ReplacementServers.NEWS_HOST, req -> {
            req.json("{\"ret\":0,\"data\":[{\"category\":\"__all__\",\"name\":\"推荐\"}]}");
            return true;
        });
        open("科技");
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(0, recommended.getAdapter().getCount());
    }

    @Test
    public void myCategoriesStopAtThirty() throws Exception {
        String[] thirty = new String[30];
        for (int i = 0; i < 30; i++)
            thirty[i] = "频道" + i;
        open(thirty);
        // At thirty, a tap only shows the limit toast and mine stays at thirty.
        recommended.performItemClick(recommended.getChildAt(0), 0, 0);
        assertEquals("您最多选择30个标签！", ShadowToast.getTextOfLatestToast());
        assertEquals(30, mine.getAdapter().getCount());
    }
}
