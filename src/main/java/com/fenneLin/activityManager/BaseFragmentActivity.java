package com.fenneLin.activityManager;

import android.support.v4.app.FragmentActivity;

// SKELETON (issue 3): replace with the real class
public class BaseFragmentActivity extends FragmentActivity {
    public void applyTheme() {
    }

    public void onThemeChanged() {
    }

    public void onStoreRefresh(boolean autoLogin) {
    }

    public void saveConfig() {
    }
}
