/*
 * Holds the device and OS pie charts of one chart row, looked up by ButterKnife once when the
 * holder is built from the row view.
 */
package com.dravolio.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dravolio.client.R;
import com.github.mikephil.charting.charts.PieChart;

class ChartViewHolder {

    @InjectView(R.id.device_chart)
    PieChart deviceChart;
    @InjectView(R.id.os_chart)
    PieChart osChart;

    ChartViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
