/*
 * Reads the capsense LED status as an int array through an IICoreQuery built from the context
 * given to the constructor. The query path comes from the private decode routine, which shifts
 * each char by a computed amount less a static key offset, then rotates the result and optionally
 * reverses it. Decode uses the static fields of CipherState2 as scratch state and holds
 * CipherState2.lock while doing so. The static counters recomputed along the way do not change any
 * returned value.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import cipher.CipherState2;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class IICoreSettingDataSource
    implements IICoreDataSource {

  public IICoreSettingDataSource(Context context) {
    Log.v(TAG, "IICoreDataSource()");
    query = new IICoreQuery(context);
  }

  private IICoreQuery query;
  private static final String TAG = IICoreSettingDataSource.class.getSimpleName();
  private static int branchCounter;
  private static int branchSeed;
  private static int keyOffset;

  static {
    // This runs at class load, before any call to decode, which subtracts keyOffset from every
    // char it produces.
    branchSeed = 1;
    initKeyOffset();
    // branchCounter is still 0 at this point, so branchSeed becomes 103 % 128 = 103.
    branchSeed = (branchCounter + 103) % 128;
  }

  public static void initKeyOffset() {
    keyOffset = 75;
  }

  /**
   * Decodes an encoded string: shifts each char, rotates the result and optionally reverses it.
   */
  private static String decode(int rotation, int shift, int length, String encoded, boolean reverse) {
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    // The loop index, current char and rotation live in shared static fields of CipherState2, so
    // concurrent callers are serialized on its lock to keep them from overwriting each other's
    // position.
    synchronized (CipherState2.lock) {
      char[] result = new char[length];
      CipherState2.index = 0;
      while (CipherState2.index < length) {
        CipherState2.current = chars[CipherState2.index];
        // Each output char is input + shift - keyOffset, narrowed to char: for example, input 97
        // with shift 174 and keyOffset 75 gives 196.
        result[CipherState2.index] = (char) (CipherState2.current + shift);
        result[CipherState2.index] -= keyOffset;
        CipherState2.index++;
      }
      // This is a left rotation, and rotation must not exceed length or arraycopy throws: with
      // length 59 and rotation 26, chars 0..25 move to 33..58 and chars 26..58 move to 0..32.
      if (rotation > 0) {
        CipherState2.rotation = rotation;
        char[] copy = new char[length];
        System.arraycopy(result, 0, copy, 0, length);
        System.arraycopy(copy, 0, result, length - CipherState2.rotation, CipherState2.rotation);
        System.arraycopy(copy, CipherState2.rotation, result, 0, length - CipherState2.rotation);
      }
      if (reverse) {
        char[] reversed = new char[length];
        CipherState2.index = 0;
        while (CipherState2.index < length) {
          reversed[CipherState2.index] = result[length - CipherState2.index - 1];
          CipherState2.index++;
        }
        result = reversed;
      }
      return new String(result);
    }
  }

  public int[] getCapsenceLedStatus() {
    branchCounter = (branchSeed + 29) % 128;

    Log.v(TAG, "getCapsenceLedStatus()");

    // If formatting the query URI throws IICoreQueryFormatException, the caller gets this
    // three-zero default instead of the query result.
    int[] capsenceLedStatusArray = {0,0,0};
    try {
      // The decoded path is interned, formatted together with 1040 by IICoreQuery.formatUri, and
      // then queried for integers.
      capsenceLedStatusArray = this.query.queryIntegers(IICoreQuery.formatUri(decode(View.getDefaultSize(0, 0) + 26,
          ExpandableListView.getPackedPositionType(0L) + 174,
          (ViewConfiguration.getFadingEdgeLength() >> 16) + 59,
          "",
          true).intern(), 1040));
      branchCounter = (branchSeed + 43) % 128;
    } catch (IICoreQuery.IICoreQueryFormatException e) {
      Log.exception(e);
      Log.e(TAG, "getCapsenceLedStatus() error: " + e.getLocalizedMessage());
    }

    return  capsenceLedStatusArray;

  }
}
