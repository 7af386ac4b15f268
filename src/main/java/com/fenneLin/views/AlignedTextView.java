package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;

/**
 * Text for titles and news rows: setTextAlign(2) centres it; the colour pair of setColors is
 * (day, night), the night one ("style" colour) taken in night mode unless setStyleColorEnable(false).
 */
public class AlignedTextView extends TextView {
    private boolean styleColorEnabled = true;

    public AlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 2 centres the text; any other value aligns it to the start. */
    public void setTextAlign(int align) {
        setGravity(align == 2 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /** Extra space between lines, in pixels. */
    public void setLineSpacing(int px) {
        setLineSpacing(px, 1.0f);
    }

    public void setStyleColorEnable(boolean enable) {
        styleColorEnabled = enable;
    }

    public void setColors(ThemeManager.ColorItem day, ThemeManager.ColorItem night) {
        setTextColor(Config.ReaderSec.iNightmode && styleColorEnabled ? night.iValue : day.iValue);
    }
}
