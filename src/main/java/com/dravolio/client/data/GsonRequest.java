/*
 * Sends a Volley request and turns the response body into T with Gson. It hands the result to the
 * success listener, or hands a ParseError to the error listener. Volley calls parseNetworkResponse
 * off the main thread, then calls deliverResponse with the parsed value. One map serves as both
 * the HTTP headers and the form parameters.
 */
package com.dravolio.client.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley request whose response body is parsed with Gson.
 *
 * @param <T> the response Class
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private final Class<T> responseType;
	/**
	 * Used as both headers and params; null means Volley's defaults for both.
	 */
	private final Map<String, String> headers;
	private final Response.Listener<T> successListener;

	public GsonRequest(String url, Class responseType, int method,
										 Map<String, String> headers,
										 Response.Listener<T> successListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseType = responseType;
		this.headers = headers;
		this.successListener = successListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	// The same map is sent as the request parameters.
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// An empty map falls back to Volley's default params, so no form body is built from it.
		return headers != null && headers.size() > 0 ? headers : super.getParams();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			// The charset comes from Content-Type; for example, application/json; charset=utf-8
			// decodes as UTF-8, and with no charset given Volley uses ISO-8859-1.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			if(responseType != null) {
				// The parsed cache headers let Volley's cache honour the server's caching headers
				// for this response.
				result = Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
			}else {
				Type type = new TypeToken<T>() {}.getType();
        result =
            Response.success(new Gson().fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name and malformed JSON both end as a ParseError, so they reach
			// the error listener instead of being thrown.
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		// Reached only on success; failures go to the error listener passed to the superclass.
		successListener.onResponse(response);
	}
}
