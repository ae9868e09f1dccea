/*
 * Reads platform state at call time and keeps none of it: whether an active network is connected,
 * a JSON description of the device built from Build constants, and the installed app's version
 * name and code in a Bundle.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network state, device description and the installed version.
 */
public final class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of an active network both make the method
        // return false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static JSONObject getDeviceInfo(Context context) throws JSONException {
        JSONObject device = new JSONObject();
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("os", "Android");
        device.put("os_version", Build.VERSION.RELEASE);
        // sdk_int goes in as a number, while os_version stays the release string.
        device.put("sdk_int", Build.VERSION.SDK_INT);
        return device;
    }

    /**
     * "version_Name" and "version_Code" of the installed app, both as strings; empty when the
     * package can't be read.
     */
    public static Bundle getAppInfoBundle(Context context) {
        Bundle bundle = new Bundle();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bundle.putString("version_Name", info.versionName);
            // versionCode is an int, so it is stored as its decimal string; for example, 12
            // becomes "12".
            bundle.putString("version_Code", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
