package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over org.json. The opt* reads give a default when a key is missing or of another
 * type; the get* reads throw a JSONException instead.
 */
public class JsonObjectWrapper {
    private final JSONObject object;

    public JsonObjectWrapper(String json) throws JSONException {
        this(new JSONObject(json));
    }

    JsonObjectWrapper(JSONObject object) {
        this.object = object;
    }

    public int optInt(String key, int def) {
        return object.optInt(key, def);
    }

    /** The value as text, or "" when the key is missing. */
    public String optString(String key) {
        return object.optString(key, "");
    }

    public long optLong(String key) {
        return object.optLong(key, 0);
    }

    public boolean optBoolean(String key) {
        return object.optBoolean(key, false);
    }

    /** A required int: throws when the key is missing or not a number. */
    public int readInt(String key) throws JSONException {
        return getInt(key);
    }

    public int getInt(String key) throws JSONException {
        return object.getInt(key);
    }

    public long getLong(String key) throws JSONException {
        return object.getLong(key);
    }

    public String getString(String key) throws JSONException {
        return object.getString(key);
    }

    /** The array under key, or null when it is missing or not an array. */
    public JsonArrayWrapper optArray(String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? null : new JsonArrayWrapper(array);
    }

    /** The object under key, or null when it is missing or not an object. */
    public JsonObjectWrapper optObject(String key) {
        JSONObject child = object.optJSONObject(key);
        return child == null ? null : new JsonObjectWrapper(child);
    }
}
