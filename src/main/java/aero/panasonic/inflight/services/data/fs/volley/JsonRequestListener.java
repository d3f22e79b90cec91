package aero.panasonic.inflight.services.data.fs.volley;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Gets the JSON object a request answers with.
 */
public interface JsonRequestListener extends RequestListener {
    void onDataReceived(Bundle headers, JSONObject json);
}
