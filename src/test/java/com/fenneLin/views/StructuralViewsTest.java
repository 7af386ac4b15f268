/*
 * Smoke tests for several views of the app, each inflated from its layout in a Robolectric
 * activity. Listener callbacks are collected in calls, so each test can assert the exact sequence
 * of arguments. The tests check that the layouts inflate, and that a pull-down gesture on
 * PullToRefreshListView asks for a refresh of type 0. They also check that CustomTab reports the
 * chosen tab and the previous one, including a repeated tap, and that a tap on
 * TabPageIndicator_v2's current tab calls loadPage while a tap on another tab only moves the
 * pager.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenneLin.testing.AppTestRunner;
import com.yctt.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(AppTestRunner.class)
public class StructuralViewsTest {
    /**
     * Built when each test instance is created, so no test shares an activity with another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every listener appends its arguments here in call order.
     */
    private final List<Integer> calls = new ArrayList<Integer>();

    private View inflate(int layout) {
        // No parent is given, so the root view is returned unattached.
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    @Test
    public void theLayoutsOfTheViewsInflate() {
        // Each layout only has to inflate to a non-null view. Inflation errors would throw out of
        // the loop.
        for (int layout : new int[]{R.layout.user_tags_layout, R.layout.my_dynamic_layout, R.layout.webview,
                R.layout.custom_share_activity, R.layout.personal_center_layout})
            assertNotNull(inflate(layout));
    }

    @Test
    public void pullingTheListDownAsksForARefresh() {
        PullToRefreshListView list = (PullToRefreshListView) inflate(R.layout.pulllistview);
        list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                calls.add(type);
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c"));
        list.setAdapter(adapter);
        // Measuring and laying out at 480×800 gives the list a size and rows before the touches
        // arrive.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, 20 + Math.min(i, 3) * 150, 0));
        // The whole gesture asks for exactly one refresh, of type 0.
        assertEquals(Arrays.asList(0), calls);
        // The adapter the list was given comes back from getInnerAdapter.
        assertEquals(adapter, list.getInnerAdapter());
    }

    @Test
    public void aTabTapReportsTheTabAndTheOneBefore() {
        CustomTab tab = (CustomTab) inflate(R.layout.mainactivity).findViewById(R.id.tab);
        // Four icon selectors make four tabs. The 0 values start the selection at tab 0, which
        // becomes the first prevIndex.
        tab.setupTabs(null, new int[]{R.drawable.newbar_news_selector, R.drawable.newbar_recommend_selector,
                R.drawable.newbar_video_selector, R.drawable.newbar_user_selector}, 0, 0, true);
        tab.setTabClickListener(new CustomTab.TabClickListener() {
            @Override
            public void onPageChosen(int index, int prevIndex) {
                calls.addAll(Arrays.asList(index, prevIndex));
            }
        });
        assertNotNull(tab.getChildAt(3).findViewById(R.id.icon));
        tab.getChildAt(2).performClick();
        tab.getChildAt(2).performClick();
        // The first tap on tab 2 reports (2, 0). Tapping it again reports (2, 2), so a repeat tap
        // on the current tab is still reported.
        assertEquals(Arrays.asList(2, 0, 2, 2), calls);
    }

    @Test
    public void aNewsTabTapShowsItsPageAndATapOnTheCurrentOneReloadsIt() {
        View root = inflate(R.layout.newsfragment);
        TabPageIndicator_v2 indicator = (TabPageIndicator_v2) root.findViewById(R.id.page_indicator);
        ViewPager pager = (ViewPager) root.findViewById(R.id.vPager);
        // The adapter supplies only a page count of 3 and titles. The indicator builds one tab per
        // page from these.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }
        });
        indicator.setOnTabReselectedListener(new TabPageIndicator_v2.OnTabReselectedListener() {
            @Override
            public void loadPage(int position) {
                calls.add(position);
            }
        });
        indicator.setViewPager(pager);
        // The tabs sit inside the indicator's first child, one per page of the adapter.
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // Tapping a tab that is not current moves the pager to it without calling loadPage.
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        // Only the second tap, made on the tab that is already current, calls loadPage(1).
        assertEquals(Arrays.asList(1), calls);
    }
}
