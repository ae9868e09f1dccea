/*
 * Binds the two pie charts of a ChartViewHolder from a row layout by resource id, and nulls them
 * again on reset. If a view is absent, findRequiredView fails and names the field in its
 * description.
 */
package com.dravolio.client.fragment;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;
import com.github.mikephil.charting.charts.PieChart;

public class ChartViewHolder$$ViewInjector {
    public static void inject(Finder finder, ChartViewHolder target, Object source) {
        target.deviceChart = (PieChart) finder.findRequiredView(source, R.id.device_chart, "field 'deviceChart'");
        target.osChart = (PieChart) finder.findRequiredView(source, R.id.os_chart, "field 'osChart'");
    }

    /**
     * Clears both fields so the holder stops referencing the chart views.
     */
    public static void reset(ChartViewHolder target) {
        target.deviceChart = null;
        target.osChart = null;
    }
}
