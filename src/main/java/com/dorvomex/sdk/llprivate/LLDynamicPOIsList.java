/*
 * A HashMap from String keys to LLDynamicPOIListEntry values that adds typed overloads and
 * getter-style accessors. Each Object-typed override checks its arguments with instanceof and
 * forwards to the typed overload, which calls HashMap. A wrong type yields false, null or the
 * given default. keySet, values, entrySet and size go through getKeys, getValues, getEntries and
 * getSize, which return HashMap's own views.
 */
package com.dorvomex.sdk.llprivate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LLDynamicPOIsList extends HashMap<String, LLDynamicPOIListEntry> {

    @Override
    public final boolean containsKey(Object key) {
        // A null key fails the instanceof test, so this returns false even though HashMap allows a
        // null key.
        if (key instanceof String) {
            // The String cast makes Java pick the containsKey(String) overload at compile time, so
            // this does not call itself.
            return this.containsKey((String) key);
        }
        return false;
    }

    public boolean containsValue(LLDynamicPOIListEntry entry) {
        return super.containsValue(entry);
    }

    public final LLDynamicPOIListEntry getForKey(Object key) {
        if (key instanceof String) {
            return this.get((String) key);
        }
        return null;
    }

    /**
     * Has the same erasure as HashMap.getOrDefault(Object, V), so it overrides it for every
     * caller.
     */
    public final LLDynamicPOIListEntry getOrDefault(Object key, LLDynamicPOIListEntry defaultEntry) {
        if (key instanceof String) {
            // Resolves to the more specific String overload, which then calls super.
            return this.getOrDefault((String) key, defaultEntry);
        }
        return defaultEntry;
    }

    public final LLDynamicPOIListEntry removeForKey(Object key) {
        if (key instanceof String) {
            return this.remove((String) key);
        }
        return null;
    }

    public boolean containsKey(String key) {
        return super.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        if (value instanceof LLDynamicPOIListEntry) {
            return this.containsValue((LLDynamicPOIListEntry) value);
        }
        return false;
    }

    public LLDynamicPOIListEntry get(String key) {
        return super.get(key);
    }

    public LLDynamicPOIListEntry getOrDefault(String key, LLDynamicPOIListEntry defaultEntry) {
        return super.getOrDefault(key, defaultEntry);
    }

    public LLDynamicPOIListEntry remove(String key) {
        return super.remove(key);
    }

    @Override
    public final boolean remove(Object key, Object value) {
        if (key instanceof String) {
            if (value instanceof LLDynamicPOIListEntry) {
                // Both casts are needed to reach remove(String, LLDynamicPOIListEntry). A matching
                // key paired with a value of another type returns false without touching the map.
                return this.remove((String) key, (LLDynamicPOIListEntry) value);
            }
            return false;
        }
        return false;
    }

    public boolean remove(String key, LLDynamicPOIListEntry entry) {
        return super.remove(key, entry);
    }

    public Set<Map.Entry<String, LLDynamicPOIListEntry>> getEntries() {
        return super.entrySet();
    }

    @Override
    public final Set<Map.Entry<String, LLDynamicPOIListEntry>> entrySet() {
        return getEntries();
    }

    public Set<String> getKeys() {
        return super.keySet();
    }

    public int getSize() {
        return super.size();
    }

    public Collection<LLDynamicPOIListEntry> getValues() {
        return super.values();
    }

    @Override
    public final Set<String> keySet() {
        return getKeys();
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final Collection<LLDynamicPOIListEntry> values() {
        return getValues();
    }

}
