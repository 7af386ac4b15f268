package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

// SKELETON (issue 3): replace with the real class
public class TabPageIndicator_v2 extends HorizontalScrollView {
    public TabPageIndicator_v2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabReselectedListener {
        void loadPage(int position);
    }

    public void setViewPager(ViewPager pager) {
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
    }

    public void setMode(int mode) {
    }

    public void setBottomTabEnable(boolean enable) {
    }

    public void notifyDataSetChanged() {
    }

    public void onPageSelected(int position) {
    }

    public void applyTheme() {
    }
}
