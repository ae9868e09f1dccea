package com.dravolio.client.utils;

/**
 * Tells a second tap that follows the last one too closely, so that it opens nothing twice.
 */
public class FastClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
