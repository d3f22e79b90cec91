package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.utils.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicBoolean;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * This class manages the flow of file read
 */
public class FileUploadManager {

    private static final String TAG = FileUploadManager.class.getSimpleName();

    private static FileUploadManager instance = null;

    private static CmiSocketThread packetWorker = null;

    private Thread workerThread = null;

    /**
     * Largest payload per packet in bytes; for example a 25000-byte file is read as 10240, 10240
     * and 4520.
     */
    public static int BUFFER_SIZE = 10240;

    private FileChannel fileChannel;

    private RandomAccessFile randomAccessFile;

    /**
     * Used in identifying the current file upload
     */
    private FileUpload currentUpload = null;

    private FileUploadRequest currentRequest = null;

    /**
     * Used as iterator to get the file bytes
     */
    private int filePosition = 0;

    /**
     * Counts bytes read since beginUpload for this file only, so a resumed file counts from its
     * start offset.
     */
    private long totalBytesRead = 0;

    private int bytesRead;

    /**
     * true when any network operation is in progress
     * false when no network operation is in progress
     */
    private boolean inProgress;

    /**
     * Set while an upload runs, so that setUpload starts at most one upload when idle.
     */
    private AtomicBoolean uploadStarted = null;

    private long startTime;

    /**
     * Start offset of the current file before sendEof replaced it with -1.
     */
    private int eofStartOffset;

    private FileUploadManager() {
        this.uploadStarted = new AtomicBoolean(false);
    }

    /**
     * @return instance of {@link FileUploadManager}
     */
    public static synchronized FileUploadManager getInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    /**
     * This method is called when ack is received from the CMI server
     */
    public void ackReceived(FileUploadMessageType type, int status, int startOffset) {
        Log.v(TAG, "Ack received : " + type.name());
        switch (type) {

            case UPLOAD_RESPONSE_MESSAGE:
                Log.v(TAG, "Ack received : Status: " + status + ", startPosition: " + startOffset);
                switch (status) {
                    case 200:
                        resumeFrom(startOffset);
                        break;

                    case 416:
                        //resume from the start position reported by the server
                        currentUpload.setStartOffset(startOffset);
                        // The offset is stored first so a later skip accounts for the right
                        // remaining size.
                        resumeFrom(startOffset);
                        break;

                    // 400, 409 and 404 report a failure and move on to the next file.
                    case 400:
                        if (null != currentRequest) {
                            Log.v(TAG, "notifyUploadFailure() ");
                            currentRequest.updateFileUploadFailure(status);
                        }
                        beginNextUpload(-1);
                        break;

                    case 409:
                        if (null != currentRequest) {
                            Log.v(TAG, "notifyUploadFailure() ");
                            currentRequest.updateFileUploadFailure(status);
                        }
                        beginNextUpload(-1);
                        break;

                    case 404:
                        if (null != currentRequest) {
                            Log.v(TAG, "notifyUploadFailure() ");
                            currentRequest.updateFileUploadFailure(status);
                        }
                        beginNextUpload(-1);
                        break;
                }
                break;
            case STATUS_MESSAGE:
                handleStatus(status, startOffset);
                break;
        }
    }

    /**
     * Get Most important file upload from file upload request queue and
     * initiate the upload part
     * 1. First send Header info to the CMI server
     */
    public synchronized void beginNextUpload(int status) {
        // -1 marks a skipped or failed file; currentUpload and currentRequest must be set here.
        if (status == -1) {
            //The current file is skipped or failed:
            //account for its remaining size and upload the next file in the queue
            Log.v(TAG, "Bytes read while skipping : " + totalBytesRead + ": filesize : " + currentUpload.getFileSize());

            // Remaining size, for example 30000 - 10000 = 20000 for a 30000-byte file started at
            // 10000.
            currentRequest.updateRequestSize(currentUpload.getFileSize() - (currentUpload.getStartOffset() == -1 ? eofStartOffset : currentUpload.getStartOffset()));
            reportProgress(totalBytesRead);
        }
        // The old worker must stop before beginUpload creates a new one.
        stopUploadThreadLooper();
        beginUpload();
    }

    /**
     * Get Most important file upload from file upload request queue and
     * initiate the upload part
     * 1. First send Header info to the CMI server
     */
    public synchronized void beginUpload() {
        try {
            Log.v(TAG, "beginUpload(): ");

            // Per-file state is reset and the handles nulled so readFromFile opens the new file;
            // filePosition is set later by resumeFrom.
            totalBytesRead = 0;
            closeFile();
            randomAccessFile = null;
            fileChannel = null;

            //no upload is running until a file upload is found
            uploadStarted.set(false);

            currentUpload = FileUploadRequestQueue.getInstance().getNextFileUpload();
            currentRequest = FileUploadRequestQueue.getInstance().getCurrentFileUploadRequest();
            Log.v(TAG, "beginUpload():....111... " + currentUpload + " : " + currentRequest);

            if ((null != currentRequest) && (null != currentUpload)) {
                Log.v(TAG, "beginUpload():....1 ");
                //a file upload is started inside this request
                uploadStarted.set(true);
                currentRequest.setRequestProgressBase();
                currentRequest.setCurrentFileUpload(currentUpload);
                packetWorker = new CmiSocketThread(currentUpload);
                workerThread = new Thread(packetWorker);
                workerThread.start();
                // Sends the request header on the new worker; the server's ack then starts the
                // packets.
                upload();
            }
        } catch (Exception e) {
            Log.e(TAG, "beginUpload(): " + e.getMessage());
        }
    }

    /**
     * Cancels the file upload in progress and moves on to the next file upload
     */
    public void cancelCurrentRequest() {
        Log.v(TAG, "cancelCurrentRequest()");
        if ((null != currentUpload) && (null != packetWorker)) {
            // Session -1 with status 200 moves on without a completion notice and accounts the
            // file's remaining size.
            handleStatus(-1, 200);
        }
    }

    /**
     * Sends the request header again when the connection is reset,
     * so the file upload resumes from the start offset given by the server
     */
    public void connectionReset() {
        if (null != currentUpload) {
            // The server answers the new header with the offset to resume from.
            upload();
        }
    }

    /**
     * Returns true if there is more data in the channel to be read
     */
    public boolean hasRemaining() {
        synchronized (this) {
            try {
                Log.v(TAG, "hasRemaining() ? " + (filePosition != fileChannel.size()));
                // fileChannel is opened on the first read, so call this only after that; an
                // IOException gives false.
                return (filePosition != fileChannel.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns a message object to be sent to the CMI
     * server, based on the given message type
     *
     * @return message holding the fields of the given message type
     */
    private FileUploadHeaders buildMessage(FileUploadMessageType type) {
        // With no current upload, or when filling fails, the message holds only what was put
        // before that.
        FileUploadHeaders dataSegment = new FileUploadHeaders();
        if (null != currentUpload) {
            Log.v(TAG, "Getting packet for File: " + currentUpload.getPacketSize() + " : " + type);
            try {
                dataSegment.put("message_type", type);
                switch (type) {
                    case REQUEST_HEADER:
                        Log.v(TAG, "Session Id: " + currentUpload.getSessionId());
                        Log.v(TAG, "Start offset: " + currentUpload.getStartOffset());
                        dataSegment.put("sessionId", currentUpload.getSessionId());
                        dataSegment.put("startPosition", currentUpload.getStartOffset());
                        break;

                    case EOF_PACKET_HEADER:
                        Log.v(TAG, "Session Id: " + currentUpload.getSessionId());
                        Log.v(TAG, "File offset: " + currentUpload.getStartOffset());
                        Log.v(TAG, "Packet Size: " + currentUpload.getPacketSize());
                        dataSegment.put("sessionId", currentUpload.getSessionId());
                        // For EOF both values are the -1 set by sendEof.
                        dataSegment.put("startPosition", currentUpload.getStartOffset());
                        dataSegment.put("packetSize", currentUpload.getPacketSize());
                        break;

                    case PACKET_HEADER:
                        Log.v(TAG, "Session Id: " + currentUpload.getSessionId());
                        Log.v(TAG, "File offset: " + currentUpload.getFileOffset());
                        Log.v(TAG, "Packet Size: " + currentUpload.getPacketSize());
                        dataSegment.put("sessionId", currentUpload.getSessionId());
                        dataSegment.put("fileOffset", currentUpload.getFileOffset());
                        // The payload must be read before packetSize is put, because readFromFile
                        // sets the packet size from the bytes read.
                        dataSegment.put("payload", readFromFile(currentUpload));
                        dataSegment.put("packetSize", currentUpload.getPacketSize());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataSegment;
    }

    /**
     * Informs when file upload is completed
     */
    private void notifyUploadComplete(FileUpload fileUpload) {
        if ((null != currentRequest) && (null != fileUpload)) {
            Log.v(TAG, "Upload complete: " + fileUpload.getFileName());
            currentRequest.updateFileUploadProgressComplete(fileUpload);
        }
    }

    /**
     * Read the file upload chunk wise and return it as a byte buffer
     *
     * @param fileUpload {@link FileUpload} object
     * @return ByteBuffer
     */
    private ByteBuffer readFromFile(FileUpload fileUpload) {
        Log.v(TAG, "readFromFile");

        ByteBuffer transferBuffer = null;
        try {
            Log.v(TAG, "mStartPosition..: " + filePosition);
            // The file is opened once per upload; beginUpload nulls both handles for the next
            // file.
            if (randomAccessFile == null && fileChannel == null) {
                Log.v(TAG, "readFromFile....1");
                randomAccessFile = new RandomAccessFile(fileUpload.getFilePath(), "r");
                fileChannel = randomAccessFile.getChannel();
            }
            //Read the next chunk from the file
            if (fileChannel.size() - filePosition > 0) {
                // Size is the remaining bytes capped at BUFFER_SIZE, so the int cast fits; for
                // example 25000 - 20480 = 4520.
                transferBuffer = ByteBuffer.allocate((int) ((fileChannel.size() - filePosition) > BUFFER_SIZE ? BUFFER_SIZE : (fileChannel.size() - filePosition)));
                transferBuffer.clear();
                // A positional read leaves the channel position unchanged, so filePosition is
                // advanced by hand below.
                bytesRead = fileChannel.read(transferBuffer, filePosition);
                Log.v(TAG, "ByteRead = " + transferBuffer.limit());
                currentUpload.setPacketSize(bytesRead);
                Log.v(TAG, "readFromFile....2" + currentUpload.getPacketSize());
                // Flip so the payload covers only the bytes just read.
                transferBuffer.flip();

                totalBytesRead += bytesRead;
                Log.v(TAG, "Total bytes read = " + totalBytesRead);
                //Inform progress
                reportProgress(totalBytesRead);

                //Increase the position
                filePosition += bytesRead;
            } else {
                //Nothing left to read: report the failure and move on to the next file
                if (null != currentRequest) {
                    Log.v(TAG, "notifyUploadFailure() ");
                    currentRequest.updateFileUploadFailure(400);
                }
                beginNextUpload(-1);
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (null != currentRequest) {
                currentRequest.updateFileUploadFailure(400);
            }
            beginNextUpload(-1);
        } catch (IOException e) {
            e.printStackTrace();
            if (null != currentRequest) {
                currentRequest.updateFileUploadFailure(400);
            }
            beginNextUpload(-1);
        }
        return transferBuffer;
    }

    /**
     * Informs the current progress of the file upload
     */
    private void reportProgress(long bytesSentSoFar) {
        if (null != currentRequest) {
            Log.v(TAG, "Total bytes read while calculating progress: " + String.valueOf(bytesSentSoFar));
            currentRequest.updateFileUploadProgress(currentUpload, bytesSentSoFar);
        }
    }

    /**
     * Resumes reading the file from the given {@code startOffset}
     *
     * @param startOffset file position to read the next packet from
     */
    private void resumeFrom(int startOffset) {
        FileUpload upload = currentUpload;
        if (null != currentUpload) {
            // fileOffset must be set before buildMessage, which puts it in the packet header.
            filePosition = startOffset;
            inProgress = false;
            currentUpload.setFileOffset(startOffset);
            FileUploadHeaders message = buildMessage(FileUploadMessageType.PACKET_HEADER);
            // A failed read has moved on to the next file, whose worker must not get this header.
            if (upload == currentUpload) {
                packetWorker.updateState(message, FileUploadMessageType.PACKET_HEADER);
            }
        }
    }

    /**
     * Session -1 marks a skip or cancel; 406, 400 and 500 report a failure, and other statuses are
     * ignored.
     */
    private void handleStatus(int sessionId, int status) {
        Log.e(TAG, "End time: " + (System.currentTimeMillis() - startTime));
        DebugLog.logAck(new StringBuilder("EOF Ack received : Status: ").append(status).append(", sessionId: "), sessionId, TAG);
        switch (status) {
            case 200:
                //File is uploaded successfully.
                //check if there are any remaining file uploads in the current queue.
                //If yes, upload those files as well
                if (sessionId != -1)
                    notifyUploadComplete(currentUpload);
                beginNextUpload(sessionId);
                break;

            case 406:
                if (null != currentRequest) {
                    Log.v(TAG, "notifyUploadFailure() ");
                    currentRequest.updateFileUploadFailure(status);
                }
                beginNextUpload(-1);
                break;

            case 400:
                if (null != currentRequest) {
                    Log.v(TAG, "notifyUploadFailure() ");
                    currentRequest.updateFileUploadFailure(status);
                }
                beginNextUpload(-1);
                break;

            case 500:
                if (null != currentRequest) {
                    Log.v(TAG, "notifyUploadFailure() ");
                    currentRequest.updateFileUploadFailure(status);
                }
                beginNextUpload(-1);
                break;

        }
    }

    /**
     * Sends an EOF to the server, which will denote the end of the file upload
     */
    public synchronized void sendEof() {
        Log.v(TAG, "sendEof = " + bytesRead);
        inProgress = true;

        // -1 start offset and packet size mark the EOF header.
        eofStartOffset = (int) currentUpload.getStartOffset();
        currentUpload.setStartOffset(-1);
        currentUpload.setPacketSize(-1);
        packetWorker.updateState(buildMessage(FileUploadMessageType.EOF_PACKET_HEADER), FileUploadMessageType.EOF_PACKET_HEADER);
    }

    public void setUpload() {
        Log.v(TAG, "setUpload(): ");
        // Only the caller that flips the flag from false starts the upload.
        if (this.uploadStarted.compareAndSet(false, true)) {
            this.beginUpload();
        }
    }

    /**
     * Skip the current file upload
     */
    public synchronized void skipCurrentFileUpload() {
        Log.v(TAG, "skipCurrentFileUpload()");
        // Only skips while bytes of the file are still unread.
        if ((null != currentUpload) && (null != packetWorker) && ((null == fileChannel) || (filePosition != currentUpload.getFileSize()))) {
            handleStatus(-1, 200);
        }
    }

    public void stopLooper() {
        stopUploadThreadLooper();
        closeFile();
        // The next getInstance builds a fresh manager.
        instance = null;
    }

    private void closeFile() {
        try {
            if (null != randomAccessFile) {
                randomAccessFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopUploadThreadLooper() {
        if (null != packetWorker) {
            packetWorker.stop();
        }
        packetWorker = null;
        workerThread = null;
        //no upload is running once the worker is stopped
        uploadStarted.set(false);
    }

    /**
     * Starts the upload of the current file by sending the request header,
     * or the EOF when the start offset already is at the end of the file
     */
    public synchronized void upload() {
        startTime = System.currentTimeMillis();
        Log.e(TAG, "Start time: " + startTime);
        inProgress = true;
        // The server already has every byte, so only the EOF is needed.
        if (currentUpload.getStartOffset() == currentUpload.getFileSize()) { //nothing left to send
            sendEof();
        } else {
            packetWorker.updateState(buildMessage(FileUploadMessageType.REQUEST_HEADER), FileUploadMessageType.REQUEST_HEADER);
        }
    }

    /**
     * Sends the next packet of the file content from the current file position
     */
    public synchronized void uploadFileContent() {
        // Continues from filePosition, already advanced past the last packet.
        resumeFrom(filePosition);
    }
}
