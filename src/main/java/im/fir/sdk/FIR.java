package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.version.AppVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the SDK. init keeps the application context that the update check needs.
 */
public final class FIR {
    /**
     * Key sent with every crash or count report and signed together with its timestamp.
     */
    public static final String GENERAL_KEY = "fir-sdk-general-key-7c2e";

    private static Context context;
    private static final HashMap<String, String> customizeValue = new HashMap<String, String>();

    public static void init(Context context) {
        FIR.context = context.getApplicationContext();
    }

    /**
     * Custom values sent with crash reports under "customize".
     */
    public static Map getCustomizeValue() {
        return customizeValue;
    }

    /**
     * Checks the app itself, by its package name, against the latest version in fir.
     */
    public static void checkForUpdateInFIR(String apiToken, VersionCheckCallback callback) {
        new AppVersion().checkFIRVersion(context, apiToken, context.getPackageName(), callback);
    }
}
