package com.solvilio.event;

/**
 * Event used to notify that the app has finished the early startup and initialization process.
 */
public class InitializationFinishedEvent {

    /**
     * Whether the currently installed version is deprecated.
     */
    public boolean versionDeprecated = false;

    public boolean isVersionDeprecated() {
        return versionDeprecated;
    }

    /**
     * Defaults to false, so the flag is raised only when a caller sets it.
     */
    public void setVersionDeprecated(final boolean versionDeprecated) {
        this.versionDeprecated = versionDeprecated;
    }
}
