/*
 * A Runnable that deletes one named file under the app's files/count folder; the result of delete
 * is ignored, so a missing file passes silently.
 */
package im.fir.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * Deletes files/count/NAME.
 */
final class CountFileDeleter implements Runnable {
    final Context context;
    final String fileName;

    CountFileDeleter(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        new File(context.getFilesDir() + "/count", fileName).delete();
    }
}
