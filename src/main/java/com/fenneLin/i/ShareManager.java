package com.fenneLin.i;

import android.app.Activity;
import android.graphics.Bitmap;
import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 8): replace with the real class
public class ShareManager {
    public static ShareManager getInstance() {
        return null;
    }

    public void share(Activity activity, int channel, String title, String content, String url, String imageUrl, Bitmap thumb, DataArrivalListener listener) {
    }
}
