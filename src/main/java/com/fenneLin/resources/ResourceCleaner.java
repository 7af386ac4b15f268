package com.fenneLin.resources;

// SKELETON (issue 7): replace with the real class
public class ResourceCleaner {
    public static void clear() {
    }
}
