/*
 * Completes a feedback submission. The background step logs the response and returns its text.
 * onPostExecute then runs on the UI thread and, when that text is non-null, clears the fragment's
 * content, re-enables its views and shows a confirmation toast. It reaches the fragment through
 * the listener's field.
 */
package com.dravolio.client.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dravolio.client.AppData;

import org.json.JSONObject;

class FeedbackResponseTask extends AsyncTask<Object, Object, Object> {
    final FeedbackResponseListener listener;
    final JSONObject response;

    FeedbackResponseTask(FeedbackResponseListener listener, JSONObject response){
        super();
        this.listener = listener;
        this.response = response;
    }


    @Override
    protected Object doInBackground(Object... params) {
        Log.e("re", response.toString());
        return response.toString();

    }


    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            listener.fragment.clearContent();
            listener.fragment.setViewsEnabled(true);
            Toast.makeText(AppData.getContext(), "我们已收到您的反馈！", Toast.LENGTH_SHORT).show();
        }
    }
}
