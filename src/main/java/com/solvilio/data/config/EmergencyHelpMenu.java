/*
 * Emergency help menu content: a localized title plus the inherited localized URL. The parent's
 * action title and message are fixed to empty maps, so their localized lookups return "".
 */
package com.solvilio.data.config;

import java.util.HashMap;
import java.util.Map;

public final class EmergencyHelpMenu extends EmergencySplash {
    public final Map<String, String> title;

    public final Map<String, String> getTitle() {
        return this.title;
    }

    public final String getLocalizedTitle() {
        return this.getLocalizedValue(this.title);
    }

    public EmergencyHelpMenu(Map<String, String> title, Map<String, String> url) {
        super(new HashMap(), new HashMap(), url);
        this.title = title;
    }
}
