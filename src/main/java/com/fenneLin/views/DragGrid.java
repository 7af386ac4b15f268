package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// SKELETON (issue 3): replace with the real class
public class DragGrid extends GridView {
    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
    }
}
