/*
 * Each constant pairs a broadcast kind with its action string; the media player's action is read
 * from the constant in InFlightIntentExtras, so both names of it always hold the same string.
 */
package aero.panasonic.inflight.services;

/**
 * Actions of the local broadcasts that the SDK services send.
 */
public enum InFlightIntentActions {
    ACTION_SHELLAPP_EVENT("aero.panasonic.inflight.services.shellapp.SHELLAPP_EVENT"),
    ACTION_SYSTEM_EVENT("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT"),
    ACTION_MEDIAPLAYER_EVENT(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT);

    private final String intentAction;

    InFlightIntentActions(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getIntentAction() {
        return intentAction;
    }
}
