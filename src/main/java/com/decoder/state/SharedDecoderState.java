package com.decoder.state;

/**
 * Shared state of MediaRequestSender's string decoder: the lock it decodes under and its cursor.
 */
public final class SharedDecoderState {
    public static final Object lock = new Object();
    public static int index;

    private SharedDecoderState() {
    }
}
