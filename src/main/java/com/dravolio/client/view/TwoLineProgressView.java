/*
 * Rebuilds all of its children on each initViews call. For every entry it adds a "name  count"
 * text and a horizontal progress bar scaled against the largest count in the list; null leaves the
 * view empty.
 */
package com.dravolio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravolio.client.bean.BannerData;

import java.util.List;

/**
 * Lists counts by name, each as a "NAME  COUNT" line over a bar scaled to the largest count.
 */
public class TwoLineProgressView extends LinearLayout {

    public TwoLineProgressView(Context context) {
        this(context, null);
    }

    public TwoLineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initViews(List<BannerData> cities) {
        removeAllViews();
        if (cities == null) {
            return;
        }
        int max = 0;
        for (BannerData city : cities) {
            max = Math.max(max, city.getCount());
        }
        for (BannerData city : cities) {
            TextView text = new TextView(getContext());
            text.setText(city.getName() + "  " + city.getCount());
            addView(text);
            ProgressBar bar = new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyleHorizontal);
            // All bars share max as their range. Counts 50 and 20 give max 50, so the second bar
            // is 40% full; when every count is 0, max stays 0 and every bar is empty.
            bar.setMax(max);
            bar.setProgress(city.getCount());
            addView(bar);
        }
    }
}
