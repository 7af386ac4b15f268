package com.fenneLin.r;

import android.content.Context;

import com.fenneLin.util.AppUtils;

import common.lib.base.text.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The search history, kept in the settings under "search_history" as a list of
 * {keyword[, type]} entries, oldest first.
 */
public class SearchHistoryManager {
    private static final String KEY = "search_history";

    /** Records a title the user looked up from a store entry. */
    public static void addRecord(Context context, String title) {
        append(title, null);
    }

    /** Records a keyword searched in the screen of that type (0 news). */
    public static void addKeyword(int type, String keyword) {
        append(keyword, String.valueOf(type));
    }

    private static void append(String keyword, String type) {
        if (StringHelper.isEmpty(keyword))
            return;
        Map<String, String> entry = new HashMap<String, String>();
        entry.put("keyword", keyword);
        if (type != null)
            entry.put("type", type);
        AppUtils.saveMap(entry, KEY);
    }
}
