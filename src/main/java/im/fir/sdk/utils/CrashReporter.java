/*
 * Collects crash logs stored as files under the app's files directory and uploads them, and builds
 * the signed JSON bodies those uploads and related requests carry. sendCrashReports reads every
 * file in the crashLog directory into a map of file name to text. It then posts each entry with a
 * CrashSendCallback that knows the file name, so the callback can start a CrashFileDeleter once
 * the server answers. The builders write the package name and version into the static AppInfo
 * fields, and buildCrashReportJson also writes into CrashInfo, so that shared state holds the
 * values of the most recent build.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import im.fir.sdk.FIR;
import im.fir.sdk.data.DataClient;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReporter {

    /**
     * Runs the deleter on a fresh thread for each call, so the caller is not held up by file
     * removal; nothing here waits for that thread to finish.
     */
    static void startCrashFileDeleter(Context context, String fileName) {
        new Thread(new CrashFileDeleter(context, fileName)).start();
    }

    /**
     * Same pattern as startCrashFileDeleter, for a file that CountFileDeleter removes.
     */
    static void startCountFileDeleter(Context context, String fileName) {
        new Thread(new CountFileDeleter(context, fileName)).start();
    }

    /**
     * Synchronous upload that returns without reading any file when NetworkUtil reports no
     * network. The map is read fresh from loadCrashLogs, so files written after that read are not
     * sent in this pass.
     */
    public static void sendCrashReports(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.log("CrashUtil",
                    "please check your network");
            return;
        }

        final HashMap crashes = loadCrashLogs(context);
        Iterator iterator = crashes.keySet().iterator();

        // DataClient is initialised once, before the first sendCrash call in the loop.
        DataClient.init();

        while (iterator.hasNext()) {
            String fileName = (String) iterator.next();
            String content = (String) crashes.get(fileName);
            Logger.debug(content);
            // Each request has its own try, so a failure building or sending one entry is printed
            // and the loop moves on to the next file.
            try {
                // The file name travels with the callback so that the right file can be deleted
                // once the response is known; the request body is the file text as it was read.
                DataClient.sendCrash(context,
                        new StringEntity(content),
                        new CrashSendCallback(context, fileName)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks the network on the caller's thread, then hands the reading and sending to a
     * CrashSendTask run through TaskExecutor, so the caller does not wait for file or network
     * work.
     */
    public static void sendCrashReportsAsync(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.log("CrashUtil",
                    "please check your network");
            return;
        }

        TaskExecutor.execute(new CrashSendTask(context));
    }

    /**
     * Appends info to a file, creating the directory first if needed. Errors are printed or logged
     * and never thrown to the caller.
     */
    public static void writeTextFile(String filePath, String fileName, String info) {

        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The path is joined by plain concatenation, so filePath must end with a separator:
            // "/a/crashLog/" plus "x.log" gives "/a/crashLog/x.log", while "/a/crashLog" gives
            // "/a/crashLogx.log".
            filePath = filePath + fileName;

            try {
                // The second argument true opens the file in append mode, so repeated calls with
                // the same name add to the file rather than replace it; the bytes use the platform
                // default charset.
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath, true));
                out.write(info.getBytes());
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.error("an error occured while writing file... " + e);
        }

    }

    /**
     * Prints the throwable's own trace and then, in order, the trace of each cause down the chain,
     * all into one string; the loop ends when getCause returns null.
     */
    private static String getStackTrace(Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        th.printStackTrace(writer);

        for (Throwable cause = th.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(writer);
        }

        writer.close();
        return sw.toString();
    }

    /**
     * Reads each entry of filesDir/crashLog into a map from file name to its text decoded as
     * UTF-8. A missing directory gives an empty map, and an IOException on one file ends the loop
     * and returns the entries read so far.
     */
    private static HashMap loadCrashLogs(Context context) {
        HashMap crashes = new HashMap();

        try {
            String dirPath = context.getFilesDir() + "/crashLog";
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; ++i) {
                        String fileName = files[i].getName();
                        FileInputStream input = new FileInputStream(dirPath + "/" + fileName);
                        DataInputStream in = new DataInputStream(input);
                        byte[] bytes = new byte[in.available()];
                        in.read(bytes);
                        String content = EncodingUtils.getString(bytes, "UTF-8");
                        input.close();
                        crashes.put(fileName, content);
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return crashes;
    }

    /**
     * Works like loadCrashLogs but over filesDir/count, mapping each file name there to its UTF-8
     * text.
     */
    static HashMap loadCountLogs(Context context) {
        HashMap counts = new HashMap();

        try {
            String dirPath = context.getFilesDir() + "/count";
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; ++i) {
                        String fileName = files[i].getName();
                        FileInputStream input = new FileInputStream(dirPath + "/" + fileName);
                        DataInputStream in = new DataInputStream(input);
                        byte[] bytes = new byte[in.available()];
                        in.read(bytes);
                        String content = EncodingUtils.getString(bytes, "UTF-8");
                        input.close();
                        counts.put(fileName, content);
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return counts;
    }


    /**
     * Builds the crash report body. A crashType of -1 leaves out the "crash" object, so the result
     * holds only customize, app, device, ts, key, request_id and sign; any other value is stored
     * as manual_commit. Returns null when a JSON put fails or the package lookup throws
     * NameNotFoundException.
     */
    public static String buildCrashReportJson(Context context, Throwable throwable, String crashLogName, int crashType) {

        try {
            JSONObject deviceInfo = NetworkUtil.getDeviceInfo(context);
            AppInfo.packageName = context.getPackageName();
            // The int versionCode becomes a string by appending "", so 12 becomes "12", the form
            // later joined into the md5 input.
            AppInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
            AppInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            JSONObject apps = AppInfo.toJson();
            String stack = getStackTrace(throwable);
            String[] lines;
            if(stack.contains("\\r\\n")){
                lines = stack.split("\\r\\n");
            } else if(stack.contains("\\n")) {
                lines = stack.split("\\n");
            } else {
                lines = stack.split("\\n\\tat");
            }

            StringBuilder builder = new StringBuilder();

            // the first lines of the stack identify the crash for its hash
            for (int i = 0; i < 5 && i < lines.length; ++i) {
                builder.append(lines[i]);
            }

            JSONObject json = new JSONObject();
            if (crashType != -1) {
                // The hash input is up to five stack lines followed by versionCode and
                // versionName, for example the lines plus "12" plus "1.2.0"; the same crash in
                // another app version therefore gets a different md5.
                CrashInfo.md5 = Md5Util.md5(builder.toString() + AppInfo.versionCode + AppInfo.versionName);
                CrashInfo.title = throwable.toString();
                CrashInfo.stack = stack;
                CrashInfo.manualCommit = crashType;

                Bundle bundle = new Bundle();
                bundle.putString("title", CrashInfo.title);
                bundle.putString("md5", CrashInfo.md5);
                bundle.putInt("manual_commit", CrashInfo.manualCommit);
                bundle.putString("stack", CrashInfo.stack);

                json.put("crash", JsonUtil.fromBundle(bundle));
            }

            // Seconds since the epoch: 1234567 ms becomes 1234. The same value, as a string, is
            // both sent as "ts" and passed to SignUtil.sign together with the key.
            long ts = System.currentTimeMillis() / 1000L;

            // buildCustomizeJson is called up to three times here; the key is added only when it
            // returns a non-null object with at least one entry.
            if(buildCustomizeJson() != null && buildCustomizeJson().length() > 0){
                json.put("customize", buildCustomizeJson());
            }
            json.put("app", apps);
            json.put("device", deviceInfo);
            json.put("ts", String.valueOf(ts));
            json.put("key", FIR.GENERAL_KEY);
            json.put("request_id", crashLogName);
            json.put("sign", SignUtil.sign(String.valueOf(ts), FIR.GENERAL_KEY));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts the values from FIR.getCustomizeValue to JSON. Any exception is printed and becomes
     * null, which buildCrashReportJson treats the same as an empty object.
     */
    private static JSONObject buildCustomizeJson(){
        try {
            return JsonUtil.fromMap(FIR.getCustomizeValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same signed body as buildCrashReportJson with crashType -1, but without
     * customize, using filePathOrName as request_id, and logs it at debug level. Returns null on a
     * JSON or package lookup failure.
     */
    public static String buildRequestJson(Context context, String filePathOrName) {

        try {
            JSONObject deviceInfo = NetworkUtil.getDeviceInfo(context);
            AppInfo.packageName = context.getPackageName();
            AppInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
            AppInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            JSONObject appInfo = AppInfo.toJson();
            long ts = System.currentTimeMillis() / 1000L;
            JSONObject obj = new JSONObject();

            obj.put("app", appInfo);
            obj.put("device", deviceInfo);
            obj.put("ts", String.valueOf(ts));
            obj.put("key", FIR.GENERAL_KEY);
            obj.put("request_id", filePathOrName);
            obj.put("sign", SignUtil.sign(String.valueOf(ts), FIR.GENERAL_KEY));
            Logger.debug(obj.toString());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Produces the same fields, in the same order and with the same null result on failure, as
     * buildRequestJson.
     */
    public static String buildRequestJsonAlt(Context context, String filePathOrName) {

        try {
            JSONObject deviceInfo = NetworkUtil.getDeviceInfo(context);
            AppInfo.packageName = context.getPackageName();
            AppInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
            AppInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            JSONObject appInfo = AppInfo.toJson();
            long ts = System.currentTimeMillis() / 1000L;
            JSONObject obj = new JSONObject();

            obj.put("app", appInfo);
            obj.put("device", deviceInfo);
            obj.put("ts", String.valueOf(ts));
            obj.put("key", FIR.GENERAL_KEY);
            obj.put("request_id", filePathOrName);
            obj.put("sign", SignUtil.sign(String.valueOf(ts), FIR.GENERAL_KEY));
            Logger.debug(obj.toString());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
