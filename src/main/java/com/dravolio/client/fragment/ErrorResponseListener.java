package com.dravolio.client.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.R;

/**
 * Handles time-series request errors: prints the stack trace and shows a short network-failure
 * toast. No other state changes.
 */
class ErrorResponseListener implements Response.ErrorListener {
    final IssuesListFragment fragment;

    ErrorResponseListener(IssuesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Toast.makeText(fragment.getActivity(), R.string.network_fail_note, Toast.LENGTH_SHORT).show();
    }
}
