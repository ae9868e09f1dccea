/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): keeps its position.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
