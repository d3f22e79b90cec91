// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Core {
    /** The hub that extensions register with. */
    public final EventHub eventHub = new EventHub();

    Core() { }

    /** Sets the push identifier (the push token) of this device. */
    public void setPushIdentifier(String pushToken) { MobileCore.setPushIdentifier(pushToken); }
}
