/*
 * Draws a filled rounded rectangle whose size comes from setSize rather than from content.
 * onMeasure offers the stored width and height to the parent, and onDraw fills whatever size
 * results with the colour and radius fixed at construction.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A small bar in one colour with rounded corners, set before a section label. */
public class TagBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private int width, height;

    public TagBadgeView(Context context, int color, float radius) {
        super(context);
        paint.setColor(color);
        this.radius = radius;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps within the parent's limits, so an AT_MOST spec smaller than the stored
        // size wins. Before setSize, both stored sizes are 0.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
