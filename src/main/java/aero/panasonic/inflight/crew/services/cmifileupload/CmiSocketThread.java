/*
 * Runs a non-blocking NIO client that connects to the air server host on port 50774 and streams
 * one file upload as framed messages. Other threads hand a header map to updateState, which wakes
 * the selector; the run loop then writes it into a little-endian header buffer and a payload
 * buffer and turns on write interest. Write events send the header and then the payload, and after
 * a full payload the loop asks FileUploadManager for the next chunk or the EOF packet. Read events
 * pass two little-endian ints to FileUploadManager as an acknowledgement. Disconnects close the
 * channel and set reconnectPending, so the next loop pass reopens it; a Timer runs
 * SocketTimeoutTask if a connect does not finish within timeoutMillis.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import aero.panasonic.inflight.services.utils.DebugLog;

class CmiSocketThread implements Runnable {

    private static final String TAG = "buildDataBundle";
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static String hostName;
    private Selector selector;
    /**
     * Volatile because stop() clears it on another thread while run() polls it.
     */
    private volatile boolean running = true;
    private ByteBuffer headerBuffer;
    private ByteBuffer payloadBuffer;
    /**
     * True while header bytes are still unsent; the payload is written only after it turns false.
     */
    private boolean headerPending;
    private SocketChannel channel;
    /**
     * Set by updateState under the object lock and read by the run loop, which removes each entry
     * as it writes it.
     */
    private FileUploadHeaders pendingMessage;
    /**
     * True from the time a message is written into the buffers until its header and payload are
     * fully sent; while it is true, no new pendingMessage is picked up.
     */
    private boolean commandInProgress;
    private FileUpload fileUpload;
    /**
     * Set on every disconnect path so that the next onConnect reports connectionReset.
     */
    private boolean reconnectPending;

    private ConcurrentLinkedQueue<ByteBuffer> pendingWrites = new ConcurrentLinkedQueue<ByteBuffer>();
    /**
     * Once true, incoming reads are reported as STATUS_MESSAGE instead of UPLOAD_RESPONSE_MESSAGE.
     */
    private boolean eofSent = false;

    private Timer timer = null;
    private TimerTask timeoutTask = null;
    /**
     * Bounds both the connect timeout and each selector wait, so the loop re-checks its state at
     * least this often.
     */
    private int timeoutMillis = 30000;

    /**
     * Allocated in run(), so onConnect, which resets its limit, must not run before run() starts.
     */
    private ByteBuffer lengthBuffer;

    /**
     * Set when the peer closes the stream; onConnect then registers the next connection for
     * OP_READ instead of OP_WRITE.
     */
    private boolean readInterest;
    private ByteBuffer readBuffer;

    private InetSocketAddress address;

    /**
     * If Selector.open fails, selector stays null, openChannel swallows the resulting exception,
     * and run() ends on its first select.
     */
    public CmiSocketThread(FileUpload pFileUpload) {
        try {

            Log.v(TAG, "Creating Socket Thread Instance for: " + pFileUpload.getFileName());

            hostName = HostNameManager.getAirServerHostName();
            selector = Selector.open();
            fileUpload = pFileUpload;

        } catch (IOException e) {
            Log.e(TAG, "IOException while opening a channel: " + e.getMessage());
        }
    }

    /**
     * The null channel left here is what makes the run loop call openChannel on its next pass;
     * errors from close are ignored.
     */
    private void closeChannel() {
        Log.v(TAG, "closeChannel ");

        if (channel == null) {
            return;
        }
        try {
            channel.close();
        } catch (Exception e) {
            // unused
        }
        channel = null;
        address = null;
    }

    /**
     * Starts the timeout before connecting, so a connect that never finishes runs
     * SocketTimeoutTask. Any failure closes the channel, which leaves it null for a retry on the
     * next loop pass.
     */
    private void openChannel() {

        try {
            Log.v(TAG, "Open  socket channel");

            scheduleTimeout();

            address = new InetSocketAddress(hostName, 50774);

            channel = selector.provider().openSocketChannel();

            channel.configureBlocking(false);

            channel.socket().setKeepAlive(true);

            // With linger off, close returns at once instead of waiting for unsent data.
            channel.socket().setSoLinger(false, 0);

            channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE);

            Log.v(TAG, "Channel connecting...1: ");

            // A non-blocking connect usually returns false and finishes later in the OP_CONNECT
            // handler; only an immediate connect calls onConnect here.
            if (channel.connect(address)) {
                Log.v(TAG, "Channel connecting...2");
                onConnect(channel.keyFor(selector));
            }

            Log.v(TAG, "Channel opened");

        } catch (Exception e) {
            Log.d(TAG, "Channel open exception: " + String.valueOf(e));
            closeChannel();
        }

    }

    /**
     * Cancels the connect timeout so it cannot fire for a live connection, clears
     * commandInProgress so that a new message can be written, and resets interest to read only
     * after a peer EOF, otherwise to write only.
     */
    private void onConnect(SelectionKey selKey) throws Exception {

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled Timer schedules nothing more, so the next connect attempt makes a new one.
            timer = null;
        }

        commandInProgress = false;

        if (readInterest) {
            selKey.interestOps(SelectionKey.OP_READ);
        } else {

            selKey.interestOps(SelectionKey.OP_WRITE);
        }

        lengthBuffer.clear().limit(4);

        DebugLog.appendFlagAndLog(new StringBuilder("on Connect: "), reconnectPending, TAG);

        pendingWrites.clear();

        if (reconnectPending) {
            FileUploadManager.getInstance().connectionReset();
        }

    }

    /**
     * A TimerTask can be scheduled only once, so a fresh task replaces any earlier one; the daemon
     * Timer is made lazily because onConnect discards it.
     */
    private void scheduleTimeout() {

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (timeoutTask == null) {
            timeoutTask = new SocketTimeoutTask();
        }

        if (timer == null) {
            timer = new Timer(true);
        }
        timer.schedule(timeoutTask, timeoutMillis);
    }

    /**
     * The loop does not wake for this, so it exits after the current select returns, up to
     * timeoutMillis (30000 ms) later; marking the upload terminating stops the I/O handlers at
     * once.
     */
    public final synchronized void stop() {
        fileUpload.setIsTerminating(true);
        running = false;
    }

    /**
     * Replaces any message stored before; messageType is only logged. wakeup makes a blocked
     * select return so the message is written without waiting for the timeout.
     */
    public final synchronized void updateState(FileUploadHeaders message, FileUploadMessageType messageType) {

        Log.v(TAG, message.toString() + " : " + messageType);

        try {
            pendingMessage = message;
            selector.wakeup();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @SuppressWarnings({"rawtypes", "null", "unchecked"})
    public void run() {

        int bytesWritten;
        int bytesRead;

        Log.v(TAG, "Socket thread started: ");

        address = new InetSocketAddress(hostName, 50774);
        Log.v(TAG, "mAddress : " + address.toString());

        lengthBuffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        // Twelve bytes hold three 4-byte ints, the most any message type writes.
        headerBuffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        readBuffer = ByteBuffer.allocate(572);
        payloadBuffer = ByteBuffer.allocate(FileUploadManager.BUFFER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        channel = null;

        try {

            openChannel();
        } catch (Exception e1) {

            DebugLog.appendThrowableAndLog(e1, new StringBuilder(":"), TAG);
            return;
        }

        // Each pass waits on the selector, repairs the connection or writes a pending message into
        // the buffers, then handles the ready keys.
        while (running) {
            try {
                try {
                    selector.select(this.timeoutMillis);
                } catch (IOException e) {

                    // A failing selector ends the loop and goes on to the shutdown steps below.
                    running = false;
                    continue;
                }

                if (channel == null) {
                    openChannel();

                } else if (channel.isConnected()) {

                    Log.d(TAG, "mChannel.isConnected(): " + channel.isConnected());

                    // Shares the lock with updateState, so the message cannot be swapped while it
                    // is being written into the buffers.
                    synchronized (this) {
                    if ((pendingMessage != null) && (!pendingMessage.isEmpty()) && !commandInProgress) {

                        headerBuffer.clear();
                        payloadBuffer.clear();

                        Log.v(TAG, "Writing header : " + pendingMessage.toString());
                        Log.v(TAG, "writeToBuffer() : " + pendingMessage.get("message_type") +
                                ", file: " + fileUpload.getFileName());

                        // The type entry is removed and the fields are written in a fixed order,
                        // and any missing key is skipped, so the header gets shorter. For example,
                        // PACKET_HEADER with sessionId 7, fileOffset 4096 and packetSize 1024
                        // gives the bytes 07 00 00 00 00 10 00 00 00 04 00 00; REQUEST_HEADER
                        // writes only 8 bytes.
                        switch ((FileUploadMessageType) (pendingMessage.remove("message_type"))) {

                            case EOF_PACKET_HEADER:

                                if (pendingMessage.containsKey("sessionId")) {

                                    Log.v(TAG, String.valueOf(pendingMessage.get("sessionId")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("sessionId")));
                                }

                                if (pendingMessage.containsKey("startPosition")) {
                                    Log.v(TAG, String.valueOf(pendingMessage.get("startPosition")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("startPosition")));
                                }
                                if (pendingMessage.containsKey("packetSize")) {
                                    Log.v(TAG, String.valueOf(pendingMessage.get("packetSize")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("packetSize")));
                                }
                                break;
                            case REQUEST_HEADER:

                                if (pendingMessage.containsKey("sessionId")) {

                                    Log.v(TAG, String.valueOf(pendingMessage.get("sessionId")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("sessionId")));
                                }

                                if (pendingMessage.containsKey("startPosition")) {
                                    Log.v(TAG, String.valueOf(pendingMessage.get("startPosition")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("startPosition")));
                                }

                                break;
                            case PACKET_HEADER:
                                if (pendingMessage.containsKey("sessionId")) {

                                    Log.v(TAG, String.valueOf(pendingMessage.get("sessionId")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("sessionId")));
                                }

                                if (pendingMessage.containsKey("fileOffset")) {
                                    Log.v(TAG, String.valueOf(pendingMessage.get("fileOffset")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("fileOffset")));
                                }
                                if (pendingMessage.containsKey("packetSize")) {
                                    Log.v(TAG, String.valueOf(pendingMessage.get("packetSize")));
                                    headerBuffer.putInt((Integer) (pendingMessage.remove("packetSize")));
                                }

                                if (pendingMessage.containsKey("payload")) {
                                    // The payload must fit in BUFFER_SIZE bytes, because put
                                    // throws BufferOverflowException otherwise.
                                    payloadBuffer.put((ByteBuffer) (pendingMessage.remove("payload")));
                                }

                                break;

                        }

                        // The flips switch both buffers to draining mode; for non-packet messages
                        // payloadBuffer was cleared and ends with limit 0, so only the header is
                        // sent.
                        headerBuffer.flip();

                        if (payloadBuffer != null) {
                            payloadBuffer.flip();
                        }

                        if (channel != null) {
                            SelectionKey tmp = channel.keyFor(selector);
                            // OR-ing in OP_WRITE keeps any read interest while making the write
                            // handler send the new message.
                            tmp.interestOps(tmp.interestOps() | SelectionKey.OP_WRITE);
                        }

                        headerPending = true;
                        commandInProgress = true;
                    }
                    }

                } else if (channel != null && !channel.isConnectionPending()) {

                    Log.d(TAG, "mChannel.isConnectionPending(): " + channel.isConnectionPending());
                    openChannel();
                }

                Iterator<SelectionKey> iter = selector.selectedKeys().iterator();

                while (iter.hasNext()) {
                    SelectionKey key = iter.next();

                    try {

                        Log.v(TAG, "handleIO: " + key.isAcceptable() + ": " + key.isConnectable() +
                                ": " + key.isReadable() + ": " + key.isWritable());

                        // Once the upload is terminating, all I/O events on the key are ignored.
                        if (key.isConnectable() && !fileUpload.isTerminating()) {

                            try {

                                // If finishConnect returns false, the connect is still pending and
                                // the key stays registered for OP_CONNECT.
                                if (channel != null && channel.finishConnect()) {

                                    onConnect(key);
                                    // Adds OP_WRITE after the interest set by onConnect, so after
                                    // a reconnect caused by EOF the key watches both read and
                                    // write.
                                    key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);

                                    Log.d(TAG, "connected.");

                                } else {
                                    Log.d(TAG, "Not yet connected.");
                                }

                            } catch (IOException e) {

                                Log.e(TAG, "onDisconnect"
                                        + ".."
                                        + "IOException: "
                                        + e.getMessage());

                                Log.e(TAG, "onDisconnect" + ".." + "!");
                                // The channel is left null, so the next loop pass reopens it and
                                // onConnect then calls connectionReset.
                                reconnectPending = true;
                                closeChannel();

                            } catch (Exception e) {

                                Log.e(TAG, "onDisconnect"
                                        + ".."
                                        + "Exception: "
                                        + e.getMessage());

                                Log.e(TAG, "onDisconnect" + ".." + "!");
                                reconnectPending = true;
                                closeChannel();

                            }

                        } else if (key.isReadable() && !fileUpload.isTerminating()) {

                            Log.v(TAG, " Read Event received:");
                            bytesRead = 0;
                            Log.v(TAG, " Reached here 1");

                            try {
                                Log.v(TAG, " Reached here 2");

                                if (channel != null) {
                                    readBuffer.clear();
                                    bytesRead = channel.read(readBuffer);
                                    Log.v(TAG, "Bytes read: " + String.valueOf(bytesRead));
                                }
                            } catch (IOException e) {
                                Log.v(TAG, "Disconnect 6: ");
                                Log.e(TAG, "onDisconnect" + ".." + "!");
                                reconnectPending = true;
                                closeChannel();
                            }

                            // -1 means the peer closed its side; continue skips parsing, and the
                            // key set is cleared after the loop.
                            if (bytesRead == -1) {

                                readInterest = true;

                                Log.v(TAG, "Disconnect 7: ");
                                Log.e(TAG, "onDisconnect" + ".." + "!");
                                reconnectPending = true;
                                closeChannel();

                                continue;
                            }

                            // A reply ends the exchange, so interest goes from read back to write
                            // for the next command.
                            key.interestOps(key.interestOps() & (~SelectionKey.OP_READ));
                            key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);

                            Log.v(TAG, " Reached here 3");

                            readBuffer.flip();
                            Log.v(TAG, " Reached here 4");

                            ByteBuffer tmp = readBuffer;
                            tmp.order(ByteOrder.LITTLE_ENDIAN);

                            Log.v(TAG, "readFromServer():" + (!eofSent));

                            // The reply is read as two little-endian ints; for example, the bytes
                            // 01 00 00 00 00 04 00 00 give 1 and 1024. If fewer than 8 bytes
                            // arrive, getInt throws, and the catch below closes the channel.
                            if (!eofSent) {

                                FileUploadManager.getInstance().ackReceived(FileUploadMessageType.UPLOAD_RESPONSE_MESSAGE,
                                        tmp.getInt(), tmp.getInt());

                            } else {

                                FileUploadManager.getInstance().ackReceived(FileUploadMessageType.STATUS_MESSAGE, tmp.getInt(),
                                        tmp.getInt());

                            }
                        } else if (key.isWritable() && !fileUpload.isTerminating()) {

                            Log.v(TAG, "Write event received: Is command in progress: " + commandInProgress);
                            Log.v(TAG, "Bytes in mOutputHeader? : " + headerBuffer.limit());
                            Log.v(TAG, "Is outputBuffer empty? : " + (!payloadBuffer.hasRemaining()));

                            bytesWritten = 0;

                            // With nothing to send, write interest is dropped and the loop waits
                            // for the server's reply.
                            if (!commandInProgress) {

                                Log.v(TAG, "Write event received....1");

                                key.interestOps(key.interestOps() & (~SelectionKey.OP_WRITE));
                                key.interestOps(key.interestOps() | SelectionKey.OP_READ);

                            } else {

                                if (headerPending) {

                                    Log.v(TAG, "Write event received....2");

                                    bytesWritten = 0;

                                    try {

                                        if (channel != null) {
                                            bytesWritten = channel.write(headerBuffer);
                                            Log.v(TAG, "Bytes written: " + String.valueOf(bytesWritten));
                                        }

                                    } catch (Exception e) {

                                        Log.v(TAG, "Got exception while writing: " + e.getMessage());
                                        Log.e(TAG, "onDisconnect" + ".." + "!");
                                        reconnectPending = true;
                                        closeChannel();

                                    }

                                    // After a partial write the buffer keeps its position, so the
                                    // next writable event resumes the header where it stopped.
                                    if (headerBuffer.hasRemaining()) {

                                        Log.v(TAG, "Write event received....3");
                                        //when the channel is connected and is trying to send the header
                                        continue;
                                    } else {

                                        headerPending = false;
                                        // A message with no payload, such as a request header,
                                        // finishes here.
                                        if (!payloadBuffer.hasRemaining()) {

                                            Log.v(TAG, "Write event received....4");
                                            commandInProgress = false;

                                            continue;
                                        }

                                    }

                                } else if (payloadBuffer != null && payloadBuffer.hasRemaining()) {

                                    Log.v(TAG, "Write event received....5");

                                    payloadBuffer.array();

                                    bytesWritten = 0;

                                    try {

                                        if (channel != null) {
                                            bytesWritten = channel.write(payloadBuffer);
                                        }

                                        // A partial payload write waits for the next writable
                                        // event to send the rest.
                                        if (fileUpload.isTerminating() || payloadBuffer.hasRemaining()) {
                                            continue;
                                        }

                                        // A fully sent packet makes the loop ask FileUploadManager
                                        // for the next chunk, or for the EOF packet when no file
                                        // data remains.
                                        if (FileUploadManager.getInstance().hasRemaining()) {

                                            Log.v(TAG, "Write event received....6");
                                            FileUploadManager.getInstance().uploadFileContent();
                                        } else {

                                            Log.v(TAG, "Write event received....7");
                                            // Set before sendEof, so that acknowledgements after
                                            // this point are reported as status messages.
                                            eofSent = true;
                                            FileUploadManager.getInstance().sendEof();
                                        }

                                    } catch (IOException e) {

                                        Log.v(TAG, "IOException while writing: " + e.getMessage());
                                        Log.e(TAG, "onDisconnect" + ".." + "!");
                                        reconnectPending = true;
                                        closeChannel();

                                    }

                                    // Once the payload is fully sent, the flags are reset so that
                                    // the next pendingMessage can be written into the buffers.
                                    if (payloadBuffer.hasRemaining()) {
                                        continue;
                                    } else {
                                        headerPending = true;
                                        commandInProgress = false;
                                    }

                                }

                            }

                            Log.v(TAG, "Bytes written: " + String.valueOf(bytesWritten));
                        }

                    } catch (Exception e) {

                        Log.e(TAG, "onDisconnect" + ".." + "while getting Selector key set: " + e.getMessage());
                        Log.e(TAG, "onDisconnect" + ".." + "!");
                        // Any unexpected error while handling a key is treated like a disconnect:
                        // the channel is closed and a reconnect is marked.
                        reconnectPending = true;
                        closeChannel();

                    }

                }

                // The selector never removes handled keys from its selected set, and the iterator
                // did not remove them either, so this clear keeps them from being seen again.
                selector.selectedKeys().clear();

            } catch (Exception e) {

                // Returning here ends the thread and skips the timer, channel and selector
                // shutdown below.
                DebugLog.appendThrowableAndLog(e, new StringBuilder(":"), TAG);
                return;
            }

        }

        Log.d(TAG, "File Upload client stopped.");

        // Cancelling the timer keeps a pending connect timeout from firing after shutdown.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        closeChannel();
        Log.v(TAG, "closeSelector() ");

        try {
            selector.close();
        } catch (IOException e) {
            Log.e(TAG, "IOException while closing Selector: " + e.getMessage());
        }
    }
}
