package com.dravolio.client.interfaces;

import android.view.View;

/**
 * Told when the user switches an issue's state; view is the switch.
 */
public interface OnIssueButtonCheckedListener {
    void stateChanged(View view, boolean isChecked, String issueId);
}
