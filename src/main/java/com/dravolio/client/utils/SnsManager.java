/*
 * Builds sign-in URLs for three OAuth providers, each appending the same two encoded query
 * parameters to its own endpoint.
 */
package com.dravolio.client.utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class SnsManager {
	public static String getWeiboAuthUrl() {
		HashMap<String, String> mGetMap = new HashMap<String, String>();
		mGetMap.put("provider", "dravolio");
		mGetMap.put("redirect_url", "http://app.example/signin");
		return "http://auth.example/api/v2/oauth/sina?" + encodeUrl(mGetMap);
	}

	public static String getQQAuthUrl() {
		HashMap<String, String> mGetMap = new HashMap<String, String>();
		mGetMap.put("provider", "dravolio");
		mGetMap.put("redirect_url", "http://app.example/signin");
		return "http://auth.example/api/v2/oauth/qq?" + encodeUrl(mGetMap);
	}

	public static String getGithubUrl() {
		HashMap<String, String> mGetMap = new HashMap<String, String>();
		mGetMap.put("provider", "dravolio");
		mGetMap.put("redirect_url", "http://app.example/signin");
		return "http://auth.example/api/v2/oauth/github?" + encodeUrl(mGetMap);
	}

	public static String encodeUrl(HashMap<String, String> param) {
		// A null map yields an empty string rather than an exception.
		if (param == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		// Pairs come out in HashMap iteration order, which is unspecified; the flag puts '&' only
		// between pairs, never before the first.
		for (String key : param.keySet()) {
			if (first)
				first = false;
			else
				sb.append("&");
			String value = param.get(key);
			// URLEncoder.encode uses the platform default charset and turns spaces into '+'.
			sb.append(URLEncoder.encode(key) + "="
					+ URLEncoder.encode(value));
		}
		return sb.toString();
	}
}
