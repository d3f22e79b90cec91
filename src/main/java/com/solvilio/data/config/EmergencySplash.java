package com.solvilio.data.config;

import app.core.localization.LanguageRegistry;
import com.solvilio.util.LocaleUtilsKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.Locale;
import java.util.Map;

public class EmergencySplash {
    public final Map<String, String> actionTitle;
    public final Map<String, String> message;
    public final Map<String, String> url;

    public final Map<String, String> getActionTitle() {
        return this.actionTitle;
    }

    public final Map<String, String> getMessage() {
        return this.message;
    }

    public final Map<String, String> getUrl() {
        return this.url;
    }

    public final String getLocalizedUrl() {
        return this.getLocalizedValue(this.url);
    }

    /**
     * Lookup order is the full locale string such as "fr_CA", then the registry code for the
     * language, the bare language such as "fr", then "en". After that comes the first of all
     * the values, and finally "". The map must not be null.
     */
    public final String getLocalizedValue(Map<String, String> stringMap) {
        Locale locale = LocaleUtilsKt.getAppLocale();
        String value = stringMap.get(locale.toString());
        if (value == null) {
            value = stringMap.get(LanguageRegistry.Companion.getInstance().forLanguage(locale.getLanguage()).getCode());
        }

        if (value == null) {
            value = stringMap.get(locale.getLanguage());
        }

        if (value == null) {
            Locale english = Locale.ENGLISH;
            value = stringMap.get(english.getLanguage());
        }

        if (value == null) {
            value = CollectionsKt.firstOrNull(CollectionsKt.toList(stringMap.values()));
        }

        return value != null ? value : "";
    }

    public EmergencySplash(Map<String, String> actionTitle, Map<String, String> message, Map<String, String> url) {
        super();
        this.actionTitle = actionTitle;
        this.message = message;
        this.url = url;
    }
}
