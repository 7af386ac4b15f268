package com.fenneLin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.application.MyApplication;
import com.fenneLin.newsDataSource.NewsBeans.NewsCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in SharedPreferences. Get* return the default for a missing key and
 * Put* store at once; the section fields below are loaded by Parse and stored by Save.
 */
public class Config {
    private static final String PREFS_NAME = "config";
    private static final String KEY_NEWS_CATEGORIES = "news_categories";
    private static final String KEY_SIGN_ENTRIES = "sign_entries";
    private static final String KEY_DEFAULT_GROUP = "bookshelf_default_group";

    public static class ReaderSec {
        public static boolean iNightmode = false;
    }

    public static class SystemSec {
        public static boolean iAppFullscreen = false;
        /** Minutes in the background after which the app lock asks for the password. */
        public static int iBackgroundLock = 0;
        /** Book-share list order: 0 by time, 1 by heat. */
        public static int iShareBookSort = 0;
    }

    public static class FilemanSec {
        /** 1 backs the settings up on exit. */
        public static int iSysBackupType = 0;
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String GetString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static long GetLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static int GetInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean GetBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void PutString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void PutLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void PutInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void PutBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Loads the section fields from the stored settings. */
    public static void Parse() {
        SharedPreferences p = prefs();
        ReaderSec.iNightmode = p.getBoolean("reader_nightmode", false);
        SystemSec.iAppFullscreen = p.getBoolean("system_fullscreen", false);
        SystemSec.iBackgroundLock = p.getInt("system_background_lock", 0);
        SystemSec.iShareBookSort = p.getInt("system_sharebook_sort", 0);
        FilemanSec.iSysBackupType = p.getInt("fileman_backup_type", 0);
    }

    /** Stores the section fields. */
    public static void Save() {
        prefs().edit()
                .putBoolean("reader_nightmode", ReaderSec.iNightmode)
                .putBoolean("system_fullscreen", SystemSec.iAppFullscreen)
                .putInt("system_background_lock", SystemSec.iBackgroundLock)
                .putInt("system_sharebook_sort", SystemSec.iShareBookSort)
                .putInt("fileman_backup_type", FilemanSec.iSysBackupType)
                .apply();
    }

    /** The saved news categories, in order; an empty list when none are saved. */
    public static List<NewsCategory> ReadNewsCategories() {
        List<NewsCategory> list = new ArrayList<NewsCategory>();
        try {
            JSONArray arr = new JSONArray(GetString(KEY_NEWS_CATEGORIES, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                NewsCategory nc = new NewsCategory();
                nc.name = o.optString("name");
                nc.channelId = o.optString("channelId");
                list.add(nc);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public static void SaveNewsCategories(List<NewsCategory> categories) {
        JSONArray arr = new JSONArray();
        try {
            for (NewsCategory nc : categories)
                arr.put(new JSONObject().put("name", nc.name).put("channelId", nc.channelId));
        } catch (JSONException e) {
            return;
        }
        PutString(KEY_NEWS_CATEGORIES, arr.toString());
    }

    /** The sign-in entries as JSON ({"entries":[...]}), or "" when there are none. */
    public static String ReadSignEntries() {
        return GetString(KEY_SIGN_ENTRIES, "");
    }

    public static void SaveSignEntries(String entries) {
        PutString(KEY_SIGN_ENTRIES, entries);
    }

    /** Remembers the discussion topic of a book. */
    public static void UpdateBookTopicId(long bookId, long topicId) {
        PutLong("book_topic_" + bookId, topicId);
    }

    /** Records the bookshelf's default group the first time, so ungrouped books have one. */
    public static void checkDefaultGroup() {
        if (GetString(KEY_DEFAULT_GROUP, "").length() == 0)
            PutString(KEY_DEFAULT_GROUP, "默认分组");
    }
}
