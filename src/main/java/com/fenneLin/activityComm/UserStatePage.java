package com.fenneLin.activityComm;

/**
 * The page showing the sign-in state on its own. This app shows it in the user page's header and
 * centre instead, so no such page is open and getInstance is always null.
 */
public class UserStatePage {
    private static UserStatePage instance;

    public static UserStatePage getInstance() {
        return instance;
    }

    public void refreshUserState() {
    }
}
