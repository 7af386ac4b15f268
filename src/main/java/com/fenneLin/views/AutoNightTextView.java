package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;

/**
 * Text with a (day, night) colour pair: the night colour in night mode, unless
 * setAutoNightEnabled(false), which keeps the day colour (a theme colour follows the mode itself).
 */
public class AutoNightTextView extends TextView {
    private boolean autoNight = true;
    private int dayColor, nightColor;
    private ThemeManager.ColorItem dayItem, nightItem;
    private boolean hasColors;

    public AutoNightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int dayColor, int nightColor) {
        this.dayColor = dayColor;
        this.nightColor = nightColor;
        dayItem = nightItem = null;
        hasColors = true;
        applyColors();
    }

    /** Keeps the palette items, so a later applyColors reads their current values. */
    public void setThemeColors(ThemeManager.ColorItem day, ThemeManager.ColorItem night) {
        dayItem = day;
        nightItem = night;
        hasColors = true;
        applyColors();
    }

    public void setAutoNightEnabled(boolean enabled) {
        autoNight = enabled;
        applyColors();
    }

    /** Sets the text colour for the current mode; without a pair the layout's colour stays. */
    void applyColors() {
        if (!hasColors)
            return;
        boolean night = autoNight && Config.ReaderSec.iNightmode;
        if (dayItem != null)
            setTextColor(night ? nightItem.iValue : dayItem.iValue);
        else
            setTextColor(night ? nightColor : dayColor);
    }
}
