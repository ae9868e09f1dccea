/*
 * A Runnable that deletes one named file under the app's files/crashLog folder; the result of
 * delete is ignored, so a failed delete passes silently.
 */
package im.fir.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * Deletes files/crashLog/NAME.
 */
final class CrashFileDeleter implements Runnable {
    final Context context;
    final String fileName;

    CrashFileDeleter(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        new File(context.getFilesDir() + "/crashLog", fileName).delete();
    }
}
