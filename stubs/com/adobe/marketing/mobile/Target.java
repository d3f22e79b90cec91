// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the (obfuscated) names it calls them by. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Target {
    private Target() { }

    /** Registers the extension with the core. */
    public static void a() {
        Core core = MobileCore.b();
        if (core == null) throw new IllegalStateException("MobileCore has no application");
        core.a.register("Target");
    }
}
