/*
 * Sends the SDK's HTTP requests: checkVersion builds a GET url and sendCrash a POST, and both go
 * through request. request posts callback.start to the main thread, opens the connection on a new
 * thread, and posts the outcome back. init must run before any request, since request posts
 * through the handler that init creates.
 */
package im.fir.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.version.AppVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;

/**
 * HTTP client of the SDK. Each request runs on its own thread; its callback runs on the main
 * thread.
 */
public final class DataClient {
    static final String HOST = "https://fir.im/api/v2";

    private static Handler handler;

    public static void init() {
        // The handler is created only once, so calling init again does nothing.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * FIR_VERSION asks for the latest version of appId with the api token; APP_STORE_VERSION asks
     * the store for the bundle id given in the token slot.
     */
    public static void checkVersion(FIRResultCallback callback, String token, String appId, int type) {
        String url;
        // For a store check, the token argument carries the bundle id. Values are URL-encoded so
        // that special characters can't break the query.
        if (type == AppVersion.APP_STORE_VERSION) {
            url = HOST + "/app/store?bundle_id=" + URLEncoder.encode(token);
        } else {
            url = HOST + "/app/version/" + URLEncoder.encode(appId) + "?token=" + URLEncoder.encode(token);
        }
        request("GET", url, null, callback);
    }

    public static void sendCrash(Context context, HttpEntity entity, FIRResultCallback callback) {
        request("POST", HOST + "/crashes", entity, callback);
    }

    private static void request(final String method, final String url, final HttpEntity entity,
                                final FIRResultCallback callback) {
        // start and the result go through the same main-looper handler, with start posted first,
        // so the callback sees start before onSuccess or onFailure.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.start();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // status stays 0 when the connection fails before any reply, so onFailure gets 0
                // with the exception text as its body.
                int status = 0;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if (entity != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    status = connection.getResponseCode();
                    // Replies with status 400 or higher are read from the error stream, which may
                    // be null; read then returns an empty string.
                    body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (IOException e) {
                    body = e.toString();
                }
                final int resultStatus = status;
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 to 299 count as success. An unfollowed 3xx reply goes to
                        // onFailure with its body, as a 4xx or 5xx reply does, and finish runs
                        // after either.
                        if (resultStatus >= 200 && resultStatus < 300) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result, resultStatus);
                        }
                        callback.finish();
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        // Decodes the collected bytes as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
