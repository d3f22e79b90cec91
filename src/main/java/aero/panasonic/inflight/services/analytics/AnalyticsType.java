package aero.panasonic.inflight.services.analytics;

/**
 * Kinds of analytics log entries; the type travels as the constant's name.
 */
public enum AnalyticsType {
    APPLICATION_STATE,
    GAME_STATE,
    LANGUAGE_CHANGE,
    SCREEN_CHANGE;

    public String getAnalyticsType() {
        return name();
    }
}
