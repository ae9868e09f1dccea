/*
 * Handles the server's reply to a resent report. When no further send is needed, it deletes the
 * named file on a new thread with CountFileDeleter, using the context held by the CrashSendTask.
 */
package im.fir.sdk.utils;

import im.fir.sdk.callback.FIRResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CrashResendCallback
        extends FIRResultCallback {
    final CrashSendTask task;
    final String logName;

    CrashResendCallback(CrashSendTask task, String logName) {
        super();
        this.task = task;
        this.logName = logName;
    }

    /**
     * The file is removed when status is "ok" or when errors is "request_id repeated", meaning the
     * server already holds that id; any other body, or one that is not JSON, leaves the file in
     * place.
     */
    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            Logger.info("send crash success" + response);

            if (json.has("status") && json.getString("status").equals("ok")) {
                new Thread(new CountFileDeleter(this.task.context, this.logName)).start();
            } else if (json.has("errors") && json.getString("errors").equals("request_id repeated")) {
                new Thread(new CountFileDeleter(this.task.context, this.logName)).start();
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
            new Thread(new CountFileDeleter(this.task.context, this.logName)).start();
        }

    }

    @Override
    public final void start() {
    }

    @Override
    public final void finish() {
    }
}
