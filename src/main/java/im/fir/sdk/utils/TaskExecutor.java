package im.fir.sdk.utils;

import android.os.AsyncTask;

/**
 * Runs the SDK's tasks on the shared thread pool, alongside the app's own tasks.
 */
public final class TaskExecutor {
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
