package aero.panasonic.inflight.services.flightdata;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The FlightDataV1 implements Flight Data service for the InFlight IPC Service.
 * Supported data can be found in {@link FlightDataV1Info}.
 * The application can subscribe to the interface to keeping monitoring for the flight data changes;
 * and can also unsubscribe anytime.
 */
@SuppressWarnings("unused")
public class FlightDataV1 {

    /**
     * The version of this service, checked for compatibility when the service is initialised.
     */
    public static final String SDK_VERSION = "04.27.00.0";

    private FlightDataController controller;

    private Context context;

    private FlightDataReadyListener readyListener;

    /**
     * Replaced by every subscribe call and cleared only when unsubscribe leaves nothing
     * subscribed.
     */
    private FlightDataListener flightDataListener;

    /**
     * A callback listener to use with {@link #subscribe(ArrayList, FlightDataListener)}, which returns
     * flight data changed.
     *
     */
    public interface FlightDataListener {

        /**
         * Method is to get notification messages when any of the flight data is changed.
         *
         * @param flightData : type of FlightDataV1
         * @param data       : the changed flight data
         */
        void onFlightDataChanged(FlightDataV1 flightData, FlightDataV1Info data);
    }

    /**
     * An interface to use with {@link #FlightDataV1(Context, FlightDataReadyListener)}, informing if the FlightDataV1 service ready is successfull or not.
     *
     */
    public interface FlightDataReadyListener {

        /**
         * Method to inform when FlightDataV1 service ready with callback.
         *
         * @param flightData instance of {@link FlightDataV1} ready to use
         */
        void onFlightDataReady(FlightDataV1 flightData);

        /**
         * If flight data service can't initialize, this callback will be triggered to let app know about issue.
         *
         * @param flightData instance of {@link FlightDataV1} initialization error
         */
        void onFlightDataError(FlightDataV1 flightData);
    }

    /**
     * The flight phase.
     *
     */
    public enum FlightPhase {
        /**
         * Declared in the order a flight goes through its phases. Reordering changes ordinal() and
         * compareTo results.
         */
        UNKNOWN_PHASE,
        POWER_UP,
        ENGINES_START,
        TAKE_OFF_POWER,
        ACCELERATING,
        LIFT_OFF,
        CLIMB,
        CRUISING,
        DESCENDING,
        APPROACH,
        GO_AROUND,
        FLARE,
        TOUCHDOWN,
        TAXI_TO_STOP,
        ENGINES_STOP,
        MAINTENANCE
    }

    /**
     * Class constructor, first parameter is the Context, second parameter is a callback {@link FlightDataReadyListener}, informing if the InFlight service ready is successfull or not.
     *
     * @param context      instance of {@link android.content.Context}
     * @param readyListener instance of {@link FlightDataReadyListener}
     */
    public FlightDataV1(Context context, FlightDataReadyListener readyListener) {
        super();
        this.context = context;
        this.readyListener = readyListener;
        // The controller reports readiness asynchronously. Both callbacks pass this wrapper rather
        // than the controller, so listeners only ever see FlightDataV1.
        this.controller = new FlightDataController(context, new FlightDataController.FlightDataReadyListener() {
            @Override
            public void onFlightDataReady() {
                FlightDataV1.this.readyListener.onFlightDataReady(FlightDataV1.this);
            }

            @Override
            public void onFlightDataError() {
                FlightDataV1.this.readyListener.onFlightDataError(FlightDataV1.this);
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v("FlightDataV1", "finalize()");
        if (controller != null) {
            // Called while controller is still set, because it cannot be reached once the field is
            // cleared below. This runs only when the garbage collector reclaims the instance, so
            // its timing is not predictable.
            controller.release();
        }
        context = null;
        controller = null;
        readyListener = null;
        flightDataListener = null;
    }


    /**
     * Static method for the InFlightServiceManager to initialise the service
     *
     * @param context      instance of {@link android.content.Context}
     * @param serviceCallback instance of {@link IInFlightCallback}
     * @param flightManager instance of {@link InFlight}
     */
    public static void initService(final Context context, final IInFlightCallback serviceCallback, InFlight flightManager) {
        final String serviceName = InFlightServices.FLIGHTDATA_V1_SERVICE.getServiceName();
        // A fresh InFlight is used only for the compatibility check when the caller supplies none.
        if (flightManager == null) {
            flightManager = new InFlight();
        }
        // When the check fails, no instance is built here and neither callback below fires;
        // serviceCallback is handed to checkCompatibility instead.
        if (flightManager.checkCompatibility(context, serviceName, FlightDataV1.SDK_VERSION, serviceCallback)) {
            // The application context avoids tying the service to a short-lived Activity. The new
            // instance is not stored anywhere, so the caller only receives it through
            // onInitServiceComplete.
            new FlightDataV1(context.getApplicationContext(), new FlightDataV1.FlightDataReadyListener() {

                @Override
                public void onFlightDataReady(FlightDataV1 flightData) {
                    // With a null serviceCallback, readiness is not reported to anyone.
                    if (serviceCallback != null) {
                        serviceCallback.onInitServiceComplete(flightData, serviceName);
                    }
                }

                @Override
                public void onFlightDataError(FlightDataV1 flightData) {
                    if (serviceCallback != null) {
                        // Every initialisation error is reported with the same
                        // ERROR_SERVICE_INTERNAL code; no detail from the controller is passed on.
                        serviceCallback.onInitServiceFailed(serviceName, InFlight.Error.ERROR_SERVICE_INTERNAL);
                    }
                }
            });
        }
    }

    // getters

    public String getAirCraftType() {
        // Each getter reads straight from the controller; no values are cached in this class.
        return this.controller.getAirCraftType();
    }

    public int getAltitude() {
        return this.controller.getAltitude();
    }

    public FlightDataCoordinate getCurrentCoordinates() {
        return this.controller.getCurrentCoordinates();
    }

    public String getDateTimeUtc() {
        return this.controller.getDateTimeUtc();
    }

    public int getDepartureUtcOffset() {
        return this.controller.getDepartureUtcOffset();
    }

    public FlightDataCoordinate getDestinationCoordinates() {
        return this.controller.getDestinationCoordinates();
    }

    public String getDestinationIata() {
        return this.controller.getDestinationIata();
    }

    public String getDestinationIcao() {
        return this.controller.getDestinationIcao();
    }

    public int getDestinationUtcOffset() {
        return this.controller.getDestinationUtcOffset();
    }

    public int getDistanceCoveredPercentage() {
        return this.controller.getDistanceCoveredPercentage();
    }

    public int getDistanceToDestination() {
        return this.controller.getDistanceToDestination();
    }

    public int getDistanceToOrigin() {
        return this.controller.getDistanceToOrigin();
    }

    public String getEstimatedArrivalTime() {
        return this.controller.getEstimatedArrivalTime();
    }

    public String getFlightId() {
        return this.controller.getFlightId();
    }

    public String getFlightNumber() {
        return this.controller.getFlightNumber();
    }

    public FlightPhase getFlightPhase() {
        return this.controller.getFlightPhase();
    }

    public String getFlightState() {
        return this.controller.getFlightState();
    }

    public int getFlightdataMach() {
        // Math.round rounds half up before the cast, so 0.85 becomes 1 and 0.49 becomes 0; the
        // caller never sees the fractional part.
        return (int) Math.round(this.controller.getMach());
    }

    public String getFlightdataTimeAtDestination() {
        return this.controller.getFlightdataTimeAtDestination();
    }

    public String getFlightdataTimeAtOrigin() {
        return this.controller.getFlightdataTimeAtOrigin();
    }

    public int getGroundSpeed() {
        return this.controller.getGroundSpeed();
    }

    public int getHeadWindSpeed() {
        return this.controller.getHeadWindSpeed();
    }


    public FlightDataCoordinate getOriginCoordinates() {
        return this.controller.getOriginCoordinates();
    }

    public String getOriginIata() {
        return this.controller.getOriginIata();
    }

    public String getOriginIcao() {
        return this.controller.getOriginIcao();
    }

    public int getOutsideAirTemp() {
        return this.controller.getOutsideAirTemp();
    }

    public String getTailNumber() {
        return this.controller.getTailNumber();
    }

    public String getTimeAtTakeOff() {
        return this.controller.getTimeAtTakeOff();
    }

    public int getTimeToDestination() {
        return this.controller.getTimeToDestination();
    }

    public int getTrueHeadingDegree() {
        return this.controller.getTrueHeadingDegree();
    }

    public int getWindDirection() {
        return this.controller.getWindDirection();
    }

    public int getWindSpeed() {
        return this.controller.getWindSpeed();
    }

    /**
     * Subscribe to flight data changed, with a list of {@link FlightDataV1Info} and instance of {@link FlightDataListener}.
     *
     * @param types            : the flight data to subscribe to
     * @param flightDataListener: instance of {@link FlightDataListener}
     */
    public void subscribe(ArrayList<FlightDataV1Info> types, FlightDataListener flightDataListener) {
        // Stored before registering with the controller, so a change delivered during registration
        // already finds the listener.
        this.flightDataListener = flightDataListener;
        this.controller.subscribe(types, new FlightDataController.FlightDataListener() {
            @Override
            public void onFlightDataChanged(FlightDataV1Info data) {
                // This reads the field at delivery time rather than the argument captured in
                // subscribe, so the listener from the most recent subscribe call receives changes
                // for every earlier subscription too.
                FlightDataV1.this.flightDataListener.onFlightDataChanged(FlightDataV1.this, data);
            }
        });
    }

    /**
     * Unsubscribe from flight data changed with a list of {@link FlightDataV1Info}.
     * The listener is released once nothing remains subscribed.
     *
     * @param types : the flight data to unsubscribe from
     */
    public void unsubscribe(ArrayList<FlightDataV1Info> types) {
        this.controller.unsubscribe(types);
        // The removal has to happen before this query, so the remaining list reflects it. A null
        // or empty list counts as nothing left subscribed: only then is the listener dropped and
        // the controller's listener cleared, so unsubscribing some types keeps the rest delivering.
        List<Integer> subscribedIDs = this.controller.getSubscriptions();
        if (subscribedIDs == null || subscribedIDs.size() == 0) {
            this.flightDataListener = null;
            this.controller.clearListener();
        }
    }
}
