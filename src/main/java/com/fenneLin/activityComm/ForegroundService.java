/*
 * Puts the newest pending message into a foreground notification, or removes it. A notify action
 * with an empty queue does nothing. The delete action empties MyApplication.pendingNotifications,
 * removes the notification and stops the service. Tapping the notification opens
 * MainSlidingActivity with FLAG_ACTIVITY_SINGLE_TOP.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fenneLin.application.MyApplication;
import com.yctt.reader.R;

import java.util.Map;

/**
 * Shows the message notification in the foreground: action com.fenneLin.MSGNOTIFY shows the
 * messages waiting in MyApplication.pendingNotifications (maps with "title" and "content"),
 * com.fenneLin.MSGDELETE takes the notification down.
 */
public class ForegroundService extends Service {
    static final String ACTION_NOTIFY = "com.fenneLin.MSGNOTIFY";
    static final String ACTION_DELETE = "com.fenneLin.MSGDELETE";
    /**
     * One fixed id, so each notify replaces the shown notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "messages";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any other action, falls through both branches and changes nothing.
        String action = intent == null ? null : intent.getAction();
        // The emptiness check is what lets buildNotification read the last entry safely.
        if (ACTION_NOTIFY.equals(action) && !MyApplication.pendingNotifications.isEmpty()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else if (ACTION_DELETE.equals(action)) {
            MyApplication.pendingNotifications.clear();
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        int count = MyApplication.pendingNotifications.size();
        // The newest message is the last one in the list.
        Map<String, Object> latest = MyApplication.pendingNotifications.get(count - 1);
        // With 3 pending the title reads 3条新消息; with 1 it is that message's own title. The text is
        // always the newest message's content.
        String title = count > 1 ? count + "条新消息" : String.valueOf(latest.get("title"));
        Intent open = new Intent(this, MainSlidingActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pi = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is a no-op, so doing it on every build is
            // harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.persontool_msg)
                .setContentTitle(title)
                .setContentText(String.valueOf(latest.get("content")))
                .setContentIntent(pi)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
