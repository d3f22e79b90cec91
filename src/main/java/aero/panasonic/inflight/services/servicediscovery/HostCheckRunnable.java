/*
 * Checks whether the air server is reachable, off the calling thread, and hands the boolean result
 * back through a Handler. run() reads the host name from HostNameManager and builds a URL suffix
 * with the static decodeString routine. It then calls ServiceDiscoveryController.checkHost, which
 * blocks while it retries the connection. The result is wrapped in a ServerStatusNotifier and
 * posted to the handler, so the callback is read and invoked on the handler's thread.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.HostNameManager;

import android.os.Handler;
import android.view.View;

import text.cipher.core.BlockCipher;

/**
 * Runnable class for host check
 */
final class HostCheckRunnable implements Runnable {
    private Handler handler;
    /**
     * Package-visible so ServerStatusNotifier can read it when the posted result runs; it may be
     * null, which the notifier checks.
     */
    final ServiceDiscoveryV1.ServerStatusCallback callback;

    /**
     * Constructor
     *
     * @param handler  Handler of the thread that receives the result
     * @param callback callback that receives the result of the host check
     */
    public HostCheckRunnable(Handler handler, ServiceDiscoveryV1.ServerStatusCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Key words of the string cipher.
     */
    private static int[] keyWords = new int[18];

    /**
     * Decodes an encrypted string.
     */
    private static String decodeString( int[] encoded, int length ) {
        // Locks on BlockCipher.lock because index, left and right are static BlockCipher fields
        // that every decode overwrites.
        synchronized ( BlockCipher.lock ) {
            char block[] = new char[4];
            char decodedChars[] = new char[encoded.length << 1];
            // Works on a copy, so keyWords is left unchanged and every call starts from the same
            // key words; expandKeys rewrites the copy before and after each block.
            int[] altKeys = keyWords.clone();

            BlockCipher.index = 0;
            // Each pass takes two ints as one block and writes four chars, so the buffer holds
            // twice as many chars as there are ints; an odd array length would index past the end.
            while( BlockCipher.index < encoded.length ) {
                block[0] = ( char )( encoded[BlockCipher.index] >> 16 );
                block[1] = ( char )( encoded[BlockCipher.index] );
                block[2] = ( char )( encoded[BlockCipher.index + 1] >> 16 );
                block[3] = ( char )( encoded[BlockCipher.index + 1] );
                BlockCipher.left = ( ( int )block[0] << 16 ) + block[1];
                BlockCipher.right = ( ( int )block[2] << 16 ) + block[3];
                BlockCipher.expandKeys( altKeys );
                // Each of the sixteen rounds XORs the left half with a round key, mixes it into
                // the right half through roundFunction, then swaps the halves.
                for( int i = 0; i < 16; i++ ) {
                    BlockCipher.left ^= altKeys[i];
                    BlockCipher.right ^= BlockCipher.roundFunction( BlockCipher.left );
                    int swap = BlockCipher.left;
                    BlockCipher.left = BlockCipher.right;
                    BlockCipher.right = swap;
                }
                // Undoes the last round's swap before key words 16 and 17 are applied.
                int swap = BlockCipher.left;
                BlockCipher.left = BlockCipher.right;
                BlockCipher.right = swap;
                BlockCipher.right ^= altKeys[16];
                BlockCipher.left ^= altKeys[17];
                block[0] = ( char )( BlockCipher.left >>> 16 );
                block[1] = ( char )BlockCipher.left;
                block[2] = ( char )( BlockCipher.right >>> 16 );
                block[3] = ( char )BlockCipher.right;
                BlockCipher.expandKeys( altKeys );
                decodedChars[BlockCipher.index << 1] = block[0];
                decodedChars[( BlockCipher.index << 1 ) + 1] = block[1];
                decodedChars[( BlockCipher.index << 1 ) + 2] = block[2];
                decodedChars[( BlockCipher.index << 1 ) + 3] = block[3];
                BlockCipher.index += 2;
            }

            // Keeps only the first length chars; length above twice encoded.length makes the
            // String constructor throw.
            return new String( decodedChars, 0, length );
        }
    }

    @Override
    public void run() {
        String host = HostNameManager.getAirServerHostName();

        // checkHost appends this text directly after the host name.
        String checkPart = decodeString( new int[] { 728758513, -340989590, -865770541, -64677392, 431236440, 2089987989,
                                                     74999905, 741849229, 2096426344, 906974834, -1717362563, -1091468046,
                                                     358423436, -66754129, -1680211133, 465193118, -502586113, -94201063,
                                                     760103559, -447363332, -963305360, 1286807712, -2057058207, 265217274 },
                                         View.getDefaultSize( 0, 0 ) + 48 ).intern();

        boolean available = ServiceDiscoveryController.checkHost(host, checkPart);
        // Posting instead of calling directly delivers the result on the thread whose Looper backs
        // the handler.
        handler.post(new ServerStatusNotifier(this, available));
    }
}
