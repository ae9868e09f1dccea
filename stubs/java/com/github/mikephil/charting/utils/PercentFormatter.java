/*
 * Stand-in for MPAndroidChart's PercentFormatter (the library is not served here): writes a
 * slice's value as a percentage.
 */
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class PercentFormatter {
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
