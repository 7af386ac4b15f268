package com.fenneLin.i;

import android.content.Context;

import com.fenneLin.activityComm.CurrentActivity;

/**
 * The bookshelf: in this app the user page (CurrentActivity), with its header and entries, which
 * load themselves, so init has nothing to set up; refresh brings them up to date, e.g. after the
 * account changed.
 */
public class BookShelfManager {
    private static final BookShelfManager instance = new BookShelfManager();

    public static BookShelfManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void refresh(Context context) {
        if (CurrentActivity.getInstance() != null)
            CurrentActivity.getInstance().refresh();
    }
}
