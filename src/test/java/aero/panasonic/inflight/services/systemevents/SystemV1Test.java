/*
 * Robolectric tests of the system-event path, in which SystemV1 or SystemEventsController is set
 * up against a bound IfeService and its subscribed events reach a LocalBroadcastManager receiver.
 * Each event arrives as an ACTION_SYSTEM_EVENT intent that carries the event name and a bundle
 * holding its state. Before asserting, the tests idle the main looper or poll with
 * PluginChannels.await, so queued deliveries run first. A third test runs the TCP event link on
 * its own thread and stops it from the test thread while it is blocked.
 */
package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.net.TcpCommunicator;
import aero.panasonic.inflight.services.utils.HostNameManager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilio.PluginChannels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemV1Test {

    /**
     * As IfePortalFragment does: SystemV1 through initService, system events through the local
     * broadcast. IfeService answers the statuses; the aircraft's event server is out of reach,
     * since its host name is hidden data, so PA stays unknown and the network counts as up until
     * a connection fails.
     */
    @Test
    public void subscribedSystemEventsArriveAsLocalBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        InAppServices.bindIfeService(app);
        // A one-element array lets the anonymous callback store the service; the assertion below
        // expects initService to have called back before it returns.
        final SystemV1[] systemV1 = new SystemV1[1];
        SystemV1.initService(app, InFlightServices.SYSTEM_V1_SERVICE.getServiceName(), new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
                systemV1[0] = (SystemV1) service;
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                // A failed init ends the test at once, with the error as the cause.
                throw new AssertionError(error);
            }
        }, new InFlight());
        assertNotNull(systemV1[0]);

        // Keyed by event name, so put keeps only the last state seen for each event; the insertion
        // order is kept.
        final Map<String, Integer> states = new LinkedHashMap<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.put(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()),
                        intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName())
                                .getInt(InFlightIntentExtras.STATE.getKeyName()));
            }
        }, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
        systemV1[0].subscribe(Arrays.asList(SystemV1Events.PA, SystemV1Events.LOCAL_NETWORK_AVAILABILITY));
        // Runs the main looper's queued work so that pending local broadcasts reach the receiver
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // -1 is the state broadcast for PA, matching PA_STATUS_UNKNOWN checked below.
        assertEquals(Integer.valueOf(-1), states.get(SystemV1Events.getSystemV1EventName(SystemV1Events.PA)));
        // DECOMPRESSION was not in the subscribed list, yet the test expects its state 0 to be
        // broadcast as well.
        assertEquals(Integer.valueOf(0), states.get(SystemV1Events.getSystemV1EventName(SystemV1Events.DECOMPRESSION)));
        assertEquals(Integer.valueOf(1), states.get(SystemV1Events.getSystemV1EventName(SystemV1Events.LOCAL_NETWORK_AVAILABILITY)));
        assertEquals(SystemV1.PaStatus.PA_STATUS_UNKNOWN, systemV1[0].getPedPaStatus());
        assertEquals(false, systemV1[0].getDecompressionStatus());
        // The event server's thread died at the hidden host name: its class cannot be set up.
        assertThrows(LinkageError.class, HostNameManager::getAirServerHostName);
    }

    /** An event subscribed once the service is bound still passes the controller's filter. */
    @Test
    public void eventSubscribedAfterBindingArrives() {
        Application app = RuntimeEnvironment.getApplication();
        InAppServices.bindIfeService(app);
        SystemEventsController controller = new SystemEventsController(app, "portal");
        // Idles once so the controller's queued setup finishes before the subscription, which
        // makes this a subscribe-after-binding case.
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()));
            }
        }, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
        controller.subscribe(Arrays.asList(SystemV1Events.LOCAL_NETWORK_AVAILABILITY));
        // Polls until the receiver has recorded at least one event name.
        PluginChannels.await(() -> !events.isEmpty());

        assertTrue(events.contains(SystemV1Events.getSystemV1EventName(SystemV1Events.LOCAL_NETWORK_AVAILABILITY)));
    }

    /**
     * On a seatback the file server's events come over a TCP link that waits in select(); the
     * event manager's stop() comes from another thread and ends that wait, so the link reports
     * its stop.
     */
    @Test
    public void tcpEventLinkStopsWhileWaiting() throws Exception {
        final BlockingQueue<String> told = new LinkedBlockingQueue<>();
        TcpCommunicator link = new TcpCommunicator(null);
        // The listener records each callback into a blocking queue that the test thread reads
        // later.
        link.setTcpListener(new TcpCommunicator.TcpListener() {
            @Override
            public void onTcpStop() {
                told.add("stop");
            }

            @Override
            public void onTcpError() {
                told.add("error");
            }
        });
        Thread thread = new Thread(link);
        thread.start();
        try {
            // Waits until the link's thread is blocked in a select call, so that stop() lands
            // during that wait; a thread that has already ended also ends the wait, and the poll
            // below then decides the result.
            PluginChannels.await(() -> !thread.isAlive() || Arrays.stream(thread.getStackTrace())
                    .anyMatch(frame -> frame.getMethodName().equals("select")));
            link.stop();
            // poll returns null after five seconds, so a stop that is never reported fails the
            // assertion instead of hanging the test.
            assertEquals("stop", told.poll(5, TimeUnit.SECONDS));
        } finally {
            // Interrupts the worker in every case, so a failed run leaves no thread blocked.
            thread.interrupt();
        }
    }
}
