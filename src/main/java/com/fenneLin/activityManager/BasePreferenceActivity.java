package com.fenneLin.activityManager;

import android.preference.PreferenceActivity;

// SKELETON (issue 3): replace with the real class
public class BasePreferenceActivity extends PreferenceActivity {
    public void onThemeChanged() {
    }
}
