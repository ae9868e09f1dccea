/*
 * On a background thread, loads the stored count logs as a map from file name to body and
 * initialises DataClient once. It then posts each body as a UTF-8 string entity, with a callback
 * that holds this task and that file name. An exception for one log is printed and the loop moves
 * on to the next; the task returns null.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;

import im.fir.sdk.data.DataClient;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.entity.StringEntity;

/**
 * Sends each stored count log; CrashResendCallback deletes the ones the server took.
 */
final class CrashSendTask extends AsyncTask<Object, Object, Object> {
    final Context context;

    CrashSendTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HashMap logs = CrashReporter.loadCountLogs(context);
        Iterator iterator = logs.keySet().iterator();
        DataClient.init();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            try {
                DataClient.sendCrash(context, new StringEntity((String) logs.get(name), "UTF-8"),
                        new CrashResendCallback(this, name));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
