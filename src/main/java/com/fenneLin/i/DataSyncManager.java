package com.fenneLin.i;

// SKELETON (issue 7): replace with the real class
public class DataSyncManager {
    public static DataSyncManager getInstance() {
        return null;
    }

    public void checkData() {
    }
}
