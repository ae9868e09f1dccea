/*
 * Binds the title and number text views of a PinnedViewHolder from the row layout by id, and nulls
 * both on reset. Each lookup carries a field description used when the view is absent.
 */
package com.dravolio.client.fragment;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;

public class PinnedViewHolder$$ViewInjector {
    public static void inject(Finder finder, PinnedViewHolder target, Object source) {
        target.mTvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvNumber = (TextView) finder.findRequiredView(source, R.id.tv_number, "field 'mTvNumber'");
    }

    public static void reset(PinnedViewHolder target) {
        target.mTvTitle = null;
        target.mTvNumber = null;
    }
}
