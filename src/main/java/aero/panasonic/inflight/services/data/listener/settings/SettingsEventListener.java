/*
 * Callbacks for seatback setting changes; only the capsense change carries a value, the others
 * arrive bare, and failures reach onError as a message.
 */
package aero.panasonic.inflight.services.data.listener.settings;

/**
 * Receives changes of the seatback's settings.
 */
public interface SettingsEventListener {

    void onCapsenseStateChanged(boolean state);

    void onAccessibilityModeChanged();

    void onSeatRatingSettingChanged();

    void onRedundancyStatusChanged();

    void onFallbackStatusChanged();

    void onVlsFallbackStatusChanged();

    void onStreamersStatusChanged();

    void onError(String message);
}
