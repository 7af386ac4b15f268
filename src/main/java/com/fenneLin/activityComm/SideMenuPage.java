package com.fenneLin.activityComm;

// SKELETON (issue 5): replace with the real class
public class SideMenuPage {
    public static SideMenuPage getInstance() {
        return null;
    }
}
