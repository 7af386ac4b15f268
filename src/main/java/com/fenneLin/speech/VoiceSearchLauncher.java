package com.fenneLin.speech;

import android.app.Activity;

// SKELETON (issue 4): replace with the real class
public class VoiceSearchLauncher {
    public static void launch(Activity activity, int requestCode) {
    }
}
