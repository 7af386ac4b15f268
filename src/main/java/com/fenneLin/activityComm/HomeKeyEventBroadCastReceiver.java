package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.application.MyApplication;

/**
 * Hears the system dialogs close (Intent.ACTION_CLOSE_SYSTEM_DIALOGS); when the Home key or the
 * recent-apps key caused it, the app is going to the background.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    static final String EXTRA_REASON = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(EXTRA_REASON);
        if (("homekey".equals(reason) || "recentapps".equals(reason)) && MyApplication.getInstance() != null)
            MyApplication.getInstance().onAppVisibilityChanged(true);
    }
}
