/*
 * Stand-in for MPAndroidChart's PieDataSet (the library is not served here): the slices' values,
 * colors and spacing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private float sliceSpace;
    private int[] colors = {0xff888888};

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
