package im.fir.sdk.utils;

/**
 * Signs a report's timestamp with the key; the server checks md5(ts + key).
 */
public final class SignUtil {
    public static String sign(String ts, String key) {
        return Md5Util.md5(ts + key);
    }
}
