package com.fenneLin.i;

import android.content.Context;

// SKELETON (issue 5): replace with the real class
public class BookShelfManager {
    private static final BookShelfManager instance = new BookShelfManager();

    public static BookShelfManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void refresh(Context context) {
    }
}
