/*
 * Stores string-keyed content values in a HashMap and answers lookups by key, returning the key
 * itself when nothing is stored for it. The String-keyed methods do the work. The final
 * Object-keyed map methods narrow the key to String and route to them, so getValue and ordinary
 * map access share one lookup path.
 */
package com.solvilio.model.content;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class ContentDataMap extends HashMap<String, Object> implements NameValueContentData {

  public boolean containsKey(String key) {
    return super.containsKey(key);
  }

  /* Falls back to the key itself when no value is stored for it. */
  public Object get(String key) {
    Object originalResult = super.get(key);
    if (originalResult != null) {
      return originalResult;
    } else {
      // An absent key and a key mapped to null both come back as the key, so this never returns
      // null for a non-null key. Use containsKey to tell a stored value from the fallback.
      return key;
    }
  }

  public Set<String> getKeys() {
    return super.keySet();
  }

  public Collection<Object> getValues() {
    return super.values();
  }

  public Object remove(String key) {
    return super.remove(key);
  }

  public boolean remove(String key, Object value) {
    return super.remove(key, value);
  }

  public Object getOrDefault(String key, Object defaultValue) {
    return super.getOrDefault(key, defaultValue);
  }

  public int getSize() {
    return super.size();
  }

  public Set<Entry<String, Object>> getEntries() {
    return super.entrySet();
  }

  /* Object-keyed map methods delegate to the String-keyed versions above. */
  public final Object remove(Object key) {
    // A key that is not a String is never looked up. It yields null, false or the given default.
    return key instanceof String ? this.remove((String)key) : null;
  }
  public final Object getOrDefault(Object key, Object defaultValue) {
    return key instanceof String ? this.getOrDefault((String)key, defaultValue) : defaultValue;
  }
  public final boolean remove(Object key, Object value) {
    return key instanceof String ? this.remove((String)key, value) : false;
  }
  public final boolean containsKey(Object key) {
    return key instanceof String ? this.containsKey((String)key) : false;
  }
  public final Object get(Object key) {
    return key instanceof String ? this.get((String)key) : null;
  }
  public final Set<Entry<String, Object>> entrySet() {
    return this.getEntries();
  }
  public final Set<String> keySet() {
    return this.getKeys();
  }
  public final int size() {
    return this.getSize();
  }
  public final Collection<Object> values() {
    return this.getValues();
  }

  @Override
  public String getValue(String key) {
    // For example, with "title" mapped to 42 the result is "42". With no entry it is "title", and
    // a null key gives null.
    Object value = get(key);
    if (value != null) {
      String text = value.toString();
      if (text != null) {
        key = text;
      }
    }
    return key;
  }
}
