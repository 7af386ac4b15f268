package com.fenneLin.i;

import android.content.Context;

// SKELETON (issue 7): replace with the real class
public class DictionaryManager {
    public static void init(Context context, String name, int flags) {
    }
}
