/*
 * Draws a horizontally scrolling bar chart from plain views. setData finds the largest count, then
 * adds one column per bucket holding the count, a bar scaled to that largest count, and a time
 * label. Calling setData again replaces all columns.
 */
package com.dravolio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravolio.client.bean.TimeBannerData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A scrolling bar chart of the time series: one column per bucket with its count above the bar
 * and its time below.
 */
public class BarChartView extends HorizontalScrollView {

    private static final int BAR_COLOR = 0xff4a90e2;

    private final LinearLayout mRow;
    private final float mDensity;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity sets shorter columns on the same bottom edge as taller ones.
        mRow.setGravity(Gravity.BOTTOM);
        addView(mRow);
    }

    public void setData(List<TimeBannerData> data) {
        mRow.removeAllViews();
        int max = 0;
        for (TimeBannerData bucket : data) {
            max = Math.max(max, bucket.getCount());
        }
        for (TimeBannerData bucket : data) {
            mRow.addView(createColumn(bucket, max));
        }
    }

    private View createColumn(TimeBannerData bucket, int max) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(4);
        column.setPadding(padding, 0, padding, 0);

        TextView count = new TextView(getContext());
        count.setText(String.valueOf(bucket.getCount()));
        column.addView(count);

        int height = 0;
        // A zero count gets no bar, and this check also means max is never 0 when it divides. Any
        // other count gets 100dp scaled by count/max, but at least 1dp. At density 2, count 3 of
        // max 10 gives 200 * 3 / 10 = 60 px, and count 1 of max 1000 gives 0, which is raised to 2
        // px.
        if (bucket.getCount() > 0) {
            height = Math.max(dp(1), dp(100) * bucket.getCount() / max);
        }
        View bar = new View(getContext());
        bar.setBackgroundColor(BAR_COLOR);
        column.addView(bar, new LinearLayout.LayoutParams(dp(16), height));

        TextView label = new TextView(getContext());
        label.setText(formatTime(bucket));
        column.addView(label);
        return column;
    }

    private static String formatTime(TimeBannerData bucket) {
        String pattern;
        if ("m".equals(bucket.getGrained())) {
            pattern = "HH:mm";
        } else if ("h".equals(bucket.getGrained())) {
            pattern = "HH:00";
        } else {
            pattern = "MM-dd";
        }
        // Timestamps come in seconds and are turned into milliseconds. The pattern follows the
        // bucket's grain: clock minutes for "m", whole hours for "h", and a day for anything else,
        // all in the device's default time zone.
        return new SimpleDateFormat(pattern).format(new Date(bucket.getTimestamp() * 1000L));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 16dp at density 1.5 gives 24 + 0.5, which truncates to
        // 24.
        return (int) (value * mDensity + 0.5f);
    }
}
