package decoder.runtime.state;

/**
 * Run-time state of the obfuscator's string decoder in CertTrustStore: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class BlockDecoderState {
    public static final Object lock = new Object();
    public static int index;

    private BlockDecoderState() {
    }

    /** The cipher text from offset on, as the decoder's working copy; no key is applied here. */
    public static char[] prepare(long key, char[] data, int offset) {
        return java.util.Arrays.copyOfRange(data, offset, data.length);
    }
}
