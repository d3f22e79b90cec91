package com.solvilio.data.config;

import app.core.localization.LanguageRegistry;
import com.solvilio.util.LocaleUtilsKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.Locale;
import java.util.Map;

/**
 * Title, subtitle and URL, each a map from a locale or language key to text, resolved for the
 * current locale when read.
 */
public class LocalizedConfigContent
{
    public final Map<String, String> title;
    public final Map<String, String> subtitle;
    public final Map<String, String> url;

    public final Map<String, String> getTitle() {
        return this.title;
    }

    public final Map<String, String> getSubtitle() {
        return this.subtitle;
    }

    public final Map<String, String> getUrl() {
        return this.url;
    }

    public final String getLocalizedTitle() {
        return this.getLocalizedValue(this.title);
    }

    public final String getLocalizedSubtitle() {
        return this.getLocalizedValue(this.subtitle);
    }

    public final String getLocalizedUrl() {
        return this.getLocalizedValue(this.url);
    }

    /**
     * Tries the full locale string such as "fr_CA", then the registry code for the language, the
     * bare language such as "fr", then "en". After that comes the first of all the values,
     * then "". Never returns null, but a null map throws.
     */
    private final String getLocalizedValue(Map<String, String> map) {
        Locale locale = LocaleUtilsKt.getAppLocale();
        String value = map.get(locale.toString());
        if (value == null) {
            value = map.get(LanguageRegistry.Companion.getInstance().forLanguage(locale.getLanguage()).getCode());
        }

        if (value == null) {
            value = map.get(locale.getLanguage());
        }

        if (value == null) {
            Locale english = Locale.ENGLISH;
            value = map.get(english.getLanguage());
        }

        if (value == null) {
            value = CollectionsKt.firstOrNull(CollectionsKt.toList(map.values()));
        }

        return value != null?value:"";
    }

    public LocalizedConfigContent(Map<String, String> title, Map<String, String> subtitle, Map<String, String> url) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }
}
