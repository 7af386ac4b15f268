package com.fenneLin.i;

import android.content.Context;

/**
 * The dictionary app the reader hands looked-up words to. No screen of this build looks words up,
 * so choosing one at start-up sets nothing up.
 */
public class DictionaryManager {
    public static void init(Context context, String name, int flags) {
    }
}
