/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import java.util.Collection;

public interface FRLifecycleListener {
    void onSSOTokenUpdated(SSOToken token);

    void onCookiesUpdated(Collection<String> cookies);

    void onLogout();
}
