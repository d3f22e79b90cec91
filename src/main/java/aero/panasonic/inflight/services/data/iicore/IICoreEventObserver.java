/*
 * Turns IICore content-change notifications into calls on registered system, flight data, service
 * light and settings listeners. An IICoreObserver built in the constructor reports each changed
 * Uri to iiCoreListener, which routes it by URI_MATCHER: data URIs go to notifyIICoreDataChanged
 * and event URIs to notifyIICoreEvent. Both parse the last path segment as a numeric id, query the
 * matching data source and hand the value to whichever listener is set, skipping silently when it
 * is null. PA state travels through a PAEventManager callback, and query format errors reach the
 * system listener's onError.
 */
package aero.panasonic.inflight.services.data.iicore;

import cipher.CipherState;

import aero.panasonic.inflight.services.data.iicore.cp.IICoreListener;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreObserver;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreFlightdataDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreServiceLightDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSettingDataSource;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSystemDataSource;
import aero.panasonic.inflight.services.data.iicore.internal.PAEventManager;
import aero.panasonic.inflight.services.data.listener.FlightDataEventListener;
import aero.panasonic.inflight.services.data.listener.IfeEventObserver;
import aero.panasonic.inflight.services.data.listener.MetadataListener;
import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;
import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;
import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

public class IICoreEventObserver implements IfeEventObserver {
    /**
     * Four cipher key characters read by decode; they are unset until initKeys assigns them, so
     * initKeys must run before any decode call.
     */
    private static char key0;
    private static char key1;
    private static char key2;
    private static char key3;
    private static final String TAG = IICoreEventObserver.class.getSimpleName();
    /**
     * Match code -1 is what match returns for a URI fitting no registered pattern, which sends
     * onChange to its default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    static {
        // Runs before the two decode calls below because decode mixes in the key fields, and
        // static initializers run in source order.
        initKeys();
        // Registers data/# (a numeric last segment) under an authority produced by decode, with
        // match code 3842 that onChange routes to notifyIICoreDataChanged; the second decode
        // argument is the length of the returned string.
        URI_MATCHER.addURI(decode("", TextUtils.indexOf("", '0', 0) + 44).intern(), "data/#", 3842);
        // Registers event/# in the same way with code 3858, which onChange routes to
        // notifyIICoreEvent.
        URI_MATCHER.addURI(decode("", 43 - TextUtils.getOffsetAfter("", 0)).intern(), "event/#", 3858);
    }

    private final Context context;
    private ServiceLightEventListener serviceLightEventListener;
    private SettingsEventListener settingsEventListener;
    private SystemEventListener systemEventListener;
    private FlightDataEventListener flightDataEventListener;
    /**
     * Callback handed to iiCoreObserver; a format error from any query inside the handlers is
     * logged and passed on as an error message instead of escaping onChange.
     */
    private IICoreListener iiCoreListener = new IICoreListener() {
        @Override
        public final void onChange(Uri uri) {
            Log.v(TAG, new StringBuilder("onChange() ").append(uri.toString()).toString());
            try {
                switch (IICoreEventObserver.getUriMatcher().match(uri)) {
                    // Codes 3841 and 3857 return without any action.
                    case 3841:
                        return;
                    case 3842:
                        IICoreEventObserver.notifyIICoreDataChanged(IICoreEventObserver.this, uri);
                        return;
                    case 3857:
                        return;
                    case 3858:
                        IICoreEventObserver.notifyIICoreEvent(IICoreEventObserver.this, uri);
                        return;
                    default:
                        // Reached for match code -1, that is any URI other than the data/# and
                        // event/# patterns.
                        Log.w(TAG, "No match: ".concat(String.valueOf(uri)));
                        return;
                }
            } catch (IICoreQuery.IICoreQueryFormatException e) {
                Log.exception(e);
                IICoreEventObserver.notifyError(IICoreEventObserver.this, e.getLocalizedMessage());
            }
        }
    };
    private IICoreObserver iiCoreObserver;
    private PAEventManager paEventManager;

    public IICoreEventObserver(Context context) {
        Log.v(TAG, "IICoreEventObserver()");
        // new Handler() binds to the Looper of the constructing thread, so this constructor has to
        // run on a thread that has one.
        this.iiCoreObserver = new IICoreObserver(new Handler(), context);
        this.context = context;
        // From here on, changes reported by iiCoreObserver reach iiCoreListener.onChange.
        this.iiCoreObserver.setListener(this.iiCoreListener);
        // PA state set in notifyIICoreDataChanged for id 16 comes back through this callback and
        // is forwarded to whatever system listener is set at that moment.
        this.paEventManager = new PAEventManager(new PAEventManager.OnPaStateChangListener() {
            @Override
            public final void onPaStateChanged(int paStateCode) {
                IICoreEventObserver.getSystemEventListener(IICoreEventObserver.this).onPaStatusChanged(paStateCode);
            }
        });
    }

    private void notifyIICoreDataChanged(Uri uri) throws IICoreQuery.IICoreQueryFormatException {
        Log.v(TAG, "notifyIICoreDataChanged() ".concat(String.valueOf(uri)));
        // Only the system and flight data listeners are served here; with both unset the URI id is
        // not even parsed.
        if (systemEventListener == null && flightDataEventListener == null) {
            Log.w(TAG, "system and flight data event listeners are null. return");
            return;
        }
        // A URI ending in data/36 gives dataId 36, which the flight data cases below report as
        // ALTITUDE.
        int dataId = Integer.parseInt(uri.getLastPathSegment());
        switch (dataId) {
            // Id 0: decompression status is re-read from IICoreSystemDataSource and pushed to the
            // system listener.
            case 0:
                if (systemEventListener != null) {
                    systemEventListener.onDecompressionStatusChanged(new IICoreSystemDataSource(this.context).getDecompressionStatus());
                }
                return;
            // Id 16: the PA state goes to paEventManager rather than straight to the listener; the
            // manager calls back through the constructor's callback.
            case 16:
                if (systemEventListener != null) {
                    paEventManager.setPaState(new IICoreSystemDataSource(this.context).getPaState());
                }
                return;
            // Single-value flight data ids: each is queried by its own id and labelled by
            // getFlightDataInfo, so an id added here also needs a case there or it is reported as
            // FLIGHTDATA_ERROR.
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 35:
            case 36:
            case 42:
            case 43:
            case 44:
            case 46:
            case 47:
            case 52:
            case 64:
            case 126:
            case 158:
            case 159:
            case 171:
            case 172:
            case 173:
            case 176:
            case 177:
            case 178:
            case 229:
                if (flightDataEventListener != null) {
                    flightDataEventListener.onFlightDataInfoUpdate(getFlightDataInfo(dataId), new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(dataId));
                }
                return;
            // Ids 31 and 34 are halves of one value: a change to either re-reads both and reports
            // CURRENT_UTC_DATE.
            case 31:
            case 34: {
                String firstValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(31);
                // Nothing is reported unless id 31 yields exactly 4 characters and id 34 exactly
                // 8; a null or other length ends the case silently.
                if (firstValue != null && firstValue.length() == 4) {
                    String secondValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(34);
                    if (secondValue != null && secondValue.length() == 8 && flightDataEventListener != null) {
                        // The first two characters of id 34 are dropped and id 31 is appended, so
                        // 31 = "wxyz" and 34 = "abcdefgh" give "cdefgh" + "wxyz" = "cdefghwxyz".
                        flightDataEventListener.onFlightDataInfoUpdate(getFlightDataInfo(dataId), new StringBuilder().append(secondValue.substring(2)).append(firstValue).toString());
                        return;
                    }
                    return;
                }
                return;
            }
            // Coordinate pairs: both ids are queried even when no flight listener is set, and the
            // value is joined as "first,second", so 37 = "12.5" and 38 = "-3.1" give "12.5,-3.1";
            // a null result appears as the text null.
            case 37:
            case 38: {
                String firstValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(37);
                String secondValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(38);
                if (flightDataEventListener != null) {
                    flightDataEventListener.onFlightDataInfoUpdate(getFlightDataInfo(dataId), new StringBuilder().append(firstValue).append(",").append(secondValue).toString());
                }
                return;
            }
            // Same pairing for ids 39 and 40, reported as DESTINATION_COORDINATES.
            case 39:
            case 40: {
                String firstValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(39);
                String secondValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(40);
                if (flightDataEventListener != null) {
                    flightDataEventListener.onFlightDataInfoUpdate(getFlightDataInfo(dataId), new StringBuilder().append(firstValue).append(",").append(secondValue).toString());
                }
                return;
            }
            // Same pairing for ids 179 and 180, reported as DEPARTURE_COORDINATES.
            case 179:
            case 180: {
                String firstValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(179);
                String secondValue = new IICoreFlightdataDataSource(this.context).queryFromIIcoreQuery(180);
                if (flightDataEventListener != null) {
                    flightDataEventListener.onFlightDataInfoUpdate(getFlightDataInfo(dataId), new StringBuilder().append(firstValue).append(",").append(secondValue).toString());
                }
                return;
            }
            // Any other id is ignored without logging.
            default:
                return;
        }
    }

    private void notifyIICoreEvent(Uri uri) throws IICoreQuery.IICoreQueryFormatException {
        Log.v(TAG, "notifyIICoreEvent() ".concat(String.valueOf(uri)));
        // Events are read only when a service light or settings listener is set; both data sources
        // are created on each call, whichever one the id needs.
        if (serviceLightEventListener != null || settingsEventListener != null) {
            IICoreServiceLightDataSource serviceLightDataSource = new IICoreServiceLightDataSource(context);
            IICoreSettingDataSource settingDataSource = new IICoreSettingDataSource(context);
            int dataId = Integer.parseInt(uri.getLastPathSegment());
            switch (dataId) {
                // Ids 720 and 815 leave the switch without notifying anyone, the same outcome as
                // the default branch.
                case 720:
                    break;
                case 815:
                    break;
                // Id 1040: capsense is reported on when element 1 of the LED status array equals
                // 1, and off for any other value.
                case 1040:
                    if (settingsEventListener != null) {
                        settingsEventListener.onCapsenseStateChanged(settingDataSource.getCapsenceLedStatus()[1] == 1);
                    }
                    return;
                // Ids 848 and 864 forward the current reading light and attendant call values from
                // the service light data source.
                case 848:
                    if (serviceLightEventListener != null) {
                        serviceLightEventListener.onPesReadingLightChanged(serviceLightDataSource.getReadingLight());
                    }
                    return;
                case 864:
                    if (serviceLightEventListener != null) {
                        serviceLightEventListener.onPesAttendantCallChanged(serviceLightDataSource.getAttendantCall());
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Static bridges that let the anonymous listener classes reach this instance's private
     * handlers and listener field.
     */
    public static void notifyIICoreDataChanged(IICoreEventObserver observer, Uri uri) throws IICoreQuery.IICoreQueryFormatException {
        observer.notifyIICoreDataChanged(uri);
    }

    public static SystemEventListener getSystemEventListener(IICoreEventObserver observer) {
        return observer.systemEventListener;
    }

    public static void notifyIICoreEvent(IICoreEventObserver observer, Uri uri) throws IICoreQuery.IICoreQueryFormatException {
        observer.notifyIICoreEvent(uri);
    }

    public static void notifyError(IICoreEventObserver observer, String message) {
        observer.notifyError(message);
    }

    /**
     * Query format errors end here; with no system listener set, the only trace is the exception
     * logged in onChange.
     */
    private void notifyError(String message) {
        Log.v(TAG, "notifyError()");
        if (systemEventListener != null) {
            systemEventListener.onError(message);
        }
    }

    // Decodes an encoded string in two-character blocks, 16 cipher rounds per block.
    private static String decode(String encoded, int length) {
        // Input is consumed two characters at a time, so its length must be even and length must
        // not exceed it; the result is the first length characters of the output.
        char[] input = encoded != null ? encoded.toCharArray() : null;
        // CipherState.position is shared static state used as the read and write cursor, so the
        // whole loop runs under CipherState.lock to keep concurrent callers from moving it.
        synchronized (CipherState.lock) {
            char[] output = new char[input.length];
            CipherState.position = 0;
            char[] block = new char[2];
            while (true) {
                int position = CipherState.position;
                if (position >= input.length) {
                    return new String(output, 0, length);
                }
                block[0] = input[position];
                position++;
                block[1] = input[position];
                // Each round subtracts a mix of the other half, the keys and sum from one half;
                // sum starts at 58224 and drops by 40503 per round, giving 17721 after one round
                // and -22782 after two, with only the low 16 bits surviving the char casts.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char second = block[1];
                    char first = block[0];
                    // Addition binds tighter than ^, so this is second minus ((first + sum) ^
                    // ((first << 4) + key2) ^ ((first >>> 5) + key3)), computed in int and cut to
                    // 16 bits by the cast.
                    char newSecond = (char) (second - (first + sum ^ (first << 4) + key2 ^ (first >>> 5) + key3));
                    block[1] = newSecond;
                    int mixed = newSecond + sum ^ (newSecond << 4) + key0;
                    // block[0] is updated from the new block[1], so the two half updates cannot
                    // swap order.
                    block[0] = (char) (first - ((newSecond >>> 5) + key1 ^ mixed));
                    sum -= 40503;
                }
                // Decoded characters are written at the same index they were read from, then the
                // cursor advances by 2.
                int outPosition = CipherState.position;
                output[outPosition] = block[0];
                output[outPosition + 1] = block[1];
                CipherState.position = outPosition + 2;
            }
        }
    }

    /**
     * Assigns the four keys decode uses; the static block calls it before registering the URIs.
     */
    public static void initKeys() {
        key1 = '\ue6f9';
        key2 = '\ud22b';
        key3 = '\ud770';
        key0 = '\ub747';
    }

    /**
     * Used by iiCoreListener to route each changed Uri to a handler.
     */
    public static UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    /**
     * Maps a data id to the FlightDataV2Info label sent with its value; paired ids such as 37 and
     * 38 share one label, and an id with no case returns FLIGHTDATA_ERROR.
     */
    private static FlightDataV2Info getFlightDataInfo(int i) {
        switch (i) {
            case 126:
                return FlightDataV2Info.OPEN_FLIGHT;
            case 25:
                return FlightDataV2Info.GROUND_SPEED;
            case 26:
                return FlightDataV2Info.TIME_TO_DESTINATION;
            case 28:
                return FlightDataV2Info.WIND_SPEED;
            case 29:
                return FlightDataV2Info.MACH;
            case 30:
                return FlightDataV2Info.TRUE_HEADING;
            case 31:
            case 34:
                return FlightDataV2Info.CURRENT_UTC_DATE;
            case 32:
                return FlightDataV2Info.OUTSIDE_AIR_TEMP;
            case 33:
                return FlightDataV2Info.HEAD_WIND_SPEED;
            case 35:
                return FlightDataV2Info.DISTANCE_TO_DESTINATION;
            case 36:
                return FlightDataV2Info.ALTITUDE;
            case 37:
            case 38:
                return FlightDataV2Info.CURRENT_COORDINATES;
            case 39:
            case 40:
                return FlightDataV2Info.DESTINATION_COORDINATES;
            case 42:
                return FlightDataV2Info.DESTINATION_ICAO;
            case 43:
                return FlightDataV2Info.DEPARTURE_ICAO;
            case 44:
                return FlightDataV2Info.FLIGHT_NUMBER;
            case 46:
                return FlightDataV2Info.DESTINATION_IATA;
            case 47:
                return FlightDataV2Info.DEPARTURE_IATA;
            case 52:
                return FlightDataV2Info.TAIL_NUMBER;
            case 64:
                return FlightDataV2Info.FLIGHT_PHASE;
            case 158:
                return FlightDataV2Info.DEPARTURE_UTC_OFFSET;
            case 159:
                return FlightDataV2Info.DESTINATION_UTC_OFFSET;
            case 171:
                return FlightDataV2Info.TIME_AT_ORIGIN;
            case 172:
                return FlightDataV2Info.TIME_AT_DESTINATION;
            case 173:
                return FlightDataV2Info.DISTANCE_FROM_DEPARTURE;
            case 176:
                return FlightDataV2Info.DISTANCE_COVERED_PERCENTAGE;
            case 177:
                return FlightDataV2Info.ESTIMATED_ARRIVAL_TIME;
            case 178:
                return FlightDataV2Info.TIME_AT_TAKEOFF;
            case 179:
            case 180:
                return FlightDataV2Info.DEPARTURE_COORDINATES;
            case 229:
                return FlightDataV2Info.WIND_DIRECTION;
            default:
                return FlightDataV2Info.FLIGHTDATA_ERROR;
        }
    }

    @Override
    public void onDestroy() {
        // Stops iiCoreObserver and paEventManager and drops the system and flight data listeners,
        // while the service light and settings listeners stay set; the null checks make a second
        // call do nothing beyond logging.
        Log.v(TAG, "onDestroy()");
        if (this.iiCoreObserver != null) {
            this.iiCoreObserver.onDestroy();
            this.iiCoreObserver = null;
        }
        if (this.systemEventListener != null) {
            this.systemEventListener = null;
        }
        if (this.flightDataEventListener != null) {
            this.flightDataEventListener = null;
        }
        if (this.paEventManager != null) {
            this.paEventManager.onDestroy();
            this.paEventManager = null;
        }
    }

    @Override
    public void setSystemEventListener(SystemEventListener systemEventListener) {
        Log.v(TAG, "setSystemEventListener() ".concat(String.valueOf(systemEventListener != null)));
        this.systemEventListener = systemEventListener;
    }

    @Override
    public void setFlightDataEventListener(FlightDataEventListener flightDataEventListener) {
        this.flightDataEventListener = flightDataEventListener;
    }

    @Override
    public void setServiceLightsEventListener(ServiceLightEventListener serviceLightEventListener) {
        Log.v(TAG, "setServiceLightsEventListener() ".concat(String.valueOf(serviceLightEventListener != null)));
        this.serviceLightEventListener = serviceLightEventListener;
    }

    @Override
    public void setSettingsEventListener(SettingsEventListener settingsEventListener) {
        Log.v(TAG, "setSettingsEventListener() ".concat(String.valueOf(settingsEventListener != null)));
        this.settingsEventListener = settingsEventListener;
    }

    @Override
    public void setMetadataListener(MetadataListener metadataListener) {
        // Metadata is not served by this observer; any caller gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
