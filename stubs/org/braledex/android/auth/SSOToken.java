/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

public class SSOToken {
    private final String value;

    public SSOToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
