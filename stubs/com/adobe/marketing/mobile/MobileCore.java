// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MobileCore {
    private static Application application;
    /** The core, or null before the application is set. */
    public static Core core;
    private static boolean lifecycleRunning;
    private static final Map<String, String> pii = new HashMap<>();
    private static final Map<String, Object> messageInfo = new HashMap<>();
    private static String pushIdentifier;
    private static String appId;

    private MobileCore() { }

    /** Sets the application; the core exists from then on. */
    public static void setApplication(Application app) {
        application = app;
        if (core == null) core = new Core();
    }

    /** The core, or null before the application is set. */
    public static Core getCore() { return core; }

    /** Starts the SDK with the extensions registered so far; the callback then runs once. */
    public static void start(AdobeCallback<?> callback) {
        if (core == null) throw new IllegalStateException("MobileCore has no application");
        core.eventHub.started = true;
        if (callback != null) callback.call(null);
    }

    /** Collects personal data the user agreed to share. */
    public static void collectPii(Map<String, String> data) { pii.putAll(data); }

    /** Collects data of a message the user saw. */
    public static void collectMessageInfo(Map<String, Object> data) { messageInfo.putAll(data); }

    /** Starts or resumes a lifecycle session, with additional data (may be null). */
    public static void lifecycleStart(Map<String, String> additionalData) {
        lifecycleRunning = true;
        Log.d("AdobeStandIn", "lifecycle start " + (additionalData == null ? "{}" : additionalData));
    }

    /** Pauses the lifecycle session. */
    public static void lifecyclePause() { lifecycleRunning = false; }

    /** Sets (or clears with null) the push token. */
    public static void setPushIdentifier(String identifier) { pushIdentifier = identifier; }

    public static void trackAction(String action, Map<String, String> contextData) {
        Log.d("AdobeStandIn", "action " + action + " " + contextData);
    }

    public static void trackState(String state, Map<String, String> contextData) {
        Log.d("AdobeStandIn", "state " + state + " " + contextData);
    }

    /** Sets the launch (app) id the SDK reads its remote configuration with. */
    public static void configureWithAppID(String appId) { MobileCore.appId = appId; }

    public static String getAppId() { return appId; }

    public static boolean isLifecycleRunning() { return lifecycleRunning; }

    public static String getPushIdentifier() { return pushIdentifier; }

    public static Map<String, String> getPii() { return Collections.unmodifiableMap(pii); }
}
