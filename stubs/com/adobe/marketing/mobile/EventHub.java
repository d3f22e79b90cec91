// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

import java.util.LinkedHashSet;
import java.util.Set;

public final class EventHub {
    final Set<String> extensions = new LinkedHashSet<>();
    boolean started;

    void register(String name) {
        if (started) throw new IllegalStateException("extension " + name + " registered after start");
        extensions.add(name);
    }

    public Set<String> getExtensions() { return extensions; }
}
