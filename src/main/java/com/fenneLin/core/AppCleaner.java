package com.fenneLin.core;

// SKELETON (issue 7): replace with the real class
public class AppCleaner {
    public static void release() {
    }
}
