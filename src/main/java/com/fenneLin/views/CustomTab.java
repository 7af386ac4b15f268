package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON (issue 3): replace with the real class
public class CustomTab extends LinearLayout {
    public CustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TabClickListener {
        void onPageChosen(int index, int prevIndex);
    }

    public void setTabClickListener(TabClickListener listener) {
    }

    public void setCurrentTab(int index) {
    }

    public void setTabDrawables(Drawable[] icons, Drawable[] backgrounds) {
    }

    public void setupTabs(String[] titles, int[] iconRes, int textColor, int selectedTextColor, boolean showIcons) {
    }
}
