package com.fenneLin.i;

import android.content.Context;

// SKELETON (issue 5): replace with the real class
public class BookShelfManager {
    public static BookShelfManager getInstance() {
        return null;
    }

    public void init(Context context) {
    }

    public void refresh(Context context) {
    }
}
