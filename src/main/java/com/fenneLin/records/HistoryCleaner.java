/*
 * Cuts the stored search history down to its newest KEEP entries and writes the result back as one
 * JSON array.
 */
package com.fenneLin.records;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/** Exit-time trim of the search history (SearchHistoryManager's list) to its newest entries. */
public class HistoryCleaner {
    static final int KEEP = 50;
    private static final String KEY = "search_history";

    public static void clear() {
        List<Map<String, String>> history = AppUtils.loadMapList(KEY);
        if (history.size() <= KEEP)
            return;
        JSONArray kept = new JSONArray();
        // The list is oldest first, so the tail is kept: with 70 entries, indexes 20 to 69
        // survive.
        for (Map<String, String> entry : history.subList(history.size() - KEEP, history.size()))
            kept.put(new org.json.JSONObject(entry));
        Config.PutString(KEY, kept.toString());
    }
}
