package com.fenneLin.activityManager;

import android.app.Activity;
import android.os.Bundle;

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
