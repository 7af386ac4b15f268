package com.fenneLin.util;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

/** Where the app keeps its files, and screen facts read at start-up. */
public class ReaderSettings {
    /** External storage root; the app's files live under its ".yctt" folder. */
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** Status bar height in px. */
    public static int statusBarHeight = AppUtils.dip2px(25);

    private static ReaderSettings instance;
    private static boolean initialized;

    /** Whether external storage can be used now (false while the device is in USB mode). */
    public boolean storageMounted;

    public static synchronized void init() {
        if (initialized)
            return;
        initialized = true;
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(storageRoot + "/.yctt").mkdirs();
        Resources sys = Resources.getSystem();
        int id = sys.getIdentifier("status_bar_height", "dimen", "android");
        if (id != 0)
            statusBarHeight = sys.getDimensionPixelSize(id);
    }

    public static synchronized ReaderSettings getInstance() {
        if (instance == null)
            instance = new ReaderSettings();
        instance.storageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return instance;
    }

    /** Drops the settings on exit; the next init reads them again. */
    public void release() {
        synchronized (ReaderSettings.class) {
            initialized = false;
            instance = null;
        }
    }
}
