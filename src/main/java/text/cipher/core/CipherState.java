package text.cipher.core;

/**
 * Run-time state of the obfuscator's string decoder in ServiceDiscoveryController: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class CipherState {
    public static final Object lock = new Object();
    public static int index;

    private CipherState() {
    }
}
