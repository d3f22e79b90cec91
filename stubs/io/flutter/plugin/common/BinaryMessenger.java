// Stand-in for the Flutter engine's messenger (the engine is not served): it carries channel messages as
// Java objects between native handlers and the Dart side that a caller plays; it encodes nothing.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A queue that a channel's handler runs on instead of the calling thread. */
    interface TaskQueue {}

    interface BinaryReply { void reply(Object reply); }

    interface BinaryMessageHandler { void onMessage(Object message, BinaryReply reply); }

    default TaskQueue makeBackgroundTaskQueue() { return new TaskQueue() {}; }

    /** Sends a message from native code to the Dart side. */
    void send(String channel, Object message, BinaryReply callback);

    default void setMessageHandler(String channel, BinaryMessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    /** Sets the native handler of messages that the Dart side sends on a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);
}
