/*
 * Runs three long-lived tasks on a three-thread pool: an event source, a UDP communicator and a
 * TCP communicator. It routes the events they deliver to registered listeners by event name. Each
 * task is created inside a Runnable posted to a Handler, so creation and restarts happen on the
 * Handler's thread while the work runs on the pool. The tasks report errors and stops back through
 * the listener interfaces. While running is true, each report restarts the task: errors after 15
 * seconds and up to a cap, normal stops at once.
 */
package aero.panasonic.inflight.services.data.fs;

import aero.panasonic.inflight.services.data.callbackmanager.ConnectingGateCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.ExConnectCallbackManager;
import aero.panasonic.inflight.services.data.callbackmanager.FlightDataCallbackManager;
import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.data.fs.event.EventSource;
import aero.panasonic.inflight.services.data.fs.net.TcpCommunicator;
import aero.panasonic.inflight.services.data.fs.net.UdpCommunicator;
import aero.panasonic.inflight.services.data.listener.EventListener;
import aero.panasonic.inflight.services.ifeservice.EventType;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileServerEventManager implements EventSource.EventListener, TcpCommunicator.TcpListener, UdpCommunicator.UdpListener {
    private static final String TAG = FileServerEventManager.class.getSimpleName();
    private EventSource eventSource;
    private UdpCommunicator udpCommunicator;
    private TcpCommunicator tcpCommunicator;
    private Context mContext;
    private ExecutorService executor;
    /**
     * Set to null by stop(), after which no start or restart path posts anything.
     */
    private Handler uiHandler;
    /**
     * True from the end of the constructor until stop(); every error and stop callback checks it
     * before restarting a task.
     */
    private boolean running;
    /**
     * UDP and TCP errors are counted separately over the object's whole life; neither count is
     * ever reset.
     */
    private int udpErrorCount;
    private int tcpErrorCount;
    /**
     * Each slot holds at most one listener. A setter replaces the previous one, and null turns off
     * forwarding for that group.
     */
    private EventListener connectingGateListener;
    private EventListener exConnectListener;
    private EventListener pacInternalListener;
    private EventListener systemEventListener;


    public FileServerEventManager(Context mContext) {
        this.mContext = mContext;
        // Binds to the calling thread's Looper, so construction must happen on a thread that has
        // one; all task creation later runs on that thread.
        uiHandler = new Handler();
        executor = Executors.newFixedThreadPool(3);
        Handler handler = uiHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FileServerEventManager.this.eventSource = new EventSource();
                    FileServerEventManager.this.eventSource.setListener(FileServerEventManager.this);
                    FileServerEventManager.this.executor.execute(FileServerEventManager.this.eventSource.getRunnable());
                }
            }, 0L);
        }
        // These posts queue behind the EventSource post above with the same zero delay, so they
        // run after it and pass the new EventSource to each communicator.
        startUdp(0);
        startTcp();
        // Set before any posted Runnable can run, because those Runnables run on this same thread
        // once the constructor returns.
        running = true;
    }

    /**
     * The communicator is built with whatever eventSource is current when the Runnable runs, not
     * when it was posted.
     */
    private void startUdp(int delayMillis) {
        Log.v(TAG, "initUdpCommunicator()");
        Handler handler = uiHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FileServerEventManager.this.udpCommunicator = new UdpCommunicator(FileServerEventManager.this.mContext, FileServerEventManager.this.eventSource);
                    FileServerEventManager.this.udpCommunicator.setUdpListener(FileServerEventManager.this);
                    FileServerEventManager.this.executor.execute(FileServerEventManager.this.udpCommunicator);
                }
            }, delayMillis);
        }
    }

    /**
     * Always posts without delay; retries get their delay from the caller wrapping this call in
     * its own post.
     */
    private void startTcp() {
        Log.v(TAG, "initTcpCommunicator()");
        Handler handler = uiHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FileServerEventManager.this.tcpCommunicator = new TcpCommunicator(FileServerEventManager.this.eventSource);
                    FileServerEventManager.this.tcpCommunicator.setTcpListener(FileServerEventManager.this);
                    FileServerEventManager.this.executor.execute(FileServerEventManager.this.tcpCommunicator);
                }
            }, 0L);
        }
    }

    @Override
    public void onEventReceived(Event event) {
        // The checks run in order, so a name found in several sets takes the first match. For
        // example, a name in both the flight data map and the connecting gate set becomes
        // FLIGHT_DATA.
        String eventName = event.getEventName();

        // Classify the event by the callback manager that knows its name
        EventType eventType;
        if (FlightDataCallbackManager.FLIGHT_DATA_EVENTS_MAP.containsKey(eventName)) {
            eventType = EventType.FLIGHT_DATA;
        } else if (ConnectingGateCallbackManager.CONNECTING_GATE_EVENTS.contains(eventName)) {
            eventType = EventType.CG_UPDATE;
        } else if (ExConnectCallbackManager.EX_CONNECT_EVENTS.containsKey(eventName)) {
            eventType = EventType.EX_CONNECT;
        } else if (TextUtils.equals("core.service_control.service_change", eventName)) {
            eventType = EventType.SYSTEM_SERVICE;
        } else if (TextUtils.equals("core.logging.set", eventName)) {
            eventType = EventType.PAC_INTERNAL;
        } else {
            eventType = EventType.UNKNOWN;
        }

        switch (eventType) {
            case CG_UPDATE:
                EventListener connectingGateEventListener = connectingGateListener;
                if (connectingGateEventListener != null) {
                    connectingGateEventListener.onEventUpdate(event);
                }
                break;

            case EX_CONNECT:
                EventListener exConnectEventListener = exConnectListener;
                if (exConnectEventListener != null) {
                    exConnectEventListener.onEventUpdate(event);
                }
                break;

            case SYSTEM_SERVICE:
                triggerSystemServiceEvent(event);
                break;

            case PAC_INTERNAL:
                triggerPacInternalEvent(event);
                break;

            default:
                break;
        }

    }

    @Override
    public void onEventSourceError(EventSource.EventSourceError error) {
    }

    @Override
    public void onEventSourceStop() {
        // After stop() no replacement is made; otherwise a fresh EventSource takes the stopped
        // one's place on the Handler thread.
        if (!running) {
            return;
        }
        Handler handler = uiHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FileServerEventManager.this.eventSource = new EventSource();
                    FileServerEventManager.this.eventSource.setListener(FileServerEventManager.this);
                    FileServerEventManager.this.executor.execute(FileServerEventManager.this.eventSource.getRunnable());
                }
            }, 0L);
        }
    }

    @Override
    public void onTcpError() {
        // The failed communicator is stopped before any replacement is scheduled.
        TcpCommunicator tcpCommunicator = this.tcpCommunicator;
        if (tcpCommunicator != null) {
            tcpCommunicator.stop();
        }
        // The count is checked before it is incremented, so errors 1 to 30 schedule startTcp after
        // 15 s and later errors schedule nothing. The count is never reset.
        if (running) {
            int i = tcpErrorCount;
            tcpErrorCount = i + 1;
            Handler handler = uiHandler;
            if (i < 30 && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        FileServerEventManager.this.startTcp();
                    }
                }, 15000L);
            }
        }
    }

    @Override
    public void onTcpStop() {
        // A normal stop restarts at once and does not add to tcpErrorCount, so only errors use up
        // the 30 retries.
        TcpCommunicator tcpCommunicator = this.tcpCommunicator;
        if (tcpCommunicator != null) {
            tcpCommunicator.stop();
        }
        if (running) {
            startTcp();
        }
    }

    @Override
    public void onUdpError() {
        UdpCommunicator udpCommunicator = this.udpCommunicator;
        if (udpCommunicator != null) {
            udpCommunicator.stop();
        }
        if (running) {
            // Applies the same cap as TCP: the 31st error sees i equal to 30 and schedules
            // nothing. Here the 15 s delay is passed to startUdp, which posts nothing once the
            // handler is null.
            int i = udpErrorCount;
            udpErrorCount = i + 1;
            if (i < 30) {
                startUdp(15000);
            }
        }
    }

    @Override
    public void onUdpStopped() {
        UdpCommunicator udpCommunicator = this.udpCommunicator;
        if (udpCommunicator != null) {
            udpCommunicator.stop();
        }
        if (running) {
            startUdp(0);
        }
    }

    public void setConnectingGateCallbackManager(EventListener connectingGateListener) {
        this.connectingGateListener = connectingGateListener;
    }

    public void setExConnectListener(EventListener exConnectListener) {
        this.exConnectListener = exConnectListener;
    }

    public void setPacInternalListener(EventListener pacInternalListener) {
        this.pacInternalListener = pacInternalListener;
    }

    public void setSystemEventListener(EventListener systemEventListener) {
        this.systemEventListener = systemEventListener;
    }

    /**
     * Pending posts, the handler and the running flag are cleared before the tasks are stopped.
     * Any stop or error callback they then raise finds running false and schedules no restart.
     */
    public void stop() {
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.uiHandler = null;
        this.running = false;
        EventSource eventSource = this.eventSource;
        if (eventSource != null) {
            eventSource.stop();
        }
        UdpCommunicator udpCommunicator = this.udpCommunicator;
        if (udpCommunicator != null) {
            udpCommunicator.stop();
        }
        TcpCommunicator tcpCommunicator = this.tcpCommunicator;
        if (tcpCommunicator != null) {
            tcpCommunicator.stop();
        }
        this.eventSource = null;
        this.udpCommunicator = null;
        this.tcpCommunicator = null;
        // Nothing here recreates the executor or the handler, so a stopped manager cannot be
        // started again.
        this.executor.shutdownNow();
    }

    /**
     * onEventReceived calls this for the core.logging.set event name; it does nothing while no
     * listener is set.
     */
    public void triggerPacInternalEvent(Event event) {
        EventListener eventListener = pacInternalListener;
        if (eventListener != null) {
            eventListener.onEventUpdate(event);
        }
    }

    /**
     * onEventReceived calls this for the core.service_control.service_change event name; it does
     * nothing while no listener is set.
     */
    public void triggerSystemServiceEvent(Event event) {
        EventListener eventListener = systemEventListener;
        if (eventListener != null) {
            eventListener.onEventUpdate(event);
        }
    }
}
