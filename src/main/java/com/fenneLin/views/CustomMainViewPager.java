package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

// SKELETON (issue 3): replace with the real class
public class CustomMainViewPager extends ViewPager {
    public CustomMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean able) {
    }
}
