/*
 * Five message types whose numeric id is their declaration position, so reordering constants
 * changes ids.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

enum TestHelper {
    REQUEST_HEADER,
    UPLOAD_RESPONSE_MESSAGE,
    PACKET_HEADER,
    EOF_PACKET_HEADER,
    STATUS_MESSAGE;

    public static TestHelper getMessageTypeById(int i) {
        return values()[i];
    }

    public final int getMessageId() {
        return ordinal();
    }
}
