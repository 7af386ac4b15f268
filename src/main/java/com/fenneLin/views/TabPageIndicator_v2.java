package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;

/**
 * A row of tabs titled by the bound pager adapter's getPageTitle. Tapping a tab shows its page;
 * tapping the current tab asks the reselect listener to load that page again. The pager's page
 * changes are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator_v2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public interface OnTabReselectedListener {
        void loadPage(int position);
    }

    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabReselectedListener reselectedListener;
    private int mode;
    private boolean bottomTabEnable = true;
    private int selected = -1;

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = tabLayout.indexOfChild(v);
            if (index == viewPager.getCurrentItem()) {
                if (reselectedListener != null)
                    reselectedListener.loadPage(index);
            } else {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator_v2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyTheme();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /** 0: the tabs share the width; 1: each tab is as wide as its title and the row scrolls. */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /** Whether a line under the current tab marks it. */
    public void setBottomTabEnable(boolean enable) {
        bottomTabEnable = enable;
        invalidate();
    }

    /** Rebuilds the tabs from the pager adapter, after the pager has taken the new data. */
    public void notifyDataSetChanged() {
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        PagerAdapter adapter = viewPager.getAdapter();
        adapter.notifyDataSetChanged();
        tabLayout.removeAllViews();
        int padding = AppUtils.dip2px(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(tabClick);
            tabLayout.addView(tab, mode == 0 ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        applyTheme();
        selected = -1;
        selectTab(viewPager.getCurrentItem());
    }

    /** Title-bar text: the current tab in full, the others dimmed; the line in the text colour. */
    public void applyTheme() {
        int current = ThemeManager.getInstance().colors[0].iValue;
        int normal = AppUtils.withAlpha(current, 65);
        linePaint.setColor(current);
        for (int i = 0; i < tabLayout.getChildCount(); i++)
            ((TextView) tabLayout.getChildAt(i)).setTextColor(AppUtils.createColorStateList(normal, current));
        invalidate();
    }

    private void selectTab(int index) {
        if (index == selected || index >= tabLayout.getChildCount())
            return;
        selected = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++)
            tabLayout.getChildAt(i).setSelected(i == index);
        final View tab = tabLayout.getChildAt(index);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bottomTabEnable && selected >= 0 && selected < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(selected);
            canvas.drawRect(tab.getLeft(), getHeight() - AppUtils.dip2px(2), tab.getRight(), getHeight(), linePaint);
        }
    }

    /** Shows the page at position: moves the pager there, marks its tab and tells the listener. */
    @Override
    public void onPageSelected(int position) {
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position); // comes back here through the pager
            return;
        }
        selectTab(position);
        if (pageListener != null)
            pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null)
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null)
            pageListener.onPageScrollStateChanged(state);
    }
}
