package com.dravolio.client;

import android.app.Application;
import android.content.Context;

import com.dravolio.client.data.RequestManager;
import com.dravolio.client.utils.PreferenceUtils;

import im.fir.sdk.FIR;

/**
 * The application: keeps the signed-in user's access token and sets up the request queue and the
 * crash and update SDK.
 */
public class AppData extends Application {
    /**
     * Null while nobody is signed in. Kept in preferences under "access_token" across starts.
     */
    public static String token;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        token = PreferenceUtils.getPrefString("access_token", null);
        RequestManager.init(this);
        FIR.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The e-mail the user last signed in with, or null.
     */
    public static String getUserEmail(Context context) {
        return PreferenceUtils.getPrefString("login_email", null);
    }
}
