/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the interceptors every SDK request would pass through, in registration order. */
public final class RequestInterceptorRegistry {
    private static final RequestInterceptorRegistry INSTANCE = new RequestInterceptorRegistry();

    private final List<FRRequestInterceptor<?>> interceptors = new CopyOnWriteArrayList<>();

    public static RequestInterceptorRegistry getInstance() {
        return INSTANCE;
    }

    /** Replaces the interceptors registered before. */
    public void register(FRRequestInterceptor<?>... list) {
        interceptors.clear();
        interceptors.addAll(Arrays.asList(list));
    }
}
