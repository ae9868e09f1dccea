/*
 * Stand-in for MPAndroidChart's PieData (the library is not served here): the slice names and
 * their data set, with how the values are written.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

/**
 * Value formatter, text size and color stay in this stub, unlike MPAndroidChart, whose setters
 * pass them on to each data set.
 */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private PercentFormatter formatter;
    private float valueTextSize;
    private int valueTextColor;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public String getFormattedValue(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
