package text.cipher.core;

/**
 * Run-time state of the obfuscator's string decoder in HostCheckRunnable: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class BlockCipher {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;

    private BlockCipher() {
    }

    /** The key schedule's table holds no keys here, so nothing is expanded. */
    public static void expandKeys(int[] keys) {
    }

    /** Without the cipher's tables the round adds nothing to the half block. */
    public static int roundFunction(int half) {
        return 0;
    }
}
