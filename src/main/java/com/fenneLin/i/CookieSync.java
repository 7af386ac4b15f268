package com.fenneLin.i;

import android.content.Context;

// SKELETON (issue 8): replace with the real class
public class CookieSync {
    public static void sync(Context context) {
    }
}
