/*
 * Stand-in for Umeng's analytics agent. The served jars (com.umeng.sdk:analytics 7.5.3 with
 * common 1.5.3) cannot run here: their bytecode fails the JVM's verification under Robolectric
 * (UMConfigure: "Expecting a stackmap frame"). Analytics sends nothing to the app's user, so page
 * starts and ends are only logged.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end: " + page);
    }
}
