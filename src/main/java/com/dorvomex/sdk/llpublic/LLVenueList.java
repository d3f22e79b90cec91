/*
 * A HashMap from String keys to LLVenueListEntry values. Its Object-typed Map methods check
 * argument types and forward to typed overloads, which call the HashMap implementations through
 * super. Arguments of the wrong type return false, null or the given default without touching the
 * map. size, entrySet, keySet and values route through getSize, getEntries, getKeys and getValues,
 * which return HashMap's own views, so changes made through those views change the map.
 */
package com.dorvomex.sdk.llpublic;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LLVenueList extends HashMap<String, LLVenueListEntry> {
	public boolean containsKey(String key) {
		return super.containsKey(key);
	}

	public boolean containsValue(LLVenueListEntry llVenueListEntry) {
		return super.containsValue(llVenueListEntry);
	}

	public LLVenueListEntry get(String key) {
		return super.get(key);
	}

	public LLVenueListEntry getOrDefault(String key, LLVenueListEntry llVenueListEntry) {
		return super.getOrDefault(key, llVenueListEntry);
	}

	public LLVenueListEntry remove(String key) {
		return super.remove(key);
	}

	@Override
	public final boolean remove(Object key, Object value) {
		if (!(key instanceof String)) {
			return false;
		}
		if (!(value instanceof LLVenueListEntry)) {
			return false;
		}
		// The casts make overload resolution pick remove(String, LLVenueListEntry); without them
		// this method would call itself.
		return remove((String) key, (LLVenueListEntry) value);
	}

	public boolean remove(String key, LLVenueListEntry llVenueListEntry) {
		return super.remove(key, llVenueListEntry);
	}

	@Override
	public final int size() {
		// getSize calls super.size(), so the two methods do not recurse into each other.
		return getSize();
	}

	// Type-checking entry points that delegate to the String/LLVenueListEntry overloads
	@Override
	public final boolean containsKey(Object key) {
		if (!(key instanceof String)) {
			return false;
		} else {
			// The cast selects containsKey(String); calling without it would re-enter this method
			// endlessly.
			return containsKey((String)key);
		}
	}

	@Override
	public final boolean containsValue(Object value) {
		if (!(value instanceof LLVenueListEntry)) {
			return false;
		} else {
			return containsValue((LLVenueListEntry)value);
		}
	}

	public final LLVenueListEntry getEntry(Object key) {
		if (!(key instanceof String)) {
			return null;
		} else {
			return get((String)key);
		}
	}

	/**
	 * A key that is not a String, such as the Integer 42, returns defaultValue without a lookup.
	 */
	public final LLVenueListEntry getOrDefault(Object key, LLVenueListEntry defaultValue) {
		if (!(key instanceof String)) {
			return defaultValue;
		} else {
			return getOrDefault((String)key, defaultValue );
		}
	}

	/**
	 * A key that is not a String returns null and removes nothing.
	 */
	public final LLVenueListEntry removeEntry(Object key) {
		if (!(key instanceof String)) {
			return null;
		} else {
			return remove((String)key);
		}
	}

	@Override
	public final Set<Map.Entry<String, LLVenueListEntry>> entrySet() {
		return getEntries();
	}

	@Override
	public final Set<String> keySet() {
		return getKeys();
	}

	@Override
	public final Collection<LLVenueListEntry> values() {
		return getValues();
	}

	public Set<Map.Entry<String, LLVenueListEntry>> getEntries() {
		return super.entrySet();
	}

	public Set<String> getKeys() {
		return super.keySet();
	}

	public int getSize() {
		return super.size();
	}

	public Collection<LLVenueListEntry> getValues() {
		return super.values();
	}
}
