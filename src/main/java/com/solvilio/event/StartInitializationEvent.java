/*
 * Carries an int app version number, given at construction, for whatever handles initialization.
 */
package com.solvilio.event;

public class StartInitializationEvent {

    public int appVersion;

    public StartInitializationEvent(final int appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }
}
