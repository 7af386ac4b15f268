package com.fenneLin.activityComm;

/** The side menu page. This app's home screen has none, so getInstance is always null. */
public class SideMenuPage {
    private static SideMenuPage instance;

    public static SideMenuPage getInstance() {
        return instance;
    }
}
