/*
 * One URL entry: a base URL and an optional map from locale keys such as "en" or "fr_CA" to path
 * suffixes that UrlConfig appends to the base. Either field may be null; UrlConfig treats a null
 * base as "" when joining and a null or empty path map as base-only.
 */
package com.solvilio.data.config;

import java.util.Map;

public final class UrlConfigUrls {
    public String baseUrl;
    public Map<String, String> localizedPaths;

    public UrlConfigUrls() {
    }

    public UrlConfigUrls(String baseUrl, Map<String, String> localizedPaths) {
        this();
        this.baseUrl = baseUrl;
        this.localizedPaths = localizedPaths;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final Map<String, String> getLocalizedPaths() {
        return this.localizedPaths;
    }

    public final void setLocalizedPaths(Map<String, String> localizedPaths) {
        this.localizedPaths = localizedPaths;
    }
}
