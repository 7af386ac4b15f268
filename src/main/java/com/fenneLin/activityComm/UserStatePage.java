package com.fenneLin.activityComm;

// SKELETON (issue 5): replace with the real class
public class UserStatePage {
    public static UserStatePage getInstance() {
        return null;
    }

    public void refreshUserState() {
    }
}
