package com.fenneLin.i;

// SKELETON (issue 7): replace with the real class
public class DataSyncManager {
    private static final DataSyncManager instance = new DataSyncManager();

    public static DataSyncManager getInstance() {
        return instance;
    }

    public void checkData() {
    }
}
