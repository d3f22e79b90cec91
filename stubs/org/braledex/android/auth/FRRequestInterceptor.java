/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

public interface FRRequestInterceptor<T extends Action> {
    Request intercept(Request request, T action);
}
