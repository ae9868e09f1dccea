/*
 * Adapts a checkFIRVersion network result to the user's VersionCheckCallback. Start, finish and
 * failure are forwarded directly, while a successful reply is handed to an AppVersionParseTask run
 * through TaskExecutor, so parsing happens off the calling thread and that task reports the
 * outcome.
 */
package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.utils.TaskExecutor;

class AppVersionCallback extends FIRResultCallback {
    final AppVersion version;
    final Context context;
    final VersionCheckCallback callback;

    AppVersionCallback(AppVersion version, Context context, VersionCheckCallback callback) {
        super();
        this.version = version;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        TaskExecutor.execute(new AppVersionParseTask(this, response));
    }

    @Override
    public void onFailure(String error, int errorCode) {
        this.callback.onFail(error, errorCode);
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
