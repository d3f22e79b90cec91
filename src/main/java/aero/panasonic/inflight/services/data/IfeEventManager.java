/*
 * Routes inflight event subscriptions from client sessions to one callback manager per event
 * family, and wires those managers to the event sources. The constructor creates the managers and
 * hands their listeners to a FileServerEventManager, an IICoreEventObserver and, when the
 * broadcast map library is present, a BroadcastMapEventObserver. Events raised by those sources
 * reach the managers, which fan them out to the remote callbacks registered for each session. The
 * subscribe and unsubscribe methods only delegate by session id, so they depend on the fields the
 * constructor fills. onDestroy shuts down the system event manager, the IICore observer and the
 * file server source.
 */
package aero.panasonic.inflight.services.data;

import aero.panasonic.inflight.services.data.callbackmanager.BroadcastMapCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ConnectingGateCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.EPGCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ExConnectCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.FlightDataCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.PacInternalCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ServiceLightEventCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.SettingsEventCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.SystemEventCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.SystemServiceCallbackManager;
import aero.panasonic.inflight.services.data.fs.FileServerEventManager;
import aero.panasonic.inflight.services.data.iicore.IICoreEventObserver;
import aero.panasonic.inflight.services.data.map.BroadcastMapEventObserver;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IfeEventManager {

    private static final String TAG = IfeEventManager.class.getSimpleName();
    /**
     * Each manager field below is created once in the constructor and holds the registered remote
     * callbacks for its event family; the two observers and the file server manager are event
     * sources that call into these managers' listeners.
     */
    private SystemEventCallbackManager systemEventCallbackManager;
    private ServiceLightEventCallbackManager serviceLightEventCallbackManager;
    private SettingsEventCallbackManager settingsEventCallbackManager;
    private FlightDataCallbackManager flightDataCallbackManager;
    private ConnectingGateCallbackManager connectingGateCallbackManager;
    private ExConnectCallbackManager exConnectCallbackManager;
    private SystemServiceCallbackManager systemServiceCallbackManager;
    private PacInternalCallbackManager pacInternalCallbackManager;
    private BroadcastMapCallbackManager broadcastMapCallbackManager;
    private EPGCallbackManager epgCallbackManager;
    private FileServerEventManager fileServerEventManager;
    private BroadcastMapEventObserver broadcastMapEventObserver;
    private IICoreEventObserver iiCoreEventObserver;

    public IfeEventManager(Context context) {
        Log.v(TAG, "IfeEventManager()");
        ServiceUtil.isOnSeatback(context);
        systemEventCallbackManager = new SystemEventCallbackManager();
        serviceLightEventCallbackManager = new ServiceLightEventCallbackManager();
        settingsEventCallbackManager = new SettingsEventCallbackManager();
        flightDataCallbackManager = new FlightDataCallbackManager();
        connectingGateCallbackManager = new ConnectingGateCallbackManager();
        exConnectCallbackManager = new ExConnectCallbackManager();
        systemServiceCallbackManager = new SystemServiceCallbackManager();
        pacInternalCallbackManager = new PacInternalCallbackManager();
        broadcastMapCallbackManager = new BroadcastMapCallbackManager();
        epgCallbackManager = new EPGCallbackManager();
        // The file server source gets four listeners: connecting gate, ExConnect, PAC internal
        // and, through setSystemEventListener, the system service manager's listener rather than
        // the system event manager's one.
        fileServerEventManager = new FileServerEventManager(context);
        fileServerEventManager.setConnectingGateCallbackManager(connectingGateCallbackManager.getListener());
        fileServerEventManager.setExConnectListener(exConnectCallbackManager.getListener());
        fileServerEventManager.setSystemEventListener(systemServiceCallbackManager.getListener());
        fileServerEventManager.setPacInternalListener(pacInternalCallbackManager.getListener());

        // The IICore observer feeds system events, service light events, settings events and
        // flight data, each through the matching manager's dedicated listener getter.
        iiCoreEventObserver = new IICoreEventObserver(context);
        iiCoreEventObserver.setSystemEventListener(systemEventCallbackManager.getSystemEventListener());
        iiCoreEventObserver.setServiceLightsEventListener(serviceLightEventCallbackManager.getServiceLightEventListener());
        iiCoreEventObserver.setSettingsEventListener(settingsEventCallbackManager.getSettingsEventListener());
        iiCoreEventObserver.setFlightDataEventListener(flightDataCallbackManager.getFlightDataEventListener());

        // The map observer is created only when this check passes at construction. Otherwise
        // broadcastMapEventObserver stays null, while the map callback manager still exists and
        // accepts subscriptions.
        if (Utils.isBroadcastMapLibInstalled()) {
            broadcastMapEventObserver = new BroadcastMapEventObserver(context);
            broadcastMapEventObserver.setBroadcastMapListener(broadcastMapCallbackManager.getListener());
        }
    }

    /**
     * System events alone are filtered by an event list, passed through unchanged, and
     * unsubscribeSystemEvent takes the same three arguments.
     */
    public void subscribeSystemEvent(int sessionId, List eventList, ISystemEventCallback callback) {
        systemEventCallbackManager.subscribe(sessionId, eventList, callback);
    }

    public void subscribeServiceLightEvent(int sessionId, IPesEventCallback callback) {
        Log.v(TAG, "subscribeServiceLightEvent");
        serviceLightEventCallbackManager.subscribe(sessionId, callback);
    }

    public void subscribeSettingEvent(int sessionId, ISettingsEventCallback callback) {
        Log.v(TAG, "subscribeServiceLightEvent");
        settingsEventCallbackManager.subscribe(sessionId, callback);
    }

    /**
     * This overload forwards a new empty data id list to the same manager call that the list
     * overload below uses.
     */
    public void subscribeFlightData(int sessionId, IFlightDataEventCallback callback) {
        flightDataCallbackManager.subscribe(new ArrayList(), sessionId, callback);
    }

    public void subscribeFlightData(List<Integer> dataIdList, int sessionId, IFlightDataEventCallback callback) {
        flightDataCallbackManager.subscribe(dataIdList, sessionId, callback);
    }

    public void subscribeConnectingGateEvent(int sessionId, IConnectingGateInfoChangedCallback callback) {
        connectingGateCallbackManager.subscribe(sessionId, callback);
    }

    /**
     * Passes only the session id; unlike the overload above, no callback is handed to the manager
     * here.
     */
    public void subscribeConnectingGateEvent(int sessionId) {
        connectingGateCallbackManager.subscribe(sessionId);
    }

    public void subscribeExConnectEvent(int sessionId, IExConnectEventCallback callback) {
        exConnectCallbackManager.subscribe(sessionId, callback);
    }

    public void subscribeSystemServiceEvent(int sessionId, ISystemServiceEventCallback callback) {
        systemServiceCallbackManager.subscribe(sessionId, callback);
    }

    public void subscribeSystemServiceEvent(int sessionId) {
        systemServiceCallbackManager.subscribe(sessionId);
    }

    public void subscribePacInternalEvent(int sessionId, IPacInternalEventCallback callback) {
        pacInternalCallbackManager.subscribe(sessionId, callback);
    }

    /**
     * Subscriptions are accepted whether or not the map observer was created, because the map
     * callback manager is built unconditionally in the constructor.
     */
    public void subscribeBroadcastMapEvent(int sessionId, IFlightMapImageEventCallback callback) {
        broadcastMapCallbackManager.subscribe(sessionId, callback);
    }

    public void subscribeEPGEvent(int sessionId, IEPGEventCallback callback) {
        epgCallbackManager.subscribe(sessionId, callback);
    }

    public void unsubscribeSystemEvent(int sessionId, List eventList, ISystemEventCallback callback) {
        systemEventCallbackManager.unsubscribe(sessionId, eventList, callback);
    }

    public void unsubscribeServiceLightEvent(int sessionId) {
        serviceLightEventCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribeSettingEvent(int sessionId) {
        settingsEventCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribeFlightData(int sessionId) {
        flightDataCallbackManager.unsubscribe(sessionId);
    }

    /**
     * Hands the manager the given data ids for the session, whereas the single-argument overload
     * above passes only the session id.
     */
    public void unsubscribeFlightData(List<Integer> dataIdList, int sessionId) {
        flightDataCallbackManager.unsubscribe(dataIdList, sessionId);
    }

    public void unsubscribeConnectingGateEvent(int sessionId) {
        connectingGateCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribeExConnectEvent(int sessionId) {
        exConnectCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribeSystemServiceEvent(int sessionId) {
        systemServiceCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribePacInternalEvent(int sessionId) {
        pacInternalCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribeBroadcastMapEvent(int sessionId) {
        broadcastMapCallbackManager.unsubscribe(sessionId);
    }

    public void unsubscribeEPGEvent(int sessionId) {
        epgCallbackManager.unsubscribe(sessionId);
    }

    /**
     * The request id is passed to the map observer to join its image stream; that observer is only
     * created when the broadcast map library check succeeded in the constructor. When the map
     * listener reports activation for an id, BroadcastMapCallbackManager notifies the callback
     * subscribed under that id.
     */
    public void activateMap(int requestId) {
        broadcastMapEventObserver.joinImageStreamByChannel(requestId);
    }

    /**
     * Only the system event manager, the IICore observer and the file server source are shut down
     * here; the other managers and the map observer keep their registrations. Afterwards the
     * systemEventCallbackManager and iiCoreEventObserver fields are null.
     */
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        if (systemEventCallbackManager != null) {
            systemEventCallbackManager.kill();
            systemEventCallbackManager = null;
        }
        iiCoreEventObserver.onDestroy();
        iiCoreEventObserver = null;
        if (fileServerEventManager != null) {
            fileServerEventManager.stop();
        }
    }
}
