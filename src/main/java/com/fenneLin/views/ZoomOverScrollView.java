/*
 * Keeps the back layout's height and offset in step with this view. onLayout copies the header
 * height into backHeight, onScrollChanged moves the back layout up by the scroll amount, and
 * onTouchEvent keeps the pull in stretch. applyStretch adds the pull to the height and uses it to
 * shift the content child. setBackViews must be called for any of this to happen, and backImage
 * must be an ImageView.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView over a background picture (the back views) that sits behind its header. The
 * picture scrolls with the content; with overscroll on, pulling down at the top stretches the
 * picture and moves the content down by half the pull, and both spring back on release.
 */
public class ZoomOverScrollView extends ScrollView {
    private boolean overScroll;
    private View backLayout;
    private ImageView backImage;
    private View header;
    private int backHeight;
    private float lastY;
    private float stretch;

    public ZoomOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScroll(boolean enable) {
        overScroll = enable;
    }

    /** backLayout is the picture's container behind this view, backImage the picture. */
    public void setBackViews(View backLayout, View backImage) {
        this.backLayout = backLayout;
        this.backImage = (ImageView) backImage;
    }

    /** The header the picture stays behind: the picture takes the header's height. */
    public void setHeaderView(View header) {
        this.header = header;
    }

    public void setBackViewDrawable(Drawable drawable) {
        if (backImage != null)
            backImage.setImageDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped while stretched: setLayoutParams during a pull triggers layout, and copying the
        // header height then would collapse the stretched picture.
        if (header != null && backLayout != null && header.getHeight() != backHeight && stretch == 0) {
            backHeight = header.getHeight();
            setBackHeight(backHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (backLayout != null)
            backLayout.setTranslationY(-t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!overScroll || backLayout == null || getChildCount() == 0)
            return super.onTouchEvent(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                // Stretching happens only at the top. Once stretched, upward moves shrink the
                // stretch to 0 before normal scrolling resumes.
                if (getScrollY() == 0 && (stretch > 0 || dy > 0)) {
                    // Only half the finger movement counts: a 100px drag adds 50px, and the
                    // stretch never goes below 0.
                    stretch = Math.max(0, stretch + dy / 2);
                    applyStretch(stretch);
                    // Consuming the move keeps the ScrollView from also scrolling or drawing its
                    // own overscroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stretch > 0) {
                    ValueAnimator back = ValueAnimator.ofFloat(stretch, 0).setDuration(250);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            applyStretch((Float) animation.getAnimatedValue());
                        }
                    });
                    back.start();
                    // Zeroed at once, so onLayout may update backHeight again and a new touch
                    // starts from 0 while the animation is still running.
                    stretch = 0;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void applyStretch(float value) {
        getChildAt(0).setTranslationY(value);
        // The cast truncates: a stretch of 50.7 adds 50px.
        setBackHeight(backHeight + (int) value);
    }

    private void setBackHeight(int height) {
        ViewGroup.LayoutParams params = backLayout.getLayoutParams();
        params.height = height;
        backLayout.setLayoutParams(params);
    }
}
