package com.fenneLin.i;

import com.fenneLin.manager.UserDataSyncer;

/** Checks the user's data when the home screen opens: a signed-in account's profile is synced. */
public class DataSyncManager {
    private static final DataSyncManager instance = new DataSyncManager();

    public static DataSyncManager getInstance() {
        return instance;
    }

    public void checkData() {
        UserDataSyncer.getInstance().sync(false, null);
    }
}
