package com.fenneLin.image;

import android.widget.ImageView;

// SKELETON (issue 5): replace with the real class
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public interface LoadListener {
        void onImageLoaded(ImageView view, boolean success, String imagePath);
    }

    public String savePath;

    public void loadInto(ImageView view, boolean force) {
    }

    public void saveImage(String url) {
    }
}
