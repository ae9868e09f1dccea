package im.fir.sdk.callback;

import im.fir.sdk.version.AppVersion;

/**
 * Result of a version check. needUpdate compares the latest version with the installed one.
 */
public interface VersionCheckCallback {
    void onSuccess(AppVersion versionInfo, boolean needUpdate);

    void onFail(String error, int resStatus);

    void onError(Exception e);

    void onStart();

    void onFinish();
}
