package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

// SKELETON (issue 3): replace with the real class
public class ZoomOverScrollView extends ScrollView {
    public ZoomOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScroll(boolean enable) {
    }

    public void setBackViews(View backLayout, View backImage) {
    }

    public void setHeaderView(View header) {
    }

    public void setBackViewDrawable(Drawable drawable) {
    }
}
