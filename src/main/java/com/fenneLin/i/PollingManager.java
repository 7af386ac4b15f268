package com.fenneLin.i;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.AppUtils;

import org.json.JSONObject;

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

    /** Fetches the app's parameters, keeps the red packet's state and sign entries, then checks. */
    void poll() {
        OnlineParams.Fetch(new OnlineParams.Receiver() {
            @Override
            public void onReceived(JSONObject params) {
                if (params != null) {
                    AppUtils.setRedPacketEnabled(params.optBoolean("redpacket"));
                    JSONObject entries = params.optJSONObject("sign_entries");
                    Config.SaveSignEntries(entries == null ? "" : entries.toString());
                }
                check();
            }
        });
    }

    private void check() {
        MyApplication app = MyApplication.getInstance();
        if (app != null && !MyApplication.pendingNotifications.isEmpty())
            app.showMessageNotification();
        MainSlidingActivity home = MainSlidingActivity.getInstance();
        if (home != null && AppUtils.isRedPacketEnabled() && !AppUtils.isRedPacketClaimed())
            home.refreshRedPacketState();
    }
}
