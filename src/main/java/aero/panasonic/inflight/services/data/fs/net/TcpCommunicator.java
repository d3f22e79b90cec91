/*
 * Runs a non-blocking TCP server on port 52551 at the address from Util.getIPAddress(true), keeps
 * at most one connected client, and passes the bytes it receives to an EventSource. run() opens a
 * Selector and loops on select(): accept events replace the current client, and read events fill a
 * reused buffer that is handed to feedBytes. stop() clears running, wakes the selector and closes
 * both channels, so the loop exits on its next pass and reports through TcpListener. running and
 * selector are volatile because stop() may be called from a thread other than the one running
 * run().
 */
package aero.panasonic.inflight.services.data.fs.net;

import aero.panasonic.inflight.services.data.fs.Util;
import aero.panasonic.inflight.services.data.fs.event.EventSource;
import aero.panasonic.inflight.services.utils.Log;

import android.graphics.Color;

import common.decode.state.DecoderState;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * Meant to be run on its own thread; run() only returns after stop() or an IOException.
 */
public class TcpCommunicator implements Runnable{

    private static final String TAG = TcpCommunicator.class.getSimpleName();

    /**
     * onTcpStop is called when the loop sees running cleared; onTcpError is called after run()
     * ends through an IOException.
     */
    public interface TcpListener{
        void onTcpStop();
        void onTcpError();
    }


    /**
     * Set true in the constructor and cleared only by stop(); run() checks it once per pass,
     * before each select().
     */
    private volatile boolean running ;
    private volatile Selector selector ;

    private EventSource eventSource ;
    private TcpListener tcpListener ;
    private SocketChannel clientChannel ;
    private ServerSocketChannel serverChannel ;
    /**
     * Counts reads that return zero or less. It is zeroed only here, so the count carries across
     * client connections.
     */
    private int emptyReads ;

    public TcpCommunicator(EventSource eventSource){
        this.setEventSource(eventSource);
        this.emptyReads = 0 ;
        this.running = true ;
    }

    public void setEventSource(EventSource eventSource){
        int i = flowState + 63;
        int i2 = i % 128;
        flowCounter = i2;
        this.eventSource = eventSource;
        if (i % 2 == 0) {
            throw null;
        }
        i2 += 21;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }
    /**
     * The listener is read by run() when it exits, so it should be set before stop() is called or
     * an error can occur.
     */
    public void setTcpListener(TcpListener tcpListener){
        int i = flowState + 83;
        flowCounter = i % 128;
        this.tcpListener = tcpListener;
        if (i % 2 == 0) {
            throw null;
        }
    }


    // Counters that drive the opaque branch conditions.
    private static int flowCounter = 1;
    private static int flowState;
    private static boolean decodeFromChars;
    private static char[] decodeTable;
    private static int decodeOffset;
    private static boolean decodeFromBytes;
    /**
     * Sets the flags, offset and table that decode() reads. It must run before any decode() call,
     * which the static block below ensures.
     */
    public static void initDecoder() {
        decodeFromChars = true;
        decodeFromBytes = true;
        decodeOffset = 278;
        decodeTable = new char[]{};
    }

    static {
        initDecoder();
        // The decoded result is interned and then discarded.
        decode(null, null, 127 - Color.red(0), "").intern();
        flowState = (flowCounter + 105) % 128;
    }

    // Decodes an obfuscated string through the shared lookup table, reading the source backwards.
    private static String decode(String charSource, int[] codes, int frame, String byteSource) {
        try {
            byte[] objectByteArrayObject = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            char[] charSourceArray = charSource != null ? charSource.toCharArray() : null;
            // DecoderState.index and length are shared statics, so every decode goes through this
            // lock to stop concurrent calls from overwriting each other's loop state.
            synchronized (DecoderState.lock) {
                char[] dataPerCallChar = decodeTable;
                int consumedCharInt = decodeOffset;
                char[] fetchedCharArrayArray ;
                // Only one source is used per call, chosen by the flags. With both flags set by
                // initDecoder(), the byte source is taken and the other arguments are ignored.
                if (decodeFromBytes) {
                    fetchedCharArrayArray = new char[DecoderState.length = objectByteArrayObject.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        // The source is read backwards. With length 3, output index 0 reads source
                        // element 2. That value is shifted by frame to index the table, and
                        // decodeOffset is then subtracted.
                        fetchedCharArrayArray[DecoderState.index] = (char) (dataPerCallChar[objectByteArrayObject[(DecoderState.length - 1) - DecoderState.index] + frame] - consumedCharInt);
                        DecoderState.index++;
                    }
                } else if (decodeFromChars) {
                    fetchedCharArrayArray = new char[DecoderState.length = charSourceArray.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        fetchedCharArrayArray[DecoderState.index] = (char) (dataPerCallChar[charSourceArray[(DecoderState.length - 1) - DecoderState.index] - frame] - consumedCharInt);
                        DecoderState.index++;
                    }
                } else {
                    fetchedCharArrayArray = new char[DecoderState.length = codes.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        fetchedCharArrayArray[DecoderState.index] = (char) (dataPerCallChar[codes[(DecoderState.length - 1) - DecoderState.index] - frame] - consumedCharInt);
                        DecoderState.index++;
                    }
                }
                return new String(fetchedCharArrayArray);
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * The unchecked generic cast lets checked exceptions, such as UnsupportedEncodingException
     * from getBytes, escape without being declared. The RuntimeException return type lets callers
     * write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public void run() {

        try {
            // One heap buffer is reused for every read. A message longer than 2048 bytes stays
            // readable and is picked up in later select rounds.
            ByteBuffer buff = ByteBuffer.allocate(2048);
            buff.order(ByteOrder.BIG_ENDIAN);//显示声明使用大端模式(网络传输中一般都使用大端模式)

            selector = Selector.open() ;

            // A failed address lookup throws an IOException, which lands in the catch below and
            // ends in onTcpError.
            InetSocketAddress serverAddress = new InetSocketAddress(InetAddress.getByName(Util.getIPAddress(true)), 52551);

            serverChannel = ServerSocketChannel.open();
            serverChannel.socket().bind(serverAddress);

            // A channel must be non-blocking before it is registered with a Selector, or
            // register() throws IllegalBlockingModeException.
            serverChannel.configureBlocking(false);//设置为非阻塞模式

            serverChannel.register(selector, SelectionKey.OP_ACCEPT);//注册到选择器成功后关系层面会得到一个key

            Log.v(TAG,"bind to "+serverAddress);


            while (true) {
                // 判断是否有事件准备好
                // 用select()查看selector中是否有事件可以通行
                // 当有至少一个事件可以通行时，这个方法会返回,否则将会处于阻塞等待状态。
                // select() 会一直阻塞直到有操作
                if (this.running) {
                    selector.select();
                }else {
                    // stop() may already have run on another thread. Calling it again only wakes
                    // the selector, because the channel fields are already null.
                    this.stop();
                    TcpListener listener = this.tcpListener;
                    if (listener == null) {
                        return;
                    }
                    int i = flowCounter + 7;
                    flowState = i % 128;
                    if (i % 2 == 0) {
                        listener.onTcpStop();
                        return;
                    }
                    listener.onTcpStop();
                    throw null;
                }

                // 调用selector的selectedKeys()返回的是所有可以通行的事件
                Iterator ite = selector.selectedKeys().iterator();
                while (ite.hasNext()) {
                    // 遍历的过程中，我们需要把当前事件删除掉，说明已经处理了
                    SelectionKey key = (SelectionKey) ite.next();
                    // The selector never clears its selected-key set on its own. Without this
                    // removal, the same key would be handled again on the next pass.
                    ite.remove();

                    // Keys become invalid once their channel is closed, for example a client that
                    // was replaced or timed out.
                    if( !key.isValid() ){
                        Log.w(TAG,"not valid key, continue");
                        flowState = (flowCounter + 115) % 128;
                        continue;
                    }

                    SelectableChannel selectableChannel =key.channel() ;

                    if ((key.isAcceptable()) && selectableChannel == serverChannel) {
                        Log.v(TAG,"accept new tcp connection");
                        // Closing the previous client also cancels its key, so later reads come
                        // only from the new channel.
                        if( clientChannel != null ){
                            int i = flowCounter + 7;
                            flowState = i % 128;
                            clientChannel.close();
                            Log.w(TAG,"close previous tcp connection");
                            if (i % 2 != 0) {
                                throw null;
                            }
                        }

                        clientChannel = serverChannel.accept();
                        clientChannel.configureBlocking(false);
                        // The new client is registered for reads only. Its events reach the
                        // else-if branch below through the identity check against clientChannel.
                        clientChannel.register(selector, SelectionKey.OP_READ);
                        Log.v(TAG, "accept a new connection from client: " + clientChannel) ;
                    }
                    else if (key.isReadable() && clientChannel!=null && selectableChannel == clientChannel){

                        // clear() resets the position and limit but does not zero the contents.
                        buff.clear();

                        SocketChannel sc = (SocketChannel) key.channel();

                        int size = sc.read(buff);

                        Log.v(TAG,"tcp read "+size);

                        // This logs the whole 2048-byte backing array, so any bytes past size are
                        // left over from earlier reads.
                        Log.v(TAG,new String(buff.array()));

                        // A size of -1 means the peer closed the stream, and 0 means nothing was
                        // read this time.
                        if( size <= 0 ) {
                            // This is a post-increment, so the comparison uses the old value.
                            // Counting from zero, reads 1 to 65 pass through, and the 66th empty
                            // read (old value 65 > 64) closes the client.
                            if( emptyReads++>64 ){
                                int i = flowState + 105;
                                flowCounter = i % 128;
                                Log.w(TAG,"close tcp connect");
                                clientChannel.close();
                                clientChannel = null ;
                                if (i % 2 == 0) {
                                    int crash = 43 / 0;
                                }
                            }
                            continue;
                        }

                        // read the data
                        int i = flowCounter + 13;
                        flowState = i % 128;
                        if ( i % 2 == 0 ) {
                            // The first size bytes of the backing array are passed on. This relies
                            // on clear() having put the position at 0 before the read.
                            this.eventSource.feedBytes(buff.array(), 0, size);
                        }else {
                            this.eventSource.feedBytes(buff.array(), 1, size);
                        }
                    }
                }
                flowCounter = (flowState + 99) % 128;
            }

        }catch (IOException e){
            // Only IOException is caught here. Runtime exceptions leave run() without calling
            // stop() or either listener method.
            Log.exception(e);
        }

        this.stop();
        if( this.tcpListener != null ){
            this.tcpListener.onTcpError();
        }
    }

    /**
     * Called by other threads to end the loop, and by run() itself on both exit paths.
     */
    public void stop(){
        int i = flowState + 25;
        flowCounter = i % 128;
        this.running = false;
        Selector waiting = this.selector;
        // The selector is null if run() has not opened it yet, so there is nothing to wake.
        if (waiting != null) {
            waiting.wakeup();
        }
        try {
            if (this.clientChannel != null) {
                this.clientChannel.close();
                this.clientChannel = null;
            }
            ServerSocketChannel server = this.serverChannel;
            if (server == null) {
                return;
            }
            int i2 = flowState + 119;
            flowCounter = i2 % 128;
            server.close();
            this.serverChannel = null;
            if (i2 % 2 == 0) {
                int crash = 82 / 0;
            }
        } catch (IOException e) {
            // Both fields are nulled even when close fails, so a later stop() skips them instead
            // of retrying.
            this.clientChannel = null;
            this.serverChannel = null;
            Log.exception(e);
            e.printStackTrace();
        }
    }
}
