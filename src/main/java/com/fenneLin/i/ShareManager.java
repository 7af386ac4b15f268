package com.fenneLin.i;

import android.app.Activity;
import android.graphics.Bitmap;
import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 8): replace with the real class
public class ShareManager {
    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public void share(Activity activity, int channel, String title, String content, String url, String imageUrl, Bitmap thumb, DataArrivalListener listener) {
    }
}
