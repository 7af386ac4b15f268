package com.fenneLin.r;

import android.content.Context;

// SKELETON (issue 4): replace with the real class
public class SearchHistoryManager {
    public static void addRecord(Context context, String title) {
    }

    public static void addKeyword(int type, String keyword) {
    }
}
