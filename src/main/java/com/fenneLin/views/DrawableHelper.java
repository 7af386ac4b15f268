package com.fenneLin.views;

import android.graphics.drawable.Drawable;

// SKELETON (issue 3): replace with the real class
public class DrawableHelper {
    public static Drawable getDrawable(int resId) {
        return null;
    }
}
