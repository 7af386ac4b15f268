package com.fenneLin.core;

import com.fenneLin.util.ReaderSettings;

import java.io.File;

/**
 * Exit-time cleanup of the app's leftovers: the temporary camera and crop files the avatar
 * change writes beside the avatar (storageRoot/.yctt/Resource/Avater/).
 */
public class AppCleaner {
    public static void release() {
        File dir = new File(ReaderSettings.storageRoot + "/.yctt/Resource/Avater/");
        new File(dir, "customlogo_tmp.jpg").delete();
        new File(dir, "customlogo_123.jpg").delete();
    }
}
