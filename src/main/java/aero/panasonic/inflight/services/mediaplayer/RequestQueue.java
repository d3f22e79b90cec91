package aero.panasonic.inflight.services.mediaplayer;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Media manager answers waiting to be handed back, oldest first, each with the client it is for.
 */
final class RequestQueue {
    private final LinkedList<LinkedHashMap<MediaCallback, QueuedResponse>> entries = new LinkedList<>();

    void add(MediaCallback callback, QueuedResponse response) {
        LinkedHashMap<MediaCallback, QueuedResponse> entry = new LinkedHashMap<>();
        entry.put(callback, response);
        entries.add(entry);
    }

    boolean isEmpty() {
        return entries.isEmpty();
    }

    LinkedHashMap<MediaCallback, QueuedResponse> fetchNext() {
        return entries.poll();
    }
}
