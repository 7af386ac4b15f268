package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The ad helper service, started with the home screen and stopped on exit. Ad services are not
 * part of this build: it runs and does no work.
 */
public class AdAssistService extends Service {
    public static void start(Context context) {
        context.startService(new Intent(context, AdAssistService.class));
    }

    public static void onAppExit(Context context, boolean exit) {
        context.stopService(new Intent(context, AdAssistService.class));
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
