package com.fenneLin.views;

import android.widget.ListView;

// SKELETON (issue 3): replace with the real class
public class ViewStyleUtil {
    public static class ListStyle {
        public static void apply(ListView listView) {
        }
    }
}
