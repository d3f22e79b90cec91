package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAdvertisingCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Service;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import java.util.List;

import unnamed.DebugLog;

/**
 * Android service whose ResponseHandler routes replies from the data services to the remote
 * callbacks registered under each client's reference id.
 */
public class IfeDataService extends Service {
    private static UploadPathState uploadPathState;
    private static UploadSizeState uploadSizeState;
    private static final String TAG;
    private static SeatBackState seatBackState;
    private static FileSizeSource fileSizeSource;
    private List<Integer> referenceIds;

    /**
     * Thread named "ResponseController". Priority 0 is the default Android thread priority.
     */
    public final class ResponseControllerThread extends HandlerThread {
        public ResponseControllerThread() {
            super("ResponseController", 0);
        }

        @Override
        public final void run() {
            super.run();
        }
    }

    // Delivers responses and errors of the data services to the remote callbacks registered for a reference id.
    public final class ResponseHandler extends Handler {
        /**
         * msg.what is grouped in tens per data service. A code ending in 1 releases or clears the
         * service for reference msg.arg1, a code ending in 2 delivers a response, and one ending
         * in 3 delivers an error. For example, 41, 42 and 43 are the airport info release,
         * response and error. Exceptions: seat data uses 31 for responses and 32 for errors.
         * Parental control uses 62 and 63 and has no release code. 94 sends a soundtrack event.
         * 104 and 105 signal reconnect and disconnect, and 106 to 108 belong to content discovery.
         * Unknown codes go to the base Handler. msg.arg1 is the reference id. msg.obj, where read,
         * is the request id, except in 53.
         */
        @Override
        public final void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Repack targets for the subtitle, content type, item detail and paging option
            // branches, which get different keys than the raw response. They are created per
            // message, so no key carries over from an earlier message.
            Bundle bundle = new Bundle();
            Bundle bundle1 = new Bundle();
            switch (msg.what) {
                // Releases the service held by each metadata callback whose cookie equals the
                // reference id. This branch does not remove the callback from the list.
                case 1:
                    try {
                        // Every beginBroadcast must be followed by finishBroadcast on the same
                        // list. A second beginBroadcast while one is open throws
                        // IllegalStateException, which the catch below only logs. Indices 0 to
                        // count-1 are valid only between the two calls.
                        int metadataCallbacks = IfeDataService.getMetadataCallbacks().beginBroadcast();
                        for (int i = 0; i < metadataCallbacks; i++) {
                            // The cookie is an Object compared against the boxed msg.arg1. It
                            // matches only an Integer cookie of the same value. A null cookie
                            // throws NullPointerException, which is caught below.
                            if (IfeDataService.getMetadataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                // The service type stored under the same reference id selects what
                                // is released.
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getMetadataCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 2: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    Log.v(TAG, "SEND_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    DebugLog.logWithSuffix(requestId, "SEND_RESPONSE_MSG : Bundle response ", TAG);
                    try {
                        // The broadcast bracket is opened even though no index is iterated. The
                        // callback is looked up by reference instead of by looping over cookies.
                        IfeDataService.getMetadataCallbacks().beginBroadcast();
                        IMetadataCallback metadataCallback = IfeDataService.getMetadataCallbacks()
                                .getCallbackByReference(referenceId);
                        // A null lookup means no client is registered under this reference id, and
                        // the response is dropped.
                        if (metadataCallback != null) {
                            try {
                                metadataCallback.onMetadataSuccess(requestId, responseData);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        IfeDataService.getMetadataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 3: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    // Bundle.getInt returns 0 when "error" is absent, so a missing key is reported
                    // as error code 0.
                    int errorCode = msg.getData().getInt("error");
                    // The error text comes from the DataError matching the code, not from the
                    // sender.
                    String errorMessage = DataError.getDataErrorById(errorCode).toString();
                    DebugLog.logWithNumber(referenceId, "SEND_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int metadataCallbacks = IfeDataService.getMetadataCallbacks().beginBroadcast();
                        for (int i = 0; i < metadataCallbacks; i++) {
                            // Every callback whose cookie matches receives the error, so several
                            // clients sharing a reference id are all notified.
                            if (IfeDataService.getMetadataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IMetadataCallback) IfeDataService.getMetadataCallbacks().getBroadcastItem(i))
                                            .onMetadataError(requestId, errorCode, errorMessage);
                                } catch (RemoteException e) {
                                    // Catching RemoteException per callback lets delivery continue
                                    // to the remaining matching callbacks when one client process
                                    // has died.
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getMetadataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 11:
                    try {
                        // Same release pattern as code 1, for flight data callbacks.
                        int flightDataCallbacks = IfeDataService.getFlightDataCallbacks().beginBroadcast();
                        for (int i = 0; i < flightDataCallbacks; i++) {
                            if (IfeDataService.getFlightDataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getFlightDataCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 12: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    Log.v(TAG, "SEND_FLIGHTDATA_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    DebugLog.logWithSuffix(requestId, "SEND_FLIGHTDATA_RESPONSE_MSG : Bundle response ", TAG);
                    try {
                        // The request id is only logged. onFlightDataSuccess receives just the
                        // bundle.
                        int flightDataCallbacks = IfeDataService.getFlightDataCallbacks().beginBroadcast();
                        for (int i = 0; i < flightDataCallbacks; i++) {
                            if (IfeDataService.getFlightDataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IFlightDataCallback) IfeDataService.getFlightDataCallbacks().getBroadcastItem(i))
                                            .onFlightDataSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightDataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 13: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    // Flight data errors carry no request id, only the code and its DataError
                    // text.
                    String errorMessage = DataError.getDataErrorById(errorCode).toString();
                    DebugLog.logWithNumber(referenceId, "SEND_FLIGHTDATA_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int flightDataCallbacks = IfeDataService.getFlightDataCallbacks().beginBroadcast();
                        for (int i = 0; i < flightDataCallbacks; i++) {
                            if (IfeDataService.getFlightDataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IFlightDataCallback) IfeDataService.getFlightDataCallbacks().getBroadcastItem(i))
                                            .onFlightDataError(errorCode, errorMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightDataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 21:
                    try {
                        // Same release pattern as code 1, for flight map image callbacks.
                        int numberFlightMapCallbacks = IfeDataService.getFlightMapImageCallbacks().beginBroadcast();
                        for (int i = 0; i < numberFlightMapCallbacks; i++) {
                            if (IfeDataService.getFlightMapImageCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getFlightMapImageCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 22: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    // request_type decides which callback method receives the map image response.
                    String requestType = responseData.getString("request_type");
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG : Bundle response " + requestId
                            + ", RequsetType: " + requestType);
                    try {
                        int numberFlightMapCallbacks = IfeDataService.getFlightMapImageCallbacks().beginBroadcast();
                        for (int i = 0; i < numberFlightMapCallbacks; i++) {
                            if (IfeDataService.getFlightMapImageCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    // Compared case-insensitively against the enum names. Any
                                    // other request type reaches no callback method, though the
                                    // broadcast still runs.
                                    if (requestType.equalsIgnoreCase(
                                            RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.name())) {
                                        ((IFlightMapImageCallback) IfeDataService.getFlightMapImageCallbacks()
                                                .getBroadcastItem(i)).onFlightMapImageResolutionAvailable(responseData);
                                    } else if (requestType.equalsIgnoreCase(
                                            RequestType.REQUEST_FLIGHT_MAP_IMAGE.name())) {
                                        ((IFlightMapImageCallback) IfeDataService.getFlightMapImageCallbacks()
                                                .getBroadcastItem(i)).onFlightMapImageDownloadComplete(responseData);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightMapImageCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 23: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    String errorMessage = DataError.getDataErrorById(errorCode).toString();
                    DebugLog.logWithNumber(referenceId, "SEND_FLIGHT_MAP_IMAGE_ERROR_MSG Remote Reference received is: ",
                            TAG);
                    try {
                        int flightMapCallbacks = IfeDataService.getFlightMapImageCallbacks().beginBroadcast();
                        for (int i = 0; i < flightMapCallbacks; i++) {
                            if (IfeDataService.getFlightMapImageCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IFlightMapImageCallback) IfeDataService.getFlightMapImageCallbacks()
                                            .getBroadcastItem(i)).onFlightMapImageError(errorCode, errorMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightMapImageCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                // Seat pairing responses use code 31. This service has no release code in this
                // handler.
                case 31: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    Log.v(TAG, "SEND_SEATPAIRING_DATA_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    DebugLog.logWithSuffix(requestId, "SEND_SEATPAIRING_RESPONSE_MSG : Bundle response ", TAG);
                    try {
                        int seatPairingCallback = IfeDataService.getSeatCallbacks().beginBroadcast();
                        for (int i = 0; i < seatPairingCallback; i++) {
                            if (IfeDataService.getSeatCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISeatCallback) IfeDataService.getSeatCallbacks().getBroadcastItem(i))
                                            .onSeatDataSuccess(requestId, responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSeatCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 32: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId, "SEND_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int seatPairingCallback = IfeDataService.getSeatCallbacks().beginBroadcast();
                        Log.v(TAG, "SEND_ERROR_MSG Remote Reference received is: " + referenceId + " Count "
                                + seatPairingCallback);
                        if (seatPairingCallback <= 0) {
                            break;
                        }
                        for (int i = 0; i < seatPairingCallback; i++) {
                            if (IfeDataService.getSeatCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISeatCallback) IfeDataService.getSeatCallbacks().getBroadcastItem(i))
                                            .onSeatDataError(requestId, errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSeatCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 41:
                    try {
                        // Same release pattern as code 1, for airport info callbacks.
                        int airportInfoCallback = IfeDataService.getAirportInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < airportInfoCallback; i++) {
                            if (IfeDataService.getAirportInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getAirportInfoCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 42: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    String requestType = responseData.getString("request_type");
                    // The airport store is updated only for a non-empty request id. Clients are
                    // notified either way.
                    if (!requestId.isEmpty()) {
                        AirportInfoStore airportInfoStore = AirportInfoStore.getInstance();
                        // When no store instance exists, the store update is skipped but the
                        // response is still broadcast.
                        if (airportInfoStore != null) {
                            if (responseData.containsKey("data_response")) {
                                // Splits the response into the known airports and the ICAO codes that were not found
                                String[] seatBackInfo = AirportInfoStore.filterInvalidIcao(
                                        responseData.getString("data_response"),
                                        (String) IfeDataService.getRequestIcaoMap(IfeDataService.this).get(requestId));
                                // The replacement happens before the store update, so the store
                                // and the clients both receive only the filtered airports. Clients
                                // also get the unmatched codes under invalid_icao.
                                responseData.remove("data_response");
                                responseData.putString("data_response", seatBackInfo[0]);
                                responseData.putString("invalid_icao", seatBackInfo[1]);
                            }
                            // When data_response is absent, getString returns null and that null
                            // is passed to update.
                            airportInfoStore.update(responseData.getString("data_response"));
                        }
                    }
                    Log.v(TAG, "SEND_AIRPORT_INFO_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    // Logs the whole bundle after rewriting, including invalid_icao when it was
                    // added.
                    Log.v(TAG, "SEND_AIRPORT_INFO_RESPONSE_MSG : Bundle response " + responseData
                            + ", RequsetType: " + requestType);
                    try {
                        int countAirport = IfeDataService.getAirportInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < countAirport; i++) {
                            if (IfeDataService.getAirportInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAirportInfoCallback) IfeDataService.getAirportInfoCallbacks().getBroadcastItem(i))
                                            .onAirportInfoSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAirportInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 43: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId, "SEND_AIRPORT_INFO_ERROR_MSG Remote Reference received is: ",
                            TAG);
                    try {
                        int countAirport = IfeDataService.getAirportInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < countAirport; i++) {
                            if (IfeDataService.getAirportInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAirportInfoCallback) IfeDataService.getAirportInfoCallbacks().getBroadcastItem(i))
                                            .onAirportInfoError(requestId, errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAirportInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 51:
                    try {
                        // Same release pattern as code 1, for system service info callbacks.
                        int numberSystemServiceList = IfeDataService.getSystemServiceInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < numberSystemServiceList; i++) {
                            if (IfeDataService.getSystemServiceInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getSystemServiceInfoCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 52: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    String requestType = responseData.getString("request_type");
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG : Bundle response " + requestId
                            + ", RequsetType: " + requestType);
                    try {
                        int numberOfSystemServices = IfeDataService.getSystemServiceInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < numberOfSystemServices; i++) {
                            if (IfeDataService.getSystemServiceInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISystemServiceInfoCallback) IfeDataService.getSystemServiceInfoCallbacks()
                                            .getBroadcastItem(i)).onSystemServicesListSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSystemServiceInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 53: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    // Unlike the other error branches, msg.obj here carries the error message, not
                    // a request id. It is forwarded unchanged.
                    String responseMessage = (String) msg.obj;
                    DebugLog.logWithNumber(referenceId,
                            "SEND_SYSTEM_SERVICE_INFO_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int numberOfSystemServices = IfeDataService.getSystemServiceInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < numberOfSystemServices; i++) {
                            if (IfeDataService.getSystemServiceInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISystemServiceInfoCallback) IfeDataService.getSystemServiceInfoCallbacks()
                                            .getBroadcastItem(i)).onSystemServicesInfoRequestError(errorCode,
                                            responseMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSystemServiceInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 62: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    // Parental control has no release code. 62 is the response and 63 the error.
                    DebugLog.logWithReference("MsgSendParentalControlResponse Remote Reference received is : ", " for ",
                            requestId, referenceId, TAG);
                    try {
                        int parentalControlCallback = IfeDataService.getParentalControlCallbacks().beginBroadcast();
                        for (int i = 0; i < parentalControlCallback; i++) {
                            if (IfeDataService.getParentalControlCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IParentalControlCallback) IfeDataService.getParentalControlCallbacks()
                                            .getBroadcastItem(i)).onParentalControlDataSuccess(requestId, responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getParentalControlCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 63: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId, "MsgSendParentalControlError Remote Reference received is: ",
                            TAG);
                    try {
                        int parentalControlCallback = IfeDataService.getParentalControlCallbacks().beginBroadcast();
                        if (parentalControlCallback <= 0) {
                            break;
                        }
                        for (int i = 0; i < parentalControlCallback; i++) {
                            if (IfeDataService.getParentalControlCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IParentalControlCallback) IfeDataService.getParentalControlCallbacks()
                                            .getBroadcastItem(i)).onParentalControlDataError(requestId, errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getParentalControlCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 71:
                    // Clearing here is keyed by msg.arg1. Compare codes 121, 151, 201 and 211,
                    // which clear every callback of their handler.
                    IfeDataService.getClassValidationHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 72:
                    IfeDataService.getClassValidationHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    // tagging receives the original message data after the response has been
                    // delivered.
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 73:
                    IfeDataService.getClassValidationHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 81:
                    IfeDataService.getDirectionHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 82:
                    IfeDataService.getDirectionHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 83:
                    IfeDataService.getDirectionHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 91:
                    IfeDataService.getSoundtrackHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 92:
                    IfeDataService.getSoundtrackHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 93:
                    IfeDataService.getSoundtrackHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    // Soundtrack errors are not passed to tagging, unlike codes 92 and 94.
                    return;
                case 94:
                    // Code 94 forwards an event rather than a response or an error, and it is
                    // tagged like a response.
                    IfeDataService.getSoundtrackHandler().sendEvent(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 101:
                    try {
                        // Same release pattern as code 1, for service discovery callbacks.
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            if (IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 102: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    String requestType = responseData.getString("request_type");
                    Log.v(TAG, "SEND_SERVICE_DISCOVERY_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_SERVICE_DISCOVERY_RESPONSE_MSG : Bundle response " + requestId
                            + ", RequsetType: " + requestType);
                    try {
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            // Service discovery responses go only to callbacks whose cookie
                            // matches msg.arg1, unlike reconnect and disconnect below.
                            if (IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i)
                                    .equals(msg.arg1)) {
                                try {
                                    ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                            .getBroadcastItem(i)).onServiceDiscoverySuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 103: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId,
                            "SEND_SERVICE_DISCOVERY_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            if (IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i)
                                    .equals(msg.arg1)) {
                                try {
                                    ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                            .getBroadcastItem(i)).onServiceDiscoveryError(errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 104:
                    Log.v(TAG, "MsgSendServerReconnectionToServiceDiscovery");
                    try {
                        // Reconnect goes to every registered service discovery callback,
                        // regardless of cookie or msg.arg1.
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            try {
                                ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                        .getBroadcastItem(i)).onReconnect();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 105:
                    try {
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        // Disconnect also reaches every callback. Cookie and msg.arg1 are only
                        // logged for tracing.
                        Log.v(TAG, "MsgSendServerDisconnectionToServiceDiscovery, num = " + serviceDiscoveryCallback);
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            Log.v(TAG, "mServiceDiscoveryCallbackList.getBroadcastCookie(i) = "
                                    + IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i));
                            Log.v(TAG, "msg.arg1 = " + msg.arg1);
                            try {
                                ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                        .getBroadcastItem(i)).onDisconnect();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 106:
                    // Codes 106 to 108 are content discovery clear, response and error. They share
                    // the 100 range with service discovery.
                    IfeDataService.getContentDiscoveryHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 107:
                    IfeDataService.getContentDiscoveryHandler()
                            .sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    // Content discovery responses and errors are not passed to tagging.
                    return;
                case 108:
                    IfeDataService.getContentDiscoveryHandler()
                            .sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 111: {
                    int clearCallbackRefId = msg.arg1;
                    DebugLog.logWithNumber(clearCallbackRefId, "clearCallbackByReferenceId() refId = ", TAG);
                    try {
                        // Same release pattern as code 1, for analytics callbacks, keyed by the
                        // same msg.arg1 value.
                        int analyticsCallback = IfeDataService.getAnalyticsCallbacks().beginBroadcast();
                        for (int i = 0; i < analyticsCallback; i++) {
                            if (IfeDataService.getAnalyticsCallbacks().getBroadcastCookie(i).equals(clearCallbackRefId)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(clearCallbackRefId,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this)
                                                .get(clearCallbackRefId));
                            }
                        }
                        IfeDataService.getAnalyticsCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 112: {
                    int analyticsSuccessReqId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    DebugLog.logWithReference("sendResponse() refId = ", ", requestId = ", requestId,
                            analyticsSuccessReqId, TAG);
                    try {
                        int cdAnalyticsCallback = IfeDataService.getAnalyticsCallbacks().beginBroadcast();
                        for (int i = 0; i < cdAnalyticsCallback; i++) {
                            // onAnalyticsSuccess receives only the bundle. The request id is
                            // logged but not forwarded.
                            if (IfeDataService.getAnalyticsCallbacks().getBroadcastCookie(i).equals(analyticsSuccessReqId)) {
                                try {
                                    ((IAnalyticsCallback) IfeDataService.getAnalyticsCallbacks().getBroadcastItem(i))
                                            .onAnalyticsSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAnalyticsCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 113: {
                    int analyticsErrorReqId = msg.arg1;
                    String requestId = (String) msg.obj;
                    BaseBundle responseData = msg.getData();
                    DebugLog.logWithReference("sendError() refId = ", "' requestId = ", requestId,
                            analyticsErrorReqId, TAG);
                    try {
                        int analyticsCallback = IfeDataService.getAnalyticsCallbacks().beginBroadcast();
                        for (int i = 0; i < analyticsCallback; i++) {
                            if (IfeDataService.getAnalyticsCallbacks().getBroadcastCookie(i).equals(analyticsErrorReqId)) {
                                try {
                                    ((IAnalyticsCallback) IfeDataService.getAnalyticsCallbacks().getBroadcastItem(i))
                                            .onAnalyticsError(responseData.getInt("error"), "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAnalyticsCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 121:
                    // Clears every subtitle callback, not only the reference in msg.arg1.
                    IfeDataService.getSubtitleHandler().clearCallbacks();
                    return;
                case 122:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    // Image requests carry a bitmap and its URL, all others a JSON string
                    if (Utils.isImageRequest(RequestType.valueOf(data.getString("request_type")))) {
                        // Image responses carry the bitmap in data_response as a Parcelable. Other
                        // responses carry a JSON string there.
                        bundle.putParcelable("KEY_RESPONSE_BITMAP", data.getParcelable("data_response"));
                        bundle.putString("KEY_URL", data.getString("KEY_URL"));
                    } else {
                        bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    }
                    // The request id travels twice: inside the bundle as request_id and as the
                    // second argument.
                    IfeDataService.getSubtitleHandler().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    return;
                case 123:
                    bundle1.clear();
                    // Error bundles use KEY_REQUEST_ID and KEY_ERROR_CODE, while response bundles
                    // use request_id. The two key sets differ.
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    // A missing "error" key gives error code 0.
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getSubtitleHandler().sendError(msg.arg1, (String) msg.obj, bundle1);
                    return;
                case 131:
                    try {
                        // Same release pattern as code 1, for advertising callbacks.
                        int numberAdvtCallback = IfeDataService.getAdvertisingCallbacks().beginBroadcast();
                        for (int i = 0; i < numberAdvtCallback; i++) {
                            if (IfeDataService.getAdvertisingCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getAdvertisingCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 132: {
                    int advertisingRequestMsg = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    DebugLog.logWithReference("MsgSendAdvertisingResponse refId = ", ", requestId = ", requestId,
                            advertisingRequestMsg, TAG);
                    try {
                        int advtRequestCallback = IfeDataService.getAdvertisingCallbacks().beginBroadcast();
                        for (int i = 0; i < advtRequestCallback; i++) {
                            if (IfeDataService.getAdvertisingCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAdvertisingCallback) IfeDataService.getAdvertisingCallbacks().getBroadcastItem(i))
                                            .onAdvertisingSuccess(requestId, responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAdvertisingCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 133: {
                    int advtReqErrorMsg = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorType = msg.getData().getInt("error");
                    DebugLog.logWithNumber(advtReqErrorMsg, "MsgSendAdvertisingError remote reference received is: ",
                            TAG);
                    try {
                        int advtReqErrorCallback = IfeDataService.getAdvertisingCallbacks().beginBroadcast();
                        for (int i = 0; i < advtReqErrorCallback; i++) {
                            if (IfeDataService.getAdvertisingCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAdvertisingCallback) IfeDataService.getAdvertisingCallbacks().getBroadcastItem(i))
                                            .onAdvertisingError(requestId, errorType, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAdvertisingCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 141:
                    IfeDataService.getBaseRequestHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 142:
                    // Base request, response bundle, field values and category handlers receive
                    // the raw message bundle. Only the subtitle, content type, item detail and
                    // paging option branches repack it.
                    IfeDataService.getBaseRequestHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 143:
                    IfeDataService.getBaseRequestHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 151:
                    // Clears every content type callback, not only the reference in msg.arg1.
                    IfeDataService.getContentTypeHandler().clearCallbacks();
                    return;
                case 152:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    IfeDataService.getContentTypeHandler().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    // tagging receives the raw message data, not the repacked bundle just sent.
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 153:
                    bundle1.clear();
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getContentTypeHandler().sendError(msg.arg1, (String) msg.obj, bundle1);
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 161:
                    IfeDataService.getResponseBundleHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 162:
                    IfeDataService.getResponseBundleHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 163:
                    IfeDataService.getResponseBundleHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 171:
                    IfeDataService.getCancelRequestHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 172:
                    // Cancel responses and errors are tagged after delivery, like class validation
                    // and direction.
                    IfeDataService.getCancelRequestHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 173:
                    IfeDataService.getCancelRequestHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 181:
                    IfeDataService.getFieldValuesHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 182:
                    IfeDataService.getFieldValuesHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 183:
                    IfeDataService.getFieldValuesHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 191:
                    IfeDataService.getCategoryHandler().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 192:
                    IfeDataService.getCategoryHandler().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 193:
                    IfeDataService.getCategoryHandler().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 201:
                    // Clears every item detail callback, not only the reference in msg.arg1.
                    IfeDataService.getItemDetailHandler().clearCallbacks();
                    return;
                case 202:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    // Item detail responses are not tagged, unlike content type responses.
                    IfeDataService.getItemDetailHandler().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    return;
                case 203:
                    bundle1.clear();
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getItemDetailHandler().sendError(msg.arg1, (String) msg.obj, bundle1);
                    return;
                case 211:
                    // Clears every paging option callback, not only the reference in msg.arg1.
                    IfeDataService.getPagingOptionHandler().clearCallbacks();
                    return;
                case 212:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    IfeDataService.getPagingOptionHandler().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    return;
                case 213:
                    bundle1.clear();
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getPagingOptionHandler().sendError(msg.arg1, (String) msg.obj, bundle1);
                    return;
                default:
                    // Codes not listed above are passed to the base Handler.
                    super.handleMessage(msg);
                    return;
            }
        }
    }
}
