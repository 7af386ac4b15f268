package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a cloud (Baidu) account is signed in, for the account's sharing; started after a
 * sign-in or a return to the foreground, stopped on logout and exit. The cloud service is a
 * stand-in here, so there is no shared state to reset.
 */
public class ResetSharingService extends Service {
    public static void start(Context context) {
        context.startService(new Intent(context, ResetSharingService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ResetSharingService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
