// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Target {
    private Target() { }

    /** Registers the extension with the core. */
    public static void registerExtension() {
        Core core = MobileCore.getCore();
        if (core == null) throw new IllegalStateException("MobileCore has no application");
        core.eventHub.register("Target");
    }
}
