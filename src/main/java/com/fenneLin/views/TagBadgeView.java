package com.fenneLin.views;

import android.content.Context;
import android.view.View;

// SKELETON (issue 3): replace with the real class
public class TagBadgeView extends View {
    public TagBadgeView(Context context, int color, float radius) {
        super(context);
    }

    public void setSize(int width, int height) {
    }
}
