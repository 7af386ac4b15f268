package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// SKELETON (issue 3): replace with the real class
public class SkinProgressBar extends ProgressBar {
    public SkinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndeterminateDrawableEx(BitmapDrawable drawable) {
    }

    public void setProgressDrawables(Drawable states, int color, ColorDrawable background) {
    }
}
