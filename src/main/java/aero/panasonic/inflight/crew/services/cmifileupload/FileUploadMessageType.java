package aero.panasonic.inflight.crew.services.cmifileupload;

/**
 * File Upload Message Types
 */
enum FileUploadMessageType {
    /**
     * Request header
     */
    REQUEST_HEADER,
    /**
     * Upload response message
     */
    UPLOAD_RESPONSE_MESSAGE,
    /**
     * Packet header
     */
    PACKET_HEADER,
    /**
     * End of file packet header
     */
    EOF_PACKET_HEADER,
    /**
     * Status message
     */
    STATUS_MESSAGE;

    /**
     * Get fixed Id for each message type
     * @return message id
     */
    public final int getMessageId(){
        // The id is the ordinal, so reordering or inserting constants changes every id; append new
        // types at the end.
        return this.ordinal();
    }

    /**
     * Get File Upload Message Type by Id
     * @param id Id for message type
     * @return Corresponded message type
     */
    public static FileUploadMessageType getMessageTypeById(int id){
        // An id outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return FileUploadMessageType.values()[id];
    }
}
