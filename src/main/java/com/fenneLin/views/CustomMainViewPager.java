package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's pager: an IntereptableViewPage, its swiping turned off with setScrollAble. */
public class CustomMainViewPager extends IntereptableViewPage {
    public CustomMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
