/*
 * Reads one string value from the flight-data content provider: IICoreQuery turns a query id into
 * a URI, and the reply loses its first and last character. The URI's base string is built at run
 * time by decode. decode maps each input code through a static character table, subtracts a static
 * offset and writes the result in reverse order. The static initializer sets that table, the
 * offset and the input-mode flags when the class loads.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.view.ViewConfiguration;

import decoder.support.state.ArrayCursor;

import java.nio.charset.StandardCharsets;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * IICoreDataSource implementation for querying in-flight data.
 */
public class IICoreFlightdataDataSource implements IICoreDataSource
{
    private static final String TAG = "IICoreFlightdataDataSource";
    private IICoreQuery query;

    public IICoreFlightdataDataSource(Context context)
    {
        Log.v(TAG, "IICoreDataSource()");
        query = new IICoreQuery(context);
    }

    /**
     * Returns null when the query id cannot be formatted or when any step throws
     * IndexOutOfBoundsException, such as a reply shorter than two characters. Otherwise it returns
     * the reply without its outer characters, so a 7-character reply yields the 5 inside.
     */
    public String queryFromIIcoreQuery(int queryId)
    {
        String value;
        try
        {
            // Format the query to a URI and query the content provider
            value = query.queryString(IICoreQuery.formatUri(decode(null, null, 127 - (ViewConfiguration.getTouchSlop() >> 8), "").intern(), queryId));

            // Strip the first and last character of the returned value
            value = value.substring(1, value.length() - 1);
            Log.v(TAG, queryId + ";" + "    value:  " + value);
        } catch (IICoreQuery.IICoreQueryFormatException e)
        {
            Log.w(TAG, DebugLog.startMessage(queryId, "", ";    exception:  ").append(e.getMessage()).toString());
            return null;
        }
        catch (IndexOutOfBoundsException e)
        {
            return null;
        }
        obfuscationState = (obfuscationStep + 85) % 128;
        return value;
    }
    private static int obfuscationState = 1;
    private static int obfuscationStep = 0;

    private static char[] decodeTable;

    private static boolean useByteInput;

    private static boolean useCharInput;

    private static int decodeOffset;

    /**
     * With useByteInput set here, decode takes its codes from the byteCodes string and never
     * reaches the char or int branches.
     */
    public static void initDecoderTables()
    {
        useByteInput = true;
        useCharInput = true;
        decodeOffset = 109;
        decodeTable = new char[]{};
    }

    static
    {
        initDecoderTables();
        obfuscationState = (obfuscationStep + 31) % 128;
    }

    // Decodes an encoded string literal from whichever input form is enabled.
    private static String decode(int[] intCodes, String charCodes, int f, String byteCodes)
    {
        byte[] lb = null;

        if (byteCodes != null)
        {
            // ISO-8859-1 gives one byte per char, but Java bytes are signed, so a code of 200
            // becomes -56 before f is added.
            lb = byteCodes.getBytes(StandardCharsets.ISO_8859_1);
        }
        char[] lcs = null;

        if (charCodes != null)
        {
            lcs = charCodes.toCharArray();
        }

        // The loop position and length live in ArrayCursor's static fields, so the lock keeps
        // concurrent calls from overwriting them mid-loop.
        synchronized (ArrayCursor.lock)
        {
            char[] table = decodeTable;
            int offset = decodeOffset;
            if (useByteInput)
            {
                ArrayCursor.len = lb.length;
                ArrayCursor.pos = 0;
                char[] b = new char[ArrayCursor.len];

                while(ArrayCursor.pos < ArrayCursor.len)
                {
                    // Reads codes from the end, so for length 3 output positions 0, 1 and 2 take
                    // indexes 2, 1 and 0. This branch adds f to the code, while the other two
                    // subtract it.
                    b[ArrayCursor.pos] = (char)(table[lb[ArrayCursor.len - 1 - ArrayCursor.pos] + f] - offset);

                    ++ArrayCursor.pos;
                }

                return new String(b);
            }


            if (useCharInput)
            {
                ArrayCursor.len = lcs.length;
                ArrayCursor.pos = 0;
                char[] b = new char[ArrayCursor.len];

                while(ArrayCursor.pos < ArrayCursor.len)
                {
                    b[ArrayCursor.pos] = (char)(table[lcs[ArrayCursor.len - 1 - ArrayCursor.pos] - f] - offset);

                    ++ArrayCursor.pos;
                }

                return new String(b);
            }

            ArrayCursor.len = intCodes.length;
            ArrayCursor.pos = 0;
            char[] b = new char[ArrayCursor.len];

            while(ArrayCursor.pos < ArrayCursor.len)
            {
                b[ArrayCursor.pos] = (char)(table[intCodes[ArrayCursor.len - 1 - ArrayCursor.pos] - f] - offset);

                ArrayCursor.pos++;
            }

            return new String(b);
        }
    }
}
