package com.fenneLin.views;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

// SKELETON (issue 3): replace with the real class
public class ZoomImageAttacher {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnRectTapListener {
        void onRectTap(RectF rect);
    }

    public ZoomImageAttacher(ImageView imageView) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnRectTapListener(OnRectTapListener listener) {
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
    }

    public void update() {
    }
}
