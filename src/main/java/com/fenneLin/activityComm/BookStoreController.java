package com.fenneLin.activityComm;

import android.widget.RelativeLayout;
import com.fenneLin.activityManager.BaseFragmentActivity;

// SKELETON (issue 6): replace with the real class
public class BookStoreController extends BaseFragmentActivity {
    public static BookStoreController getInstance() {
        return null;
    }

    public RelativeLayout getTopBarLayout() {
        return null;
    }
}
