package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import android.net.Uri;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Show Crew Cart Request is used to send a show crew cart request
 */

public class ShowCrewCartRequest extends CrewCartBaseRequest {

    private static final String TAG = ShowCrewCartRequest.class.getSimpleName();

    /**
     * Parameters to query to CMIService which is fed from CrewCartRequestParcelable
     */
    private String params;

    private CrewCartRequestParcelable requestParcelable;

    /**
     * Constructor
     *
     * @param crewCartRequestParcelable the crew cart request parcelable
     */
    public ShowCrewCartRequest(CrewCartRequestParcelable crewCartRequestParcelable) {
        super();
        requestParcelable = crewCartRequestParcelable;
    }

    /**
     * Get the request path.
     *
     * @return the request path(URL encoded as String)
     */
    @Override
    public String getRequestPath() {

        // Fixed show path; optional filter values are appended below as a query string.
        StringBuilder requestPath = DebugLog.newBuilder("/inflight/services/cmi/catalogs/shopping/carts/v1/show");

        // Values are appended URL-encoded, e.g. catalog "c1" and seat "12A" give
        // "?catalog_id=c1&seat=12A".
        StringBuilder queryparameter = new StringBuilder();

        //Fetch CrewCartFilterParcelable from requestParcelable

        if (null != requestParcelable
                && null != requestParcelable.getFilterParcelable()) {

            CrewCartFilterParcelable crewCartFilterParcelable =
                    requestParcelable.getFilterParcelable();
            Log.v(TAG, "Show Crew Carts: " + crewCartFilterParcelable);

            //Fill Query Parameters from CrewCartParameter from requests
            //Parameters that are null or empty are not set

            if (null != crewCartFilterParcelable.getCatalogId() &&
                    !crewCartFilterParcelable.getCatalogId().isEmpty()) {
                // The first parameter set gets '?' and each later one '&'. The order is always
                // catalog_id, seat, seat_class, lang.
                queryparameter.append((queryparameter.length() == 0) ? "?" : "&");
                queryparameter.append("catalog_id");
                queryparameter.append("=");
                queryparameter.append(Uri.encode(crewCartFilterParcelable.getCatalogId()));
            }

            if (null != crewCartFilterParcelable.getSeatNumber() &&
                    !crewCartFilterParcelable.getSeatNumber().isEmpty()) {

                queryparameter.append((queryparameter.length() == 0) ? "?" : "&");
                queryparameter.append("seat");
                queryparameter.append("=");

                queryparameter.append(Uri.encode(crewCartFilterParcelable.getSeatNumber()));
            }

            if (null != crewCartFilterParcelable.getSeatClass() &&
                    !crewCartFilterParcelable.getSeatClass().isEmpty()) {

                queryparameter.append((queryparameter.length() == 0) ? "?" : "&");
                queryparameter.append("seat_class");
                queryparameter.append("=");
                queryparameter.append(Uri.encode(crewCartFilterParcelable.getSeatClass()));

            }

            if (null != crewCartFilterParcelable.getLanguage() &&
                    !crewCartFilterParcelable.getLanguage().isEmpty()) {

                queryparameter.append((queryparameter.length() == 0) ? "?" : "&");
                queryparameter.append("lang");
                queryparameter.append("=");
                queryparameter.append(Uri.encode(crewCartFilterParcelable.getLanguage()));
            }
        }

        // params is set only here, so getParam returns null until getRequestPath has been called.
        // With no filter it becomes "".
        params = queryparameter.toString();
        requestPath.append(queryparameter.toString());
        Log.v(TAG, "The Request URL is: " + requestPath);
        return requestPath.toString();
    }

    public String getParam() {
        return params;
    }
    /**
     * @return the method for the request (GET)
     */
    @Override
    public int getMethod() {
        // 0 is Volley's GET method, so no body is sent.
        return 0;
    }
}
