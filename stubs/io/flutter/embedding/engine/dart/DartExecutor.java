// Stand-in for the Flutter engine's Dart executor (the engine is not served). It runs no Dart: it records
// the entrypoint, keeps the native handlers of each channel, and lets a caller play the Dart side: call a
// native handler and get its reply, listen to an event channel, and answer what native code invokes.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(io.flutter.view.FlutterMain.findAppBundlePath(), "main");
        }
    }

    private static final class Background implements TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    private static final class Handler {
        final BinaryMessageHandler handler;
        final TaskQueue queue;

        Handler(BinaryMessageHandler handler, TaskQueue queue) {
            this.handler = handler;
            this.queue = queue;
        }
    }

    private final Map<String, Handler> nativeHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) return;
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() { return entrypoint != null; }

    public DartEntrypoint getEntrypoint() { return entrypoint; }

    @Override public TaskQueue makeBackgroundTaskQueue() { return new Background(); }

    @Override public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        if (handler == null) nativeHandlers.remove(channel);
        else nativeHandlers.put(channel, new Handler(handler, taskQueue));
    }

    @Override public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart != null) dart.onMessage(message, callback == null ? reply -> { } : callback);
        else if (callback != null) callback.reply(null);
    }

    /** Whether native code handles the channel. */
    public boolean hasNativeHandler(String channel) { return nativeHandlers.containsKey(channel); }

    /** Plays Dart: sends a message to the channel's native handler; a channel nobody handles answers null. */
    public void sendFromDart(String channel, Object message, BinaryReply reply) {
        Handler h = nativeHandlers.get(channel);
        if (h == null) { reply.reply(null); return; }
        if (h.queue instanceof Background) ((Background) h.queue).executor.execute(() -> h.handler.onMessage(message, reply));
        else h.handler.onMessage(message, reply);
    }

    /** Plays Dart: calls a method on a native method channel. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        sendFromDart(channel, new MethodCall(method, arguments), reply -> MethodChannel.Reply.deliver(reply, result));
    }

    /** Plays Dart: listens to a native event channel; the sink gets each event and the end of the stream. */
    public void listenFromDart(String channel, Object arguments, EventChannel.EventSink sink) {
        dartHandlers.put(channel, (message, reply) -> {
            if (message == null) { sink.endOfStream(); return; }
            MethodChannel.Reply event = (MethodChannel.Reply) message;
            if (event.success) sink.success(event.result);
            else sink.error(event.errorCode, event.errorMessage, event.errorDetails);
        });
        sendFromDart(channel, new MethodCall("listen", arguments), reply -> { });
    }

    /** Plays Dart: answers the method calls that native code invokes on a channel. */
    public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) { dartHandlers.remove(channel); return; }
        dartHandlers.put(channel, (message, reply) -> handler.onMethodCall((MethodCall) message, new MethodChannel.Result() {
            @Override public void success(Object result) { reply.reply(MethodChannel.Reply.ok(result)); }

            @Override public void error(String code, String msg, Object details) { reply.reply(MethodChannel.Reply.error(code, msg, details)); }

            @Override public void notImplemented() { reply.reply(null); }
        }));
    }
}
