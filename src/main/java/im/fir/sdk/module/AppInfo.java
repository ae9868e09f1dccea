/*
 * Holds the installed app's package name, version code and version name in static fields; toJson
 * copies their current values into a new JSON object under snake_case keys.
 */
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed app, as CrashReporter last read it.
 */
public class AppInfo {
    public static String packageName;
    public static String versionCode;
    public static String versionName;

    public static JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package_name", packageName);
        json.put("version_code", versionCode);
        json.put("version_name", versionName);
        return json;
    }
}
