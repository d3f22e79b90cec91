package app.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the start-up tasks that are still running.
 */
public final class PendingTasks {
    private static final PendingTasks instance = new PendingTasks();
    private final AtomicInteger count = new AtomicInteger();

    public static PendingTasks getInstance() {
        return instance;
    }

    public int getCount() {
        return count.get();
    }
}
