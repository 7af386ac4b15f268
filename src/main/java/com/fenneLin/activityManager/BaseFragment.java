package com.fenneLin.activityManager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

// SKELETON (issue 3): replace with the real class
public class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    public void onSelected(boolean reselected) {
    }

    public void refreshData() {
    }

    public void handleAction(int type) {
    }

    public void applyTheme(boolean flag) {
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean isViewCreated() {
        return false;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void refreshCurrentData(boolean withCleanAdapter) {
    }

    public void reloadCurrentPage() {
    }

    public void updateTheme() {
    }
}
