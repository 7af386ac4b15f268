package com.fenneLin.core;

// SKELETON (issue 7): replace with the real class
public class ServiceHelper {
    public static void release() {
    }
}
