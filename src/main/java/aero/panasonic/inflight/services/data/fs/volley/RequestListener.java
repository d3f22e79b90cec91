package aero.panasonic.inflight.services.data.fs.volley;

/**
 * Told when a request to the server fails; errorCode is the HTTP status, or 0 without an answer.
 */
public interface RequestListener {
    void onError(int errorCode);
}
