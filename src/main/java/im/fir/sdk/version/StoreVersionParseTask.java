/*
 * Runs parseStoreVersion off the main thread, then in onPostExecute checks the result against the
 * installed app's version from NetworkUtil.getAppInfoBundle and calls the user's callback.
 */
package im.fir.sdk.version;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import im.fir.sdk.utils.NetworkUtil;

class StoreVersionParseTask extends AsyncTask {
    final StoreVersionCallback parent;
    final String json;

    StoreVersionParseTask(StoreVersionCallback parent, String json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    protected Object doInBackground(Object... params) {
        AppVersion version = AppVersion.parseStoreVersion(this.parent.context, json);
        return version;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            AppVersion newVersion = (AppVersion) result;
            Bundle appInfo = NetworkUtil.getAppInfoBundle(this.parent.context);
            String localVersionName = appInfo.getString("version_Name");
            // The local code arrives as a string under version_Code and is parsed here, while the
            // name comes from version_Name.
            int localVersionCode = Integer.parseInt(appInfo.getString("version_Code"));
            boolean isUpdate;
            // Follows the same rule as the fir check: a remote code of 7 against a local 7 with
            // equal names reports no update, while a remote 8, or any difference in names, reports
            // one.
            if (newVersion.getVersionCode() <= localVersionCode &&
                    TextUtils.equals(localVersionName, newVersion.getVersionName())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
            this.parent.callback.onSuccess(newVersion, isUpdate);
        } else {
            // parseStoreVersion returns null only when the reply fails to parse as JSON, and that
            // case is reported through onError.
            this.parent.callback.onError(new Exception("parse data error"));
        }
    }

}
