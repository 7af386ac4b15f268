package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

// SKELETON (issue 3): replace with the real class
public class AutoSkinButton extends Button {
    public AutoSkinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(boolean flag, int color) {
    }
}
