package com.strings.decoder;

/**
 * Shared state of the string decoders in WasabiDrmProvider, PaymentTransactionRequest and PayPerViewController: the
 * lock they decode under and their cursors.
 */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static int position;
    public static int length;

    private DecoderState() {
    }
}
