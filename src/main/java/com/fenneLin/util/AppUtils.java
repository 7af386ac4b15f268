package com.fenneLin.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** App-wide helpers: screen units, colours, the clipboard, toasts and small stored lists. */
public class AppUtils {
    private static final String KEY_REDPACKET_ENABLED = "redpacket_enabled";
    private static final String KEY_REDPACKET_CLAIMED = "redpacket_claimed";

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** color with its alpha replaced by alpha percent (0-100). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha * 255 / 100) << 24);
    }

    public static int getDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /** Whether the red-packet promotion is on. */
    public static boolean isRedPacketEnabled() {
        return Config.GetBoolean(KEY_REDPACKET_ENABLED, false);
    }

    public static void setRedPacketEnabled(boolean enabled) {
        Config.PutBoolean(KEY_REDPACKET_ENABLED, enabled);
    }

    public static boolean isRedPacketClaimed() {
        return Config.GetBoolean(KEY_REDPACKET_CLAIMED, false);
    }

    public static void markRedPacketClaimed() {
        Config.PutBoolean(KEY_REDPACKET_CLAIMED, true);
    }

    public static void applyFullscreen(WindowManager.LayoutParams attrs, boolean fullscreen) {
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** normal for the plain state, selected for a selected or pressed view. */
    public static ColorStateList createColorStateList(int normal, int selected) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{selected, selected, normal});
    }

    /** Makes sure the storage settings are set up before a screen loads data. */
    public static void ensureInitialized() {
        ReaderSettings.init();
    }

    /**
     * Called after a screen re-applied its theme. The palette follows the night setting by itself
     * (ThemeManager.getInstance), so no app-wide state needs updating.
     */
    public static void onThemeChanged() {
    }

    /** The list of maps stored under key, oldest first; an empty list when none is stored. */
    public static List<Map<String, String>> loadMapList(String key) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONArray arr = new JSONArray(Config.GetString(key, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    map.put(k, o.optString(k));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /** Appends map to the list stored under key. */
    public static void saveMap(Map<String, String> map, String key) {
        try {
            JSONArray arr = new JSONArray(Config.GetString(key, "[]"));
            arr.put(new JSONObject(map));
            Config.PutString(key, arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
