/*
 * Serves as the public entry point for the external TV metadata service. initService checks SDK
 * compatibility through InFlight, builds an instance around an ExtvMetadataController on the
 * application context, and asks that controller for the commissioning status. Only a SUCCESSFUL
 * status hands the instance to the caller through onInitServiceComplete; any other status or an
 * error reports onInitServiceFailed. Each instance method forwards its arguments and listener to
 * the controller, which answers through the listener interfaces declared here. The enums map
 * states to display strings, and StationInfo carries per-station data with language-keyed titles
 * and descriptions.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ExtvMetadataV1 {

    /**
     * Passed to checkCompatibility in initService as the version this client was built against.
     */
    public static final String SDK_VERSION = "04.27.00.0";
	private static volatile Object lock = new Object();

    /**
     * Created once in the constructor; every public request method below delegates to it, so one
     * controller serves all requests of an instance.
     */
    private ExtvMetadataController controller;
    private Context context;


    // Enum for StationType
    public enum StationType {
        AUDIO("Audio"),
        VIDEO("Video"),
        AUDIO_VIDEO("Audio Video")
        ;

        private String mStatus;

        /**
         * Every listed constant uses the string constructor, so mStatus is set for all of them.
         */
        StationType() {}

        StationType(String status) {
            mStatus = status;
        }

        /**
         * Returns the display text rather than the constant name, e.g. AUDIO_VIDEO yields "Audio
         * Video"; StationInfo.toString prints this value.
         */
        public String getStationType() {
            return mStatus;
        }
    }


    // Enum for Station Status
    public enum StationStatus {
        OK("OK"),
        BLOCKED("Blocked"),
        NOT_AUTHORIZED("NotAuthorized"),
        TV_BLOCKED("TVBlocked"),
        SIGNAL_LOSS("SignalLoss"),
        NOT_PRESENT("NotPresent"),
        INVALID("Invalid")
        ;

        private String mStatus;

        StationStatus() {}

        StationStatus(String status) {
            mStatus = status;
        }

        /**
         * Returns the display text, e.g. NOT_AUTHORIZED yields "NotAuthorized" and TV_BLOCKED
         * yields "TVBlocked".
         */
        public String getStationStatus() {
            return mStatus;
        }
    }

    // Enum for Commissioning Status
    public enum CommissioningStatus {
        SUCCESSFUL("Successful"),
        FAILED("Failed"),
        IN_PROGRESS("InProgress"),
        REVOKED("Revoked"),
        NOT_COMMISSIONED("NotCommissioned"),
        EXPIRED("Expired")
        ;

        private String mStatus;

        CommissioningStatus() {}

        CommissioningStatus(String status) {
            mStatus = status;
        }

        public String getCommissioningStatus() {
            return mStatus;
        }

        /**
         * valueOf matches the constant name, not the display string: "IN_PROGRESS" returns
         * IN_PROGRESS, while "InProgress" throws IllegalArgumentException and null throws
         * NullPointerException.
         */
        public static CommissioningStatus getCommissioningStatus(String mStatus) {
            return CommissioningStatus.valueOf(mStatus);
        }
    }

    /**
     * Private, so instances come only from initService, and only after the compatibility check
     * passes.
     */
    private ExtvMetadataV1(Context context) {
        this.context = context;
        controller = new ExtvMetadataController(context);
    }

    public static void initService(final Context context, final IInFlightCallback callback, InFlight inFlight) {

        // The same name goes to the compatibility check and to the success callback, so both refer
        // to one service.
        final String serviceName = InFlightServices.EXTV_METADATA_V1_SERVICE.getServiceName();

        // A null inFlight is replaced with a fresh InFlight, so callers may pass null.
        if (inFlight == null) {
            inFlight = new InFlight();
        }

        // The callback is handed to the check. When it returns false, initService returns at once
        // and makes no callback call of its own.
        boolean isSDKCompatible = inFlight.checkCompatibility(context, serviceName, SDK_VERSION, callback);

        if (! isSDKCompatible) {
            return;
        }

        // The application context is used instead of the caller's context, so the service instance
        // is tied to the application and not to a shorter-lived component.
        final ExtvMetadataV1 service = new ExtvMetadataV1(context.getApplicationContext());

        // This listener decides the init outcome. Both an error and a non-successful status map to
        // ERROR_SERVICE_UNAVAILABLE, so the specific Error value is not passed on.
        CommissioningStatusListener listener = new CommissioningStatusListener() {

        @Override
        public void onExtvMetadataError(Error error) {
            if (callback != null) {
                    callback.onInitServiceFailed(InFlightServices.EXTV_METADATA_V1_SERVICE.getServiceName(), InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
            }
        }

        @Override
        public void onCommissioningStatusReceived(ExtvMetadataV1.CommissioningStatus status) {
            // Only SUCCESSFUL counts. IN_PROGRESS, EXPIRED, REVOKED and the other values all go to
            // the failure branch.
            if (status == CommissioningStatus.SUCCESSFUL) {
                if (callback != null) {
                        callback.onInitServiceComplete(service, serviceName);
                }
            } else {
                if (callback != null) {
                        callback.onInitServiceFailed(InFlightServices.EXTV_METADATA_V1_SERVICE.getServiceName(), InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
                }
            }
        }
            
        };
        // initService returns nothing. The caller learns the result, and receives the service
        // object, only through the callback fired from the listener above.
        service.controller.getCommissioningStatus(listener);
	
    }

    /**
     * Error ids are the constant ordinals: ERROR_SERVER_ERROR is 0, ERROR_SERVICE_NOT_FOUND is 1,
     * ERROR_REQUIRED_FIELD_MISSING is 2 and UNKNOWN_ERROR is 3. Reordering or inserting constants
     * changes every id after that point.
     */
    public static enum Error {
        ERROR_SERVER_ERROR, // General server side error.
        ERROR_SERVICE_NOT_FOUND, // Service not found
        ERROR_REQUIRED_FIELD_MISSING, // Metadata request was not successful due to missing required field.
        UNKNOWN_ERROR;

        public int getErrorId() {
            return ordinal();
        }

        /**
         * Indexes values() directly, so an id outside 0 to 3 throws ArrayIndexOutOfBoundsException
         * instead of returning UNKNOWN_ERROR.
         */
        public static Error getExtvMetadataErrorById(int id) {
            return Error.values()[id];
        }

        /**
         * UNKNOWN_ERROR has no case of its own and falls to the default message. A null error
         * throws NullPointerException at the switch, and that includes the path through the
         * ExtvMetadataException constructor.
         */
        public static String getErrorMessage(Error error) {
            String errorMessage;
            switch (error) {
                case ERROR_SERVER_ERROR:
                    errorMessage = "General server side error.";
                    break;
                case ERROR_SERVICE_NOT_FOUND:
                    errorMessage = "Service not found";
                    break;
                case ERROR_REQUIRED_FIELD_MISSING:
                    errorMessage = "Metadata request was not successful due to missing required field.";
                    break;
                default:
                    errorMessage = "Error code not found.";
            }
            return errorMessage;
        }
    }

    /**
     * Every listener type below extends this interface, so each request's failures arrive through
     * the same onExtvMetadataError method.
     */
    public interface Listener {
        /**
         * Deliver an error result to the application.
         *
         * @param error Error that occurred
         */
        public void onExtvMetadataError(Error error);
    }

    public interface StationListingChangedListener extends Listener {
        /**
         * Deliver the notification to the application to indicate that station listing data has changed.
         */
        void onStationListingChanged();

    }

    public interface CommissioningStatusListener extends Listener {
        /**
         * Deliver commissioning status information to the application.
         *
         * @param status Commissioning status
         */
        void onCommissioningStatusReceived(CommissioningStatus status);
    }

    public interface AvailableStationInfoListener extends Listener {
        /**
         * Deliver available station information to the application.
         *
         * @param stationInfoList List of available station information
         */
        void onAvailableStationInfoReceived(List<StationInfo> stationInfoList);
    }

    public interface StationStatusListener extends Listener {
        /**
         * Deliver the station status.
         *
         * @param result Status of station
         */
        void onStationStatusReceived(Bundle result);
    }

    public interface PosterImageListener extends Listener {
        /**
         * Deliver the poster image information to the application.
         *
         * @param image Poster image of a station
         */
        void onPosterImageReceived(Bitmap image);
    }

    public interface SynopsisImageListener extends Listener {
        /**
         * Deliver the synopsis image information to the application.
         *
         * @param synopsis_image Synopsis image of a station
         */
        void onSynopsisImageReceived(Bitmap synopsis_image);
    }

    /**
     * A plain holder. The constructor and setters store the given list and map references as-is,
     * and the getters return those same references, so changes made by a caller are visible here.
     */
    public static class StationInfo {

		private HashMap<String, String> titles;
        private HashMap<String, String> descriptions;
        private StationType stationType;
		private int stationId;
		private ArrayList<String> audioLanguages;
		private String callSign;
		private boolean isDynamic;
		private String mediaUri;
		private ArrayList<String> posterSizeSelector;
        private ArrayList<String> synopsisSizeSelector;
        private Map<String, String> posterSizeSelectorMap;
        private Map<String, String> synopsisSizeSelectorMap;


        public StationInfo(int stationId, String callSign, boolean isDynamic,
        String mediaUri, ArrayList<String> audioLanguages, HashMap<String, String> titles, HashMap<String, String> descriptions,
        StationType stationType, String mid, ArrayList<String> posterSizeSelector, ArrayList<String> synopsisSizeSelector,
        Map<String, String> posterSizeSelectorMap, Map<String, String> synopsisSizeSelectorMap) {

            this.stationId = stationId;
            this.callSign = callSign;
		    this.isDynamic = isDynamic;
		    this.mediaUri = mediaUri;
		    this.audioLanguages = audioLanguages;
		    this.titles = titles;
		    this.descriptions = descriptions;
		    this.stationType = stationType;
		    this.posterSizeSelector = posterSizeSelector;
            this.synopsisSizeSelector = synopsisSizeSelector;
            this.posterSizeSelectorMap = posterSizeSelectorMap;
            this.synopsisSizeSelectorMap = synopsisSizeSelectorMap;

        }

        public void setStationId(int id) {
            stationId = id;
        }

        public int getStationId() {
            return stationId;
        }

        public void setCallSign(String callSign) {
            this.callSign = callSign;
        }

        public String getCallSign() {
            return callSign;
        }

        public void setTitles(HashMap<String, String> titles) {
            this.titles = titles;
        }
        
        /**
         * Falls back to the first key the HashMap iterates when the code is null, empty or absent.
         * For example, titles {"en":"News","fr":"Infos"} with "de" returns one of the two values,
         * and which one depends on hash order, not insertion order. A null or empty map returns
         * "". A present key mapped to null returns null.
         */
        public String getTitles(String preferredLanguageCode) {
            if (titles != null) {
                if (preferredLanguageCode == null || preferredLanguageCode.isEmpty() ||
                                                    !titles.containsKey(preferredLanguageCode)) {
                // If the preferredLanguageCode is Null or the item with the corresponding language code cannot be found
                // then get the first entry
                Iterator<String> keyIterator = titles.keySet().iterator();
                if (keyIterator != null && keyIterator.hasNext()) {
                    return titles.get(keyIterator.next());
                }
                return "";
                }
                
                return titles.get(preferredLanguageCode);
            }
            return "";
            
        }

        public void setDescription(HashMap<String, String> descriptions) {
            this.descriptions = descriptions;
        }

        /**
         * Follows the same lookup and fallback rules as getTitles, applied to the descriptions
         * map.
         */
        public String getDescription(String preferredLanguageCode) {
            if (descriptions != null) {
                if (preferredLanguageCode == null || preferredLanguageCode.isEmpty() ||
                                                !descriptions.containsKey(preferredLanguageCode)) {
                    // If the preferredLanguageCode is Null or the item with the corresponding language code cannot be found
                    // then get the first entry
                    Iterator<String> keyIterator = descriptions.keySet().iterator();
                    if (keyIterator != null && keyIterator.hasNext()) {
                        return descriptions.get(keyIterator.next());
                    }
                    return "";
                }
                
                return descriptions.get(preferredLanguageCode);
            }
            return "";

        }

        public void setStationType(StationType type) {
            stationType = type;
        }

        public StationType getStationType() {
            return stationType;
        }

        public void setAudioLang(ArrayList<String> audio_languages) {
            this.audioLanguages = audio_languages;
        }

        public ArrayList<String> getAudioLang() {
            return audioLanguages;
        }

        
        public void setIsDynamic(boolean flag) {
            isDynamic = flag;
        }

        public boolean isDynamic() {
            return isDynamic;
        }

        public void setMediaUri(String media_uri) {
            mediaUri = media_uri;
        }

        public String getMediaUri() {
            return mediaUri;
        }

        public void setPosterSizeSelector(ArrayList<String> poster_size_selector) {
            posterSizeSelector = poster_size_selector;
        }

        public ArrayList<String> getPosterSizeSelector() {
            return posterSizeSelector;
        }

        public void setSynopsisSizeSelector(ArrayList<String> synopsis_size_selector) {
            synopsisSizeSelector = synopsis_size_selector;
        }

        public ArrayList<String> getSynopsisSizeSelector() {
            return synopsisSizeSelector;
        }

        public void setPosterSizeSelectorMap(Map<String, String> poster_size_selector_map) {
            posterSizeSelectorMap = poster_size_selector_map;
        }

        public Map<String, String> getPosterSizeSelectorMap() {
            return posterSizeSelectorMap;
        }

        public void setSynopsisSizeSelectorMap(Map<String, String> synopsis_size_selector_map) {
            synopsisSizeSelectorMap = synopsis_size_selector_map;
        }

        public Map<String, String> getSynopsisSizeSelectorMap() {
            return synopsisSizeSelectorMap;
        }

        @Override
        public String toString() {
            // audioLanguages, titles and descriptions are dereferenced with toString(), and
            // stationType with getStationType(), so any of those being null throws
            // NullPointerException. The selector lists and maps are concatenated directly and
            // print "null" when absent.
            return "StationId: " + stationId + ", Call Sign: " + callSign + ", Is Dynamic: " + isDynamic +
             ", MediaUri: " + mediaUri + ", Audio languages: " + audioLanguages.toString() + ", Titles: " + titles.toString() +
             ", Description: " + descriptions.toString() + ", Station Type: " + stationType.getStationType() + ", Poster size selector: " + posterSizeSelector + ", Synopsis size selector: " + synopsisSizeSelector + ", Poster size selector map: " + 
             posterSizeSelectorMap + ", Synopsis size selector map: " + synopsisSizeSelectorMap;
        }

         
    }

    /**
     * The message comes from Error.getErrorMessage, and getError returns the original constant, so
     * callers can branch on the enum instead of parsing text.
     */
    public static class ExtvMetadataException extends Exception {
        private Error error;

        public ExtvMetadataException(Error error) {
            super(Error.getErrorMessage(error));
            this.error = error;
        }

        public Error getError() {
            return error;
        }
    }

    /**
     * Only logs, after delegating to Object.finalize; it releases nothing.
     */
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        Log.v("ExtvMetadataV1", "finalize()");
    }

    /**
     * Get list of available Extv Metadata stations.
     *
     * @param listener Listener for available station information
     */
    public void getAvailableStations(AvailableStationInfoListener listener) {
        // Results arrive through the listener's onAvailableStationInfoReceived or
        // onExtvMetadataError, never as a return value.
        controller.getAvailableStations(listener);
    }

    public void getStationPosterImage(int id, ImageDimension dimension, PosterImageListener listener) {
        // The station id and dimension are passed to the controller unchanged.
        controller.getPosterImage(id, dimension, listener);
    }

    public void getStationSynopsisImage(int id, ImageDimension dimension, SynopsisImageListener listener) {
        // The dimension is passed through unchanged; checking or defaulting it is left to the
        // controller.
        controller.getStationSynopsisImage(id, dimension, listener);
    }

    public void getStationStatus(int id, StationStatusListener listener) {
        // The status arrives as a Bundle through onStationStatusReceived; its keys are set by the
        // controller, not here.
        controller.getStationStatus(id, listener);
    }

    public void setStationListingChangedListener(StationListingChangedListener listener) {
        // Registers a listener for change notifications. Unlike the other methods, this sends no
        // request.
        controller.setStationListingChangedListener(listener);
    }
}
