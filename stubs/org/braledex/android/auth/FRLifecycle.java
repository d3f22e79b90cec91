/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FRLifecycle {
    static final List<FRLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private FRLifecycle() {
    }

    public static void registerFRLifeCycleListener(FRLifecycleListener listener) {
        listeners.add(listener);
    }
}
