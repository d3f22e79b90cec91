package com.solvilio.model;

/**
 * A live data wrapper that implement a single event.
 */
public class LiveDataEvent<T> {

    private final T content;

    private boolean hasBeenRead;

    public LiveDataEvent(T content) {
        this.content = content;
    }

    /**
     * Gets the content and prevents its use afterwards.
     */
    public final T getContent() {
        // Only the first call returns the content; later calls return null, just like a null
        // payload would.
        if (hasBeenRead) {
            return null;
        } else {
            hasBeenRead = true;
            return content;
        }
    }

    /**
     * Gets the content, but keeps it available to other observers even after it's peeked at.
     */
    public final T peekContent() {
        return content;
    }
}
