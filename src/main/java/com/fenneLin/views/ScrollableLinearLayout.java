package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * An expand/collapse panel: expanded it shows all its children, collapsed only the first one.
 * It starts expanded.
 */
public class ScrollableLinearLayout extends LinearLayout {
    private boolean expanded = true;

    public ScrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Collapses to the first child, rolling the panel up when animate is set. */
    public void collapse(boolean animate) {
        if (!animate || getChildCount() == 0) {
            updateState(false);
            return;
        }
        expanded = false;
        ValueAnimator roll = ValueAnimator.ofInt(getHeight(), getChildAt(0).getHeight()).setDuration(250);
        roll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
                if (animation.getAnimatedFraction() == 1)
                    updateState(false);
            }
        });
        roll.start();
    }

    /** Shows the panel expanded or collapsed, e.g. again after a theme change. */
    public void updateState(boolean expanded) {
        this.expanded = expanded;
        for (int i = 1; i < getChildCount(); i++)
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (getLayoutParams() != null)
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }
}
