// Stand-in for the Flutter engine (not served): no rendering and no Dart VM. It owns a DartExecutor that
// carries channel messages, registers the app's plugins through the generated registrant at creation as
// the real engine does, and attaches them to an activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imitates the engine without a Dart VM or rendering: plugins sit in a map keyed by class and get
 * a binding on the shared DartExecutor when added. While an activity is attached, they also get
 * the activity binding, and activity results go to every registered listener.
 */
public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();
    private Activity activity;
    private final PluginRegistry registry = new PluginRegistry() {
        @Override public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) return;
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, dartExecutor));
            if (activity != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(binding);
        }

        @Override public boolean has(Class<? extends FlutterPlugin> pluginClass) { return plugins.containsKey(pluginClass); }

        @Override public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) { return plugins.get(pluginClass); }

        @Override public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin == null) return;
            if (activity != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
            plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, dartExecutor));
        }
    };
    private final ActivityPluginBinding binding = new ActivityPluginBinding() {
        @Override public Activity getActivity() { return activity; }

        @Override public void addActivityResultListener(ActivityResultListener listener) { resultListeners.add(listener); }

        @Override public void removeActivityResultListener(ActivityResultListener listener) { resultListeners.remove(listener); }
    };

    public FlutterEngine(Context context) { this(context, null); }

    /**
     * dartVmArgs is ignored in this stub, unlike Flutter, which hands them to the Dart VM.
     */
    public FlutterEngine(Context context, String[] dartVmArgs) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            // an app without plugins has no registrant
        } catch (ReflectiveOperationException e) {
            // A registrant that fails throws here, unlike Flutter, which logs the failure and goes
            // on.
            throw new IllegalStateException("GeneratedPluginRegistrant failed", e);
        }
    }

    public DartExecutor getDartExecutor() { return dartExecutor; }

    public PluginRegistry getPlugins() { return registry; }

    /** Attaches the plugins to an activity, as the real activity control surface does. */
    public void attachToActivity(Activity newActivity) {
        detachFromActivity();
        activity = newActivity;
        for (FlutterPlugin p : new ArrayList<>(plugins.values())) {
            if (p instanceof ActivityAware) ((ActivityAware) p).onAttachedToActivity(binding);
        }
    }

    public void detachFromActivity() {
        if (activity == null) return;
        for (FlutterPlugin p : new ArrayList<>(plugins.values())) {
            if (p instanceof ActivityAware) ((ActivityAware) p).onDetachedFromActivity();
        }
        resultListeners.clear();
        activity = null;
    }

    /** Hands an activity result to the plugins' listeners; true when one of them took it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ActivityResultListener l : new ArrayList<>(resultListeners)) handled |= l.onActivityResult(requestCode, resultCode, data);
        return handled;
    }

    public void destroy() {
        detachFromActivity();
        for (Class<? extends FlutterPlugin> c : new ArrayList<>(plugins.keySet())) registry.remove(c);
    }
}
