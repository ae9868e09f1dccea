/*
 * Base Android fragment that sends Volley requests through RequestManager keyed by the fragment,
 * cancels them when it stops and clears ButterKnife views when its view is destroyed. It also
 * offers a login call: a POST of the given params whose parsed token reaches a RequestHandler on
 * the main thread, or whose error body (or null) reaches onError.
 */
package com.dravolio.client.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.bean.UserToken;
import com.dravolio.client.data.GsonRequest;
import com.dravolio.client.data.RequestManager;
import com.dravolio.client.utils.CommonUtils;

import java.util.Map;

public class BaseFragment extends Fragment {
    @Override
    public void onStop() {
        // Same key that executeRequest passes to addRequest for every request sent from this
        // fragment.
        RequestManager.cancelAll(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the ButterKnife-injected views before the superclass tears the view down, so
        // injected fields are not used after this.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    protected void executeRequest(Request request) {
        RequestManager.addRequest(request, this);
    }

    /**
     * Callbacks for dravolioLogin; onError gets the raw response body, or null when no response
     * came back.
     */
    public static interface RequestHandler{
        public void onSuccess(String token);
        public void onError(String errorMsg);
    }

    public void dravolioLogin(Map<String,String> params,final RequestHandler handler){

        GsonRequest<UserToken> request = new GsonRequest<UserToken>("https://api.dravolio.com/login",
                UserToken.class, Request.Method.POST,params,new Response.Listener<UserToken>() {
            @Override
            public void onResponse(final UserToken response) {
                // The token is read in doInBackground, and onSuccess runs in onPostExecute on the
                // main thread.
                CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return response.getAccess_token();
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        handler.onSuccess((String) o);
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP response arrived, such as on a
                // timeout or with no connection; the body is decoded with the platform default
                // charset.
                if(error.networkResponse != null){
                    byte[] data = error.networkResponse.data;
                    String errResponse = new String(data);
                    handler.onError(errResponse);
                } else {
                    handler.onError(null);
                }
            }
        });
        executeRequest(request);
    }
}
