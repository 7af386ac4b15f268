package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON (issue 3): replace with the real class
public class IntereptableTextIndicator extends TextIndicator {
    public IntereptableTextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchAble(boolean able) {
    }
}
