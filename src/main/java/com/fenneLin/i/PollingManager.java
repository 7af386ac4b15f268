package com.fenneLin.i;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.AppUtils;

/**
 * Periodic checks while the app runs: pending messages raise the message notification, and a
 * red packet that has become available shows on the home screen.
 */
public class PollingManager {
    static final long INTERVAL_MILLIS = 5 * 60 * 1000;
    private static final PollingManager instance = new PollingManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            poll();
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public static PollingManager getInstance() {
        return instance;
    }

    /** Starts the checks, the first one an interval from now. */
    public void start() {
        if (started)
            return;
        started = true;
        handler.postDelayed(tick, INTERVAL_MILLIS);
    }

    /** Checks at once (back in the foreground or online again) when the checks run. */
    public void resume() {
        if (!started)
            return;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    void poll() {
        MyApplication app = MyApplication.getInstance();
        if (app != null && !MyApplication.pendingNotifications.isEmpty())
            app.showMessageNotification();
        MainSlidingActivity home = MainSlidingActivity.getInstance();
        if (home != null && AppUtils.isRedPacketEnabled() && !AppUtils.isRedPacketClaimed())
            home.refreshRedPacketState();
    }
}
