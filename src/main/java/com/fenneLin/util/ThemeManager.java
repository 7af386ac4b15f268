package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import java.util.Calendar;

/**
 * The app's themes: a day theme and the night theme "夜间模式". The night setting is
 * Config.ReaderSec.iNightmode. `colors` holds the applied theme's palette, `secondaryColors` the
 * night palette; index 0 text on the title bar and on dark pills, 2 content text, 3 secondary text, 4 title icons, 7 and 8 the
 * personal centre's texts, 10 the web progress bar.
 */
public class ThemeManager {
    public static final String NIGHT_THEME = "夜间模式";
    private static final String DEFAULT_DAY_THEME = "默认主题";

    private static final int[] DAY_PALETTE = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xFF222222, 0xFF888888, 0xFF999999, 0xFF666666,
            0xFF666666, 0xFF4C4C4C, 0xFF4C4C4C, 0xFF4C4C4C, 0xFFEE423A};
    private static final int[] NIGHT_PALETTE = {
            0xFFB0B0B0, 0xFFB0B0B0, 0xFF8A8A8A, 0xFF666666, 0xFF6A6A6A, 0xFF777777,
            0xFF777777, 0xFF888888, 0xFF888888, 0xFF888888, 0xFF8E2A25};
    private static final int DAY_THEME_COLOR = 0xFFEE423A;
    private static final int NIGHT_THEME_COLOR = 0xFF8E2A25;

    /** A colour of a palette. */
    public static class ColorItem {
        public int iValue;

        ColorItem(int value) {
            iValue = value;
        }
    }

    /** Bottom padding of the main lists: the height of the home screen's tab bar. */
    public static int listBottomPadding = AppUtils.dip2px(50);

    private static ThemeManager instance;

    public final ColorItem[] colors = new ColorItem[DAY_PALETTE.length];
    public final ColorItem[] secondaryColors = new ColorItem[NIGHT_PALETTE.length];
    /** The day theme that leaving the night theme goes back to. */
    public String dayThemeName = DEFAULT_DAY_THEME;

    private ThemeManager() {
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new ColorItem(DAY_PALETTE[i]);
            secondaryColors[i] = new ColorItem(NIGHT_PALETTE[i]);
        }
    }

    /** The theme manager, its `colors` matching the current night setting. */
    public static synchronized ThemeManager getInstance() {
        if (instance == null)
            instance = new ThemeManager();
        int[] palette = Config.ReaderSec.iNightmode ? NIGHT_PALETTE : DAY_PALETTE;
        for (int i = 0; i < palette.length; i++)
            instance.colors[i].iValue = palette[i];
        return instance;
    }

    /**
     * Applies a theme by name: the night theme, or the day theme. Returns false for a name that is
     * no theme. save stores the night setting at once.
     */
    public boolean applyTheme(String name, boolean save) {
        boolean night;
        if (NIGHT_THEME.equals(name))
            night = true;
        else if (DEFAULT_DAY_THEME.equals(name) || dayThemeName.equals(name))
            night = false;
        else
            return false;
        if (!night)
            dayThemeName = name;
        Config.ReaderSec.iNightmode = night;
        if (save)
            Config.Save();
        getInstance();
        return true;
    }

    public boolean isNightTheme() {
        return Config.ReaderSec.iNightmode;
    }

    /** The current theme's main colour. */
    public static int getThemeColor() {
        return Config.ReaderSec.iNightmode ? NIGHT_THEME_COLOR : DAY_THEME_COLOR;
    }

    /**
     * With the automatic night mode on (setting syspref_autonightmode), switches to night from 22
     * to 6 o'clock and to day otherwise. Returns 1 after switching to night, -1 after switching to
     * day, 0 when nothing changed.
     */
    public static int checkAutoSwitch() {
        if (!Config.GetBoolean("syspref_autonightmode", false))
            return 0;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean night = hour >= 22 || hour < 6;
        if (night == Config.ReaderSec.iNightmode)
            return 0;
        ThemeManager tm = getInstance();
        tm.applyTheme(night ? NIGHT_THEME : tm.dayThemeName, true);
        return night ? 1 : -1;
    }

    /**
     * A new drawable for resId; under the night theme its "<name>_night" variant where the app has
     * one. extra[0] is the mode: 1 with a non-zero colour in extra[1] tints the drawable.
     */
    public static Drawable getDrawable(int resId, int... extra) {
        Resources res = MyApplication.getInstance().getResources();
        int id = resId;
        if (Config.ReaderSec.iNightmode) {
            int night = res.getIdentifier(res.getResourceEntryName(resId) + "_night",
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            if (night != 0)
                id = night;
        }
        Drawable d = res.getDrawable(id).mutate();
        if (extra.length > 1 && extra[0] == 1 && extra[1] != 0)
            d.setColorFilter(extra[1], PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    /** A new drawable for resId whose shape is filled with color. */
    public static Drawable getTintedDrawable(int resId, int color) {
        Drawable d = MyApplication.getInstance().getResources().getDrawable(resId).mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /** A rectangle shape; args[0], an Integer, is its fill colour. */
    public static GradientDrawable createDrawable(int kind, Object... args) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        if (args.length > 0 && args[0] instanceof Integer)
            d.setColor((Integer) args[0]);
        return d;
    }
}
