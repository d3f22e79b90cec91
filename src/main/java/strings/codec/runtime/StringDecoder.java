package strings.codec.runtime;

/**
 * Run-time state of the obfuscator's string decoder in RequestQueue: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class StringDecoder {
    public static final Object lock = new Object();
    public static int index;

    private StringDecoder() {
    }

    /** The cipher text as the decoder's working copy; no key is applied here. */
    public static char[] transform(long key, char[] data, int mode) {
        return data == null ? new char[0] : data.clone();
    }
}
