/*
 * Parses a version reply from the fir check in the background, then, in onPostExecute on the main
 * thread, compares it with the installed app to tell the user's callback whether an update exists.
 */
package im.fir.sdk.version;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import im.fir.sdk.utils.NetworkUtil;

class AppVersionParseTask extends AsyncTask {
    final AppVersionCallback parent;
    final String json;

    AppVersionParseTask(AppVersionCallback parent, String json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    protected Object doInBackground(Object... params) {
        AppVersion version = AppVersion.parseFirVersion(this.parent.context, json);
        return version;

    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            Bundle appInfo = NetworkUtil.getAppInfoBundle(this.parent.context);
            String localVersionName = appInfo.getString("version_Name");
            // The local name and code come from the bundle keys version_Name and version_Code,
            // with the code stored as a string and parsed to an int.
            int localVersionCode = Integer.parseInt(appInfo.getString("version_Code"));
            boolean isUpdate;
            AppVersion newVersion = (AppVersion) result;
            // There is no update only when the remote code is at most the local one and the names
            // match: local 5 "1.2" against remote 5 "1.2" gives false, while remote 4 "1.3" gives
            // true because the names differ.
            if (newVersion.getVersionCode() <= localVersionCode &&
                    TextUtils.equals(localVersionName, newVersion.getVersionName())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
            this.parent.callback.onSuccess(newVersion, isUpdate);
        } else {
            // A null result, which comes from invalid JSON, goes to onError instead of onSuccess.
            this.parent.callback.onError(new Exception("parse data error"));
        }
    }

}
