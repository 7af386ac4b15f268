package com.fenneLin.views;

import android.graphics.drawable.Drawable;

import com.fenneLin.util.ThemeManager;

/** Drawables of the bottom dialogs, in the current theme. */
public class DrawableHelper {
    public static Drawable getDrawable(int resId) {
        return ThemeManager.getDrawable(resId);
    }
}
