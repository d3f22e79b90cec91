package decoding;

import java.util.Arrays;

/**
 * Shared state of the obfuscator's string decoders (one concept that the decoders import under
 * several names): a lock, a cursor and the scratch cells the decoders use. The encoded tables were
 * emptied, so the decoders fail where they read them.
 */
public final class DecodeBuffer {
    public static final Object lock = new Object();
    public static int index;
    public static int length;
    public static int first;
    public static int second;
    public static int firstRow;
    public static int firstCol;
    public static int secondRow;
    public static int secondCol;

    private DecodeBuffer() {
    }

    /**
     * The cipher text from offset on, as the decoder's working copy; no key is applied here.
     */
    public static char[] prepare(long key, char[] data, int offset) {
        return Arrays.copyOfRange(data, offset, data.length);
    }
}
