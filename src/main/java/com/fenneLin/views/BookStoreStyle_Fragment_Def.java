package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON (issue 3): replace with the real class
public class BookStoreStyle_Fragment_Def extends BookStoreStyleBaseFragment {
    public BookStoreStyle_Fragment_Def(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
