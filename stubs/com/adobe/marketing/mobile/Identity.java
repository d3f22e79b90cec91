// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Identity {
    /** The identity extension, once created. */
    public static IdentityCore identityCore;

    private Identity() { }
}
