/*
 * Builds, in code, a vertical, centred pair of text views: the count above in 24sp text and the
 * name below. Both stay empty until initViews copies a BannerData into them.
 */
package com.dravolio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravolio.client.bean.BannerData;

/**
 * Shows one total: the count in large type with its name below.
 */
public class BannerDataView extends LinearLayout {

    private TextView mCount;
    private TextView mName;

    public BannerDataView(Context context) {
        // Passing null attrs lets code create the view through the same path that layout inflation
        // uses.
        this(context, null);
    }

    public BannerDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mCount = new TextView(context);
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        addView(mCount);
        mName = new TextView(context);
        addView(mName);
    }

    public void initViews(BannerData data) {
        mCount.setText(String.valueOf(data.getCount()));
        mName.setText(data.getName());
    }
}
