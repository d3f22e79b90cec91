package aero.panasonic.inflight.services.mediaplayer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * IDs are unique across threads within the process and start at 1. After Integer.MAX_VALUE they
 * wrap to negative values.
 */
final class IdGenerator
{
    private static AtomicInteger counter = new AtomicInteger();

    /**
     * Returns the next unique ID.
     * @return an unique ID.
     */
    public static int nextId()
    {
        return counter.incrementAndGet();
    }
}
