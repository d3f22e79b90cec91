// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the (obfuscated) names it calls them by. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Core {
    /** The hub that extensions register with. */
    public final EventHub a = new EventHub();

    Core() { }

    /** Sets the push identifier (the push token) of this device. */
    public void b(String pushToken) { MobileCore.m(pushToken); }
}
