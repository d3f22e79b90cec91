// Stand-in (Flutter engine not served): a named channel of method calls between native code and Dart.
package io.flutter.plugin.common;

/**
 * Carries method calls and replies as Java objects instead of encoded envelopes: each answer
 * becomes a Reply, or null for not implemented, and Reply.deliver turns it back into a Result
 * call.
 */
public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler { void onMethodCall(MethodCall call, Result result); }

    /** What a handler answered, as it travels back to the caller; a null reply means "not implemented". */
    public static final class Reply {
        public final boolean success;
        public final Object result;
        public final String errorCode;
        public final String errorMessage;
        public final Object errorDetails;

        Reply(boolean success, Object result, String errorCode, String errorMessage, Object errorDetails) {
            this.success = success;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        public static Reply ok(Object result) { return new Reply(true, result, null, null, null); }

        public static Reply error(String code, String message, Object details) {
            return new Reply(false, null, code, message, details);
        }

        /** Hands this reply (or null, not implemented) to a result. */
        public static void deliver(Object reply, Result result) {
            if (result == null) return;
            if (!(reply instanceof Reply)) { result.notImplemented(); return; }
            Reply r = (Reply) reply;
            if (r.success) result.success(r.result);
            else result.error(r.errorCode, r.errorMessage, r.errorDetails);
        }
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final BinaryMessenger.TaskQueue taskQueue;

    public MethodChannel(BinaryMessenger messenger, String name) { this(messenger, name, StandardMethodCodec.INSTANCE); }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) { this(messenger, name, codec, null); }

    /**
     * The codec is ignored here, unlike Flutter, which encodes calls and replies with it.
     */
    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.taskQueue = taskQueue;
    }

    public void invokeMethod(String method, Object arguments) { invokeMethod(method, arguments, null); }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> Reply.deliver(reply, callback));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) { messenger.setMessageHandler(name, null, taskQueue); return; }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    @Override public void success(Object result) { reply.reply(Reply.ok(result)); }

                    @Override public void error(String code, String msg, Object details) { reply.reply(Reply.error(code, msg, details)); }

                    @Override public void notImplemented() { reply.reply(null); }
                });
            } catch (RuntimeException e) {
                reply.reply(Reply.error("error", e.getMessage(), android.util.Log.getStackTraceString(e)));
            }
        }, taskQueue);
    }
}
