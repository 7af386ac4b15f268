package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.BaseFragmentActivity;

/**
 * Shows one picture full screen in an ImageDetailFragment: extras "url" (the picture) and "scale"
 * (zoom on, the default).
 */
public class ImageDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    ImageDetailFragment.newInstance(getIntent().getStringExtra("url"),
                            getIntent().getBooleanExtra("scale", true))).commit();
    }
}
