/*
 * Writes a map of values into the private jh_game_sdk preferences through one editor, applied
 * asynchronously.
 */
package com.jh.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The fusion layer's preferences.
 */
public class SharedPreferencesUtil {
    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences("jh_game_sdk", Context.MODE_PRIVATE);
    }

    public void add(HashMap<String, Object> map) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Boolean, Integer and Long keep their type. Anything else, including Float and null,
            // is stored via String.valueOf, so 1.5f becomes "1.5" and null becomes "null".
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.apply();
    }
}
