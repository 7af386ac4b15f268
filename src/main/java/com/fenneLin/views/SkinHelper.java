package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;

/** Skin helpers for views already on screen. */
public class SkinHelper {
    public static class AutoNightTextSkin {
        /** Re-applies the colour pair of every AutoNightTextView under root for the current mode. */
        public static void apply(View root) {
            if (root instanceof AutoNightTextView)
                ((AutoNightTextView) root).applyColors();
            else if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++)
                    apply(group.getChildAt(i));
            }
        }
    }
}
