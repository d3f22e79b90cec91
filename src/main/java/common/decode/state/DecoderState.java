package common.decode.state;

/**
 * Run-time state of the obfuscator's string decoder in TcpCommunicator: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static int length;

    private DecoderState() {
    }
}
