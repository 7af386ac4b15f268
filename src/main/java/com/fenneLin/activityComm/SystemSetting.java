package com.fenneLin.activityComm;

import android.content.Context;
import com.fenneLin.activityManager.BaseActivity;

// SKELETON (issue 5): replace with the real class
public class SystemSetting extends BaseActivity {
    public static void autoBackup(Context context, long now, Object... args) {
    }
}
