/*
 * Fetches integers from the content provider through IICoreQuery for getReadingLight (query id
 * 848) and getAttendantCall (query id 864). Each query URI's base string is built at run time by
 * decode. decode takes its int input in pairs as 64-bit blocks and runs each block through sixteen
 * Feistel-style rounds keyed by a copy of the static key schedule. It writes four chars per block
 * and then cuts the result to the requested length. It holds BlockCipher's lock because its
 * position and block halves live in that class's static fields.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewConfiguration;

import decoder.support.state.BlockCipher;

import java.util.ArrayList;
import java.util.List;

public class IICoreServiceLightDataSource implements IICoreDataSource {


    private static int obfuscationState = 1;
    private static int obfuscationStep = 0;

    public static void initDecoderTables()
    {
        keySchedule = new int[]{};
    }

    private static int[] keySchedule;

    static
    {
        initDecoderTables();

        int sum = obfuscationState + 87;
        obfuscationStep = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }

    }
    private static final String TAG = "IICoreServiceLightDataSource";

    // Decodes an encoded string literal, two ints per four-character block.
    private static String decode(int[] encoded, int length)
    {
        synchronized (BlockCipher.lock) {
            char[] block = new char[4];
            // Allots two chars per input int, so 4 ints give 8 chars, of which length then selects
            // a leading run.
            char[] out = new char[encoded.length << 1];
            // Works on a clone, so any change permute makes to the keys stays within this call and
            // keySchedule is left as it was.
            int[] keys = (int[]) keySchedule.clone();
            BlockCipher.index = 0;
            while (true) {
                int index = BlockCipher.index;
                if (index >= encoded.length) {
                    return new String(out, 0, length);
                }
                int word = encoded[index];
                char high0 = block[0] = (char) (word >> 16);
                char low0 = block[1] = (char) word;
                char high1 = block[2] = (char) (encoded[index + 1] >> 16);
                index++;
                char low1 = block[3] = (char) encoded[index];
                BlockCipher.left = (high0 << 16) + low0;
                BlockCipher.right = (high1 << 16) + low1;
                BlockCipher.permute(keys);
                // Each round XORs the left half with that round's key, passes it through feistel,
                // XORs the result with the right half and swaps the halves. Keys 16 and 17 are
                // applied after the final swap, so the key array needs at least 18 entries.
                for (int round = 0; round < 16; round++) {
                    int mixed = BlockCipher.feistel(BlockCipher.left ^= keys[round]) ^ BlockCipher.right;
                    int previousLeft = BlockCipher.left;
                    BlockCipher.left = mixed;
                    BlockCipher.right = previousLeft;
                }
                int previousLeft = BlockCipher.left;
                int swappedLeft = BlockCipher.left = BlockCipher.right;
                BlockCipher.right = previousLeft;
                int finalRight = previousLeft ^ keys[16];
                BlockCipher.right = finalRight;
                int finalLeft = swappedLeft ^ keys[17];
                BlockCipher.left = finalLeft;
                block[0] = (char) (finalLeft >>> 16);
                block[1] = (char) finalLeft;
                block[2] = (char) (finalRight >>> 16);
                block[3] = (char) finalRight;
                BlockCipher.permute(keys);
                // The block that started at int index pos fills chars pos*2 to pos*2+3, so ints 2
                // and 3 fill chars 4 to 7. The index then moves on by two ints.
                int pos = BlockCipher.index;
                out[pos << 1] = block[0];
                out[(pos << 1) + 1] = block[1];
                out[(pos << 1) + 2] = block[2];
                out[(pos << 1) + 3] = block[3];
                BlockCipher.index = pos + 2;
            }
        }
    }

    private IICoreQuery query;

    public IICoreServiceLightDataSource(Context context) {
        Log.v(TAG, "IICoreDataSource()");
        query = new IICoreQuery(context);
    }

    /**
     * Returns a list holding the first integer of the reply, or an empty list when the query id
     * cannot be formatted.
     */
    public List<Integer> getReadingLight() {
        Log.v(TAG ,"getReadingLight(): " );
        List<Integer> list = new ArrayList<>();
        try {
            // Format the query to a URI and query the content provider
            list.add(
                   query.queryIntegers(IICoreQuery.formatUri(decode(new int[]{}, (ViewConfiguration.getFadingEdgeLength() >> 16) + 59).intern(), 848))[0]
            );
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            return list;
        }
        
        obfuscationStep = (obfuscationState + 73) % 128;
        return list;
    }

    /**
     * Returns the first integer of the reply, or 0 when the query id cannot be formatted.
     */
    public int getAttendantCall() {
        obfuscationState = (obfuscationStep + 115) % 128;
        Log.v(TAG ,"getAttendantCall()" );
        int i;
        try {
            // Format the query to a URI and query the content provider
            i = query.queryIntegers(IICoreQuery.formatUri(decode(new int[]{}, Color.green(0)+59).intern(), 864))[0];
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            return 0;
        }
        int next = obfuscationState + 21;
        obfuscationStep = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return i;
    }
}
