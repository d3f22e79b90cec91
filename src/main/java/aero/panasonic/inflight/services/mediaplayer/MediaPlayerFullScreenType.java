/*
 * Full-screen and normal display modes, each carrying a string name returned by getScreenType.
 */
package aero.panasonic.inflight.services.mediaplayer;

public enum MediaPlayerFullScreenType {
    FULL_SCREEN("FULLSCREEN"),
    NORMAL("NORMAL");
    
    private String mScreenType;

    /**
     * Leaves mScreenType null; both declared constants use the string constructor.
     */
    private MediaPlayerFullScreenType() {
    }

    private MediaPlayerFullScreenType(String playerScreenType) {
        this.mScreenType = playerScreenType;
    }

    public final String getScreenType() {
        return this.mScreenType;
    }
}
