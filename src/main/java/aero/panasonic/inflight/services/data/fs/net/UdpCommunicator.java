/*
 * Receives UDP multicast datagrams on port 52550 in a loop on whichever thread runs it, and hands
 * each datagram's bytes to the current EventSource. stop() can be called from another thread: it
 * clears the volatile running flag and closes the socket, which unblocks a pending receive(). When
 * the loop ends, the optional UdpListener hears onUdpStopped() for a requested stop, or
 * onUdpError() for any other I/O failure.
 */
package aero.panasonic.inflight.services.data.fs.net;

import aero.panasonic.inflight.services.data.fs.event.EventSource;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class UdpCommunicator implements Runnable {

    /**
     * onUdpStopped() follows a stop() request, and onUdpError() follows any other IOException;
     * each is called on the receiving thread.
     */
    public interface UdpListener {
        void onUdpError();
        void onUdpStopped();
    }

    private static final String TAG = UdpCommunicator.class.getSimpleName();

    private MulticastSocket socket;
    /**
     * Volatile so that a stop() on another thread is seen by the receive loop.
     */
    private volatile boolean running;

    private EventSource eventSource;
    private UdpListener listener;

    public UdpCommunicator(Context context, EventSource eventSource) {
        setEventSource(eventSource);
        // Starts true, so a stop() before run() makes run() skip the loop and still report
        // onUdpStopped().
        running = true;
    }

    @Override
    public void run() {
        Log.v(TAG, "run() start");

        String multicastInet = "";

        try {
            int MULTICAST_PORT = 52550;
            socket = new MulticastSocket(MULTICAST_PORT);
            // A single 2048-byte buffer is reused for every datagram, and longer datagrams are cut
            // to 2048 bytes.
            final byte[] buffer = new byte[2048];
            DatagramPacket packet;
            socket.joinGroup(InetAddress.getByName(multicastInet));

            while (running) {
                // A fresh packet restores the full buffer length, because receive() shrinks a
                // packet's length to the last datagram's size.
                packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);

                // The field is copied to a local first, so a concurrent setEventSource(null)
                // cannot clear it between the null check and the call.
                EventSource source = eventSource;
                if (source != null) {
                    source.feedBytesWithSequenceNumber(buffer, packet.getOffset(), packet.getLength());
                }
            }

            stop();

            UdpListener udpListener = listener;
            if (udpListener != null) {
                udpListener.onUdpStopped();
            }
        } catch (IOException e) {
            // A stop() while receive() blocks closes the socket, which ends receive() here: that
            // is a normal stop.
            boolean stopped = !running;
            stop();

            Log.e(TAG, e.getLocalizedMessage());
            e.printStackTrace();

            UdpListener udpListener = listener;
            if (udpListener != null && stopped) {
                udpListener.onUdpStopped();
            } else if (udpListener != null) {
                udpListener.onUdpError();
            }
        }

        Log.v(TAG, "run() end");
    }

    public void setEventSource(EventSource eventSource) {
        this.eventSource = eventSource;
    }

    public void setUdpListener(UdpListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;

        // Closing the socket makes a blocked receive() throw, and the catch block then reports the
        // stop.
        DatagramSocket currentSocket = socket;
        if (currentSocket != null) {
            currentSocket.close();
        }
    }
}
