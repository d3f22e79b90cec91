// Stand-in (Flutter engine not served): the process-wide cache of engines by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps engines by id in one process-wide map; putting a null engine removes its id.
 */
public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() { return instance; }

    public boolean contains(String engineId) { return engines.containsKey(engineId); }

    public FlutterEngine get(String engineId) { return engines.get(engineId); }

    public void put(String engineId, FlutterEngine engine) {
        if (engine != null) engines.put(engineId, engine);
        else engines.remove(engineId);
    }

    public void remove(String engineId) { put(engineId, null); }

    public void clear() { engines.clear(); }
}
