/*
 * Forwards a toggle of the issue switch to the adapter's listener with the issue id, after
 * flagging the adapter as changed.
 */
package com.dravolio.client.fragment;

import com.rey.material.widget.Switch;

class CrashSwitchListener implements Switch.OnCheckedChangeListener {

    final CrashAdapter adapter;

    CrashSwitchListener(CrashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(Switch view, boolean isChecked) {
        adapter.changed = true;
        adapter.listener.stateChanged(view, isChecked, adapter.issue.getId());
    }
}
