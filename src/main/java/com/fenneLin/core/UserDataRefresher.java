package com.fenneLin.core;

// SKELETON (issue 5): replace with the real class
public class UserDataRefresher {
    public static void refresh() {
    }

    public static void release() {
    }
}
