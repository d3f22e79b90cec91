package aero.panasonic.inflight.services.optimizedmetadata.constant;

import android.view.View;
import android.view.ViewConfiguration;

import decoding.DecodeBuffer;

public class MetadataRequestConstants {

    public static final String CONTENT_TYPE = "content_type=";
    public static final String REQUEST_LIMIT = "request_limit=";
    public static final String CATEGORY_LIST = "category_list=";
    public static final String FREQUENT_FLYER_TIER = "frequent_flyer_tier=";
    public static final String BLACKLIST_URIS = "blacklist_uris=";
    public static final String PARAM_SEAT_CLASS = "seat_class=";
    // Request constants.
    protected static final String QUESTION = "?";
    protected static final String COMBINE = "&";
    protected static final String EQUALS = "=";

    protected static final String PARAM_COMMA = ",";

    public static final String ERROR = "error";
    public static final String DATA = "data_response";

    public static final class MediaMetadataList {
        public static final String PATH;
        public static final String MID_LIST = "mid_list=";
        public static final String PARENT_MID_LIST = "parent_mid_list=";
        public static final String LANG = "lang=";
        public static final String REQUESTED_FIELDS = "requested_fields=";

        private static int intMask;
        private static int counter;
        private static long longMask;
        private static char charMask;
        private static int counterResult;

        static {
            counterResult = 1;
            initState();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            PATH = decode("",
                    "",
                    "",
                    (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                    ViewConfiguration.getTapTimeout() >> 16).intern();
            int next = counter + 41;
            counterResult = next % 128;
            if (next % 2 == 0) {
                int trap = 56 / 0;
            }
        }

        public static void initState() {
            intMask = 0;
            longMask = 1036455561360143856L;
            charMask = '\0';
        }

        // Decodes a string with a running two-array key stream xored into each char.
        private static String decode(String highSeed, String data, String lowSeed, char key, int offset) {
            char[] lowChars = (char[]) (lowSeed != null ? lowSeed.toCharArray() : null);
            char[] input = (char[]) (data != null ? data.toCharArray() : null);
            char[] highChars = (char[]) (highSeed != null ? highSeed.toCharArray() : null);
            synchronized (DecodeBuffer.lock) {
                char[] low = lowChars.clone();
                char[] high = highChars.clone();
                low[0] = (char) (key ^ low[0]);
                high[2] += (char) offset;
                int length = input.length;
                char[] buf = new char[length];
                DecodeBuffer.index = 0;
                while (true) {
                    int pos = DecodeBuffer.index;
                    if (pos >= length) {
                        return new String(buf);
                    }
                    int carryIndex = (pos + 2) % 4;
                    int targetIndex = (pos + 3) % 4;
                    int product = low[pos % 4] * 32718;
                    char carry = high[carryIndex];
                    char streamChar = (char) ((product + carry) % 65535);
                    high[targetIndex] = (char) ((low[targetIndex] * 32718 + carry) / 65535);
                    low[targetIndex] = streamChar;
                    buf[pos] = (char) (int) (input[pos] ^ streamChar ^ longMask ^ intMask ^ charMask);
                    pos++;
                    DecodeBuffer.index = pos;
                }
            }
        }
    }

    public static final class GroundMediaMetadataList{
        public static final String REQUESTED_FIELDS = "requested_fields=";
        public static final String FORMAT = "format=";
        public static final String GRD_ORIGIN = "grd_origin=";
        public static final String GRD_DESTINATION = "grd_destination=";
        public static final String GRD_AIRCRAFT_TYPE = "grd_aircraft_type=";
        public static final String GRD_FLIGHT_NUMBER = "grd_flight_number=";
        public static final String GRD_TAIL_NUMBER = "grd_tail_number=";
        public static final String GRD_TRAVEL_DATE = "grd_travel_date=";
    }

    public static final class JsonKeys {
        public static final String ERROR = "error";
        public static final String DATA = "data";
    }

    private static char[] charTable;
    private static int counter;
    private static char modulus;
    private static int counterResult;

    static {
        counterResult = 1;
        initState();
        decode(View.MeasureSpec.getMode(0) + 31, (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 61),
                "")
                .intern();
        int next = counter + 45;
        counterResult = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public static  void initState() {
        modulus = '\u0005';
        charTable = new char[] {};
    }

    // Decodes a string with a digraph substitution table followed by a fixed xor mask.
    private static String decode(int len, byte key, String s) {
        char[] input = (char[]) (s != null ? s.toCharArray() : null);
        synchronized (DecodeBuffer.lock) {
            char[] table = charTable;
            char nChars = modulus;
            char[] buf = new char[len];
            int limit = len % 2 == 0 ? len : len - 1;
            if (limit > 1) {
                for (DecodeBuffer.index = 0; DecodeBuffer.index < limit; DecodeBuffer.index += 2) {
                    if (input[DecodeBuffer.index] == input[DecodeBuffer.index + 1]) {
                        buf[DecodeBuffer.index] = (char) (input[DecodeBuffer.index] - key);
                        buf[DecodeBuffer.index + 1] = (char) (input[DecodeBuffer.index + 1] - key);
                    } else {
                        int row = input[DecodeBuffer.index] / nChars;
                        int col = input[DecodeBuffer.index] % nChars;
                        int newRow = input[DecodeBuffer.index + 1] / nChars;
                        int newCol = input[DecodeBuffer.index + 1] % nChars;
                        if (col == newCol) {
                            row = (row + nChars - 1) % nChars;
                            newRow = (newRow + nChars - 1) % nChars;
                            buf[DecodeBuffer.index] = table[row * nChars + col];
                            buf[DecodeBuffer.index + 1] = table[newRow * nChars + newCol];
                        } else if (row == newRow) {
                            col = (col + nChars - 1) % nChars;
                            newCol = (newCol + nChars - 1) % nChars;
                            buf[DecodeBuffer.index] = table[row * nChars + col];
                            buf[DecodeBuffer.index + 1] = table[newRow * nChars + newCol];
                        } else {
                            buf[DecodeBuffer.index] = table[row * nChars + newCol];
                            buf[DecodeBuffer.index + 1] = table[newRow * nChars + col];
                        }
                    }
                }
            }
            if (len % 2 != 0) {
                buf[limit] = (char) (input[limit] - key);
            }
            for (int i = 0; i < len; i++) {
                buf[i] ^= 0x359a;
            }
            return new String(buf);
        }
    }
}
