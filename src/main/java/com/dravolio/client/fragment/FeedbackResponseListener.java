/*
 * Volley success callback for FeedbackFragment: it casts each response to JSONObject and runs a
 * FeedbackResponseTask for it through CommonUtils.executeAsyncTask.
 */
package com.dravolio.client.fragment;

import com.android.volley.Response;
import com.dravolio.client.utils.CommonUtils;

import org.json.JSONObject;

class FeedbackResponseListener implements Response.Listener {
    final FeedbackFragment fragment;

    FeedbackResponseListener(FeedbackFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        dispatchResponse((JSONObject) response);
    }


    public void dispatchResponse(JSONObject jsonObject){
        CommonUtils.executeAsyncTask(new FeedbackResponseTask(this, jsonObject));
    }
}
