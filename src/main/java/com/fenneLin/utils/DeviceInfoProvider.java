/*
 * Joins the build's manufacturer, model, Android release and API level into one line.
 */
package com.fenneLin.utils;

import android.os.Build;

/** A one-line description of the device. */
public class DeviceInfoProvider {
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
