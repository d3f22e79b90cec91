package com.dorvomex.sdk.llprivate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * String-keyed HashMap whose Object-typed overrides accept only String keys and entry values.
 * Other types read as absent, giving false, null or the default.
 */
public final class LLDynamicPOIsList extends HashMap<String, LLDynamicPOIListEntry> {

    @Override
    public final boolean containsKey(Object obj) {
        if (obj instanceof String) {
            // The cast makes Java pick the String overload; without it this call would recurse
            // into itself.
            return this.containsKey((String) obj);
        }
        return false;
    }

    public boolean containsValue(LLDynamicPOIListEntry entry) {
        return super.containsValue(entry);
    }

    public final LLDynamicPOIListEntry getForKey(Object obj) {
        if (obj instanceof String) {
            return this.get((String) obj);
        }
        return null;
    }

    /**
     * Returns defaultEntry, not null, for a non-String key.
     */
    public final LLDynamicPOIListEntry getOrDefault(Object obj, LLDynamicPOIListEntry defaultEntry) {
        if (obj instanceof String) {
            return this.getOrDefault((String) obj, defaultEntry);
        }
        return defaultEntry;
    }

    public final LLDynamicPOIListEntry removeForKey(Object obj) {
        if (obj instanceof String) {
            return this.remove((String) obj);
        }
        return null;
    }

    public boolean containsKey(String str) {
        return super.containsKey(str);
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (obj instanceof LLDynamicPOIListEntry) {
            return this.containsValue((LLDynamicPOIListEntry) obj);
        }
        return false;
    }

    public LLDynamicPOIListEntry get(String str) {
        return super.get(str);
    }

    public LLDynamicPOIListEntry getOrDefault(String str, LLDynamicPOIListEntry defaultEntry) {
        return super.getOrDefault(str, defaultEntry);
    }

    public LLDynamicPOIListEntry remove(String str) {
        return super.remove(str);
    }

    @Override
    public final boolean remove(Object obj, Object value) {
        if (obj instanceof String) {
            if (value instanceof LLDynamicPOIListEntry) {
                return this.remove((String) obj, (LLDynamicPOIListEntry) value);
            }
            return false;
        }
        return false;
    }

    public boolean remove(String str, LLDynamicPOIListEntry entry) {
        return super.remove(str, entry);
    }

    /**
     * The standard views delegate to these getters, which return HashMap's live views.
     */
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
