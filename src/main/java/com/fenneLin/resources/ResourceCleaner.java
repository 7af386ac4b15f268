package com.fenneLin.resources;

import com.fenneLin.application.MyApplication;

/** Exit-time release of held resources: the kept screenshot's pixels. */
public class ResourceCleaner {
    public static void clear() {
        MyApplication app = MyApplication.getInstance();
        if (app != null)
            app.setScreenshot(null);
    }
}
