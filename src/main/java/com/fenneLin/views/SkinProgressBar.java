package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A progress bar in the skin's drawables: a rotating bitmap as spinner, or a coloured bar. */
public class SkinProgressBar extends ProgressBar {
    public SkinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap turns a full circle as the spinner. */
    public void setIndeterminateDrawableEx(BitmapDrawable drawable) {
        RotateDrawable spinner = new RotateDrawable();
        spinner.setDrawable(drawable);
        spinner.setFromDegrees(0);
        spinner.setToDegrees(360);
        setIndeterminateDrawable(spinner);
    }

    /**
     * states is the bar's layer list: its progress layer takes color, its background layer becomes
     * background.
     */
    public void setProgressDrawables(Drawable states, int color, ColorDrawable background) {
        if (states instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) states.mutate();
            Drawable progress = layers.findDrawableByLayerId(android.R.id.progress);
            if (progress != null)
                progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            layers.setDrawableByLayerId(android.R.id.background, background);
        }
        setProgressDrawable(states);
    }
}
