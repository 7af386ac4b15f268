/*
 * Draws a rounded rectangle behind the layout's children. onDraw reads Config's night-mode flag on
 * every pass, so a mode change shows after the next invalidate.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;

/**
 * A layout on a rounded rectangle (ends as round as its height allows), filled or, after
 * setPaint(Paint.Style.STROKE), outlined in the day or night colour of setColors.
 */
public class RoundRectLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int dayColor, nightColor;

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(AppUtils.dip2px(1));
        // A ViewGroup skips onDraw unless this flag is cleared, so without it no rectangle would
        // be drawn.
        setWillNotDraw(false);
    }

    public void setColors(int dayColor, int nightColor) {
        this.dayColor = dayColor;
        this.nightColor = nightColor;
        invalidate();
    }

    public void setPaint(Paint.Style style) {
        paint.setStyle(style);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the outline is inset by half its width to stay
        // inside the view; for example, a 2px stroke gives a 1px inset.
        float inset = paint.getStyle() == Paint.Style.FILL ? 0 : paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Half the rect's height: when the view is wider than tall, the short ends become full
        // semicircles.
        float radius = rect.height() / 2;
        paint.setColor(Config.ReaderSec.iNightmode ? nightColor : dayColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
