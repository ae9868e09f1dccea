/*
 * Holds the version facts of the newest release, as read from a server reply, and starts the
 * checks that fetch them. checkFIRVersion and checkStoreVersion both initialise DataClient and
 * call checkVersion, telling the two sources apart by FIR_VERSION or APP_STORE_VERSION and by the
 * callback they pass. Those callbacks parse the reply with parseFirVersion or parseStoreVersion on
 * a background task. The setters are private, so only the parse methods in this class fill an
 * instance.
 */
package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.DataClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion {
    /**
     * Source codes passed as the last argument of DataClient.checkVersion: 0 from checkFIRVersion,
     * 1 from checkStoreVersion.
     */
    public final static int FIR_VERSION = 0;
    public final static int APP_STORE_VERSION = 1;

    /**
     * Fields not found in a reply keep the parse defaults, the string "NULL" for the text fields
     * and 0 for versionCode.
     */
    private String versionName;
    private int versionCode;
    private String changeLog;
    private String updateUrl;


    /**
     * 检查最新版本
     *
     * @param context  context
     * @param apptoken apptoken
     * @param callback 返回结果
     */
    public void checkFIRVersion(Context context, String apptoken, String appid, VersionCheckCallback callback) {
        DataClient.init();
        // The callback receives this instance and the context, but the result reported to the user
        // is a new AppVersion built by the parse task, not this one.
        DataClient.checkVersion(new AppVersionCallback(this, context, callback),
                apptoken,
                appid,
                FIR_VERSION);
    }

    /**
     * 检查应用商店版本
     *
     * @param context    context
     * @param bundleId   bundleId
     * @param callback   callback
     */
    public void checkStoreVersion(Context context, String bundleId, VersionCheckCallback callback) {
        DataClient.init();
        // Only the bundle id is sent for a store check; the appid slot is null.
        DataClient.checkVersion(new StoreVersionCallback(this, context, callback),
                bundleId,
                null,
                APP_STORE_VERSION);
    }

    public String getVersionName() {
        return versionName;
    }

    private void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateUrl(){
        return updateUrl;
    }

    private void setUpdateUrl(String updateUrl){
        this.updateUrl = updateUrl;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    private void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    private void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    @Override
    public String toString() {
        // Prints name and code first, then changeLog and updateUrl, each on its own line.
        return "versionName: " + versionName + "\n  " +
                "versionCode:" + versionCode +
                "\n changeLog: " + changeLog +
                "\n updateUrl: " + updateUrl +
                " \n";
    }

    /**
     * 解析Fir 应用的数据
     */
    static AppVersion parseFirVersion(Context context, String json) {
        // Reads changelog, versionShort, installUrl and version; a key that is absent or JSON null
        // keeps its default. Returns null only when the text is not valid JSON.
        AppVersion appVersion = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String changeLog = "NULL";
            if (jsonObject.has("changelog") && !jsonObject.isNull("changelog")) {
                changeLog = jsonObject.getString("changelog");
            }
            String versionName = "NULL";

            if (jsonObject.has("versionShort") && !jsonObject.isNull("versionShort")) {
                versionName = jsonObject.getString("versionShort");
            }
            String updateUrl = "NULL";

            if(jsonObject.has("installUrl") && !jsonObject.isNull("installUrl")){
                updateUrl = jsonObject.getString("installUrl");
            }

            String versionCodeStr = "0";

            if (jsonObject.has("version") && !jsonObject.isNull("version")) {
                versionCodeStr = jsonObject.getString("version");
            }

            // version is read as a string and then parsed, so "12" and 12 both give 12, and a
            // missing key gives "0" and thus 0. A non-numeric value throws NumberFormatException,
            // which is not caught here.
            int versionCode = Integer.parseInt(versionCodeStr);
            appVersion = new AppVersion();
            appVersion.setChangeLog(changeLog);
            appVersion.setUpdateUrl(updateUrl);
            appVersion.setVersionCode(versionCode);
            appVersion.setVersionName(versionName);
            return appVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 解析应用商店数据
     */
    static AppVersion parseStoreVersion(Context context, String json) {
        // Looks for the version data inside the nested latestApk object; without it, every field
        // keeps its default and a filled AppVersion is still returned. changelog is read from the
        // top level, but only when latestApk is present.
        AppVersion appVersion = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String changeLog = "NULL";
            String versionName = "NULL";
            String updateUrl = "NULL";
            int versionCode = 0;
            if (jsonObject.has("latestApk") && !jsonObject.isNull("latestApk")) {
                JSONObject latestApk = jsonObject.getJSONObject("latestApk");
                if (latestApk.has("versionName") && !latestApk.isNull("versionName")) {
                    versionName = latestApk.getString("versionName");
                }
                if (latestApk.has("downloadUrl") && !latestApk.isNull("downloadUrl")) {
                    // downloadUrl is itself an object whose "url" member holds the link; a missing
                    // "url" throws JSONException, and the method then returns null.
                    updateUrl = latestApk.getJSONObject("downloadUrl").getString("url");
                }

                if (latestApk.has("versionCode") && !latestApk.isNull("versionCode")) {
                    versionCode = latestApk.getInt("versionCode");
                }

                if (jsonObject.has("changelog") && !jsonObject.isNull("changelog")) {
                    changeLog = jsonObject.getString("changelog");
                }
            }

            appVersion = new AppVersion();
            appVersion.setChangeLog(changeLog);
            appVersion.setUpdateUrl(updateUrl);
            appVersion.setVersionCode(versionCode);
            appVersion.setVersionName(versionName);
            return appVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
}
