package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

/** An image dimmed (drawn at 60% opacity) in night mode, unless setAutoNight(false). */
public class AutoNightImageView extends ImageView {
    private boolean autoNight = true;

    public AutoNightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoNight(boolean autoNight) {
        this.autoNight = autoNight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An unchanged alpha is a no-op, so this does not invalidate again; a tint on the drawable
        // stays.
        setImageAlpha(autoNight && Config.ReaderSec.iNightmode ? 0x99 : 0xFF);
        super.onDraw(canvas);
    }
}
