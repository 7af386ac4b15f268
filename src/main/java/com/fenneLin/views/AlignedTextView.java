package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.fenneLin.util.ThemeManager;

// SKELETON (issue 3): replace with the real class
public class AlignedTextView extends TextView {
    public AlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAlign(int align) {
    }

    public void setLineSpacing(int spacing) {
    }

    public void setStyleColorEnable(boolean enable) {
    }

    public void setColors(ThemeManager.ColorItem day, ThemeManager.ColorItem night) {
    }
}
