package com.fenneLin.manager;

import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 5): replace with the real class
public class UserDataSyncer {
    public static UserDataSyncer getInstance() {
        return null;
    }

    public void sync(boolean force, DataArrivalListener listener) {
    }
}
