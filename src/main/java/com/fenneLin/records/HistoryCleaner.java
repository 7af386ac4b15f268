package com.fenneLin.records;

// SKELETON (issue 7): replace with the real class
public class HistoryCleaner {
    public static void clear() {
    }
}
