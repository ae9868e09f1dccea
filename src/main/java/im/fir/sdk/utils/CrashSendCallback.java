/*
 * Reacts to the result of one crash upload started by CrashReporter.sendCrashReports, keeping the
 * context and log file name so it can start a CrashFileDeleter for that file on its own thread.
 */
package im.fir.sdk.utils;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CrashSendCallback
        extends FIRResultCallback {
    final Context context;
    final String logName;

    CrashSendCallback(Context context, String logName) {
        this.context = context;
        this.logName = logName;
    }

    /**
     * Deletes the file on status "ok" and on errors "request_id repeated", which means the server
     * already has this id; other replies, including bodies that fail to parse as JSON, keep the
     * file for a later send.
     */
    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            Logger.info("send crash success" + response);

            if (json.has("status") && json.getString("status").equals("ok")) {
                new Thread(new CrashFileDeleter(this.context, this.logName)).start();
            } else if (json.has("errors") && json.getString("errors").equals("request_id repeated")) {
                new Thread(new CrashFileDeleter(this.context, this.logName)).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onFailure(String res, int statusCode) {
        // Codes below 500 delete the file. A server error, 500 and above, keeps it for another
        // send.
        if (statusCode < 500) {
            new Thread(new CrashFileDeleter(this.context, this.logName)).start();
        }

    }

    @Override
    public final void start() {
    }

    @Override
    public final void finish() {
    }
}
