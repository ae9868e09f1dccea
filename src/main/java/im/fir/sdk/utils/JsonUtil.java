/*
 * Builds a new JSONObject from every entry of a Bundle or a Map. Map keys go through
 * String.valueOf, so a null key becomes "null", and keys with the same string form overwrite each
 * other, with the later one in iteration order kept.
 */
package im.fir.sdk.utils;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies a Bundle's or a Map's entries into a JSON object.
 */
public final class JsonUtil {
    public static JSONObject fromBundle(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, bundle.get(key));
        }
        return json;
    }

    public static JSONObject fromMap(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Object key : map.keySet()) {
            json.put(String.valueOf(key), map.get(key));
        }
        return json;
    }
}
