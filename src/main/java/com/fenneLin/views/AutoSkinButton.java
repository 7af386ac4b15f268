package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenneLin.util.AppUtils;

/** A button in a skin colour: filled with white text, or outlined with text in the colour. */
public class AutoSkinButton extends Button {
    public AutoSkinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(boolean filled, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(AppUtils.dip2px(4));
        if (filled)
            bg.setColor(color);
        else
            bg.setStroke(AppUtils.dip2px(1), color);
        setBackgroundDrawable(bg);
        setTextColor(filled ? 0xFFFFFFFF : color);
    }
}
