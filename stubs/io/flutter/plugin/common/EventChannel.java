// Stand-in (Flutter engine not served): a named stream of events from native code to a Dart listener.
// Dart's listen/cancel arrive as method calls "listen"/"cancel"; events go back as MethodChannel.Reply
// objects, and null marks the end of the stream.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) { messenger.setMessageHandler(name, null); return; }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override public void success(Object event) { messenger.send(name, MethodChannel.Reply.ok(event), null); }

                    @Override public void error(String code, String msg, Object details) {
                        messenger.send(name, MethodChannel.Reply.error(code, msg, details), null);
                    }

                    @Override public void endOfStream() { messenger.send(name, null, null); }
                });
                reply.reply(MethodChannel.Reply.ok(null));
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                reply.reply(MethodChannel.Reply.ok(null));
            } else {
                reply.reply(null);
            }
        });
    }
}
