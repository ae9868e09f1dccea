/*
 * Holds the title and number text views of the pinned crash row, which CrashAdapter fills with the
 * crash title and "# number".
 */
package com.dravolio.client.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dravolio.client.R;

class PinnedViewHolder {

    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.tv_number)
    TextView mTvNumber;

    PinnedViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
