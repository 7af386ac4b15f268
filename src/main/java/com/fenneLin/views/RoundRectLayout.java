package com.fenneLin.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// SKELETON (issue 3): replace with the real class
public class RoundRectLayout extends RelativeLayout {
    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int dayColor, int nightColor) {
    }

    public void setPaint(Paint.Style style) {
    }
}
