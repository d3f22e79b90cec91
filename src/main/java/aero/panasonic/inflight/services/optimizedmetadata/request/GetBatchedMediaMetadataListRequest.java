package aero.panasonic.inflight.services.optimizedmetadata.request;

import decoding.DecodeBuffer;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class GetBatchedMediaMetadataListRequest extends GetMediaMetadataListRequest {
    private MetadataRequestParcelable metadataRequest;
    private List<String> mediaUriList;

    private static final String TAG;
    private static int stateCurrent;
    private static int stateNext;
    private static char[] cipherTable;
    private static char cipherWidth;

    static {
        stateCurrent = 1;
        initCipherTables();
        TAG = GetBatchedMediaMetadataListRequest.class.getSimpleName();
        stateCurrent = (stateNext + 47) % 128;
    }

    public GetBatchedMediaMetadataListRequest(MetadataRequestParcelable metadataRequestParcelable, boolean isGroundMode, List<String> mediaUriList) {
            super(metadataRequestParcelable, isGroundMode);
        this.metadataRequest = metadataRequestParcelable;
        this.mediaUriList = mediaUriList;
    }

    public static void initCipherTables() {
        cipherWidth = '\u0005';
        cipherTable = new char[]{};
    }

    // Decodes an obfuscated string: character pairs are substituted through the table, then each char is XOR-ed.
    private static String decodeString(String encoded, int length, byte shift) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (DecodeBuffer.lock) {
            char[] table = cipherTable;
            char width = cipherWidth;
            char[] decoded = new char[length];
            int pairEnd;
            if (length % 2 != 0) {
                pairEnd = length - 1;
                decoded[pairEnd] = (char) (source[pairEnd] - shift);
            } else {
                pairEnd = length;
            }
            int i = 0;
            if (pairEnd > 1) {
                DecodeBuffer.index = 0;
                while (true) {
                    int index = DecodeBuffer.index;
                    if (index >= pairEnd) {
                        break;
                    }
                    DecodeBuffer.first = source[index];
                    DecodeBuffer.second = source[DecodeBuffer.index + 1];
                    if (DecodeBuffer.first == DecodeBuffer.second) {
                        decoded[DecodeBuffer.index] = (char) (DecodeBuffer.first - shift);
                        decoded[DecodeBuffer.index + 1] = (char) (DecodeBuffer.second - shift);
                    } else {
                        DecodeBuffer.firstRow = DecodeBuffer.first / width;
                        DecodeBuffer.firstCol = DecodeBuffer.first % width;
                        DecodeBuffer.secondRow = DecodeBuffer.second / width;
                        DecodeBuffer.secondCol = DecodeBuffer.second % width;
                        if (DecodeBuffer.firstCol == DecodeBuffer.secondCol) {
                            DecodeBuffer.firstRow = (DecodeBuffer.firstRow + width - 1) % width;
                            DecodeBuffer.secondRow = (DecodeBuffer.secondRow + width - 1) % width;
                            int firstPos = DecodeBuffer.firstRow * width + DecodeBuffer.firstCol;
                            int secondPos = DecodeBuffer.secondRow * width + DecodeBuffer.secondCol;
                            int target = DecodeBuffer.index;
                            decoded[target] = table[firstPos];
                            decoded[target + 1] = table[secondPos];
                        } else if (DecodeBuffer.firstRow == DecodeBuffer.secondRow) {
                            DecodeBuffer.firstCol = (DecodeBuffer.firstCol + width - 1) % width;
                            DecodeBuffer.secondCol = (DecodeBuffer.secondCol + width - 1) % width;
                            int firstPos = DecodeBuffer.firstRow * width + DecodeBuffer.firstCol;
                            int secondPos = DecodeBuffer.secondRow * width + DecodeBuffer.secondCol;
                            int target = DecodeBuffer.index;
                            decoded[target] = table[firstPos];
                            decoded[target + 1] = table[secondPos];
                        } else {
                            int firstPos = DecodeBuffer.firstRow * width + DecodeBuffer.secondCol;
                            int secondPos = DecodeBuffer.secondRow * width + DecodeBuffer.firstCol;
                            int target = DecodeBuffer.index;
                            decoded[target] = table[firstPos];
                            decoded[target + 1] = table[secondPos];
                        }
                    }
                    DecodeBuffer.index += 2;
                }
            }
            for (; i < length; i++) {
                decoded[i] ^= 0x359a;
            }
            result = new String(decoded);
        }
        return result;
    }

    @Override
    public int getMethod() {
        stateNext = (stateCurrent + 117) % 128;
        return 0;
    }

    @Override
    public String getRequestPath() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(decodeString("",
                49 - MotionEvent.axisFromString(""), (byte) (View.MeasureSpec.getSize(0) + 97)).intern());
        StringBuilder sb = new StringBuilder();
        MetadataRequestParcelable metadataRequestParcelable = this.metadataRequest;
        if (metadataRequestParcelable != null) {
            stateCurrent = (stateNext + 89) % 128;
            if (metadataRequestParcelable.getMetadataFilterParcelable() != null) {
                stateNext = (stateCurrent + 59) % 128;
                MetadataFilterParcelable metadataFilterParcelable = this.metadataRequest.getMetadataFilterParcelable();
                if (metadataFilterParcelable.getMediaUri() != null && !metadataFilterParcelable.getMediaUri().isEmpty()) {
                    stateNext = (stateCurrent + 119) % 128;
                    String str;
                    if (sb.length() == 0) {
                        stateCurrent = (stateNext + 9) % 128;
                        stateNext = (stateCurrent + 113) % 128;
                        str = "?";
                    } else {
                        str = "&";
                    }
                    sb.append(str);
                    sb.append("mid_list=");
                    sb.append(joinList(this.mediaUriList));
                }

                if (metadataFilterParcelable.getParentMediaUri() != null) {
                    int i = stateCurrent + 97;
                    stateNext = i % 128;
                    if (i % 2 != 0) {
                        metadataFilterParcelable.getParentMediaUri().isEmpty();
                        throw null;
                    } else if (!metadataFilterParcelable.getParentMediaUri().isEmpty()) {
                        sb.append(sb.length() == 0 ? "?" : "&");
                        sb.append("parent_mid_list");
                        sb.append("=");
                        // The batch's own slice when the controller split the parent uris with the media uris.
                        sb.append(joinList(this.parentMediaUriList.isEmpty()
                                ? metadataFilterParcelable.getParentMediaUriList() : this.parentMediaUriList));
                    }
                }
                if (metadataFilterParcelable.getLang() != null) {
                    stateCurrent = (stateNext + 1) % 128;
                    if (!metadataFilterParcelable.getLang().isEmpty()) {
                        int i2 = stateCurrent + 67;
                        stateNext = i2 % 128;
                        if (i2 % 2 != 0) {
                            sb.length();
                            throw null;
                        }
                        sb.append(sb.length() == 0 ? "?" : "&");
                        sb.append("lang");
                        sb.append("=");
                        sb.append(metadataFilterParcelable.getLang());
                    }
                }

                if (metadataFilterParcelable.getRequestedFields() != null) {
                    if (!metadataFilterParcelable.getRequestedFields().isEmpty()) {
                        String str2;
                        if (sb.length() == 0) {
                            str2 = "?";
                        } else {
                            stateNext = (stateCurrent + 123) % 128;
                            str2 = "&";
                        }
                        sb.append(str2);
                        sb.append("requested_fields");
                        sb.append("=");
                        sb.append(metadataFilterParcelable.getRequestedFields());
                    }
                }
                if (metadataFilterParcelable.getSeatClass() != null && !metadataFilterParcelable.getSeatClass().isEmpty()) {
                    sb.append(sb.length() == 0 ? "?" : "&");
                    sb.append("seat_class");
                    sb.append("=");
                    sb.append(metadataFilterParcelable.getSeatClass());
                }
                if (metadataFilterParcelable.getFrequentFlierTier() != null) {
                    stateNext = (stateCurrent + 25) % 128;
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
            }
        }
        urlBuilder.append(sb);
        Log.v(TAG, "The Request URL is: " + urlBuilder);
        return urlBuilder.toString();
    }
}
