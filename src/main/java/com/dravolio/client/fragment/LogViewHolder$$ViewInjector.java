/*
 * Binds the log container of a LogViewHolder from the row layout by id and nulls it on reset. If
 * the view is absent, it fails with the field description.
 */
package com.dravolio.client.fragment;

import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;

public class LogViewHolder$$ViewInjector {
    public static void inject(Finder finder, LogViewHolder target, Object source) {
        target.mLinearLog = (LinearLayout) finder.findRequiredView(source, R.id.linear_log, "field 'mLinearLog'");
    }

    public static void reset(LogViewHolder target) {
        target.mLinearLog = null;
    }
}
