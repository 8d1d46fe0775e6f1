/*
 * Converts between flat JSON objects and the string maps used for form values, and removes an
 * element from a JSONArray by building a copy.
 */
package com.obmevo.framework.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /** The string values of a JSON object; empty for null, empty or bad JSON. */
    public static Map<String, String> getMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString turns non-string values into their string form; for example, 12
                // becomes "12".
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, object.optString(key));
                }
            } catch (JSONException e) {
                // The JSONObject constructor fails before any key is read, so bad JSON yields an
                // empty map.
                e.printStackTrace();
            }
        }
        return map;
    }

    public static String getJsonString(Map<String, String> map) {
        // Every map value is written as a JSON string, so getMap reads the same pairs back.
        return new JSONObject(map).toString();
    }

    /** A copy of the array without the element at index. */
    public static JSONArray remove(JSONArray array, int index) throws JSONException {
        // Builds a new array and leaves the given one unchanged; an index outside 0 to length-1
        // gives a full copy.
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.get(i));
            }
        }
        return result;
    }
}
