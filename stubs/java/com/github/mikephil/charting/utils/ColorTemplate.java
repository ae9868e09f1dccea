/*
 * Stand-in for MPAndroidChart's ColorTemplate (the library is not served here): a palette of soft
 * slice colors.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            0xffc0ff8c, 0xfffff78c, 0xffffd08c, 0xff8ceaff, 0xffff8c9d
    };
}
