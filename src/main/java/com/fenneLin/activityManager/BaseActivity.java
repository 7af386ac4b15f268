package com.fenneLin.activityManager;

import android.app.Activity;

// SKELETON (issue 3): replace with the real class
public class BaseActivity extends Activity {
    public void applyTheme() {
    }

    public void onThemeChanged() {
    }
}
