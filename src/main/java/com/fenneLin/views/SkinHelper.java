package com.fenneLin.views;

import android.view.View;

// SKELETON (issue 3): replace with the real class
public class SkinHelper {
    public static class AutoNightTextSkin {
        public static void apply(View root) {
        }
    }
}
