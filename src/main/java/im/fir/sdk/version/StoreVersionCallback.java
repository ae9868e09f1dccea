/*
 * Forwards the start, finish and failure of a store version check to the user's
 * VersionCheckCallback. On success it parses the reply with a StoreVersionParseTask, which then
 * reports the result.
 */
package im.fir.sdk.version;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;

class StoreVersionCallback extends FIRResultCallback {
    final AppVersion version;
    final Context context;
    final VersionCheckCallback callback;

    StoreVersionCallback(AppVersion version, Context context, VersionCheckCallback callback) {
        super();
        this.version = version;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        AsyncTask task = new StoreVersionParseTask(this, response);
        Object[] params = new Object[]{};
        // From API 11 the task runs on the shared thread pool, because a plain execute there runs
        // tasks one at a time; executeOnExecutor does not exist on earlier versions, so they use
        // execute.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    @Override
    public void onFailure(String error, int code) {
        this.callback.onFail(error, code);
    }

    @Override
    public void start() {
        this.callback.onStart();
    }

    @Override
    public void finish() {
        this.callback.onFinish();
    }
}
