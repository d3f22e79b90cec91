/*
 * Holds the urlsToKeepWithinWebview string list; the getter and setter pass the same list
 * reference through unchanged.
 */
package com.solvilio.data.config;

import java.util.List;

public final class WebViewConfig {
    public List<String> urlsToKeepWithinWebview;

    public final List<String> getUrlsToKeepWithinWebview() {
        return this.urlsToKeepWithinWebview;
    }

    public final void setUrlsToKeepWithinWebview(List<String> list) {
        this.urlsToKeepWithinWebview = list;
    }
}
