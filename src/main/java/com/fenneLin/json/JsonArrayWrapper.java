package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;

/** A JSON array over org.json; reads throw a JSONException when an element has another type. */
public class JsonArrayWrapper {
    private final JSONArray array;

    JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JsonObjectWrapper getObject(int index) throws JSONException {
        return new JsonObjectWrapper(array.getJSONObject(index));
    }

    public String getString(int index) throws JSONException {
        return array.getString(index);
    }
}
