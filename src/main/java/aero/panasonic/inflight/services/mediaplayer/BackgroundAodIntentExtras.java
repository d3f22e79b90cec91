/*
 * Names the background Aod playback requests. toString returns each constant's stored event name,
 * which matches its constant name.
 */
package aero.panasonic.inflight.services.mediaplayer;

public enum BackgroundAodIntentExtras{
    REQUEST_PLAY("REQUEST_PLAY"),
    REQUEST_PAUSE("REQUEST_PAUSE"),
    REQUEST_PLAYLIST_PLAY_NEXT("REQUEST_PLAYLIST_PLAY_NEXT"),
    REQUEST_PLAYLIST_PLAY_PREVIOUS("REQUEST_PLAYLIST_PLAY_PREVIOUS"),
    REQUEST_SEEK("REQUEST_SEEK"),
    REQUEST_STOP("REQUEST_STOP");

    private String mEventName;

    private BackgroundAodIntentExtras(){ }
    private BackgroundAodIntentExtras( String eventName ){
        mEventName = eventName;
    }

    /**
     * Final, so no constant can override it and extras keep one string form.
     */
    @Override
    public final String toString(){ return mEventName;}

}
