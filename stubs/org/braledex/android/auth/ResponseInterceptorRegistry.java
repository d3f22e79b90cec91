/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the interceptors every SDK response would pass through, in registration order. */
public final class ResponseInterceptorRegistry {
    private static final ResponseInterceptorRegistry INSTANCE = new ResponseInterceptorRegistry();

    private final List<FRResponseInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public static ResponseInterceptorRegistry getInstance() {
        return INSTANCE;
    }

    /** Replaces the interceptors registered before. */
    public void register(FRResponseInterceptor... list) {
        interceptors.clear();
        interceptors.addAll(Arrays.asList(list));
    }
}
