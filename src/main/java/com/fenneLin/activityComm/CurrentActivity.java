package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragment;

// SKELETON (issue 5): replace with the real class
public class CurrentActivity extends BaseFragment {
    public static CurrentActivity getInstance() {
        return null;
    }

    public void refresh() {
    }
}
