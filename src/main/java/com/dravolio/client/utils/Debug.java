/*
 * Writes error-level messages to the platform log under one fixed tag.
 */
package com.dravolio.client.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Debug {
    private static final String TAG = "DravoLio";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
