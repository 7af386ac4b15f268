package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.fenneLin.util.ThemeManager;

// SKELETON (issue 3): replace with the real class
public class AutoNightTextView extends TextView {
    public AutoNightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int dayColor, int nightColor) {
    }

    public void setThemeColors(ThemeManager.ColorItem day, ThemeManager.ColorItem night) {
    }

    public void setAutoNightEnabled(boolean enabled) {
    }
}
