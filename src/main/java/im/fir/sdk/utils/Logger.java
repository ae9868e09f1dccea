package im.fir.sdk.utils;

import android.util.Log;

/**
 * The SDK's log lines, under the tag "FIR" unless one is given.
 */
public final class Logger {
    private static final String TAG = "FIR";

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
