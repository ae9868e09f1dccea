package im.fir.sdk.module;

/**
 * The crash that CrashReporter last described.
 */
public class CrashInfo {
    public static String md5;
    public static String title;
    public static String stack;
    public static int manualCommit;
}
