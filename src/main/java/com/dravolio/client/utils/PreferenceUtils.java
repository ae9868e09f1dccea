/*
 * Reads and writes values in the default shared preferences of the context held by AppData. Every
 * call looks the preferences up again, so AppData must already hold a context.
 */
package com.dravolio.client.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravolio.client.AppData;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferenceUtils {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppData.getContext());
    }

    public static String getPrefString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static int getPrefInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void setPrefInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
