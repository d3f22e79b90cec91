/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

public interface FRResponseInterceptor {
    Response intercept(Response response);
}
