package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

// SKELETON (issue 3): replace with the real class
public class MyGallery extends Gallery {
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
