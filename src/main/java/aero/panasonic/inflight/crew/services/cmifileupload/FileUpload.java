/*
 * Holds the changing state of one file upload: the name, checksum, size, part number, version and
 * operation type that go into the upload JSON, plus the session id, offsets and packet size that
 * the upload manager updates as it reads chunks and builds request, packet and EOF headers. It has
 * no logic of its own; every member is a plain getter or setter with no synchronization.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

/**
 * This class acts as a holder of any element associated with a file upload instance
 */
public class FileUpload {

    private String fileName;
    private String filePath;
    private String partNumber;
    private String version;
    private String operationType;
    /**
     * The checksum and fileSize are put into the upload JSON as numbers under check_sum and size.
     */
    private long checksum;
    private long fileSize;
    /**
     * Offset of the packet being sent; it starts at 0 and is set before each packet header is
     * built.
     */
    private int fileOffset;
    /**
     * Bytes in the current chunk, at most BUFFER_SIZE (10240) in the manager, or -1 when an EOF
     * header is built.
     */
    private int packetSize;
    /**
     * Offset the server asked to resume from; sendEof overwrites it with -1, so code needing the
     * real offset afterwards reads the manager's saved copy.
     */
    private int startOffset;
    private int sessionId;
    private int uploadProgressPercent;
    private boolean terminating;

    /**
     * fileOffset, packetSize, uploadProgressPercent and terminating are not parameters, so they
     * start at 0 or false.
     */
    public FileUpload(String fileName, String filePath, String partNumber,
                      String version, String operationType, long checksum, long fileSize, int sessionId, int startOffset) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.partNumber = partNumber;
        this.version = version;
        this.operationType = operationType;
        this.checksum = checksum;
        this.fileSize = fileSize;
        this.sessionId = sessionId;
        this.startOffset = startOffset;
    }

    public long getChecksum() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getOperationType() {
        return operationType;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getUploadProgressPercent() {
        return uploadProgressPercent;
    }

    public String getVersion() {
        return version;
    }

    public boolean isTerminating() {
        return this.terminating;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileOffset(int offset) {
        this.fileOffset = offset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsTerminating(boolean terminate) {
        this.terminating = terminate;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setPacketSize(int size) {
        this.packetSize = size;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setUploadProgressPercent(int progress) {
        this.uploadProgressPercent = progress;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
