package com.fenneLin.core;

import com.fenneLin.activityComm.ResetSharingService;
import com.fenneLin.application.MyApplication;

/** Exit-time release of the background services that nothing else stops on exit. */
public class ServiceHelper {
    public static void release() {
        MyApplication app = MyApplication.getInstance();
        if (app != null)
            ResetSharingService.stop(app);
    }
}
