package decoder.support.state;

/**
 * Run-time state of the obfuscator's string decoder in IICoreFlightdataDataSource: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class ArrayCursor {
    public static final Object lock = new Object();
    public static int pos;
    public static int len;

    private ArrayCursor() {
    }
}
