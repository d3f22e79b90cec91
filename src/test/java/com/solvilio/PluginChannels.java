package com.solvilio;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/** Plays the Dart side of the plugins' channels on an engine of the app. */
public final class PluginChannels {
    private PluginChannels() {}

    /** What a channel call answered. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;
        public Object details;

        @Override public void success(Object result) { value = result; done = true; }

        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode; message = errorMessage; details = errorDetails; done = true;
        }

        @Override public void notImplemented() { notImplemented = true; done = true; }
    }

    /** An engine as the app makes it; a plugin that the registrant did not add is added here. */
    public static FlutterEngine engine(FlutterPlugin... plugins) {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        for (FlutterPlugin p : plugins) engine.getPlugins().add(p);
        return engine;
    }

    /** Calls a method as Dart does and waits for the answer, running the main looper meanwhile. */
    public static Reply call(FlutterEngine engine, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        engine.getDartExecutor().invokeFromDart(channel, method, arguments, reply);
        await(() -> reply.done);
        return reply;
    }

    /** A call's arguments as Dart's codec hands a map over: keys and values in turn. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

        /** Listens to an event channel as Dart does; the list collects the events. */
    public static List<Object> listen(FlutterEngine engine, String channel) {
        List<Object> events = new ArrayList<>();
        engine.getDartExecutor().listenFromDart(channel, null, new EventChannel.EventSink() {
            @Override public void success(Object event) { events.add(event); }

            @Override public void error(String code, String message, Object details) { events.add(code); }

            @Override public void endOfStream() {}
        });
        return events;
    }

    public interface Condition { boolean holds(); }

    public static void await(Condition condition) {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        idleMainLooper();
    }
}
