package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON (issue 3): replace with the real class
public class ScrollableLinearLayout extends LinearLayout {
    public ScrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return false;
    }

    public void collapse(boolean animate) {
    }

    public void updateState(boolean expanded) {
    }
}
