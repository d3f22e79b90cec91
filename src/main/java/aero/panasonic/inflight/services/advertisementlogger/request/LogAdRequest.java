/*
 * Posts one ad event as a URL-encoded form body built from an AdLoggerRequestParcelable.
 * getPayload joins the parcel's set fields into key=value pairs separated by '&', getHeaders
 * declares the body as form data, and getMethod fixes the verb to POST. The request path comes
 * from the private decode helper, which uses the static key assigned in the static initializer
 * before any instance exists. Replies reach the caller through the listener inherited from
 * AdLoggerBaseRequest.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.graphics.Color;

import decoding.DecodeBuffer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request;

public class LogAdRequest extends AdLoggerBaseRequest {

    private static final String TAG = "LogAdRequest";

    /**
     * Shared by every decode call; the static block assigns it through initStringKey, so it is set
     * before any path is built.
     */
    private static long stringKey;

    static {
        initStringKey();
    }

    private AdLoggerRequestParcelable eventParcel;


    public LogAdRequest(AdLoggerRequestParcelable eventParcel) {
        this.eventParcel = eventParcel;
    }

    /** Decodes an encoded string literal; the first four decoded chars are a header and are skipped. */
    private static String decode(String encoded, int offset) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The lock serialises use of the shared DecodeBuffer index, which each call resets and
        // advances, so concurrent calls cannot interleave their loops.
        synchronized (DecodeBuffer.lock) {
            char[] decoded = DecodeBuffer.prepare(stringKey, chars, offset);
            DecodeBuffer.index = 4;
            while (DecodeBuffer.index < decoded.length) {
                int i = DecodeBuffer.index;
                // Each char from index 4 on is combined with one of the first four chars (picked
                // by i % 4) and with the key scaled by its distance past that header, then
                // narrowed back to a char.
                decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * stringKey);
                DecodeBuffer.index = i + 1;
            }
            return new String(decoded, 4, decoded.length - 4);
        }
    }

    private String getPayload() {
        StringBuilder queryParameters = new StringBuilder();

        // A null parcel yields an empty payload and so an empty request body.
        if(eventParcel != null)
        {
            // A field is added only when set: strings must be non-null and non-empty, and the two
            // numeric fields use -1 as the unset marker.
            if(eventParcel.getAdId() != null && !eventParcel.getAdId().isEmpty()){

                queryParameters.append("").append(eventParcel.getAdId());
            }
            if(eventParcel.getZonePath() != null && !eventParcel.getZonePath().isEmpty()){

                queryParameters.append("&zone_path=").append(eventParcel.getZonePath());
            }
            if(eventParcel.getDestinationType() != null && !eventParcel.getDestinationType().isEmpty()){

                queryParameters.append("&type=").append(eventParcel.getDestinationType());
            }
            if(eventParcel.getLanguage() != null && !eventParcel.getLanguage().isEmpty()){

                queryParameters.append("&language_id=").append(eventParcel.getLanguage());
            }
            // For example, a parcel with only zone path "a" and event type 2 produces
            // "&zone_path=a&event_type=2".
            if(eventParcel.getEventType() != -1){

                queryParameters.append("&event_type=").append(eventParcel.getEventType());
            }
            if(eventParcel.getElapsedDuration() != -1L){

                queryParameters.append("&duration_watched=").append(eventParcel.getElapsedDuration());
            }
        }

        return queryParameters.toString();
    }

    public static void initStringKey() {
        stringKey = -6505280656866426274L;
    }

    @Override
    public String getRequestPath() {
        StringBuilder requestPath = new StringBuilder().append(decode("", Color.blue(0)).intern());
        Log.v(TAG, "The Request URL is: " + requestPath);
        return requestPath.toString();
    }

    @Override
    public byte[] getBody() {
        // The payload is encoded as UTF-8; null is returned only if that charset is reported
        // unsupported.
        try {
            Log.v(TAG, "Post Params " + getPayload().toString());
            return getPayload().toString().getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.exception(e);
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call and holds only the form content type, which matches the
        // key=value&... layout from getPayload.
        final Map<String, String> headers = new HashMap<>();

        headers.put("content-type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
