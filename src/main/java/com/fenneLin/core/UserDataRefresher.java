package com.fenneLin.core;

import com.fenneLin.activityComm.PersonalCenterFragment;

/**
 * Shows the per-user data again after a sign-in or sign-out. The account is read from the
 * settings on each use, so nothing is cached here and release has nothing to drop.
 */
public class UserDataRefresher {
    public static void refresh() {
        if (PersonalCenterFragment.getInstance() != null)
            PersonalCenterFragment.getInstance().refreshUserInfo();
    }

    public static void release() {
    }
}
