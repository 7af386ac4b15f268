package com.fenneLin.manager;

import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 5): replace with the real class
public class UserDataSyncer {
    private static final UserDataSyncer instance = new UserDataSyncer();

    public static UserDataSyncer getInstance() {
        return instance;
    }

    public void sync(boolean force, DataArrivalListener listener) {
    }
}
