package com.fenneLin.util;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public class ImageUtils {
    private static final int SHARE_THUMB_SIZE = 120;

    /** A copy no larger than 120 px a side for a share thumbnail; null for null. */
    public static Bitmap compressForShare(Bitmap bmp) {
        if (bmp == null)
            return null;
        int w = bmp.getWidth(), h = bmp.getHeight();
        float scale = Math.min(1f, (float) SHARE_THUMB_SIZE / Math.max(w, h));
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}
