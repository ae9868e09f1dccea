package im.fir.sdk.callback;

/**
 * Result of one request to the SDK's server; DataClient calls these on the main thread: start,
 * then onSuccess with the body of a 2xx reply or onFailure with the body and status, then finish.
 */
public abstract class FIRResultCallback {
    public abstract void onSuccess(String response);

    public abstract void onFailure(String response, int statusCode);

    public abstract void start();

    public abstract void finish();
}
