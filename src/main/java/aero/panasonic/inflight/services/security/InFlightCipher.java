/*
 * Encrypts and decrypts whole byte arrays through javax.crypto with one fixed key built from a
 * static byte table. The algorithm name and the key algorithm name are both produced at run time
 * by decodeString, which reverses a 16-round mix that uses four char keys. The static initializer
 * runs initKeys before any decodeString call, because the mix reads those keys. encrypt and
 * decrypt build a fresh Cipher on each call and report JCE failures by printing the trace and
 * returning null.
 */
package aero.panasonic.inflight.services.security;

import codec.CipherState;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher
 */
class InFlightCipher
{

    /**
     * Counters kept in the range 0 to 127 by the % 128 steps in each method; neither one is passed
     * to the cipher.
     */
    private static int flowSeed = 1;
    private static char key1;
    private static char key0;
    private static char key3;
    private static char key2;
    /**
     * Raw key bytes given to every SecretKeySpec, so encrypt and decrypt share a single key.
     */
    private static final byte[] base1_table;
    private static int flowState;

    static {
        // Has to run before the decodeString call below, because decodeString mixes with key0 to
        // key3.
        initKeys();
        decodeString("", 3 - (android.os.Process.myTid() >> 22)).intern();
        base1_table = new byte[]{};
        flowState = (flowSeed + 31) % 128;
    }

    public InFlightCipher() {}

    public static byte[] decrypt(byte[] input ) {
        byte[] byte_text;
        try
        {
            SecretKeySpec keySpec1 = new SecretKeySpec ( base1_table, decodeString ( "" , Color.argb(0, 0, 0, 0) + 3 )
                    . intern ( )) ;
            Cipher  cipher  = Cipher . getInstance (decodeString ("",
                    3 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)) . intern ());
            // Mode 2 is Cipher.DECRYPT_MODE, and doFinal then processes the whole input in one
            // step.
            cipher.init(2, keySpec1);
            byte_text = cipher.doFinal ( input );
        }
         catch ( NoSuchAlgorithmException | NoSuchPaddingException
                 | InvalidKeyException | BadPaddingException
                 | IllegalBlockSizeException e )
        {
            // Any JCE failure, such as a wrong key length or bad padding, comes back as null
            // instead of an exception, so callers must check for null.
            e.printStackTrace ( );
            return null;
        }
        int next = flowSeed + 13;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return byte_text ;
    }

    public static byte[] encrypt(byte[] input ) {
        byte[] byte_text;
        try
        {
            SecretKeySpec keySpec1 = new SecretKeySpec ( base1_table, decodeString ( "" ,
                    3 - (ViewConfiguration.getLongPressTimeout() >> 16) ) . intern ( )) ;
            Cipher  cipher  = Cipher . getInstance (decodeString ("",
                    3 - TextUtils.getTrimmedLength("")) . intern ());
            // Mode 1 is Cipher.ENCRYPT_MODE, the inverse of the mode that decrypt uses.
            cipher.init(1, keySpec1);
            byte_text = cipher.doFinal ( input );
        }
         catch ( NoSuchAlgorithmException | NoSuchPaddingException
                 | InvalidKeyException | BadPaddingException
                 | IllegalBlockSizeException e )
        {
            e.printStackTrace ( );
            return null;
        }
        flowState = (flowSeed + 69) % 128;
        return byte_text ;
    }

    /**
     * Sets the four chars that decodeString mixes with; calling it again only restores the same
     * values.
     */
    public static void initKeys() {
        key1 = '\u3547';
        key2 = '\u1cc5';
        key3 = '\u619e';
        key0 = '\u64f8';
    }

    // Decodes an obfuscated string two chars at a time with a 16-round TEA-style routine
    // and keeps the first length chars of the result.
    private static String decodeString(final String encoded, final int length) {
        char[] queue = encoded != null ? encoded.toCharArray() : null;
        // CipherState.index is a shared static cursor, and the lock stops two threads from moving
        // it at the same time.
        synchronized (CipherState.lock) {
            char[] out = new char[ queue.length];
            CipherState.index = 0;
            final char[] data = new char[2] ;
            // Each step reads queue[i + 1], so encoded must have an even length.
            while ( CipherState.index < queue.length) {
                final int i = CipherState.index;
                data [ 0] = queue[ i];
                data[  1]  = queue[  i + 1];
                int sum = 58224;
                int loopCount = 16;
                // Each round updates data[1] from the old data[0], then updates data[0] from the
                // new data[1]; sum steps down by 40503 per round and wraps as an int.
                for (int round = 0; round < loopCount; round++) {
                    char olddata1 = data[1] ;
                    char olddata0 = data[0];
                    data[1] = (char) (olddata1 - ((olddata0 + sum) ^ ((olddata0 << 4) + key2) ^ ((olddata0 >>> 5) + key3)));
                    int mixed = (data[1] + sum) ^ ((data[1] << 4) + key0);
                    data[0] = (char) (olddata0 - (((data[1] >>> 5) + key1) ^ mixed));
                    sum -= 40503;
                }
                final int k = CipherState.index;
                out[k] = data[0];
                out[k + 1] = data[1];
                CipherState.index = k + 2;
            }
            // Only the first length chars are kept, so length must not exceed encoded.length(), or
            // the String constructor throws.
            String str = new String(out, 0, length);
            return str;
        }
    }
}
