package cipher;

/**
 * Run-time state of the obfuscator's string decoder in IICoreSettingDataSource: a plain holder of the fields the
 * decoder reads and writes. The encoded tables were emptied, so the decoder stops where it reads them.
 */
public final class CipherState2 {
    public static final Object lock = new Object();
    public static int index;
    public static char current;
    public static int rotation;

    private CipherState2() {
    }
}
