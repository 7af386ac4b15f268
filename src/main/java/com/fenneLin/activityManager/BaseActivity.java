package com.fenneLin.activityManager;

import android.app.Activity;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;

/**
 * Base of the app's plain screens: known to ActivityNavigator while it lives, and re-themed when
 * the theme changes.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator.getInstance().add(this);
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
}
