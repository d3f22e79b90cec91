/*
 * Feeding threads call feedBytes, which cuts the stream at newlines and queues each non-blank
 * line. One thread runs getRunnable, which takes lines in order, parses them and calls the
 * listener, until stop() queues the STOP marker.
 */
package aero.panasonic.inflight.services.data.fs.event;

import aero.panasonic.inflight.services.utils.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the bytes that the seatback's TCP and UDP communicators receive into events. The server
 * sends one JSON object a line, {"event_name": ..., "data": ...}; UDP datagrams start with a
 * four-byte sequence number. Its runnable hands each complete event to the listener until stop().
 */
public class EventSource {

    private static final String TAG = EventSource.class.getSimpleName();
    private static final int SEQUENCE_NUMBER_LENGTH = 4;

    public interface EventListener {
        void onEventReceived(Event event);

        void onEventSourceError(EventSourceError error);

        void onEventSourceStop();
    }

    public enum EventSourceError {
        MALFORMED_EVENT
    }

    /**
     * Bytes of a line not yet ended; kept between calls, so a line split over two reads is joined.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Compared by identity; the queue holds Object so this marker can sit among the String lines.
     */
    private static final Object STOP = new Object();
    private volatile EventListener listener;

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * synchronized because every feeder shares pending.
     */
    public synchronized void feedBytes(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            if (bytes[i] == '\n') {
                // trim drops a "\r" before the newline, so "{...}\r\n" yields "{...}".
                String line = new String(pending.toByteArray(), StandardCharsets.UTF_8).trim();
                pending.reset();
                if (!line.isEmpty()) {
                    events.add(line);
                }
            } else {
                pending.write(bytes[i]);
            }
        }
    }

    public void feedBytesWithSequenceNumber(byte[] bytes, int offset, int length) {
        // A datagram of four bytes or fewer is dropped; one of ten bytes from offset 0 feeds bytes
        // 4 to 9.
        if (length > SEQUENCE_NUMBER_LENGTH) {
            feedBytes(bytes, offset + SEQUENCE_NUMBER_LENGTH, length - SEQUENCE_NUMBER_LENGTH);
        }
    }

    /**
     * Lines queued before this call are still dispatched first.
     */
    public void stop() {
        events.add(STOP);
    }

    public Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    for (Object item = events.take(); item != STOP; item = events.take()) {
                        dispatch((String) item);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop without draining the queue, but onEventSourceStop
                    // is still called below.
                    Thread.currentThread().interrupt();
                }
                EventListener l = listener;
                if (l != null) {
                    l.onEventSourceStop();
                }
            }
        };
    }

    private void dispatch(String line) {
        EventListener l = listener;
        // With no listener the line is dropped.
        if (l == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(line);
            // A missing event_name counts as malformed; missing data becomes "".
            l.onEventReceived(new Event(json.getString("event_name"), json.optString("data", "")));
        } catch (JSONException e) {
            Log.e(TAG, "Malformed event: " + line);
            l.onEventSourceError(EventSourceError.MALFORMED_EVENT);
        }
    }
}
