/*
 * Binds cursor rows of issues to list items and owns a header view whose filter and count labels
 * the caller fills through the setters. Each row carries a switch that is on while the issue is
 * open. Toggling it disables the switch and reports the new state with the issue's id to the
 * listener. The switch stays disabled until the row is bound again.
 */
package com.dravolio.client.presenter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravolio.client.R;
import com.dravolio.client.bean.Issue;
import com.dravolio.client.interfaces.OnIssueButtonCheckedListener;
import com.rey.material.widget.Switch;

/**
 * Rows of a project's cached issues, under a list header that holds the chart, the totals, the
 * city list and the current filters. A row's switch is on while the issue is open; switching it
 * disables it until the change is answered.
 */
public class IssueAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    private final OnIssueButtonCheckedListener listener;
    private final View headerView;

    public IssueAdapter(Activity activity, ListView listView, SwipeRefreshLayout swipeRefreshLayout,
                        OnIssueButtonCheckedListener listener) {
        // Starts with no cursor, and flags 0 registers no content observer, so rows change only
        // when a new cursor is handed in.
        super(activity, null, 0);
        this.inflater = activity.getLayoutInflater();
        this.listener = listener;
        this.headerView = inflater.inflate(R.layout.layout_issue_header, listView, false);
        // The header has no data and can't be selected. It takes list position 0, so each issue
        // row's list position is one more than its cursor position.
        listView.addHeaderView(headerView, null, false);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setSelectVersion(String version) {
        ((TextView) headerView.findViewById(R.id.tv_select_version)).setText(version);
    }

    public void setSelectState(String state) {
        ((TextView) headerView.findViewById(R.id.tv_select_state)).setText(state);
    }

    public void setSelectTime(String time) {
        ((TextView) headerView.findViewById(R.id.tv_select_time)).setText(time);
    }

    public void setDataCount(String deviceTotalCount, String totalCount) {
        ((TextView) headerView.findViewById(R.id.tv_data_count)).setText(
                headerView.getResources().getString(R.string.data_count, totalCount, deviceTotalCount));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_issue, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the issue at the cursor's current row, which CursorAdapter has moved to this
        // view's position before calling bindView.
        final Issue issue = Issue.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.tv_title)).setText(issue.getTitle());
        ((TextView) view.findViewById(R.id.tv_number)).setText("# " + issue.getNumber());
        ((TextView) view.findViewById(R.id.tv_count)).setText(context.getString(R.string.issue_count,
                issue.getCrashes_count(), issue.getDevices_count()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(issue.getCreated_at());
        ((TextView) view.findViewById(R.id.tv_version)).setText(issue.getFull_version());

        Switch state = (Switch) view.findViewById(R.id.sw_state);
        // Rows are recycled: the old listener must not hear the new row's state.
        state.setOnCheckedChangeListener(null);
        state.setChecked(!issue.is_closed());
        // Re-enabled on every bind because a recycled view may still hold a switch that an earlier
        // row disabled while waiting for an answer.
        state.setEnabled(true);
        state.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Disabling first stops further taps from sending a second change for the same
                // issue while one is pending. The captured issue supplies this row's id.
                view.setEnabled(false);
                listener.stateChanged(view, checked, issue.getId());
            }
        });
    }
}
