package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON (issue 3): replace with the real class
public class AutoNightImageView extends ImageView {
    public AutoNightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoNight(boolean autoNight) {
    }
}
