package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Empty Crew Cart Request is used to send an empty crew cart request
 */

public class EmptyCrewCartRequest extends CrewCartBaseRequest {

    private CrewCartRequestParcelable requestParcelable;

    private static final String TAG = EmptyCrewCartRequest.class.getSimpleName();
    /**
     * Constructor
     *
     * @param crewCartRequestParcelable the crew cart request parcelable
     */
    public EmptyCrewCartRequest(CrewCartRequestParcelable crewCartRequestParcelable) {
        super();
        requestParcelable = crewCartRequestParcelable;
    }

    /**
     * Get the Payload for the Request
     *
     * @return Payload in JsonObject
     */
    private String getPayload() {

        // Without a filter the body is an empty string, so zero bytes are posted.
        if (null == requestParcelable ||
                null == requestParcelable.getFilterParcelable()) {
            return "";
        }

        CrewCartFilterParcelable crewCartFilterParcelable = requestParcelable.getFilterParcelable();
        try {
            JSONObject post = new JSONObject();

            JSONObject standard = new JSONObject();
            // cart_id is sent only by the empty request; the other fields match the modify
            // payload.
            standard.put("cart_id", crewCartFilterParcelable.getCartId());
            standard.put("seat", crewCartFilterParcelable.getSeatNumber());
            standard.put("catalog_id", crewCartFilterParcelable.getCatalogId());
            standard.put("lang", crewCartFilterParcelable.getLanguage());
            standard.put("seat_class", crewCartFilterParcelable.getSeatClass());
            standard.put("country_code", crewCartFilterParcelable.getCountryCode());
            standard.put("submit", crewCartFilterParcelable.isSubmit());
            standard.put("items", crewCartFilterParcelable.getItems());
            // All fields are nested under "params" rather than placed at the top level.
            post.put("params", standard);
            return post.toString();

        } catch (JSONException e) {
            // On a JSON failure the error is logged and the body falls back to an empty string.
            Log.e(TAG, "Exception " + e.toString());
        }

        return "";
    }
    /**
     * Body needs to be filled only for POST requests
     *
     * @return the body encoded as byte array
     */
    @Override
    public byte[] getBody() {
        try {
            Log.v(TAG, "Post Params " + getPayload().toString().getBytes("UTF-8"));
            // The payload is rebuilt on each call, so the body reflects the filter as it is at
            // send time.
            return getPayload().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.exception(e);
            return null;
        }
    }
    /**
     * @return the method for the request (POST)
     */
    @Override
    public int getMethod() {
        // 1 is Volley's POST method, which is why getBody is sent.
        return 1;
    }

    /**
     * Get the request path.
     *
     * @return the request path(URL encoded as String)
     */
    @Override
    public String getRequestPath() {

        // Fixed path with no query string; all data travels in the body.
        StringBuilder requestPath = DebugLog.newBuilder("/inflight/services/cmi/catalogs/shopping/carts/v1/empty");


        Log.v(TAG, "The Request URL is: " + requestPath);
        return requestPath.toString();
    }
}
