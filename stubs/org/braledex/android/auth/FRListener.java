/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

public interface FRListener<T> {
    void onSuccess(T result);

    void onException(Exception e);
}
