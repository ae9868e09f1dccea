/*
 * Holds the LinearLayout into which CrashAdapter adds one TextView per stack-trace line.
 */
package com.dravolio.client.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dravolio.client.R;

class LogViewHolder {
    @InjectView(R.id.linear_log)
    LinearLayout mLinearLog;

    LogViewHolder(View view) {
        ButterKnife.inject(this, view);
    }

}
