package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON (issue 3): replace with the real class
public class TextIndicator extends LinearLayout {
    public TextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabChangeListener {
        void onTabChanged(int newIndex, int oldIndex);
    }

    public void setTitles(String[] titles, int[] icons, int selected) {
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
    }

    public void setTextColors(int normalColor, int selectedColor) {
    }

    public void setCurrentTab(int index) {
    }
}
