package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The app's Gallery, the picker that GalleryTextHolder fills. */
public class MyGallery extends Gallery {
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
