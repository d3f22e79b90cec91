/*
 * Builds the URL path for a media metadata list request. getRequestPath begins with a prefix made
 * by decodeString from the static table and key that initCipherTables sets, then adds one query
 * parameter for each filter value that is neither null nor empty, in a fixed order. The first
 * parameter gets "?" and every later one gets "&". In ground mode, buildDataBundle then appends
 * the grd_* parameters. The static initializer has to run initCipherTables before any call to
 * decodeString, and the setter changes which filter the next getRequestPath call reads.
 */
package aero.panasonic.inflight.services.optimizedmetadata.request;

import decoding.DecodeBuffer;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;

public class GetMediaMetadataListRequest extends MetadataBaseRequest  {
    /**
     * The request whose filter supplies the query values. If it is null, getRequestPath returns
     * only the decoded prefix.
     */
    private MetadataRequestParcelable metadataRequest;
    private static final String TAG;
    private static int stateCurrent;
    private static int stateNext;
    private static char[] cipherTable;
    /**
     * Multiplied by each character's position in decodeString, using long arithmetic that then
     * narrows to char.
     */
    private static long cipherKey;

    static {
        stateCurrent = 1;
        // Fills cipherTable and cipherKey, which decodeString reads, so this call must stay ahead
        // of any path building.
        initCipherTables();
        TAG = GetMediaMetadataListRequest.class.getSimpleName();
        stateCurrent = (stateNext + 69) % 128;
    }

    /**
     * Stores the request as given, without checking it, so a null request is accepted here.
     * mGroundMode is inherited, and getRequestPath reads it to decide whether buildDataBundle
     * runs.
     */
    public GetMediaMetadataListRequest(MetadataRequestParcelable metadataRequestParcelable, boolean isGroundMode) {
        this.metadataRequest = metadataRequestParcelable;
        this.mGroundMode = isGroundMode;
    }

    // Decodes an obfuscated string by XOR-ing a slice of the table with the position-scaled key.
    private static String decodeString(int offset, char key, int length) {
        // DecodeBuffer.index is a shared static cursor, so each pass through the loop has to hold
        // DecodeBuffer.lock to keep other threads from moving it.
        synchronized (DecodeBuffer.lock) {
            char[] decoded = new char[length];
            DecodeBuffer.index = 0;
            while (true) {
                int index = DecodeBuffer.index;
                if (index >= length) {
                    return new String(decoded);
                }
                // Each output char is table[offset + index] XOR (index * cipherKey) XOR key,
                // narrowed to its low 16 bits. At index 0 the key term is zero, so the result is
                // table[offset] ^ key. The table must hold at least offset + length entries.
                decoded[index] = (char) (int) (cipherTable[offset + index] ^ index * cipherKey ^ key);
                index++;
                // The incremented position goes back into the shared cursor, because the next pass
                // reads it from there.
                DecodeBuffer.index = index;
            }
        }
    }

    /**
     * Public, so calling it again overwrites the static key and table that every instance decodes
     * from.
     */
    public static void initCipherTables() {
        cipherKey = 6727119648713746332L;
        cipherTable = new char[]{};
    }

    @Override
    public int getMethod() {
        int i = stateNext + 63;
        stateCurrent = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return 0;
    }

    @Override
    public String getRequestPath() {
        StringBuilder urlBuilder = new StringBuilder();
        // Shifting the thread id right by 22 gives 0 for any id below 4194304.
        int offset = android.os.Process.myTid() >> 22;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        urlBuilder.append(decodeString(offset, (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                View.MeasureSpec.getSize(0) + 50).intern());
        StringBuilder sb = new StringBuilder();
        MetadataRequestParcelable metadataRequestParcelable = this.metadataRequest;
        // The query is built only when both the request and its filter exist. Otherwise sb stays
        // empty and only the prefix is returned.
        if (metadataRequestParcelable != null && metadataRequestParcelable.getMetadataFilterParcelable() != null) {
            MetadataFilterParcelable metadataFilterParcelable = this.metadataRequest.getMetadataFilterParcelable();
            if (metadataFilterParcelable.getMediaUri() != null) {
                stateNext = (stateCurrent + 99) % 128;
                if (!metadataFilterParcelable.getMediaUri().isEmpty()) {
                    int i = stateCurrent + 107;
                    stateNext = i % 128;
                    if (i % 2 != 0) {
                        sb.length();
                        throw null;
                    }
                    // sb holds only the query, so an empty sb means this is the first parameter.
                    // For example, if the media uris and lang are set, the query becomes
                    // "?mid_list=<joined>&lang=<lang>".
                    sb.append(sb.length() == 0 ? "?" : "&");
                    sb.append("mid_list");
                    sb.append("=");
                    // Presence is checked on getMediaUri, but the value that gets appended is the
                    // joined getMediaUriList.
                    sb.append(joinList(metadataFilterParcelable.getMediaUriList()));
                }
            }

            if (metadataFilterParcelable.getParentMediaUri() != null) {
                stateCurrent = (stateNext + 73) % 128;
                if (!metadataFilterParcelable.getParentMediaUri().isEmpty()) {
                    String str;
                    if (sb.length() == 0) {
                        stateNext = (stateCurrent + 107) % 128;
                        str = "?";
                    } else {
                        str = "&";
                    }
                    sb.append(str);
                    sb.append("parent_mid_list");
                    sb.append("=");
                    // Like mid_list: it is gated on getParentMediaUri, and the joined
                    // getParentMediaUriList is what gets appended.
                    sb.append(joinList(metadataFilterParcelable.getParentMediaUriList()));
                }
            }
            if (metadataFilterParcelable.getLang() != null) {
                if (!metadataFilterParcelable.getLang().isEmpty()) {
                    stateCurrent = (stateNext + 73) % 128;
                    sb.append(sb.length() == 0 ? "?" : "&");
                    sb.append("lang");
                    sb.append("=");
                    sb.append(metadataFilterParcelable.getLang());
                }
            }

            if (metadataFilterParcelable.getRequestedFields() != null) {
                if (!metadataFilterParcelable.getRequestedFields().isEmpty()) {
                    sb.append(sb.length() == 0 ? "?" : "&");
                    sb.append("requested_fields");
                    sb.append("=");
                    // The requested fields string is appended exactly as given, with no encoding
                    // or splitting.
                    sb.append(metadataFilterParcelable.getRequestedFields());
                }
            }

            if (metadataFilterParcelable.getSeatClass() != null) {
                stateCurrent = (stateNext + 19) % 128;
                if (!metadataFilterParcelable.getSeatClass().isEmpty()) {
                    sb.append(sb.length() == 0 ? "?" : "&");
                    sb.append("seat_class");
                    sb.append("=");
                    sb.append(metadataFilterParcelable.getSeatClass());
                }
            }
            if (metadataFilterParcelable.getFrequentFlierTier() != null) {
                stateCurrent = (stateNext + 71) % 128;
                if (!metadataFilterParcelable.getFrequentFlierTier().isEmpty()) {
                    String str5 = "?";
                    if (sb.length() != 0) {
                        str5 = "&";
                    }
                    sb.append(str5);
                    sb.append("frequent_flyer_tier");
                    sb.append("=");
                    sb.append(metadataFilterParcelable.getFrequentFlierTier());
                }
            }
            // The ground parameters are appended after frequent_flyer_tier, so in ground mode they
            // always come last in the query.
            if (mGroundMode) {
                buildDataBundle(sb, metadataFilterParcelable);
            }
        }
        urlBuilder.append(sb);
        Log.v(TAG, "The Request URL is: " + urlBuilder);
        return urlBuilder.toString();
    }

    /**
     * Casts the parcelable to MetadataFilterParcelable, so passing any other Parcelable throws
     * ClassCastException. It appends flight number, origin, destination, travel date, tail number
     * and aircraft type in that order, skipping null or empty values. It returns the same builder
     * it was given, and the caller ignores that return value.
     */
    private static StringBuilder buildDataBundle(StringBuilder sb, Parcelable parcelable) {
        stateNext = (stateCurrent + 89) % 128;
        MetadataFilterParcelable metadataFilterParcelable = (MetadataFilterParcelable) parcelable;
        if (metadataFilterParcelable.getGrdFlightNumber() != null) {
            stateNext = (stateCurrent + 9) % 128;
            if (!metadataFilterParcelable.getGrdFlightNumber().isEmpty()) {
                sb.append(sb.length() == 0 ? "?" : "&");
                sb.append("grd_flight_number");
                sb.append("=");
                sb.append(metadataFilterParcelable.getGrdFlightNumber());
            }
        }

        if (metadataFilterParcelable.getGrdOrigin() != null) {
            int i = stateCurrent + 83;
            stateNext = i % 128;
            if (i % 2 != 0) {
                metadataFilterParcelable.getGrdOrigin().isEmpty();
                throw null;
            } else if (!metadataFilterParcelable.getGrdOrigin().isEmpty()) {
                sb.append(sb.length() == 0 ? "?" : "&");
                sb.append("grd_origin");
                sb.append("=");
                sb.append(metadataFilterParcelable.getGrdOrigin());
            }
        }
        if (metadataFilterParcelable.getGrdDestination() != null) {
            if (!metadataFilterParcelable.getGrdDestination().isEmpty()) {
                stateCurrent = (stateNext + 53) % 128;
                String str = "&";
                // "?" is chosen only when no earlier filter or ground parameter has been written.
                if (sb.length() == 0) {
                    stateCurrent = (stateNext + 55) % 128;
                    str = "?";
                }
                sb.append(str);
                sb.append("grd_destination");
                sb.append("=");
                sb.append(metadataFilterParcelable.getGrdDestination());
            }
        }

        if (metadataFilterParcelable.getGrdTravelDate() != null) {
            if (!metadataFilterParcelable.getGrdTravelDate().isEmpty()) {
                sb.append(sb.length() == 0 ? "?" : "&");
                sb.append("grd_travel_date");
                sb.append("=");
                sb.append(metadataFilterParcelable.getGrdTravelDate());
                stateNext = (stateCurrent + 35) % 128;
            }
        }
        if (metadataFilterParcelable.getGrdTailNumber() != null) {
            if (!metadataFilterParcelable.getGrdTailNumber().isEmpty()) {
                sb.append(sb.length() == 0 ? "?" : "&");
                sb.append("grd_tail_number");
                sb.append("=");
                sb.append(metadataFilterParcelable.getGrdTailNumber());
            }
        }

        if (metadataFilterParcelable.getGrdAircraftType() != null) {
            stateNext = (stateCurrent + 59) % 128;
            if (!metadataFilterParcelable.getGrdAircraftType().isEmpty()) {
                String str = "&";
                if (sb.length() == 0) {
                    int i = stateCurrent + 73;
                    stateNext = i % 128;
                    if (i % 2 != 0) {
                        int quotient = 62 / 0;
                    }
                    str = "?";
                }
                sb.append(str);
                sb.append("grd_aircraft_type");
                sb.append("=");
                sb.append(metadataFilterParcelable.getGrdAircraftType());
            }
        }
        return sb;
    }

    /**
     * Returns the request that getRequestPath reads, which may be null.
     */
    public MetadataRequestParcelable getMetadataRequestParcelable() {
        int i = stateNext + 125;
        stateCurrent = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return this.metadataRequest;
    }

    /**
     * Replaces the request, so the next getRequestPath call builds its query from the new filter.
     */
    public void setMetadataRequestParcelable(MetadataRequestParcelable metadataRequestParcelable) {
        int i = stateCurrent;
        this.metadataRequest = metadataRequestParcelable;
        int i2 = i + 97;
        stateNext = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }
}
