/*
 * Keeps a single non-blocking socket connection to the host returned by
 * HostNameManager.getAirServerHostName() and passes the JSON event messages it receives to local
 * and remote (binder) listeners. Callers on any thread add or remove listeners. Per-event
 * reference counts decide when a subscribe or unsubscribe command is needed; the event names are
 * batched in outgoingEvents or pendingUnsubscribes, encoded into commandQueue, and the selector is
 * woken. The run() loop owns the socket: it connects, writes one framed command at a time, reads
 * length-prefixed messages and routes each by event type to a send...Update method. Each held
 * subscription is also kept in requestedUploads so onConnected can replay it after a reconnect,
 * NO_OP messages drive a Timer-based heartbeat that forces a reconnect when they stop, and system
 * events with a lasting state are cached in stickyEvents for new listeners.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.crew.services.creworder.v1.CrewEvents;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.ICatalogStatusUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ILiveTextNewsUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IOrderStatusChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.EPGEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ShoppingEventType;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.surveys.SurveyEvents;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Singleton created by initInstance. run() blocks in its select loop until stop() clears running,
 * so it needs a thread of its own. The public methods are called from other threads and hand their
 * work to that loop through the concurrent queues and selector.wakeup().
 */
class SystemEventProxy implements Runnable {

    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.getFileName";
    private static SystemEventProxy instance = null;
    /**
     * Set by the first initInstance call only, and mixed into the DID field of every command as
     * MD5(androidId + seed).
     */
    private static String deviceSeed = null;
    private SocketChannel channel = null;
    /**
     * These four flags are recomputed by onConnected from requestedUploads on each connect that
     * has subscriptions to replay; in the shown code only onConnected reads them.
     */
    private boolean hasStationListing;
    private boolean hasConnectingGate;
    private boolean hasEpg;
    private boolean hasCrewOrder;
    /**
     * Event names waiting for the next sendSubscribeCommand, which drains the whole queue into one
     * command. Names added without a following send stay here and go out with the next subscribe.
     */
    private ConcurrentLinkedQueue<String> outgoingEvents;
    /**
     * Event names waiting for the next sendUnsubscribeCommand, drained the same way as
     * outgoingEvents.
     */
    private ConcurrentLinkedQueue<String> pendingUnsubscribes;
    /**
     * Encoded JSON payloads without framing. The run loop takes one at a time into writeBuffer,
     * and onConnected clears the queue before it replays subscriptions.
     */
    private ConcurrentLinkedQueue<ByteBuffer> commandQueue;
    private ConcurrentLinkedQueue<Integer> subscribedEventQueue;
    /**
     * Every server subscription currently held, one SubscriptionRequest per event id and type.
     * onConnected rebuilds the subscribe command from it after each connect. The remove paths take
     * entries out by building an equal request, so matching goes through
     * SubscriptionRequest.equals.
     */
    private ConcurrentLinkedQueue<SubscriptionRequest> requestedUploads;
    /**
     * Framing state owned by the run-loop thread. readingHeader selects between the 4-byte header
     * and the body. writingLength selects between the 4-byte prefix and the payload.
     * commandInProgress is true from the moment a payload leaves commandQueue until its last byte
     * is written.
     */
    private boolean readingHeader = true;
    private boolean writingLength = true;
    private boolean commandInProgress = false;
    private SocketAddress serverAddress = null;
    /**
     * Latest detail per system event id for PA, zonal PA, decompression, weight on wheels and
     * local network availability. Each update first removes entries with the same myEventId and
     * then adds the new one. All access is inside synchronized(stickyEvents), because the loop
     * thread writes the list while caller threads read it in addSystemEventListener.
     */
    private ArrayList<EventDetail> stickyEvents;
    /**
     * Listener count per system event id. A key exists only while its count is above zero. The
     * first listener for an id triggers the server subscribe and the last removal triggers the
     * unsubscribe. flightDataRefCounts and seatPairingRefCounts follow the same rule.
     */
    private HashMap<Integer, Integer> systemEventRefCounts;
    private Timer timer = null;
    private TimerTask idleTask = null;
    /**
     * Set by checkHeartbeat on the Timer thread and consumed at the top of each loop pass, so the
     * disconnect itself always runs on the loop thread. It is volatile for that hand-off.
     */
    private volatile boolean heartbeatExpired = false;
    /**
     * Heartbeat timeout in milliseconds. Each NO_OP schedules checkHeartbeat this far ahead, so a
     * gap of more than 9000 ms between NO_OP messages forces a reconnect, unless the network is
     * already flagged unavailable.
     */
    private int idleDelayMs = 9000;
    private HashMap<Integer, Integer> flightDataRefCounts;
    /**
     * Holds at most one key, the map update event name, counting the flight map image listeners
     * that share it.
     */
    private HashMap<String, Integer> mapImageRefCounts;
    private HashMap<Integer, Integer> seatPairingRefCounts;
    /**
     * systemServiceRefCounts, inventoryRefCounts and serviceDiscoveryRefCounts each hold a single
     * event-name key counting its subscribers. The remove methods clear the whole map when that
     * count reaches zero.
     */
    private HashMap<String, Integer> systemServiceRefCounts;
    private HashMap<String, Integer> inventoryRefCounts;
    private HashMap<String, Integer> serviceDiscoveryRefCounts;
    private Selector selector;
    private EventNameMapper helper = null;
    /**
     * Raw param1 of the last PA event, which defaults to 8 when absent, taken before
     * dispatchSystemEvent collapses it to 0 or 1. It stays -1 until the first PA arrives.
     */
    private int dynamicLoggingState = -1;
    /**
     * Edge flags for LOCAL_NETWORK_AVAILABILITY. The unavailable flag is raised on the first
     * connect or I/O failure, and the available flag when a full command is written after that
     * failure, so each transition is dispatched once. Both start false, so the first successful
     * write after startup reports nothing.
     */
    private boolean sendNetworkAvailable = false;
    private boolean sendNetworkUnavailable = false;
    private IfeService.IfeServiceCallbackList ifeServiceCallbacks;
    private SystemEventsManager systemEventManager = null;
    private FlightDataEventManager flightDataManager = null;
    private FlightMapImageEventManager mFlightMapImageEventManager = null;
    private SeatPairingEventManager seatPairingManager = null;
    private IfeService.SystemServiceCallbackList systemServiceCallbacks = null;
    private IfeService.InventoryAdjstCallbackList inventoryAdjstCallbacks = null;
    private IfeService.ServiceDiscoveryCallbackList serviceDiscoveryCallbacks = null;
    private IfeService.SurveyCallbackList surveyCallbacks = null;
    private IfeService.ComponentActivationCallbackList componentActivationCallbacks = null;
    private IfeService.StationListingCallbackList stationListingCallbacks = null;
    private IfeService.ConnectingGateCallbackList connectingGateCallbacks = null;
    private IfeService.GenericCallbackList<IEPGEventCallback> epgCallbacks = null;
    /**
     * Cleared by stop() from another thread or by a select() failure. The loop checks it once per
     * pass.
     */
    private volatile Boolean running = true;
    /**
     * These buffers are allocated in run(), so handleSelection and onConnected work only after
     * run() has started.
     */
    private ByteBuffer headerBuffer;
    private ByteBuffer prefixBuffer;
    private ByteBuffer writeBuffer;
    private ByteBuffer readBodyBuffer;
    /**
     * Held by sendSubscribeCommand while it builds and queues a payload, and by the run loop while
     * it dequeues one.
     */
    private ReentrantLock commandLock;
    /**
     * Builds the managers, callback-list references, count maps and empty queues. The Timer
     * created here runs checkHeartbeat tasks on its own thread. If Selector.open() fails, the
     * error is only logged and selector stays null.
     */
    private SystemEventProxy() {
        super();
        helper = new EventNameMapper();
        systemEventManager = new SystemEventsManager();
        flightDataManager = new FlightDataEventManager();
        // FlightMapImageEventManager is a shared singleton; it is created here only when it has
        // not been initialised yet.
        mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
        if (mFlightMapImageEventManager == null) {
            FlightMapImageEventManager.initInstance();
            mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
        }
        seatPairingManager = new SeatPairingEventManager();
        systemServiceCallbacks = IfeService.getSystemServiceCallbackList();
        inventoryAdjstCallbacks = IfeService.getInventoryAdjstCallbackList();
        ifeServiceCallbacks = IfeService.getIfeServiceEventCallbackList();
        serviceDiscoveryCallbacks = IfeService
                .getServiceDiscoveryEventCallbackList();
        surveyCallbacks = IfeService.getSurveyEventCallbackList();
        epgCallbacks = IfeService.getEPGEventCallbackList();
        systemEventRefCounts = new HashMap<Integer, Integer>();
        flightDataRefCounts = new HashMap<Integer, Integer>();
        mapImageRefCounts = new HashMap<String, Integer>();
        seatPairingRefCounts = new HashMap<Integer, Integer>();
        systemServiceRefCounts = new HashMap<String, Integer>();
        inventoryRefCounts = new HashMap<String, Integer>();
        serviceDiscoveryRefCounts = new HashMap<String, Integer>();
        stickyEvents = new ArrayList<EventDetail>();
        outgoingEvents = new ConcurrentLinkedQueue<String>();
        pendingUnsubscribes = new ConcurrentLinkedQueue<String>();
        commandQueue = new ConcurrentLinkedQueue<ByteBuffer>();
        subscribedEventQueue = new ConcurrentLinkedQueue<Integer>();
        requestedUploads = new ConcurrentLinkedQueue<SubscriptionRequest>();
        commandLock = new ReentrantLock();
        try {
            selector = Selector.open();
        } catch (IOException e) {
            Log.d(TAG, "selector:" + e);
        }
        Log.v(TAG, "selector: " + selector);
        timer = new Timer();
    }

    /**
     * Creates the single instance and stores the seed used for the device id.
     */
    public static synchronized void initInstance(final String seed) {
        // The seed is kept only together with the first instance. A later call with another seed
        // changes nothing.
        if (instance == null) {
			instance = new SystemEventProxy();
			deviceSeed = seed;
        }
    }

    /**
     * Returns the single instance, or null if none was created.
     */
    public static SystemEventProxy getInstance() {
        return instance;
    }

    /**
     * Drops the single instance.
     */
    public static void deleteInstance() {
        // Only clears the static reference. The loop thread, timer and socket of the old instance
        // keep running until its stop() is called.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Returns -1 until a PA event has arrived, and after that the unconverted param1 value of the
     * latest one.
     */
    public final int getDynamicLoggingState() {
        return dynamicLoggingState;
    }

    /**
     * Builds a command of the form {"command_name":"subscribe","events":[...],"DID":...} from
     * everything in outgoingEvents, queues its UTF-8 bytes and wakes the loop. Several subscribe
     * calls in a row can therefore end up in one batched command. An empty queue still yields a
     * command, with an empty events array.
     */
    private synchronized void sendSubscribeCommand() throws Exception {
        JSONObject command;

        try {
            commandLock.lock();
            command = new JSONObject();
            Log.v(TAG, "events queue: " + outgoingEvents);
            JSONArray events = new JSONArray();
            // poll() removes each name atomically, so a name queued by another thread is sent in
            // this command or the next one, never in both.
            while (!outgoingEvents.isEmpty()) {
                events.put(outgoingEvents.poll());
            }

            Log.v(TAG, "action:subscribe");
            Log.v(TAG, "events:" + events);
            command.put("command_name", "subscribe");
            command.put("events", events);
            // The device id is recomputed for every command from the Android id followed by
            // deviceSeed.
            String deviceId = Utils.computeMD5(Constants.getAndroidId() + deviceSeed);
            Log.v(TAG, "AndroidId:" + Constants.getAndroidId());
            Log.v(TAG, "DID:" + deviceId);
            command.put("DID", deviceId);
            Log.v(TAG, "Event json: " + command.toString());
            final ByteBuffer outPayload = ByteBuffer.wrap(command.toString()
                    .getBytes("utf-8"));
            Log.v(TAG, "Event json bytes: " + outPayload.limit());
            // Only the raw JSON bytes are queued. The loop adds the 4-byte length prefix when it
            // takes the payload.
            commandQueue.add(outPayload);
            commandLock.unlock();
        } catch (Exception e) {
            Log.exception(e);
            throw e;
        }
        // When a channel exists, OP_WRITE is raised at once. With no channel, the payload waits in
        // commandQueue until the loop has connected. wakeup() makes a blocked select() return so
        // the loop need not wait out its 10-second timeout.
        if (channel != null) {
			SelectionKey key = channel.keyFor(selector);
			key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
		}
        selector.wakeup();
    }

    /**
     * Same as sendSubscribeCommand, but with command_name "unsubscribe" and names drained from
     * pendingUnsubscribes. It does not take commandLock.
     */
    private synchronized void sendUnsubscribeCommand() throws Exception {
        JSONObject command;

        try {
            command = new JSONObject();
            Log.v(TAG, "events queue: " + outgoingEvents);
            JSONArray events = new JSONArray();
            while (!pendingUnsubscribes.isEmpty()) {
                events.put(pendingUnsubscribes.poll());
            }

            Log.v(TAG, "action:unsubscribe");
            Log.v(TAG, "events:" + events);
            command.put("command_name", "unsubscribe");
            command.put("events", events);
            String deviceId = Utils.computeMD5(Constants.getAndroidId() + deviceSeed);
            Log.v(TAG, "DID:" + deviceId);
            command.put("DID", deviceId);
            final ByteBuffer outPayload = ByteBuffer.wrap(command.toString()
                    .getBytes("utf-8"));
            commandQueue.add(outPayload);
        } catch (Exception e) {
            Log.exception(e);
            throw e;
        }
        if (channel != null) {
			SelectionKey key = channel.keyFor(selector);
			key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
		}
        selector.wakeup();
    }

    /**
     * Reports IfeService.IfeServiceEvent.RECONNECTION or DISCONNECTION, as an ordinal, to every
     * IfeService event callback. onConnected calls it with true at its end and onDisconnect calls
     * it with false.
     */
    private void sendConnectionState(boolean isConnected) {
        Log.v(TAG, "sendConnectionStateChangeForIfeService()");
        // The list is fetched again here in case it was still null when the constructor ran.
        if (ifeServiceCallbacks == null) {
            ifeServiceCallbacks = IfeService.getIfeServiceEventCallbackList();
        }
        if (ifeServiceCallbacks != null) {
            try {
                int n = ifeServiceCallbacks.beginBroadcast();
                Log.v(TAG, "notify " + n + " remote callbacks");
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call Ife Service onConnectionReset()");
                    ((IIfeServiceEventCallback) ifeServiceCallbacks
                            .getBroadcastItem(i)).onConnectionStateChange(
                            isConnected ? IfeService.IfeServiceEvent.RECONNECTION
                                    .ordinal() : IfeService.IfeServiceEvent.DISCONNECTION
                                    .ordinal(), "IfeServiceEvent");
                }
            } catch (RemoteException | IllegalStateException e) {
                Log.exception(e);
            } catch (NullPointerException e) {
                Log.exception(e);
            } finally {
                // finishBroadcast must pair with each beginBroadcast. If beginBroadcast itself
                // failed, finishBroadcast throws IllegalStateException, which is only logged.
                try {
                    ifeServiceCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * Notifies the listener on connection reset.
     */
    private static void notifyShoppingReconnect() {
        // Called from onConnected on every connect, whether or not shopping events are subscribed.
        RemoteCallbackList callbacks = IfeService
                .getShoppingUpdateEventCallbackList();
		try {
			if (callbacks != null) {
				int n = callbacks.beginBroadcast();
				for (int i = 0; i < n; i++) {
					((ICatalogStatusUpdateCallback) callbacks.getBroadcastItem(
							i)).onConnectionReset();
				}
			}
		} catch (RemoteException | NullPointerException | IllegalStateException e) {
			Log.e(TAG, "calling remote LiveTextNewsCallback error");
		} finally {
			try {
				if (callbacks != null) {
					callbacks.finishBroadcast();
				}
			} catch (IllegalStateException e) {
				Log.exception(e);
			}
		}
    }

    /**
     * Sends the event type's ordinal and the whole raw message JSON to each catalog listener. The
     * catch sits outside the loop, so an exception from one listener ends the broadcast for the
     * listeners after it.
     */
    private static void sendShoppingUpdate(ShoppingEventType eventname,
            String msgDetail) {
        RemoteCallbackList callbacks = IfeService
                .getShoppingUpdateEventCallbackList();
		try {
			if (callbacks != null) {
				int n = callbacks.beginBroadcast();
				for (int i = 0; i < n; i++) {
					((ICatalogStatusUpdateCallback) callbacks.getBroadcastItem(
							i)).onCatalogStatusUpdate(eventname.ordinal(),
							msgDetail);
				}
			}
		} catch (RemoteException | NullPointerException | IllegalStateException e) {
			Log.e(TAG, "calling remote LiveTextNewsCallback error");
		} finally {
			try {
				if (callbacks != null) {
					callbacks.finishBroadcast();
				}
			} catch (IllegalStateException e) {
				Log.exception(e);
			}
		}
    }

    /**
     * Receives only the message's data string, which handleSelection has already taken out of the
     * JSON.
     */
    private static void sendLiveTextNewsUpdate(String msgDetail) {
        RemoteCallbackList callbacks = IfeService
                .getLiveTextNewsUpdateEventCallbackList();
        if (callbacks != null) {
			try {
				int n = callbacks.beginBroadcast();
				for (int i = 0; i < n; i++) {
					((ILiveTextNewsUpdateCallback) callbacks.getBroadcastItem(
							i)).onLiveTextNewsUpdated(msgDetail);
				}
			} catch (RemoteException | NullPointerException | IllegalStateException e) {
				Log.e(TAG, "calling remote LiveTextNewsCallback error");
			} finally {
				try {
					callbacks.finishBroadcast();
				} catch (IllegalStateException e) {
					Log.exception(e);
				}
			}
		}
    }

    /**
     * Passes EPGEvent.getEPGEventId(event) and the data string. msgDetail is empty when the
     * message carried no data.
     */
    private static void sendEpgEventUpdate(EPGEvent event, String msgDetail) {
        RemoteCallbackList callbacks = IfeService.getEPGEventCallbackList();
        if (callbacks != null) {
            try {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    ((IEPGEventCallback) callbacks.getBroadcastItem(i))
                            .onEPGEventUpdate(EPGEvent.getEPGEventId(event), msgDetail);
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.e(TAG, "calling remote IEPGEventCallback error");
            } finally {
                try {
                    callbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * Passes ExConnectEvent.getExConnectEventId(event) and the data string to each listener.
     */
    private static void sendExConnectUpdate(ExConnectEvent event, String msgDetail) {
        RemoteCallbackList callbacks = IfeService.getExConnectEventCallbackList();
        try {
            if (callbacks != null) {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    ((IExConnectEventCallback) callbacks.getBroadcastItem(i))
                            .onExConnectEventUpdate(ExConnectEvent.getExConnectEventId(event), msgDetail);
                }
            }
        } catch (RemoteException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "calling remote IExConnectEventCallback error");
        } finally {
            try {
                if (callbacks != null) {
                    callbacks.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Called from onConnected on every connect, whether or not ExConnect events are subscribed.
     */
    private static void notifyExConnectReconnect() {
        RemoteCallbackList callbacks = IfeService.getExConnectEventCallbackList();
        try {
            if (callbacks != null) {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    ((IExConnectEventCallback) callbacks.getBroadcastItem(i)).onConnectionReset();
                }
            }
        } catch (RemoteException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "calling remote IExConnectEventCallback error");
        } finally {
            try {
                if (callbacks != null) {
                    callbacks.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * msgDetail is the message's data string. It is JSON whose param1 holds another JSON string,
     * and only that inner object's params string reaches the callback. For example, data
     * {"param1":"{\"params\":\"abc\"}"} delivers "abc". Empty data, or a missing param1 or params,
     * skips the listener. A parse or remote failure is caught per listener, so the others are
     * still called.
     */
    private static void sendCrewOrderUpdate(CrewEvents event, String msgDetail) {
        RemoteCallbackList callbacks = IfeService.getCrewOrderEventCallbackList();
        if (callbacks != null) {
            try {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    if (msgDetail != null && !msgDetail.isEmpty()) {
                        IOrderStatusChangedCallback callback = (IOrderStatusChangedCallback) callbacks
                                .getBroadcastItem(i);
                        try {
                            JSONObject data = new JSONObject(msgDetail);
                            if (data.has("param1")) {
                                JSONObject param = new JSONObject(data.getString("param1"));
                                if (param.has("params")) {
                                    String params = param.getString("params");
                                    if (params != null) {
                                        callback.onCrewOrderEvent(CrewEvents.getCrewEventsId(event), params);
                                    }
                                }
                            }
                        } catch (JSONException | RemoteException e) {
                            Log.exception(e);
                            Log.e(TAG, "calling remote IOrderStatusChangedCallback error");
                        }
                    }
                }
            } catch (NullPointerException | IllegalStateException e) {
                Log.e(TAG, "calling remote IOrderStatusChangedCallback error");
            } finally {
                try {
                    callbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * Parses the message before broadcasting, so malformed JSON skips the broadcast. The finally
     * then calls finishBroadcast without a broadcast, which throws IllegalStateException and is
     * logged. Each listener gets the JSON re-serialised, and a RemoteException from one listener
     * is logged without stopping the others.
     */
    private static void sendLoggingEventUpdate(String json) {
        Log.v(TAG, "sendLoggingEventUpdate()");
        try {
            JSONObject jObject = new JSONObject(json);

            int n = IfeService.getPacInternalEventCallbackList()
                    .beginBroadcast();
            Log.v(TAG, "n = " + String.valueOf(n));
            for (int i = 0; i < n; i++) {
                try {
                    Log.e(TAG,
                            "Sending Logging Service update to listener: "
                                    + " for event_name: "
                                    + jObject.optString("event_name", "")
                                    + ", data: "
                                    + jObject.optString("data", ""));
                    ((IPacInternalEventCallback) IfeService
                            .getPacInternalEventCallbackList()
                            .getBroadcastItem(i)).onPacInternalEventUpdate(jObject
                            .toString());
                } catch (RemoteException | IllegalStateException e) {
                    Log.e(TAG,
                            "Error occured while sending Logging service update to listener. "
                                    + e.getMessage());
                    Log.exception(e);
                }
            }
        } catch (JSONException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "Error occured while sending FlightmapImage update to listener...1 " + e.getMessage());
        } finally {
            try {
                IfeService.getPacInternalEventCallbackList().finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Passes the raw message JSON to onShowEvent. The parsed copy is used only for the log line.
     */
    private void sendSurveyUpdate(String json) {
        Log.d(TAG, "Survey Events received.");
        try {
            JSONObject command = new JSONObject(json);

            // The field is fetched again from IfeService for each message instead of being kept
            // from the constructor.
            surveyCallbacks = IfeService.getSurveyEventCallbackList();
            int n = surveyCallbacks.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    Log.i(TAG,
                            "send onSurveyShow(), listener is "
                                    + surveyCallbacks.getBroadcastItem(i)
                                    + ", event name is "
                                    + command.optString("event_name", "")
                                    + ", data: "
                                    + command.optString("data", ""));
                    ((ISurveyEventCallback) surveyCallbacks.getBroadcastItem(
                            i)).onShowEvent(json);
                }
            } finally {
                surveyCallbacks.finishBroadcast();
            }
        } catch (RemoteException | NullPointerException | IllegalStateException | JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards only the data field to each listener. A RemoteException from any listener ends the
     * broadcast and calls removeServiceDiscoveryListener(Integer.MIN_VALUE), which lowers the
     * shared count by one.
     */
    private void sendServiceDiscoveryUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);

            serviceDiscoveryCallbacks = IfeService.getServiceDiscoveryEventCallbackList();
            int n = serviceDiscoveryCallbacks.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    Log.i(TAG,
                            "sendServiceDiscoveryEventUpdate(), listener is "
                                    + serviceDiscoveryCallbacks.getBroadcastItem(i)
                                    + ", event name is "
                                    + command.optString("event_name", "")
                                    + ", data: "
                                    + command.optString("data", ""));
                    ((IServiceDiscoveryEventCallback) serviceDiscoveryCallbacks
                            .getBroadcastItem(i)).onServiceDiscoveryEventUpdate(command
                            .optString("data", ""));
                }
            } finally {
                serviceDiscoveryCallbacks.finishBroadcast();
            }
        } catch (JSONException | NullPointerException | IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "sendServiceDiscoveryEventUpdate() JSONException: " + e.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "sendServiceDiscoveryEventUpdate() RemoteException: " + e.toString());
            try {
                // Integer.MIN_VALUE skips the callback-slot step in
                // removeServiceDiscoveryListener, so only the count changes. When the count
                // reaches zero, an unsubscribe is sent.
                removeServiceDiscoveryListener(Integer.MIN_VALUE);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG,
                        "sendServiceDiscoveryEventUpdate(): unsubscribeServiceDiscoveryEvent() error: "
                                + e1.toString());
            }
            Log.exception(e);
        }
    }

    /**
     * Forwards only the data field. A listener that fails is logged, and
     * unsubscribeComponentActivation is tried; the loop then goes on to the next listener.
     */
    private void sendComponentActivationUpdate(String json) {
        try {
			JSONObject command = new JSONObject(json);

			componentActivationCallbacks = IfeService.getComponentActivationCallbackList();
			int n = componentActivationCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					Log.i(TAG, "Sending Component activation update to listener: "
							+ componentActivationCallbacks.getBroadcastItem(i)
							+ " for event_name: "
							+ command.optString("event_name", "")
							+ ", data: "
							+ command.optString("data", ""));
					((IComponentActivationCallback) componentActivationCallbacks
							.getBroadcastItem(i)).onComponentActivationEvent(command
							.optString("data", ""));
				} catch (RemoteException | IllegalStateException e) {
					Log.e(TAG,
							"Error occured while sending component activation update to listener. "
									+ e.getMessage());
					try {
						// unsubscribeComponentActivation sends an unsubscribe only once the
						// registered count has reached zero; otherwise it does nothing.
						unsubscribeComponentActivation();
					} catch (Exception e1) {
						Log.e(TAG,
								"Error occured while unsubscribing and removing component activation listener. "
										+ e1.getMessage());
						e1.printStackTrace();
					}
					Log.exception(e);
				}
			}
		} catch (JSONException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "Error occured while sending component activation update to listener...1 " + e.getMessage());
        } finally {
            try {
                componentActivationCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Forwards only the data field. Each failing listener lowers the shared inventory count
     * through removeInventoryAdjstListener(Integer.MIN_VALUE), and an unsubscribe goes out when
     * that count reaches zero.
     */
    private void sendInventoryAdjstUpdate(String json) {
        try {
			JSONObject command = new JSONObject(json);

			inventoryAdjstCallbacks = IfeService.getInventoryAdjstCallbackList();
			int n = inventoryAdjstCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					Log.i(TAG, "Sending Inventory adjustment update to listener: "
							+ inventoryAdjstCallbacks.getBroadcastItem(i)
							+ " for event_name: "
							+ command.optString("event_name", "")
							+ ", data: "
							+ command.optString("data", ""));
					((IInventoryAdjstEventCallback) inventoryAdjstCallbacks
							.getBroadcastItem(i)).onCatalogItemAdjstEventUpdate(command
							.optString("data", ""));
				} catch (RemoteException | IllegalStateException e) {
					Log.e(TAG,
							"Error occured while sending Inventory adjustment update to listener. "
									+ e.getMessage());
					try {
						// Integer.MIN_VALUE skips clearing a callback slot; the call only
						// decrements the count.
						removeInventoryAdjstListener(Integer.MIN_VALUE);
					} catch (Exception e1) {
						Log.e(TAG,
								"Error occured while unsubscribing and removing Inventory adjustment listener. "
										+ e1.getMessage());
						e1.printStackTrace();
					}
					Log.exception(e);
				}
			}
		} catch (JSONException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "Error occured while sending Inventory adjustment update to listener...1 " + e.getMessage());
        } finally {
            try {
                inventoryAdjstCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Forwards only the data field. After a failing listener, unsubscribeStationListing is tried,
     * and it acts only when no callbacks remain registered.
     */
    private void sendStationListingUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);

            stationListingCallbacks = IfeService.getStationListingCallbackList();
            int n = stationListingCallbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    Log.i(TAG, "Sending Station Listing changed update to listener: "
                            + stationListingCallbacks.getBroadcastItem(i)
                            + " for event_name: "
                            + command.optString("event_name", "")
                            + ", data: "
                            + command.optString("data", ""));
                    ((IStationListingChangedCallback) stationListingCallbacks
                            .getBroadcastItem(i)).onStationListingChangedEvent(command
                            .optString("data", ""));
                } catch (RemoteException | IllegalStateException e) {
                    Log.e(TAG,
                            "Error occured while sending station listing changed update to listener. "
                                    + e.getMessage());
                    try {
                        unsubscribeStationListing();
                    } catch (Exception e1) {
                        Log.e(TAG,
                                "Error occured while unsubscribing and removing station listing changed listener. "
                                        + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (JSONException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "Error occured while sending station listing changed update to listener...1 " + e.getMessage());
        } finally {
            try {
                stationListingCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Unlike the other per-feature senders, listeners here receive the whole message object
     * re-serialised, not just its data field. After a failure, unsubscribeConnectingGate is tried,
     * and it acts only on an empty list.
     */
    private void sendConnectingGateUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);

            connectingGateCallbacks = IfeService.getConnectingGateEventCallbackList();
            int n = connectingGateCallbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    Log.i(TAG, "Sending connecting gate info changed update to listener: "
                            + connectingGateCallbacks.getBroadcastItem(i)
                            + " for event_name: "
                            + command.optString("event_name", "")
                            + ", data: "
                            + command.optString("data", ""));
                    ((IConnectingGateInfoChangedCallback) connectingGateCallbacks
                            .getBroadcastItem(i)).onConnectingGateInfoChangedEvent(command.toString());
                } catch (RemoteException | IllegalStateException e) {
                    Log.e(TAG,
                            "Error occured while sending connecting gate changed update to listener. "
                                    + e.getMessage());
                    try {
                        unsubscribeConnectingGate();
                    } catch (Exception e1) {
                        Log.e(TAG,
                                "Error occured while unsubscribing and removing connecting gate changed listener. "
                                        + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (JSONException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "Error occured while sending connecting gate changed update to listener...1 " + e.getMessage());
        } finally {
            try {
                connectingGateCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Forwards only the data field. Each failing listener lowers the shared system service count
     * through removeSystemServiceListener(Integer.MIN_VALUE).
     */
    private void sendSystemServiceUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);

            systemServiceCallbacks = IfeService.getSystemServiceCallbackList();
            int n = systemServiceCallbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    Log.i(TAG, "Sending System Service update to listener: "
                            + systemServiceCallbacks.getBroadcastItem(i)
                            + " for event_name: "
                            + command.optString("event_name", "")
                            + ", data: "
                            + command.optString("data", ""));
                    ((ISystemServiceEventCallback) systemServiceCallbacks
                            .getBroadcastItem(i)).onSystemServiceEventUpdate(command
                            .optString("data", ""));
                } catch (RemoteException | IllegalStateException e) {
                    Log.e(TAG,
                            "Error occured while sending System service update to listener. "
                                    + e.getMessage());
                    try {
                        removeSystemServiceListener(Integer.MIN_VALUE);
                    } catch (Exception e1) {
                        Log.e(TAG,
                                "Error occured while unsubscribing and removing System Service listener. "
                                        + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (JSONException | NullPointerException | IllegalStateException e) {
            Log.e(TAG, "Error occured while sending Inventory adjustment update to listener...1 " + e.getMessage());
        } finally {
            try {
                systemServiceCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Looks up the listeners for the seat event mapped from event_name and calls each with that
     * event's ordinal and the data string. A listener whose callback throws RemoteException is
     * removed from seatPairingManager for the events it had subscribed.
     */
    private void sendSeatPairingUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);
            ArrayList<SeatPairingEventListenerDetails> detailList = seatPairingManager
                    .getListenerDetails(EventNameMapper.seatEventFor(
                            command.optString("event_name", "")).ordinal());
            for (SeatPairingEventListenerDetails details : detailList) {
                try {
                    details.getCallback().onSeatEvent(
                            EventNameMapper.seatEventFor(
                                    command.optString("event_name", "core."))
                            .ordinal(), command.optString("data", ""));
                } catch (RemoteException e) {
                    seatPairingManager.removeSeatPairingEventListener(
                            details.getRefId(), (ArrayList<Integer>) details.getSubscribedEvents());
                    Log.e(TAG,
                            "Error occured while sending SeatPairing update to listener. "
                                    + e.getMessage());
                    Log.exception(e);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error occured while sending SeatPairing update to listener...1 " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the event only to listeners subscribed to the mapped flight-data event ordinal. A
     * listener that throws RemoteException is removed with removeFlightDataListener(refId), which
     * lowers every count it held and may unsubscribe those events from the server.
     */
    public final void sendFlightDataUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);
            ArrayList<FlightDataEventListenerDetails> detailList = flightDataManager
                    .getListenerDetails(EventNameMapper.flightDataInfoFor(
                            command.optString("event_name", "")).ordinal());
            for (FlightDataEventListenerDetails details : detailList) {
                try {
                    Log.i(TAG,
                            "Sending FlightData update to listener: "
                                    + details.getRefId()
                                    + " for event_name: "
                                    + EventNameMapper
                                            .flightDataInfoFor(command
                                                    .optString("event_name", ""))
                                    + ", data: "
                                    + command.optString("data", ""));
                    details.getCallback().onFlightDataEventUpdate(
                            EventNameMapper
                                    .flightDataInfoFor(
                                            command.optString("event_name", ""))
                                    .ordinal(), command.optString("data", ""));
                } catch (RemoteException e) {
                    Log.e(TAG,
                            "Error occured while sending FlightData update to listener. "
                                    + e.getMessage());
                    try {
                        removeFlightDataListener(details.getRefId());
                    } catch (Exception e1) {
                        Log.e(TAG,
                                "Error occured while unsubscribing and removing FlightData listener. "
                                        + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error occured while sending FlightData update to listener...1 " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * There is only one map event, so every registered map-image listener receives the data
     * string. A failing listener is removed with removeFlightMapImageListener.
     */
    private void sendFlightMapImageUpdate(String json) {
        try {
            JSONObject command = new JSONObject(json);
            for (FlightMapImageEventListenerDetails details : mFlightMapImageEventManager
                    .getListenerDetails()) {
                try {
                    Log.i(TAG,
                            "Sending FlightmapImage update to listener: "
                                    + details.getRefId()
                                    + " for event_name: "
                                    + command.optString("event_name", "")
                                    + ", data: "
                                    + command.optString("data", ""));
                    details.getCallback().onFlightMapImageAvailableResolutionUpdate(
                            command.optString("data", ""));
                } catch (RemoteException e) {
                    Log.e(TAG,
                            "Error occured while sending FlightmapImage update to listener. "
                                    + e.getMessage());
                    try {
                        removeFlightMapImageListener(details.getRefId());
                    } catch (Exception e1) {
                        Log.e(TAG,
                                "Error occured while unsubscribing and removing FlightmapImage listener. "
                                        + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error occured while sending FlightmapImage update to listener...1 " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Registers the callback with flightDataManager, then counts each event id. Only ids seen for
     * the first time go to the server and into requestedUploads. For example, if listener A adds
     * [3,4] and then B adds [4], the counts become 3→1 and 4→2, and only A's call sends a
     * subscribe, for both names. A null list registers nothing.
     */
    public final void addFlightDataListener(int refId,
            ArrayList<Integer> events, IFlightDataEventCallback callback ) {
        if (events == null ) {
			return;
		}
        ArrayList<Integer> eventIds = new ArrayList<Integer>();
        flightDataManager.addFlightDataEventListener(refId, events, callback);

        for (Integer eventID : events) {
            if (flightDataRefCounts.containsKey(eventID)) {
                Log.v(TAG, "Event already subscribed");
                int refCount = flightDataRefCounts.get(eventID);
                flightDataRefCounts.put((Integer) eventID, refCount + 1);
            } else {
                Log.v(TAG, "Event not subscribed");
                flightDataRefCounts.put((Integer) eventID, 1);
                eventIds.add((Integer) eventID);
                requestedUploads.add(new SubscriptionRequest((Integer) eventID,
                        EventType.FLIGHT_DATA));
            }
        }
        if (eventIds.size() > 0) {
            Log.v(TAG, "Subscribing flight data events to server:" + eventIds);
            try {
                outgoingEvents.addAll(EventNameMapper.flightDataNames(eventIds));
                sendSubscribeCommand();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * An unregistered refId returns at once. Each listed id's count drops by one, and ids that
     * reach zero leave the map and requestedUploads and are unsubscribed in one command.
     * Continuing the example above, removing A's [3,4] takes 3 to 0, which is unsubscribed, and 4
     * to 1, which is kept. Ids that were never counted are ignored.
     */
    public final void removeFlightDataListener(int refId,
            ArrayList<Integer> events) throws Exception {
        ArrayList<Integer> eventIds = new ArrayList<Integer>();
        if (!flightDataManager.isListenerRegistered(refId)) {
            Log.v(TAG, "Flightdata Listener is not registered. ");
            return;
        }
        flightDataManager.removeFlightDataEventListener(refId, events);
        for (Integer eventId : events) {
            int event = eventId.intValue();
            if (flightDataRefCounts.containsKey(event)) {
				int refCount = flightDataRefCounts.get(event);
				Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
				flightDataRefCounts.put(event, refCount - 1);
				Log.d(TAG, "Ref Count for: " + event + " is: "
						+ flightDataRefCounts.get(event));

				if (flightDataRefCounts.get(event) == 0) {
					eventIds.add(event);
					requestedUploads.remove(new SubscriptionRequest(event,
							EventType.FLIGHT_DATA));
					flightDataRefCounts.remove(event);
				}
			}
        }
        if (eventIds.size() > 0) {
            Log.v(TAG, "Unsubscribing FlightData to server");
            pendingUnsubscribes.addAll(EventNameMapper.flightDataNames(eventIds));
            sendUnsubscribeCommand();
        }

    }

    /**
     * Same decrement as the two-argument form, but over every event the manager has recorded for
     * this listener. It is used when a listener's callback fails.
     */
    public final void removeFlightDataListener(int refId) throws Exception {
        ArrayList<Integer> eventIds = new ArrayList<Integer>();
        if (!flightDataManager.isListenerRegistered(refId)) {
            Log.v(TAG, "Flightdata Listener is not registered. ");
            return;
        }
        // The list is read before removeFlightDataEventListener runs, so the counts can be lowered
        // for exactly this listener's events.
        ArrayList<Integer> events = flightDataManager
                .getSubscribedEventForListener(refId);
        flightDataManager.removeFlightDataEventListener(refId, events);
        for (Integer eventId : events) {
            int event = eventId.intValue();
            if (flightDataRefCounts.containsKey(event)) {
                int refCount = flightDataRefCounts.get(event);
                Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                flightDataRefCounts.put(event, refCount - 1);
                Log.d(TAG, "Ref Count for: " + event + "is: "
                        + flightDataRefCounts.get(event));

                if (flightDataRefCounts.get(event) == 0) {
                    eventIds.add(Integer.valueOf(event));
                    requestedUploads.remove(new SubscriptionRequest(event,
                            EventType.FLIGHT_DATA));
                    flightDataRefCounts.remove(event);
                }
            }
        }
        if (eventIds.size() > 0) {
			Log.v(TAG, "Unsubscribing FlightData to server when process dies");
			pendingUnsubscribes.addAll(EventNameMapper.flightDataNames(eventIds));
			sendUnsubscribeCommand();
		}

    }

    /**
     * All map-image listeners share the single map update event. Only the first listener sends a
     * subscribe and adds the BROADCAST_MAPS replay entry; later ones only raise the count.
     */
    public final void addFlightMapImageListener(int refId, IFlightMapImageEventCallback callback) {
        String eventKey = EventNameMapper.mapUpdateEvent();
        mFlightMapImageEventManager.addFlightMapImageEventListener(refId, callback);
        if (mapImageRefCounts.containsKey(eventKey)) {
            Log.v(TAG, "Event already subscribed");
            int refCount = mapImageRefCounts.get(eventKey);
            mapImageRefCounts.put(eventKey, refCount + 1);
            return;
        }
        Log.v(TAG, "Event not subscribed");
        mapImageRefCounts.put(eventKey, 1);
        // The map feature is recorded with event id 0; onConnected looks only at the request's
        // type for it.
        requestedUploads.add(new SubscriptionRequest(0, EventType.BROADCAST_MAPS));
        Log.v(TAG, "Subscribing flight map image events to server:" + eventKey);
        try {
            Log.v(TAG, "Adding Broadcast Map event: " + EventNameMapper.mapUpdateEvent());
            outgoingEvents.add(EventNameMapper.mapUpdateEvent());
            sendSubscribeCommand();
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * A refId the manager does not know is ignored and the count is left alone. When the count
     * reaches zero, the map is cleared, the replay entry is removed and an unsubscribe is sent.
     */
    public final void removeFlightMapImageListener(int refId) throws Exception {
        String eventKey = EventNameMapper.mapUpdateEvent();
        if (!mFlightMapImageEventManager.isListenerRegistered(refId)) {
            Log.v(TAG, "FlightMapImage Listener is not registered. ");
            return;
        }
        mFlightMapImageEventManager.removeFlightMapImageEventListener(refId);
        if (mapImageRefCounts.containsKey(eventKey)) {
            int refCount = mapImageRefCounts.get(eventKey);
            Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
            mapImageRefCounts.put(eventKey, refCount - 1);
            Log.d(TAG, "Ref Count for: " + eventKey + " is: "
                    + mapImageRefCounts.get(eventKey));

            if (mapImageRefCounts.get(eventKey) == 0) {
                requestedUploads.remove(new SubscriptionRequest(0,
                        EventType.BROADCAST_MAPS));
                mapImageRefCounts.clear();
                Log.v(TAG, "Unsubscribing FlightMapImage to server");
                DebugLog.logWithText(new StringBuilder("Adding Broadcast Map event: "),
                        EventNameMapper.mapUpdateEvent(), TAG);
                pendingUnsubscribes.add(EventNameMapper.mapUpdateEvent());
                sendUnsubscribeCommand();
            }
        }
    }

    /**
     * Same counting scheme as addFlightDataListener: ids already counted only raise their count,
     * and new ids are subscribed in one command. A null list registers nothing.
     */
    public final void addSeatPairingListener(int refId,
            ArrayList<Integer> events, ISeatEventCallback callback) {
        if (events != null) {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();
            seatPairingManager.addSeatPairingEventListener(refId, events,
                    callback);
            for (Integer eventID : events) {
                if (seatPairingRefCounts.containsKey(eventID)) {
                    Log.v(TAG, "Event already subscribed");
                    int refCount = seatPairingRefCounts.get(eventID);
                    seatPairingRefCounts.put((Integer) eventID, refCount + 1);
                } else {
                    Log.v(TAG, "Event not subscribed");
                    seatPairingRefCounts.put((Integer) eventID, 1);
                    eventIds.add(eventID);
                    requestedUploads.add(new SubscriptionRequest(eventID,
                            EventType.SEAT_PAIRING));
                }
            }
            if (eventIds.size() > 0) {
                Log.v(TAG, "Subscribing flight data events to server:"
                        + eventIds);
                try {
                    outgoingEvents.addAll(EventNameMapper.seatEventNames(eventIds));
                    sendSubscribeCommand();
                } catch (Exception e) {
                    Log.exception(e);
                }
            }
        }

    }

    /**
     * Ids whose count reaches zero are collected first. They are then removed from the map and
     * from requestedUploads, and unsubscribed together in one command.
     */
    public final void removeSeatPairingListener(int refId,
            ArrayList<Integer> events) throws Exception {
        ArrayList<Integer> eventIds = new ArrayList<Integer>();
        if (!seatPairingManager.isListenerRegistered(refId)) {
            Log.v(TAG, "SeatPairing Listener is not registered. ");
            return;
        }
        seatPairingManager.removeSeatPairingEventListener(refId, events);
        for (Integer eventId : events) {
            int event = eventId.intValue();
            if (seatPairingRefCounts.containsKey(event)) {
                int refCount = seatPairingRefCounts.get(event);
                Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                seatPairingRefCounts.put(event, refCount - 1);
                Log.d(TAG, "Ref Count for: " + event + " is: "
                        + seatPairingRefCounts.get(event));

                if (seatPairingRefCounts.get(event) == 0) {
                    eventIds.add(Integer.valueOf(event));
                }
            }
        }
        // Removal from the map happens after the counting loop, so the loop reads counts only for
        // ids it has just decremented.
        if (eventIds.size() > 0) {
            for (Integer removedEvent : eventIds) {
                requestedUploads.remove(new SubscriptionRequest(removedEvent,
                        EventType.SEAT_PAIRING));
                seatPairingRefCounts.remove(removedEvent);
            }
            Log.v(TAG, "Unsubscribing SeatPairing to server");
            pendingUnsubscribes.addAll(EventNameMapper.seatEventNames(eventIds));
            sendUnsubscribeCommand();
        }

    }

    /**
     * Removes every event the manager has recorded for the listener. If the manager returns a null
     * list, the counts are left untouched.
     */
    public final void removeSeatPairingListener(int refId) throws Exception {
        ArrayList<Integer> eventIds = new ArrayList<Integer>();
        if (!seatPairingManager.isListenerRegistered(refId)) {
            Log.v(TAG, "Flightdata Listener is not registered. ");
            return;
        }
        ArrayList<Integer> events = (ArrayList<Integer>) seatPairingManager
                .getSubscribedEventForListener(refId);
        if (events != null) {
            seatPairingManager.removeSeatPairingEventListener(refId, events);
            for (Integer eventId : events) {
                int event = eventId.intValue();
                if (seatPairingRefCounts.containsKey(event)) {
                    int refCount = seatPairingRefCounts.get(event);
                    Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                    seatPairingRefCounts.put(event, refCount - 1);
                    Log.d(TAG, "Ref Count for: " + event + "is: "
                            + seatPairingRefCounts.get(event));

                    if (seatPairingRefCounts.get(event) == 0) {
                        eventIds.add(Integer.valueOf(event));
                    }
                }
            }
            if (eventIds.size() > 0) {
                for (Integer removedEvent : eventIds) {
                    requestedUploads.remove(new SubscriptionRequest(removedEvent,
                            EventType.SEAT_PAIRING));
                    seatPairingRefCounts.remove(removedEvent);
                }
                Log.v(TAG, "Unsubscribing FlightData to server when process dies");
                pendingUnsubscribes.addAll(EventNameMapper.seatEventNames(eventIds));
                sendUnsubscribeCommand();
            }
        }
    }

    /**
     * Acts only when exactly one callback is registered, so it must be called after the first
     * callback is added; adding a second or later callback causes no server traffic. The update
     * event and the clear event are subscribed together under one CG_UPDATE replay entry.
     */
    public final void subscribeConnectingGate() {
        try {
            if (IfeService.getConnectingGateEventCallbackList() != null
                    && IfeService.getConnectingGateEventCallbackList().getCallbackCount() == 1) {
                String eventName;
                requestedUploads.add(new SubscriptionRequest(0, EventType.CG_UPDATE));
                eventName = EventNameMapper.connectingGateDataUpdateEvent();
                Log.v(TAG, "Adding connecting gate event: " + eventName);
                outgoingEvents.add(eventName);
                outgoingEvents.add(EventNameMapper.connectingGateDataClearEvent());
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Acts only once the callback list is empty, so it must be called after the last callback has
     * been removed.
     */
    public final void unsubscribeConnectingGate() {
        try {
            if (IfeService.getConnectingGateEventCallbackList() != null
                    && IfeService.getConnectingGateEventCallbackList().getCallbackCount() == 0) {
                String eventName;
                requestedUploads.remove(new SubscriptionRequest(0, EventType.CG_UPDATE));
                eventName = EventNameMapper.connectingGateDataUpdateEvent();
                Log.v(TAG, "Removing connecting gate event: " + eventName);
                pendingUnsubscribes.add(eventName);
                pendingUnsubscribes.add(EventNameMapper.connectingGateDataClearEvent());
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Same count-of-one rule as subscribeConnectingGate; only the first EPGEvent value is
     * subscribed. epgCallbacks is the list taken in the constructor.
     */
    public final void subscribeEpg() {
        try {
            if (epgCallbacks.getCallbackCount() == 1) {
                String eventName;
                Log.v(TAG, "EPG Event subscription");
                requestedUploads.add(new SubscriptionRequest(0, EventType.EPG));
                eventName = EventNameMapper.epgEventName(EPGEvent.values()[0]);
                outgoingEvents.add(eventName);
                Log.i(TAG, "put: " + EPGEvent.values()[0]);
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Acts only on an empty EPG callback list and unsubscribes the same first EPGEvent value.
     */
    public final void unsubscribeEpg() {
        try {
            if (epgCallbacks.getCallbackCount() == 0) {
                String eventName;
                requestedUploads.remove(new SubscriptionRequest(0, EventType.EPG));
                eventName = EventNameMapper.epgEventName(EPGEvent.values()[0]);
                pendingUnsubscribes.add(eventName);
                Log.i(TAG, "get: " + EPGEvent.values()[0]);
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Subscribes the first three CrewEvents values, by index 0 to 2, under one CREW_ORDER replay
     * entry. It follows the same count-of-one rule.
     */
    public final void subscribeCrewOrder() {
        try {
            if (IfeService.getCrewOrderEventCallbackList() != null
                    && IfeService.getCrewOrderEventCallbackList().getCallbackCount() == 1) {
                requestedUploads.add(new SubscriptionRequest(0, EventType.CREW_ORDER));
                for (Integer eventId : Arrays.asList(0, 1, 2)) {
                    int event = eventId.intValue();
                    outgoingEvents.add(EventNameMapper.crewEventName(CrewEvents.values()[event]));
                    Log.i(TAG, "put: " + CrewEvents.values()[event]);
                }
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Unsubscribes the same three crew events once no crew order callback remains.
     */
    public final void unsubscribeCrewOrder() {
        try {
            if (IfeService.getCrewOrderEventCallbackList() != null
                    && IfeService.getCrewOrderEventCallbackList().getCallbackCount() == 0) {
                requestedUploads.remove(new SubscriptionRequest(0, EventType.CREW_ORDER));
                for (Integer eventId : Arrays.asList(0, 1, 2)) {
                    int event = eventId.intValue();
                    pendingUnsubscribes.add(EventNameMapper.crewEventName(CrewEvents.values()[event]));
                    Log.i(TAG, "get: " + CrewEvents.values()[event]);
                }
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Subscribes the first three ExConnectEvent values under one EX_CONNECT replay entry when the
     * first callback has been registered.
     */
    public final void subscribeExConnect() {
        try {
            if (IfeService.getExConnectEventCallbackList() != null
                    && IfeService.getExConnectEventCallbackList().getCallbackCount() == 1) {
                requestedUploads.add(new SubscriptionRequest(0, EventType.EX_CONNECT));
                for (Integer eventId : Arrays.asList(0, 1, 2)) {
                    int event = eventId.intValue();
                    outgoingEvents.add(EventNameMapper.exConnectEventName(ExConnectEvent.values()[event]));
                    Log.i(TAG, "put: " + ExConnectEvent.values()[event]);
                }
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Unsubscribes the same three ExConnect events once the list is empty.
     */
    public final void unsubscribeExConnect() {
        try {
            if (IfeService.getExConnectEventCallbackList() != null
                    && IfeService.getExConnectEventCallbackList().getCallbackCount() == 0) {
                requestedUploads.remove(new SubscriptionRequest(0, EventType.EX_CONNECT));
                for (Integer eventId : Arrays.asList(0, 1, 2)) {
                    int event = eventId.intValue();
                    pendingUnsubscribes.add(EventNameMapper.exConnectEventName(ExConnectEvent.values()[event]));
                    Log.i(TAG, "get: " + ExConnectEvent.values()[event]);
                }
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Uses a reference count rather than the callback list's size. The first call subscribes the
     * service change event and adds the replay entry; later calls only raise the count.
     */
    public final void subscribeSystemService() {
        String eventKey = EventNameMapper.serviceChangeEvent();
        if (systemServiceRefCounts.containsKey(eventKey)) {
			Log.v(TAG, "Event already subscribed");
			int refCount = systemServiceRefCounts.get(eventKey);
			systemServiceRefCounts.put(eventKey, refCount + 1);
			return;
		}
        Log.v(TAG, "Event not subscribed");
        systemServiceRefCounts.put(eventKey, 1);
        requestedUploads.add(new SubscriptionRequest(0, EventType.SYSTEM_SERVICE));
        Log.v(TAG, "Subscribing system service events to server:" + eventKey);
        try {
            eventKey = EventNameMapper.serviceChangeEvent();
            Log.v(TAG, "Adding System Service event: " + eventKey);
            outgoingEvents.add(eventKey);
            sendSubscribeCommand();
        } catch (Exception e) {
            Log.exception(e);
        }

    }

    /**
     * A real refId also clears that slot in the callback list. Integer.MIN_VALUE, which the
     * failure path in sendSystemServiceUpdate uses, only lowers the count. For example, two
     * subscribers give a count of 2: the first removal leaves 1, and the second reaches 0, clears
     * the map and unsubscribes. With no key present, the call does nothing.
     */
    public final void removeSystemServiceListener(int refId) throws Exception {
        String eventKey = EventNameMapper.serviceChangeEvent();
        if (refId != Integer.MIN_VALUE && systemServiceCallbacks != null
                && systemServiceCallbacks.getCallback(refId) != null) {
            Log.v(TAG, "System Service Listener is registered. ");
            systemServiceCallbacks.setCallback(refId, null);
        }
        if (systemServiceRefCounts.containsKey(eventKey)) {
			int refCount = systemServiceRefCounts.get(eventKey);
			Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
			systemServiceRefCounts.put(eventKey, refCount - 1);
			Log.d(TAG, "Ref Count for: " + eventKey + " is: "
					+ systemServiceRefCounts.get(eventKey));

			if (systemServiceRefCounts.get(eventKey) == 0) {
				requestedUploads.remove(new SubscriptionRequest(0,
						EventType.SYSTEM_SERVICE));
				systemServiceRefCounts.clear();
				Log.v(TAG, "Unsubscribing System Service to server");
				pendingUnsubscribes.add(EventNameMapper.serviceChangeEvent());
				sendUnsubscribeCommand();
			}
		}
    }

    /**
     * Subscribes the last-update-time event when the first live text news callback has been
     * registered.
     */
    public final void subscribeLiveTextNews() {
        try {
            if (IfeService.getLiveTextNewsUpdateEventCallbackList() != null
                    && IfeService.getLiveTextNewsUpdateEventCallbackList()
                            .getCallbackCount() == 1) {
                String eventName;
                requestedUploads.add(new SubscriptionRequest(0, EventType.LTN_UPDATE));
                eventName = EventNameMapper.ltnLastUpdateTimeEvent();
                outgoingEvents.add(eventName);
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Unsubscribes that event once no live text news callback remains.
     */
    public final void unsubscribeLiveTextNews() {
        try {
            if (IfeService.getLiveTextNewsUpdateEventCallbackList() != null
                    && IfeService.getLiveTextNewsUpdateEventCallbackList()
                            .getCallbackCount() == 0) {
                String eventName;
                requestedUploads.remove(new SubscriptionRequest(0, EventType.LTN_UPDATE));
                eventName = EventNameMapper.ltnLastUpdateTimeEvent();
                pendingUnsubscribes.add(eventName);
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Subscribes the first four ShoppingEventType values under one SHOPPING_AVAILABILITY replay
     * entry when the first callback is present.
     */
    public final void subscribeShopping() {
        try {
            if (IfeService.getShoppingUpdateEventCallbackList() != null
                    && IfeService.getShoppingUpdateEventCallbackList()
                            .getCallbackCount() == 1) {
                String eventName;
                requestedUploads.add(new SubscriptionRequest(0,
                        EventType.SHOPPING_AVAILABILITY));
                for (Integer eventId : Arrays.asList(0, 1, 2, 3)) {
                    int event = eventId.intValue();
                    eventName = EventNameMapper.shoppingEventName(ShoppingEventType
                            .values()[event]);
                    outgoingEvents.add(eventName);
                }
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Unsubscribes the same four shopping events on an empty list.
     */
    public final void unsubscribeShopping() {
        try {
            if (IfeService.getShoppingUpdateEventCallbackList() != null
                    && IfeService.getShoppingUpdateEventCallbackList()
                            .getCallbackCount() == 0) {
                String eventName;
                requestedUploads.remove(new SubscriptionRequest(0,
                        EventType.SHOPPING_AVAILABILITY));
                for (Integer eventId : Arrays.asList(0, 1, 2, 3)) {
                    int event = eventId.intValue();
                    eventName = EventNameMapper.shoppingEventName(ShoppingEventType
                            .values()[event]);
                    pendingUnsubscribes.add(eventName);
                }
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Subscribes the stations-changed event when the first station listing callback has been
     * registered.
     */
    public final void subscribeStationListing() {
        try {
            if (IfeService.getStationListingCallbackList() != null
                    && IfeService.getStationListingCallbackList()
                            .getCallbackCount() == 1) {
                String eventName;
                requestedUploads.add(new SubscriptionRequest(0,
                        EventType.STN_LISTING_CHANGED));
                eventName = EventNameMapper.stationsChangedEvent();
                Log.v(TAG, "Adding station listing event: " + eventName);
                outgoingEvents.add(eventName);
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Exceptions are caught and logged inside the method, so callers do not see the declared
     * Exception from this body.
     */
    public final void unsubscribeStationListing() throws Exception {
        try {
            if (IfeService.getStationListingCallbackList() != null
                    && IfeService.getStationListingCallbackList()
                            .getCallbackCount() == 0) {
                String eventName;
                requestedUploads.remove(new SubscriptionRequest(0,
                        EventType.STN_LISTING_CHANGED));
                eventName = EventNameMapper.stationsChangedEvent();
                Log.v(TAG, "Removing station listing event: " + eventName);
                pendingUnsubscribes.add(eventName);
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Counted like subscribeSystemService: only the first subscriber reaches the server.
     */
    public final void subscribeInventoryAdjst() {
        String eventKey = EventNameMapper.inventoryAdjustmentEvent();
        if (inventoryRefCounts.containsKey(eventKey)) {
			Log.v(TAG, "Event already subscribed");
			int refCount = inventoryRefCounts.get(eventKey);
			inventoryRefCounts.put(eventKey, refCount + 1);
			return;
		}
        Log.v(TAG, "Event not subscribed");
        inventoryRefCounts.put(eventKey, 1);
        requestedUploads.add(new SubscriptionRequest(0, EventType.INVT_ADJST));
        Log.v(TAG, "Subscribing inventory adjustment event to server:"
                + eventKey);
        try {
            eventKey = EventNameMapper.inventoryAdjustmentEvent();
            Log.v(TAG, "Adding Inventory adjustment event: " + eventKey);
            outgoingEvents.add(eventKey);
            sendSubscribeCommand();
        } catch (Exception e) {
            Log.exception(e);
        }

    }

    /**
     * Same scheme as removeSystemServiceListener. Integer.MIN_VALUE lowers the count without
     * clearing a callback slot, and a count of zero clears the map and unsubscribes.
     */
    public final void removeInventoryAdjstListener(int refId)
            throws Exception {
        String eventKey = EventNameMapper.inventoryAdjustmentEvent();
        if (refId != Integer.MIN_VALUE
                && inventoryAdjstCallbacks != null
                && inventoryAdjstCallbacks.getCallback(refId) != null) {
            Log.v(TAG, "Inventory adjustment Listener is registered. ");
            inventoryAdjstCallbacks.setCallback(refId, null);
        }
        if (inventoryRefCounts.containsKey(eventKey)) {
			int refCount = inventoryRefCounts.get(eventKey);
			Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
			inventoryRefCounts.put(eventKey, refCount - 1);
			Log.d(TAG, "Ref Count for: " + eventKey + " is: "
					+ inventoryRefCounts.get(eventKey));

			if (inventoryRefCounts.get(eventKey) == 0) {
				requestedUploads.remove(new SubscriptionRequest(0,
						EventType.INVT_ADJST));
				inventoryRefCounts.clear();
				Log.v(TAG, "Unsubscribing Inventory adjustment to server");
				pendingUnsubscribes.add(EventNameMapper.inventoryAdjustmentEvent());
				sendUnsubscribeCommand();
			}
		}
    }

    /**
     * Checks getRegisteredCallbackCount instead of getCallbackCount, but follows the same
     * first-callback rule.
     */
    public final void subscribeComponentActivation() {
        try {
			if (IfeService.getComponentActivationCallbackList() != null) {
				if (IfeService.getComponentActivationCallbackList().getRegisteredCallbackCount() == 1) {
					String eventName;
					requestedUploads.add(new SubscriptionRequest(0,
							EventType.CMNT_ACTIVATION));
					eventName = EventNameMapper.packageLoadStatusEvent();
					Log.v(TAG, "Adding component activation event: "
							+ eventName);
					outgoingEvents.add(eventName);
					sendSubscribeCommand();
				}
			}
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Sends the unsubscribe only when the registered count is zero. The
     * sendComponentActivationUpdate failure path relies on that.
     */
    public final void unsubscribeComponentActivation() throws Exception {
        try {
			if (IfeService.getComponentActivationCallbackList() != null) {
				if (IfeService.getComponentActivationCallbackList().getRegisteredCallbackCount() == 0) {
					String eventName;
					requestedUploads.remove(new SubscriptionRequest(0,
							EventType.CMNT_ACTIVATION));
					eventName = EventNameMapper.packageLoadStatusEvent();
					Log.v(TAG, "Removing component activation event: "
							+ eventName);
					pendingUnsubscribes.add(eventName);
					sendUnsubscribeCommand();
				}
			}
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Counted like subscribeSystemService: the first subscriber adds the replay entry and sends
     * the state-change event name.
     */
    public final void subscribeServiceDiscovery() {
        String eventKey = EventNameMapper.serviceDiscoveryStateChange();
        if (serviceDiscoveryRefCounts.containsKey(eventKey)) {
			Log.v(TAG, "ServiceDiscovery event is already subscribed");
			int refCount = serviceDiscoveryRefCounts.get(eventKey);
			serviceDiscoveryRefCounts.put(eventKey, refCount + 1);
			return;
		}
        Log.v(TAG, "ServiceDiscovery event is not subscribed");
        serviceDiscoveryRefCounts.put(eventKey, 1);
        requestedUploads.add(new SubscriptionRequest(0,
                EventType.SERVICE_DISCOVERY));
        Log.v(TAG, "Subscribing service discovery events from server: "
                + eventKey);
        try {
            eventKey = EventNameMapper.serviceDiscoveryStateChange();
            Log.v(TAG, "Adding Service Discovery event: " + eventKey);
            outgoingEvents.add(eventKey);
            sendSubscribeCommand();
        } catch (Exception e) {
            Log.exception(e);
        }

    }

    /**
     * Integer.MIN_VALUE skips the slot step; otherwise the slot for refId is cleared when a
     * callback is stored there. The count then drops as in removeSystemServiceListener.
     */
    public final void removeServiceDiscoveryListener(int refId)
            throws Exception {
        String eventKey = EventNameMapper.serviceDiscoveryStateChange();
        if (refId != Integer.MIN_VALUE
                && systemServiceCallbacks != null
                && serviceDiscoveryCallbacks.getCallback(refId) != null) {
            Log.v(TAG, "Service Discovery listener is registered.");
            serviceDiscoveryCallbacks.setCallback(refId, null);
        }
        if (serviceDiscoveryRefCounts.containsKey(eventKey)) {
			int refCount = serviceDiscoveryRefCounts.get(eventKey);
			Log.v(TAG, "Event unsubscribed. Decrease the refCount");
			serviceDiscoveryRefCounts.put(eventKey, refCount - 1);
			Log.d(TAG, "refCount for: " + eventKey + " is: "
					+ serviceDiscoveryRefCounts.get(eventKey));

			if (serviceDiscoveryRefCounts.get(eventKey) == 0) {
				requestedUploads.remove(new SubscriptionRequest(0,
						EventType.SERVICE_DISCOVERY));
				serviceDiscoveryRefCounts.clear();
				Log.v(TAG, "Unsubscribing Service discovery to server");
				DebugLog.logWithText(new StringBuilder("Removing Service Discovery event: "),
						EventNameMapper.serviceDiscoveryStateChange(), TAG);
				pendingUnsubscribes.add(EventNameMapper
						.serviceDiscoveryStateChange());
				sendUnsubscribeCommand();
			}
		}
    }

    /**
     * Subscribes only SurveyEvents value 0 and records it as a SURVEYS entry with event id 0,
     * which onConnected replays by id.
     */
    public final void subscribeSurveys() {
        try {
            if (IfeService.getSurveyEventCallbackList() != null
                    && IfeService.getSurveyEventCallbackList().getCallbackCount() == 1) {
                String eventName;
                Log.v(TAG, "Survey Event subscription");
                requestedUploads.add(new SubscriptionRequest(0, EventType.SURVEYS));
                int surveyEvent = 0;
                Log.v(TAG, "Adding Surveyevent: " + surveyEvent);
                eventName = EventNameMapper
                        .surveyEventName(SurveyEvents.values()[surveyEvent]);
                Log.v(TAG, "Adding Surveyevent: " + eventName);
                outgoingEvents.add(eventName);
                sendSubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Unsubscribes the names for survey ids 0, 1 and 2 once no survey callback remains.
     */
    public final void unsubscribeSurveys() {
        try {
            if (IfeService.getSurveyEventCallbackList() != null
                    && IfeService.getSurveyEventCallbackList().getCallbackCount() == 0) {
                requestedUploads.remove(new SubscriptionRequest(0, EventType.SURVEYS));
                pendingUnsubscribes.addAll(EventNameMapper.surveyEventNames(Arrays.asList(0, 1, 2)));
                sendUnsubscribeCommand();
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Registers the callback, then handles each requested id. An id already counted only raises
     * its count. An uncounted LOCAL_NETWORK_AVAILABILITY is answered locally and never sent to the
     * server. Any other new id gets a count of 1, a replay entry and a server subscribe. Finally,
     * the sticky events whose id was requested are passed straight to this listener.
     */
    public final synchronized void addSystemEventListener(int refId,
            List<Integer> systemEvents,
            ISystemEventCallback systeventsListener) throws Exception {
        if (systemEvents != null) {
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			systemEventManager.addSystemEventListener(refId, systemEvents,
					systeventsListener);
			for (Iterator<Integer> iter = systemEvents.iterator(); iter
					.hasNext(); ) {
				Integer eventID = (Integer) iter.next();
				if (systemEventRefCounts.containsKey(eventID)) {
					Log.v(TAG, "Event already subscribed");
					int refCount = systemEventRefCounts.get(eventID);
					systemEventRefCounts.put((Integer) eventID, refCount + 1);
				} else if (eventID.intValue() == SystemV1Events.LOCAL_NETWORK_AVAILABILITY
						.ordinal()) {
					// LOCAL_NETWORK_AVAILABILITY is never put in the count map, so every request
					// for it takes this branch. The dispatch below reaches all listeners
					// registered for that event, not only this one.
					ArrayList<Integer> listenerEventId = new ArrayList<>();
					listenerEventId
							.add(SystemV1Events.LOCAL_NETWORK_AVAILABILITY
									.ordinal());
					systemEventManager.addSystemEventListener(refId,
							listenerEventId, systeventsListener);
					//send network availability event
					NetworkConnectivityEventDetail nc = new NetworkConnectivityEventDetail();
					// Reports available unless an unavailable transition is currently flagged, so
					// before any failure the state reads as available.
					nc.state = !sendNetworkUnavailable;
					Log.v(TAG, "nc.state " + nc.state);
					nc.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
					dispatchSystemEvent(SystemV1Events
							.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), nc);
				} else {
					Log.v(TAG, "Event not subscribed: " + eventID);
					systemEventRefCounts.put((Integer) eventID, 1);
					eventIds.add((Integer) eventID);
					requestedUploads.add(new SubscriptionRequest((Integer) eventID,
							EventType.SYSTEM));
				}
			}
			if (eventIds.size() > 0) {
				Log.v(TAG, "Subscribing to server:" + eventIds);
				outgoingEvents.addAll(EventNameMapper.systemEventNames(eventIds));
				// NO_OP is added with every new system subscription. Its messages restart the
				// heartbeat timer in handleSystemEvent.
				outgoingEvents.add(EventNameMapper.systemEventName(SystemV1Events.NO_OP));
				sendSubscribeCommand();
			}
			// The sticky scan runs under the stickyEvents lock, while the callback below runs
			// after the lock has been released.
			ArrayList<EventDetail> foundEvents = new ArrayList<>();
			synchronized (stickyEvents) {
				for (EventDetail event : stickyEvents) {
					// Matching compares myEventId.ordinal() with the requested ints. For example,
					// a listener that asks for the PA id gets the last PA detail, already
					// collapsed to 0 or 1 by dispatchSystemEvent.
					if (systemEvents.contains(event.myEventId.ordinal())) {
						foundEvents.add(event);
					}
				}
			}
			if (foundEvents.size() > 0) {
				Log.d(TAG, "Sending sticky events");
				// The call is made on the caller's thread. A RemoteException propagates to the
				// caller, since the method declares throws Exception.
				systeventsListener.onSystemEvent(foundEvents);
			}
		}
    }

    /**
     * The list must be an ArrayList, because it is cast for the manager call. Counts drop as for
     * flight data, and ids reaching zero are unsubscribed together.
     */
    public final synchronized void removeSystemEventListener(final int refId,
            List<Integer> systemEvents) throws Exception {
        ArrayList<Integer> eventIds = new ArrayList<>();
        if (!systemEventManager.isListenerRegistered(refId)) {
            Log.v(TAG, "Listener is not registered. ");
            return;
        }
        systemEventManager.removeSystemEventListener(refId,
                (ArrayList<Integer>) systemEvents);

        for (Iterator<Integer> iter = systemEvents.iterator(); iter.hasNext(); ) {
            Integer eventId = iter.next();
            if (systemEventRefCounts.containsKey(eventId)) {
                int refCount = systemEventRefCounts.get(eventId);
                Log.v(TAG, "Event  subscribed.Decrease the refCount");
                systemEventRefCounts.put((Integer) eventId, refCount - 1);
                Log.d(TAG, "Ref Count for: " + eventId + "is: "
                        + systemEventRefCounts.get(eventId));

                if (systemEventRefCounts.get(eventId) == 0) {
                    eventIds.add(eventId);
                    requestedUploads.remove(new SubscriptionRequest(eventId,
                            EventType.SYSTEM));
                    systemEventRefCounts.remove(eventId);
                }
            }
        }
        if (eventIds.size() > 0) {
            subscribedEventQueue.removeAll(eventIds);
            Log.v(TAG, "Unsubscribing to server");
            pendingUnsubscribes.addAll(EventNameMapper.systemEventNames(eventIds));
            sendUnsubscribeCommand();
            // Cancelling the pending heartbeat task means no timeout fires until the next NO_OP
            // schedules a new one.
            if (idleTask != null) {
                idleTask.cancel();
                idleTask = null;
            }
        }
    }

    /**
     * Sets up the buffers, connects, then loops until running is false. Each pass handles an
     * expired heartbeat, waits up to 10 s in select(), and then reconnects when there is no
     * channel or starts the next queued command when the channel is connected and idle. The ready
     * keys are processed last. On exit, the loop cancels the timer and closes the channel and the
     * selector.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void run() {
        SelectionKey key;
        Log.v(TAG, "System event thread started");
        // Fixed port. connect() builds the address again each time, because closeChannel clears
        // it.
        serverAddress = new InetSocketAddress(HostNameManager.getAirServerHostName(), 50710);
        // Both 4-byte buffers are big-endian, so the two-byte length fields are read and written
        // high byte first.
        headerBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        prefixBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        // Starts at 2048 bytes and is replaced by a larger buffer when a header announces a longer
        // body.
        readBodyBuffer = ByteBuffer.allocate(2048);
        writeBuffer = null;
        channel = null;
        //Start the connection
        connect();

        while (running) {
			// The flag comes from the Timer thread. Handling it here keeps closeChannel and the
			// disconnect notification on this thread.
			if (heartbeatExpired) {
				heartbeatExpired = false;
				onDisconnect();
			}
			try {
				// Returns on a ready key, on a wakeup() from another thread, or after 10 000 ms.
				// An I/O failure of the selector ends the loop.
				selector.select(10000);
			} catch (IOException e) {
				running = false;
				continue;
			}
			if (channel == null) {
				Log.v(TAG, "Open channel");
				connect();
			} else if (channel != null && channel.isConnected()) {
				// Takes commandLock, the same lock sendSubscribeCommand holds while building and
				// queueing a subscribe.
				commandLock.lock();
				DebugLog.logWithFlag(new StringBuilder("Is CommandQueue empty? : ")
						.append(commandQueue.isEmpty()).append(", is command in progress: "),
						commandInProgress, TAG);
				// Only one command is on the wire at a time. The next one is dequeued after
				// handleSelection clears commandInProgress.
				if (!commandQueue.isEmpty() && !commandInProgress) {
					Log.v(TAG,
							"Populate CommandQueue: "
									+ ((ByteBuffer) commandQueue.peek())
									.limit());
					writeBuffer = (ByteBuffer) commandQueue
							.poll();
					// Prefix: payload length followed by the value 1
					prefixBuffer.clear();
					// The length is cast to short, so only its low 16 bits are sent. For example,
					// a 300-byte payload gives the prefix bytes 0x01 0x2C 0x00 0x01. Payloads must
					// stay under 65 536 bytes to be described correctly.
					prefixBuffer
							.putShort((short) writeBuffer.limit())
							.putShort((short) 1);
					prefixBuffer.flip();
					// Resetting writingLength makes handleSelection send the prefix before the
					// payload.
					writingLength = true;
					commandInProgress = true;
					key = channel.keyFor(selector);
					key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
				}
				commandLock.unlock();
			} else if (channel != null && !channel.isConnectionPending()) {
				connect();
			}

			Set<SelectionKey> keys = selector.selectedKeys();
			for (Iterator<SelectionKey> i = keys.iterator(); i.hasNext(); ) {
				key = (SelectionKey) i.next();
				try {
					Log.v(TAG,
							"handleIO : isConnectable = "
									+ key.isConnectable() + ", isReadable "
									+ key.isReadable() + ", isWritable "
									+ key.isWritable());
					handleSelection(key);
				} catch (Exception e) {
					// Any failure while handling a key, including the IOException handleSelection
					// throws for a failed connect, flags the network unavailable once. That state
					// is stored as the sticky entry and dispatched. The connection is then
					// dropped, so a later pass reconnects.
					if (!sendNetworkUnavailable) {
						sendNetworkAvailable = false;
						sendNetworkUnavailable = true;
						//send NETWORK_AVAILABILITY event
						NetworkConnectivityEventDetail nc = new NetworkConnectivityEventDetail();
						nc.state = false;
						nc.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
						Log.d(TAG, "Send network unavailable event");
						synchronized (stickyEvents) {
							for (Iterator<EventDetail> iterator = stickyEvents
									.iterator(); iterator.hasNext(); ) {
								EventDetail ed = iterator.next();
								if (ed.myEventId == nc.myEventId) {
									Log.d(TAG, "PA exists already replace with new: "
											+ nc.state);
									iterator.remove();
								}
							}
							stickyEvents.add(nc);
						}
						dispatchSystemEvent(SystemV1Events
								.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), nc);
					}
					onDisconnect();
				}
			}
			// The selected-key set is not emptied by the selector itself. Without this clear, the
			// same keys would be handled again on the next pass.
			keys.clear();
		}
        Log.d(TAG, "SystemV1Events client stopped.");
        // Cancelling the Timer also discards any pending heartbeat task.
        if (timer != null) {
			timer.cancel();
			timer.purge();
		}
        closeChannel();
        try {
            selector.close();
        } catch (IOException e) {
        }
    }

    /**
     * Handles one ready key: it finishes a connect, reads part of a frame, or writes part of a
     * command. Reads take precedence over writes, so a key that is both readable and writable only
     * reads on this pass and writes on a later one.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleSelection(final SelectionKey key) throws IOException {
        if (key.isConnectable()) {
			try {
				// finishConnect returns false while the connection is still pending; the key then
				// stays registered for OP_CONNECT and is handled again later.
				if (channel != null && channel.finishConnect()) {
					onConnected(key);
					key.interestOps(key.interestOps()
							& ~SelectionKey.OP_CONNECT);
					Log.d(TAG, "connected.");
				} else {
					Log.d(TAG, "Not yet connected.");
				}
			} catch (IOException io) {
				Log.v(TAG, "TEST-ISSUE : IN HERE 1");
				// Every failure is rethrown as an IOException so that run()'s catch flags the
				// network and reconnects.
				throw new IOException();
            } catch (Exception io) {
                Log.v(TAG, "TEST-ISSUE : IN HERE 2");
                throw new IOException();
            }

            // Returning here leaves reads and writes to the next select. By then onConnected has
            // set the interest set to OP_READ.
            return;
        }

        // Is a message waiting for us?
        if (key.isReadable()) {
			int bytesRead = 0;
			DebugLog.logWithFlag(new StringBuilder(" Read Event received mIsReadingHeader="),
					readingHeader, TAG);
			if (readingHeader) {
				// We are reading the 4 byte header/prefix
				try {
					if (channel != null) {
						// A read may fill the header only partly. The buffer's position carries
						// the progress over to the next readable event.
						bytesRead = channel.read(headerBuffer);
					}
				} catch (IOException e) {
					// Same once-only unavailable transition as in run(), followed by a disconnect.
					if (!sendNetworkUnavailable) {
						sendNetworkAvailable = false;
						sendNetworkUnavailable = true;
						NetworkConnectivityEventDetail nc = new NetworkConnectivityEventDetail();
						nc.state = false;
						nc.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
						Log.d(TAG, "Send network unavailable event");
						synchronized (stickyEvents) {
							for (Iterator<EventDetail> iterator = stickyEvents
									.iterator(); iterator.hasNext(); ) {
								EventDetail ed = iterator.next();
								if (ed.myEventId == nc.myEventId) {
									Log.d(TAG, "LOCAL_NETWORK_AVAILABILITY exists already replace with new: "
											+ nc.state);
									iterator.remove();
								}
							}
							stickyEvents.add(nc);
						}
						dispatchSystemEvent(SystemV1Events
								.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), nc);
					}
					Log.v(TAG, "TEST-ISSUE : IN HERE 3");
					onDisconnect();
				}
				// -1 means the server has closed the connection.
				if (bytesRead == -1) {
					Log.v(TAG, "TEST-ISSUE : IN HERE 4");
					onDisconnect();
				} else if (!headerBuffer.hasRemaining()) {
					// The first two header bytes carry the unsigned body size
					headerBuffer.flip();
					// For example, header bytes 0x00 0x80 give a body size of 128. The mask keeps
					// sizes above 32 767 positive. The last two header bytes are read but not
					// used.
					int bodySize = headerBuffer.getShort() & 0xffff;

					// Ready for next header
					headerBuffer.clear().limit(4);

					// For example, a 5000-byte body with the initial 2048-byte buffer allocates a
					// new 5000-byte buffer, which is then kept for later messages.
					if (readBodyBuffer.capacity() < bodySize) {
						// Reallocate message
						readBodyBuffer = ByteBuffer.allocate(bodySize);
					}
					readBodyBuffer.clear().limit(bodySize);
					readingHeader = false;
				}
			} else {
				// Start/continue reading the message body
				Log.v(TAG, " Reached here 3");
				try {
					Log.v(TAG, " Reached here 4");
					if (channel != null) {
						// The body can also arrive over several readable events; its limit of
						// bodySize marks where it ends.
						bytesRead = channel.read(readBodyBuffer);
					}
				} catch (IOException e) {
					DebugLog.logWithFlag(new StringBuilder("Disconnect 6: "), sendNetworkUnavailable, TAG);
					onDisconnect();
				}

				if (bytesRead == -1) {
					DebugLog.logWithFlag(new StringBuilder("Disconnect 7: "), sendNetworkUnavailable, TAG);
					onDisconnect();
					return;
				}
				Log.v(TAG, " Reached here 5");
				if (!readBodyBuffer.hasRemaining()) {
					Log.v(TAG, " Reached here 6");
					// Set before decoding, so a body that fails to decode or parse still leaves
					// the reader waiting for the next header.
					readingHeader = true;

					// The whole message has been read
					readBodyBuffer.flip();
					// Malformed UTF-8 yields null, and the message is dropped.
					String json = decodeUtf8(readBodyBuffer);
					if (json == null) {
						return;
					}

					try {
						Log.v(TAG, "json : " + json);
						JSONObject command = new JSONObject(json);
						// A message without event_name throws JSONException, which the catch below
						// logs, and the message is skipped.
						String event = command.getString("event_name");
						EventType eventType = EventNameMapper.eventTypeOf(event);

						// Most handlers get the whole JSON. Live text news, crew order, ExConnect
						// and EPG get only the data field. PAC internal messages are first applied
						// by PacInternalEventHelper and then broadcast.
						switch (eventType) {
							case SYSTEM:
								handleSystemEvent(json);
								break;
							case FLIGHT_DATA:
								sendFlightDataUpdate(json);
								break;
							case SEAT_PAIRING:
								sendSeatPairingUpdate(json);
								break;
							case BROADCAST_MAPS:
								sendFlightMapImageUpdate(json);
								break;
							case SYSTEM_SERVICE:
								sendSystemServiceUpdate(json);
								break;
							case PAC_INTERNAL:
								PacInternalEventHelper.handleLoggingSet(json);
								sendLoggingEventUpdate(json);
								break;
							case INVT_ADJST:
								sendInventoryAdjstUpdate(json);
								break;
							case SERVICE_DISCOVERY:
								sendServiceDiscoveryUpdate(json);
								break;
							case CMNT_ACTIVATION:
								sendComponentActivationUpdate(json);
								break;
							case LTN_UPDATE:
								sendLiveTextNewsUpdate(command.getString("data"));
								break;
							case STN_LISTING_CHANGED:
								sendStationListingUpdate(json);
								break;
							case SHOPPING_AVAILABILITY:
								sendShoppingUpdate(
										ShoppingEventType.getShoppingEventByServerEvent(event),
										json);
								break;
							case CG_UPDATE:
								sendConnectingGateUpdate(json);
								break;
                            case CREW_ORDER:
                                sendCrewOrderUpdate(CrewEvents.getCrewOrderEventByServerEvent(event), command.optString("data"));
                                break;
                            case EX_CONNECT:
                                sendExConnectUpdate(ExConnectEvent.getExConnectionEventByServerEvent(event), command.optString("data"));
                                break;
                            case EPG:
                                sendEpgEventUpdate(EPGEvent.getEPGEventByServerEvent(event), command.optString("data"));
                                break;
                            case SURVEYS:
                                Log.v(TAG, "Got survey event");
                                sendSurveyUpdate(json);
                                break;
                            default:
                                break;
						}

					} catch (Exception e) {
                        Log.exception(e);
                    }

				}
			}
		} else if (key.isWritable()) {
			Log.v(TAG, "Write event received");
			// With nothing to send, OP_WRITE is dropped. A connected socket is almost always
			// writable, so leaving it set would make select() return at once on every pass.
			if (!commandInProgress) {
				key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
				return;
			} else if (writingLength) {
				try {
					if (channel != null) {
						// The prefix can go out in pieces; writingLength stays true until all 4
						// bytes are written.
						channel.write(prefixBuffer);
					}
				} catch (IOException e) {
					Log.v(TAG, "TEST-ISSUE : IN HERE 5");
					onDisconnect();
				}
				if (!prefixBuffer.hasRemaining()) {
					writingLength = false;
				}
			} else {
				int bytesWritten = 0;
				Log.v(TAG, "Output Buffer limit: " + writeBuffer.limit());
				Log.v(TAG, "Bytes remaining: " + writeBuffer.remaining());
				try {
					if (channel != null) {
						// The payload can also take several writable events; the buffer's position
						// tracks how much has been sent.
						bytesWritten = channel.write(writeBuffer);
					}
				} catch (IOException e) {
					Log.v(TAG, "TEST-ISSUE : IN HERE 6");
					onDisconnect();
				}

				Log.v(TAG, DebugLog.newMessage(bytesWritten, "Bytes written: ", ", has remaining? ")
						.append(writeBuffer.hasRemaining()).toString());
				if (channel != null) {
					Log.v(TAG,
							"channel desc: "
									+ channel.socket().getInetAddress());
					Log.v(TAG, "channel desc: " + channel.socket().getPort());
					Log.v(TAG,
							"channel desc: "
									+ channel.socket()
									.getLocalAddress());
					Log.v(TAG,
							"channel desc: " + channel.socket().getLocalPort());
				}

				// See if we are done
				if (!writeBuffer.hasRemaining()) {
					// Resetting these flags lets the run loop dequeue the next command, and
					// removing OP_WRITE stops writable events until that happens.
					writingLength = true;
					commandInProgress = false;
					writeBuffer.clear();
					key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
					DebugLog.logWithFlag(new StringBuilder("bytes_written: ").append(bytesWritten)
							.append("mSendNetworkAvailable: ").append(sendNetworkAvailable)
							.append(" mSendNetworkUnAvailable: "), sendNetworkUnavailable, TAG);
					// A complete write after a flagged failure is the only place where the network
					// is reported available again. The sticky entry is replaced and listeners are
					// notified.
					if (bytesWritten > 0 && !sendNetworkAvailable
							&& sendNetworkUnavailable) {
						sendNetworkAvailable = true;
						sendNetworkUnavailable = false;
						//send NETWORK_AVAILABILITY event
						Log.d(TAG, "Network available event received");
						NetworkConnectivityEventDetail nc = new NetworkConnectivityEventDetail();
						nc.state = true;
						synchronized (stickyEvents) {
							for (Iterator<EventDetail> iterator = stickyEvents
									.iterator(); iterator.hasNext(); ) {
								EventDetail ed = iterator.next();
								if (ed.myEventId == nc.myEventId) {
									Log.d(TAG, "LOCAL_NETWORK_AVAILABILITY exists already replace with new: "
											+ nc.state);
									iterator.remove();
								}
							}
							stickyEvents.add(nc);
						}
						dispatchSystemEvent(SystemV1Events
								.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), nc);
					}
				}
			}
		}
    }

    /**
     * Decodes the remaining bytes. A decoder from Charset.newDecoder() reports malformed input as
     * an exception instead of replacing it, so bad bytes give null.
     */
    private static String decodeUtf8(ByteBuffer buffer) {
        CharsetDecoder decoder = Charset.forName("utf-8").newDecoder();
        String string = null;
        try {
            string = decoder.decode(buffer).toString();
        } catch (CharacterCodingException e) {
            Log.exception(e);
        }
        return string;

    }

    /**
     * Closing the channel also cancels its selector key. Setting channel to null is what makes the
     * run loop call connect() on its next pass.
     */
    private void closeChannel() {
        Log.v(TAG, "closeChannel ");
        if (channel == null) {
            return;
        }
        try {
            channel.close();
        } catch (Exception ignore) {
        }

        channel = null;
        serverAddress = null;
    }

    /**
     * Runs once per established connection, either from connect() or after finishConnect. Resets
     * the framing state and sets the key to read only. When subscriptions exist, it drops queued
     * commands and rebuilds one subscribe from requestedUploads, grouped by type. NO_OP is always
     * subscribed, and then listeners are told about the reset.
     */
    private void onConnected(SelectionKey key) throws Exception {

        readingHeader = true;
        commandInProgress = false;

        // Replaces the whole interest set, dropping OP_CONNECT and any pending OP_WRITE.
        // sendSubscribeCommand below raises OP_WRITE again.
        key.interestOps(SelectionKey.OP_READ);
        headerBuffer.clear().limit(4);
        Log.v(TAG, "on Connect");
        //resend subscription if previously registered
        if (!requestedUploads.isEmpty()) {
            // Commands queued before this connect are discarded. The replay below resubscribes
            // exactly what requestedUploads still holds. This happens only when requestedUploads
            // is not empty.
            commandQueue.clear();
            ArrayList<Integer> eventIds = new ArrayList<Integer>();
            ArrayList<Integer> flightDataEvents = new ArrayList<Integer>();
            ArrayList<Integer> seatPairingEvents = new ArrayList<Integer>();
            ArrayList<Integer> surveyEvents = new ArrayList<>();

            boolean flightMapImage = false;
            boolean systemService = false;
            boolean inventoryAdjst = false;
            boolean serviceDiscovery = false;
            boolean componentActivation = false;
            boolean shopping = false;
            boolean liveTextNews = false;
            boolean exConnect = false;
            hasStationListing = false;
            hasConnectingGate = false;
            hasEpg = false;
            hasCrewOrder = false;

            // Ids are collected per type so that each type's names can be mapped in one call.
            // Feature types with a fixed set of events need only a flag.
            for (Iterator<SubscriptionRequest> iter = requestedUploads
                    .iterator(); iter.hasNext(); ) {
                SubscriptionRequest request = iter.next();
                if (request.getEventType() == EventType.SYSTEM) {
                    // Event ids matter only for the system, flight data, seat pairing and survey
                    // types; for the other types only the presence of a request counts.
                    eventIds.add(request.getEventId());
                } else if (request.getEventType() == EventType.FLIGHT_DATA) {
                    flightDataEvents.add(request.getEventId());
                } else if (request.getEventType() == EventType.BROADCAST_MAPS) {
                    flightMapImage = true;
                } else if (request.getEventType() == EventType.SEAT_PAIRING) {
                    seatPairingEvents.add(request.getEventId());
                } else if (request.getEventType() == EventType.SYSTEM_SERVICE) {
                    systemService = true;
                } else if (request.getEventType() == EventType.INVT_ADJST) {
                    inventoryAdjst = true;
                } else if (request.getEventType() == EventType.SERVICE_DISCOVERY) {
                    serviceDiscovery = true;
                } else if (request.getEventType() == EventType.CMNT_ACTIVATION) {
                    componentActivation = true;
                } else if (request.getEventType() == EventType.STN_LISTING_CHANGED) {
                    // These four flags are fields, not locals. They are cleared above, so each
                    // reconnect sets them only from the current requests.
                    hasStationListing = true;
                } else if (request.getEventType() == EventType.CG_UPDATE) {
                    hasConnectingGate = true;
                } else if (request.getEventType() == EventType.CREW_ORDER) {
                    hasCrewOrder = true;
                } else if (request.getEventType() == EventType.SURVEYS) {
                    surveyEvents.add(request.getEventId());
                } else if (request.getEventType() == EventType.EPG) {
                    hasEpg = true;
                } else if (request.getEventType() == EventType.SHOPPING_AVAILABILITY) {
                    shopping = true;
                } else if (request.getEventType() == EventType.LTN_UPDATE) {
                    liveTextNews = true;
                } else if (request.getEventType() == EventType.EX_CONNECT) {
                    exConnect = true;
                }
            }

            if (!eventIds.isEmpty()) {
                outgoingEvents.addAll(EventNameMapper.systemEventNames(eventIds));

            }
            if (!flightDataEvents.isEmpty()) {
                outgoingEvents
                        .addAll(EventNameMapper.flightDataNames(flightDataEvents));
            }

            if (!seatPairingEvents.isEmpty()) {
                outgoingEvents
                        .addAll(EventNameMapper.seatEventNames(seatPairingEvents));
            }

            if (!surveyEvents.isEmpty()) {
                outgoingEvents.addAll(EventNameMapper.surveyEventNames(surveyEvents));
            }

            if (flightMapImage) {
                outgoingEvents.add(EventNameMapper.mapUpdateEvent());
            }

            if (systemService) {
                outgoingEvents.add(EventNameMapper.serviceChangeEvent());
                // Only features with a held subscription get their reset callback in these
                // branches. Flight data, seat pairing, shopping, ExConnect and the general
                // connection state are notified after the subscribe has been queued, in every
                // case.
                notifySystemServiceReconnect();
            }

            if (inventoryAdjst) {
                outgoingEvents.add(EventNameMapper.inventoryAdjustmentEvent());
                notifyInventoryAdjstReconnect();
            }

            if (serviceDiscovery) {
                outgoingEvents.add(EventNameMapper.serviceDiscoveryStateChange());
            }

            if (componentActivation) {
				outgoingEvents.add(EventNameMapper
						.packageLoadStatusEvent());
				notifyComponentActivationReconnect();
			}

            if (hasStationListing) {
				outgoingEvents.add(EventNameMapper
						.stationsChangedEvent());
				notifyStationListingReconnect();
			}

            if (hasConnectingGate) {
				outgoingEvents.add(EventNameMapper.connectingGateDataUpdateEvent());
				outgoingEvents.add(EventNameMapper.connectingGateDataClearEvent());
				notifyConnectingGateReconnect();
			}

            if (hasEpg) {
                outgoingEvents.add(EventNameMapper.epgEventName(EPGEvent.EX_TV_DATA_CHANGE));
                notifyEpgReconnect();
            }

            // Replays the crew events with ids 0, 1 and 2.
            if (hasCrewOrder) {
                ArrayList<CrewEvents> crewEvents = new ArrayList<>();
                crewEvents.add(CrewEvents.getCrewEventsById(0));
                crewEvents.add(CrewEvents.getCrewEventsById(1));
                crewEvents.add(CrewEvents.getCrewEventsById(2));

                outgoingEvents.addAll(EventNameMapper.crewEventNames(crewEvents));
            }

            if (shopping) {
                for (Integer eventId : Arrays.asList(0, 1, 2, 3)) {
                    outgoingEvents.add(EventNameMapper.shoppingEventName(ShoppingEventType
                            .values()[eventId.intValue()]));
                }
            }

            if (liveTextNews) {
                outgoingEvents.add(EventNameMapper.ltnLastUpdateTimeEvent());
            }

            if (exConnect) {
                for (Integer eventId : Arrays.asList(0, 1, 2)) {
                    outgoingEvents.add(EventNameMapper.exConnectEventName(ExConnectEvent
                            .values()[eventId.intValue()]));
                }
            }

        }
        //Send No Ops event.
        outgoingEvents.add(EventNameMapper.systemEventName(SystemV1Events.NO_OP));
        outgoingEvents.add(EventNameMapper.systemEventName(SystemV1Events.NO_OP));
        // Runs even when nothing was held, so NO_OP, whose messages restart the heartbeat, is
        // subscribed on every connect.
        sendSubscribeCommand();

        // Local flight-data and seat-pairing callbacks are called directly. A RemoteException from
        // one propagates out of onConnected, and the caller then treats the connect as failed.
        ArrayList<FlightDataEventListenerDetails> listenerDetails = flightDataManager
                .getListenerDetails();
        for (FlightDataEventListenerDetails detail : listenerDetails) {
            Log.v(TAG, "on Connect...Call FlightData onConnectionReset()");
            ((FlightDataEventListenerDetails) detail).getCallback()
                    .onConnectionReset();
        }
        ArrayList<SeatPairingEventListenerDetails> seatPairingListenerDetails = seatPairingManager
                .getListenerDetails();
        for (SeatPairingEventListenerDetails detail : seatPairingListenerDetails) {
            Log.v(TAG, "on Connect...Call SeatPairing onConnectionReset()");
            ((SeatPairingEventListenerDetails) detail).getCallback()
                    .onConnectionReset();
        }

        notifyShoppingReconnect();

        notifyExConnectReconnect();

        sendConnectionState(true);
    }

    /**
     * The field is set only by sendComponentActivationUpdate. Before the first such message it is
     * null, and the broadcast is skipped.
     */
    private void notifyComponentActivationReconnect() {
        if (componentActivationCallbacks != null) {
            try {
                int n = componentActivationCallbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call Component Manager's onConnectionReset()");
                    ((IComponentActivationCallback) componentActivationCallbacks
                            .getBroadcastItem(i)).onConnectionReset();
                }
            } catch (RemoteException | IllegalStateException e) {
                Log.exception(e);
            } catch (NullPointerException e) {
                Log.exception(e);
            } finally {
                try {
                    componentActivationCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }

    }

    /**
     * Uses the list taken in the constructor, which sendInventoryAdjstUpdate refreshes.
     */
    private void notifyInventoryAdjstReconnect() {
        DebugLog.logWithFlag(new StringBuilder("mInventoryAdjstEventManager == null: "),
                inventoryAdjstCallbacks == null, TAG);
        RemoteCallbackList callbacks = inventoryAdjstCallbacks;
        if (callbacks != null) {
            try {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call Inventory Adjustment onConnectionReset()");
                    ((IInventoryAdjstEventCallback) inventoryAdjstCallbacks
                            .getBroadcastItem(i)).onConnectionReset();
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.exception(e);
            } finally {
                try {
                    inventoryAdjstCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }

    }

    /**
     * Uses the list taken in the constructor, which sendSystemServiceUpdate refreshes.
     */
    private void notifySystemServiceReconnect() {
        RemoteCallbackList callbacks = systemServiceCallbacks;
        if (callbacks != null) {
            try {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call System Service onConnectionReset()");
                    ((ISystemServiceEventCallback) systemServiceCallbacks
                            .getBroadcastItem(i)).onConnectionReset();
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.exception(e);
            } finally {
                try {
                    systemServiceCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * The field is set only by sendConnectingGateUpdate. Before the first such message it is null,
     * and nothing is sent.
     */
    private void notifyConnectingGateReconnect() {
        RemoteCallbackList callbacks = connectingGateCallbacks;
        if (callbacks != null) {
            try {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call Connecting Gate's onConnectionReset()");
                    ((IConnectingGateInfoChangedCallback) connectingGateCallbacks
                            .getBroadcastItem(i)).onConnectionReset();
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.exception(e);
            } finally {
                try {
                    connectingGateCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * Uses the EPG list taken in the constructor.
     */
    private void notifyEpgReconnect() {
        RemoteCallbackList<IEPGEventCallback> callbacks = epgCallbacks;
        if (callbacks != null) {
            try {
                int n = callbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call EPG's onConnectionReset()");
                    epgCallbacks.getBroadcastItem(i).onConnectionReset();
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.exception(e);
            } finally {
                try {
                    epgCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * The field is set only by sendStationListingUpdate; while it is null, the broadcast is
     * skipped.
     */
    private void notifyStationListingReconnect() {
        if (stationListingCallbacks != null) {
            try {
                int n = stationListingCallbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    Log.v(TAG, "on Connect...Call Station listing's onConnectionReset()");
                    ((IStationListingChangedCallback) stationListingCallbacks
                            .getBroadcastItem(i)).onConnectionReset();
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.exception(e);
            } finally {
                try {
                    stationListingCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * Opens a new non-blocking channel registered for connect and read events. On a non-blocking
     * channel, connect() returns true only when the connection completes at once; onConnected then
     * runs here, and otherwise handleSelection finishes the connect later. Any failure, including
     * one from onConnected, flags the network unavailable once, records and dispatches that state,
     * and closes the channel so the loop retries.
     */
    private void connect() {
        try {
            Log.v(TAG, "Open  socket channel");
            serverAddress = new InetSocketAddress(HostNameManager.getAirServerHostName(), 50710);
            channel = selector.provider().openSocketChannel();
            channel.configureBlocking(false);
            channel.socket().setKeepAlive(true);
            // With linger off, close() returns at once.
            channel.socket().setSoLinger(false, 0);
            channel.register(selector, SelectionKey.OP_CONNECT
                    | SelectionKey.OP_READ);
            Log.v(TAG, "Channel connecting");
            // The key was registered just above, so keyFor returns it for onConnected.
            if (channel.connect(serverAddress)) {
				onConnected(channel.keyFor(selector));
			}
            Log.v(TAG, "Channel opened");
        } catch (Exception e) {
            Log.d(TAG, "Channel open exception: " + sendNetworkUnavailable);
            if (!sendNetworkUnavailable) {
                sendNetworkAvailable = false;
                sendNetworkUnavailable = true;
                //send NETWORK_AVAILABILITY event
                NetworkConnectivityEventDetail nc = new NetworkConnectivityEventDetail();
                nc.state = false;
                nc.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
                Log.d(TAG, "Send network unavailable event");
                dispatchSystemEvent(SystemV1Events
                        .getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), nc);
                synchronized (stickyEvents) {
                    for (Iterator<EventDetail> iterator = stickyEvents
                            .iterator(); iterator.hasNext(); ) {
                        EventDetail ed = iterator.next();
                        if (ed.myEventId == nc.myEventId) {
                            Log.d(TAG, "LOCAL_NETWORK_AVAILABILITY exists already replace with new: "
                                    + nc.state);
                            iterator.remove();
                        }
                    }
                    stickyEvents.add(nc);
                }
            }
            closeChannel();
        }
    }

    /**
     * Closes the channel and tells IfeService listeners the connection is down; the run loop
     * reconnects on a later pass. The network availability flags are not changed here.
     */
    private void onDisconnect() {
        Log.v(TAG, "onDisconnect()");
        closeChannel();
        sendConnectionState(false);
    }

    /**
     * Parses a system event, builds its EventDetail, stores it in stickyEvents and dispatches it.
     * NO_OP only restarts the heartbeat. For ids without a branch the detail stays null, and
     * dispatchSystemEvent has no branch for them either, so nothing is sent.
     */
    private void handleSystemEvent(final String json) {
        try {
            Log.d(TAG, "System Events received.");

            JSONObject command = (JSONObject) new JSONTokener(json).nextValue();
            // A missing event_name is passed to EventNameMapper.systemEventFor as the empty
            // string.
            int event = EventNameMapper.systemEventFor(command.optString("event_name", "")).ordinal();
            Log.d(TAG, "System Events received." + EventNameMapper.systemEventFor(command.optString("event_name", "")));
            JSONObject data = new JSONObject();
            // When data is present it must be a JSON object; otherwise getJSONObject throws and
            // the catch drops the message.
            if (command.has("data")) {
                data = command.getJSONObject("data");
            }
            EventDetail ed = null;
            if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.PA)) {
				Log.d(TAG, "PA event received");
				FlightDataPAEventDetail pa = new FlightDataPAEventDetail();
				ed = pa;
				// A missing param1 defaults to 8. The raw value is kept in dynamicLoggingState,
				// while pa.state is collapsed later in dispatchSystemEvent.
				dynamicLoggingState = pa.state = data.optInt("param1", 8);
				Log.d(TAG, "PA state received: " + pa.state);
				synchronized (stickyEvents) {
					for (Iterator<EventDetail> iterator = stickyEvents
							.iterator(); iterator.hasNext(); ) {
						EventDetail eventDetail = iterator.next();
						if (eventDetail.myEventId == pa.myEventId) {
							Log.d(TAG, "PA exists already replace with new: "
									+ pa.state);
							iterator.remove();
						}
					}
					stickyEvents.add(pa);
				}
			} else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.ZONAL_PA)) {
                Log.d(TAG, "Zonal PA event received");
                FlightDataPAEventDetail pa = new FlightDataPAEventDetail();
                ed = pa;
                // A missing param1 stores the empty string as the zonal state.
                pa.setZonalPAState(data.optString("param1", ""));
                synchronized (stickyEvents) {
                    for (Iterator<EventDetail> iterator = stickyEvents
                            .iterator(); iterator.hasNext(); ) {
                        EventDetail eventDetail = iterator.next();
                        if (eventDetail.myEventId == pa.myEventId) {
                            Log.d(TAG, "PA exists already replace with new: "
                                    + pa.state);
                            iterator.remove();
                        }
                    }
                    stickyEvents.add(pa);
                }
            } else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.DECOMPRESSION)) {
				Log.d(TAG, "DECOMPRESSION event received");
				FlightDataDecompressionEventDetail decompressionEventDetail = new FlightDataDecompressionEventDetail();
				ed = decompressionEventDetail;
				// Only param1 == 1 means true. 0, any other number, or a missing value gives
				// false.
				decompressionEventDetail.state = data.optInt("param1", 0) == 1;
				synchronized (stickyEvents) {
					for (Iterator<EventDetail> iterator = stickyEvents
							.iterator(); iterator.hasNext(); ) {
						EventDetail eventDetail = iterator.next();
						if (eventDetail.myEventId == decompressionEventDetail.myEventId) {
							Log.d(TAG, "decompression exists already replace with new: "
									+ decompressionEventDetail.state);
							iterator.remove();
						}
					}
					stickyEvents.add(decompressionEventDetail);
				}
			} else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.WEIGHT_ON_WHEELS)) {
                Log.d(TAG, "WEIGHT_ON_WHEELS event received");
                FlightDataWeightOnWheelsEventDetail flightDataWeightOnWheelsEventDetail =
                        FlightDataWeightOnWheelsEventDetail.getFlightDataWeightOnWheelsEventDetail(data.optInt("param1"));
                ed = flightDataWeightOnWheelsEventDetail;
                synchronized (stickyEvents) {
                    for (Iterator<EventDetail> iterator = stickyEvents
                            .iterator(); iterator.hasNext(); ) {
                        EventDetail eventDetail = iterator.next();
                        if (eventDetail.myEventId == ed.myEventId) {
                            Log.d(TAG, "wow exists already replace with new: "
                                    + flightDataWeightOnWheelsEventDetail.state);
                            iterator.remove();
                        }
                    }
                    stickyEvents.add(ed);
                }
            } else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.NO_OP)) {

                Log.d(TAG, "NO_OP event received");
                // Restart the heartbeat timeout on every NO_OP
                if (idleTask != null) {
                    idleTask.cancel();
                    idleTask = null;
                }
                // A new TimerTask is needed each time, because a cancelled task cannot be
                // scheduled again.
                if (idleTask == null) {
                    idleTask = new TimerTask() {
                        @Override
                        public void run() {
                            checkHeartbeat();
                        }
                    };
                }
                if (timer != null) {
                    // For example, NO_OP messages every few seconds keep pushing the check 9000 ms
                    // ahead. If the next one is more than that late, checkHeartbeat runs on the
                    // Timer thread.
                    timer.schedule(idleTask, idleDelayMs);
                }
                // NO_OP is never dispatched to listeners.
                return;
            }


            dispatchSystemEvent(event, ed);
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * This runs on the Timer thread when no NO_OP has arrived for idleDelayMs. It asks the run
     * loop to drop the connection only while the network is not already flagged unavailable; the
     * run loop then drops it and reconnects.
     */
    public final void checkHeartbeat() {
        DebugLog.logWithFlag(new StringBuilder("HeartBeat check "), sendNetworkUnavailable, TAG);
        // While the network is already flagged unavailable, an expiry does nothing.
        if (!sendNetworkUnavailable) {
            heartbeatExpired = true;
            selector.wakeup();
            // Clearing idleTask lets the next NO_OP schedule a new task.
            if (idleTask != null) {
                idleTask.cancel();
                idleTask = null;
            }
        }
    }

    /**
     * Sends a one-element list to every listener registered for the id. A RemoteException from one
     * listener is logged and the rest still get the event. Only PA, zonal PA, decompression, local
     * network availability and weight on wheels have branches.
     */
    private void dispatchSystemEvent(int event, EventDetail ed) {
        Log.d(TAG, event + " ");
        if (event == SystemV1Events
                .getSystemV1EventNum(SystemV1Events.PA)) {
            Log.d(TAG, "Received PA state");
            ArrayList<SystemEventRegistration> listenerDetails = systemEventManager
                    .getListenerDetails(event);
            ArrayList<EventDetail> eventDetails = new ArrayList<>();
            FlightDataPAEventDetail paDetail = (FlightDataPAEventDetail) ed;
            Log.d(TAG, "Received PA state:" + paDetail.getState());
            int state = paDetail.getState();
            // Collapse the lower four state bits into on/off
            if ((state & 1 | state & 2 | state & 4 | state & 8) == 0) {
                paDetail.state = 0;
            } else {
                paDetail.state = 1;
            }
            Log.d(TAG, "Audio PA state:" + paDetail.getState());
            eventDetails.add(paDetail);
            for (SystemEventRegistration detail : listenerDetails) {
                try {
                    Log.d(TAG, "Send PA event to listener");
                    detail.getCallback().onSystemEvent(eventDetails);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }

        } else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.ZONAL_PA)) {
            Log.d(TAG, "Received Zonal PA");
            ArrayList<SystemEventRegistration> listenerDetails = systemEventManager
                    .getListenerDetails(event);
            ArrayList<EventDetail> eventDetails = new ArrayList<>();
            FlightDataPAEventDetail zonalPAEvent = (FlightDataPAEventDetail) ed;
            // Sets the id on the same object stickyEvents holds, so later sticky replays carry
            // ZONAL_PA.
            zonalPAEvent.myEventId = SystemV1Events.ZONAL_PA;
            Log.d(TAG, "Zonal PA state" + zonalPAEvent.getZonalPAState());
            eventDetails.add(zonalPAEvent);
            for (SystemEventRegistration detail : listenerDetails) {
                try {
                    Log.d(TAG, "Send Zonal PA event to listener");
                    detail.getCallback().onSystemEvent(eventDetails);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }

        } else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.DECOMPRESSION)) {

            ArrayList<SystemEventRegistration> listenerDetails = systemEventManager.getListenerDetails(event);
            ArrayList<EventDetail> eventDetails = new ArrayList<>();
            eventDetails.add(ed);
            for (SystemEventRegistration listenerDetail : listenerDetails) {
                try {
                    listenerDetail.getCallback().onSystemEvent(eventDetails);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        } else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY)) {
            Log.d(TAG, "Received Network connectivity state");
            ArrayList<SystemEventRegistration> listenerDetails = systemEventManager
                    .getListenerDetails(event);
            ArrayList<EventDetail> eventDetails = new ArrayList<>();
            eventDetails.add(ed);
            Log.d(TAG, "Received Network connectivity state: " + listenerDetails.size());
            for (SystemEventRegistration detail : listenerDetails) {
                try {
                    Log.v(TAG, "Calling callback");
                    detail.getCallback().onSystemEvent(eventDetails);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }

        } else if (event == SystemV1Events.getSystemV1EventNum(SystemV1Events.WEIGHT_ON_WHEELS)) {
            Log.d(TAG, "Received Wow state");
            ArrayList<SystemEventRegistration> listenerDetails = systemEventManager
                    .getListenerDetails(event);
            ArrayList<EventDetail> eventDetails = new ArrayList<>();
            eventDetails.add(ed);
            Log.d(TAG, "Received wow state: " + ((FlightDataWeightOnWheelsEventDetail) ed).getState());
            for (SystemEventRegistration detail : listenerDetails) {
                try {
                    Log.v(TAG, "Calling callback");
                    detail.getCallback().onSystemEvent(eventDetails);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }

        }
    }

    /**
     * Queues an unsubscribe for NO_OP, clears running and wakes the selector so the loop exits and
     * closes the socket.
     */
    public final void stop() {
        Log.v(TAG, "Stop the system event proxy thread");
        try {
            Log.v(TAG, "Unsubscibing Pac Internal event: ");
            pendingUnsubscribes.add(EventNameMapper.systemEventName(SystemV1Events.NO_OP));
            pendingUnsubscribes.add(EventNameMapper.systemEventName(SystemV1Events.NO_OP));
            sendUnsubscribeCommand();
        } catch (Exception e) {
            e.printStackTrace();
        }
        running = false;
        if (selector != null) {
            selector.wakeup();
        }
        // The count maps are set to null here, so no subscribe, add or remove method may be called
        // on this instance after stop().
        systemEventRefCounts.clear();
        systemEventRefCounts = null;
        flightDataRefCounts.clear();
        flightDataRefCounts = null;
        mapImageRefCounts.clear();
        mapImageRefCounts = null;
        seatPairingRefCounts.clear();
        seatPairingRefCounts = null;
        systemServiceRefCounts.clear();
        systemServiceRefCounts = null;
        inventoryRefCounts.clear();
        inventoryRefCounts = null;
        serviceDiscoveryRefCounts.clear();
        serviceDiscoveryRefCounts = null;
    }

}
