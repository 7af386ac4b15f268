package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON (issue 8): replace with the real class
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
