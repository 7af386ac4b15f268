/*
 * Both touch hooks check scrollAble first, so while it is false the pager ignores drags.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off; pages still change through setCurrentItem. */
public class IntereptableViewPage extends ViewPager {
    private boolean scrollAble = true;

    public IntereptableViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean able) {
        scrollAble = able;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches to the child views.
        return scrollAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means a drag never moves the page.
        return scrollAble && super.onTouchEvent(ev);
    }
}
