package com.fenneLin.views;

import android.graphics.Color;
import android.widget.ListView;

/** Styling shared by the app's views. */
public class ViewStyleUtil {
    public static class ListStyle {
        /**
         * After the themed selector and divider are set: no cache colour, so the themed background
         * shows while scrolling, and no fading edges.
         */
        public static void apply(ListView listView) {
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setVerticalFadingEdgeEnabled(false);
        }
    }
}
