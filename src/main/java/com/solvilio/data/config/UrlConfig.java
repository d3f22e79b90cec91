/*
 * Maps URL keys to UrlConfigUrls entries and builds full URLs by joining an entry's base URL with
 * a localized path. getLocalizedUrl picks one path for the app locale, while getUrls expands every
 * path so callers can match against all variants. The Object-typed overrides check runtime types
 * first. For a non-String key or non-UrlConfigUrls value they return false, null or the given
 * default; otherwise they call the typed versions, which defer to HashMap.
 */
package com.solvilio.data.config;

import app.core.localization.LanguageRegistry;
import com.solvilio.util.LocaleUtilsKt;


import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

public final class UrlConfig extends HashMap<String, UrlConfigUrls> {
    public boolean containsKey(String key) {
        return super.containsKey(key);
    }

    public boolean containsValue(UrlConfigUrls value) {
        return super.containsValue(value);
    }

    public UrlConfigUrls get(String key) {
        return super.get(key);
    }

    public Set getEntries() {
        return super.entrySet();
    }

    public Set getKeys() {
        return super.keySet();
    }

    public UrlConfigUrls getOrDefault(String key, UrlConfigUrls defaultValue) {
        return super.getOrDefault(key, defaultValue);
    }

    public int getSize() {
        return super.size();
    }

    public Collection getValues() {
        return super.values();
    }

    public boolean remove(String key, UrlConfigUrls value) {
        return super.remove(key, value);
    }

    public UrlConfigUrls remove(String key) {
        return super.remove(key);
    }

    public final boolean containsKey(Object key) {
        return key instanceof String?this.containsKey((String)key):false;
    }

    public final boolean containsValue(Object value) {
        return value instanceof UrlConfigUrls?this.containsValue((UrlConfigUrls)value):false;
    }

    public final Set<Map.Entry<String, UrlConfigUrls>> entrySet() {
        return this.getEntries();
    }

    public final UrlConfigUrls get(Object key) {
        return key instanceof String?this.get((String)key):null;
    }

    public final UrlConfigUrls getOrDefault(Object key, UrlConfigUrls defaultValue) {
        return key instanceof String?this.getOrDefault((String)key, defaultValue):defaultValue;
    }

    public final Set<String> keySet() {
        return this.getKeys();
    }

    /**
     * An unknown key gives null, and null or empty paths give the base URL as stored, which may be
     * null. Otherwise the path is chosen by full locale string, registry code, bare language,
     * "en", first value, then "", and appended to the base, with a null base treated as "". With
     * locale fr_CA, base "B" and paths {"fr":"/aide","en":"/help"}, the result is "B/aide" unless
     * "fr_CA" or the registry code is itself a key.
     */
    public final String getLocalizedUrl(String keyName) {
        UrlConfigUrls urls;
        if ((urls = this.get((Object)keyName)) != null) {
            Map<String, String> localizedPaths;
            if ((localizedPaths = urls.getLocalizedPaths()) != null) {
                if (!localizedPaths.isEmpty()) {
                    Locale locale = LocaleUtilsKt.getAppLocale();
                    String path;
                    if ((path = localizedPaths.get(locale.toString())) == null) {
                        path = localizedPaths.get(LanguageRegistry.Companion.getInstance().forLanguage(locale.getLanguage()).getCode());
                    }

                    if (path == null) {
                        path = localizedPaths.get(locale.getLanguage());
                    }

                    if (path == null) {
                        Locale english = Locale.ENGLISH;
                        path = localizedPaths.get(english.getLanguage());
                    }

                    if (path == null) {
                        // First in the map's own iteration order.
                        path = CollectionsKt.firstOrNull(CollectionsKt.toList(localizedPaths.values()));
                    }

                    if (path == null) {
                        path = "";
                    }

                    return (urls.getBaseUrl() != null ? urls.getBaseUrl() : "") + path;
                }
            }

            return urls.getBaseUrl();
        } else {
            return null;
        }
    }

    /**
     * Keys of the result are the locale keys: base "B" with {"en":"/help","fr":"/aide"} gives
     * {"en":"B/help","fr":"B/aide"}. Without paths it is one entry keyed "" holding the base or
     * "", and an unknown key gives an empty map.
     */
    public final Map<String, String> getUrls(String keyName) {
        UrlConfigUrls urls;
        if ((urls = this.get((Object)keyName)) != null) {
            Map<String, String> localizedPaths;
            if ((localizedPaths = urls.getLocalizedPaths()) != null) {
                if (!localizedPaths.isEmpty()) {
                    // LinkedHashMap keeps the source iteration order; mapCapacity presizes it for
                    // all entries.
                    Map map = new LinkedHashMap(MapsKt.mapCapacity(localizedPaths.size()));
                    Iterator<Map.Entry<String, String>> iterator = localizedPaths.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        map.put(entry.getKey(), (urls.getBaseUrl() != null ? urls.getBaseUrl() : "") + entry.getValue());
                    }

                    return map;
                }
            }

            String baseUrl = urls.getBaseUrl();
            return MapsKt.mapOf(new Pair("", baseUrl != null ? baseUrl : ""));
        } else {
            return MapsKt.emptyMap();
        }
    }

    public final UrlConfigUrls remove(Object key) {
        return key instanceof String?this.remove((String)key):null;
    }

    /**
     * Removes only when both key and value have the map's types; otherwise it returns false
     * without touching the map.
     */
    public final boolean remove(Object key, Object value) {
        boolean removed;
        if (key instanceof String) {
            if (!(value instanceof UrlConfigUrls)) {
                return false;
            }

            removed = this.remove((String)key, (UrlConfigUrls)value);
        } else {
            removed = false;
        }

        return removed;
    }

    public final int size() {
        return this.getSize();
    }

    public final Collection<UrlConfigUrls> values() {
        return this.getValues();
    }
}
