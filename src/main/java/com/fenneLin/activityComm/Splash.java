package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.BaseActivity;
import com.yctt.reader.R;

/**
 * The splash screen. It is opened over the app ("fromback" set) when the app returns from a long
 * stay in the background, and closes itself after a moment.
 */
public class Splash extends BaseActivity {
    static final long SHOW_MILLIS = 1500;

    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        findViewById(R.id.splash_root).postDelayed(closeTask, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        findViewById(R.id.splash_root).removeCallbacks(closeTask);
        super.onDestroy();
    }
}
