package com.fenneLin.activityManager;

import android.os.Bundle;

import com.fenneLin.application.MyApplication;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragments: known to ActivityNavigator while it lives, re-themed
 * when the theme changes, and saving its settings whenever it leaves the foreground.
 */
public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator.getInstance().add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveConfig();
    }

    /** Coming to the front is the app's return from the background, if it was there. */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().onAppVisibilityChanged(false);
    }

    @Override
    protected void onDestroy() {
        ActivityNavigator.getInstance().remove(this);
        super.onDestroy();
    }

    /** Applies the current theme to this screen's views. */
    public void applyTheme() {
    }

    public void onThemeChanged() {
        applyTheme();
    }

    /** The book store's data changed (autoLogin: after a sign-in); screens that show it reload. */
    public void onStoreRefresh(boolean autoLogin) {
    }

    /** Saves the settings this screen changed. */
    public void saveConfig() {
    }
}
