/*
 * Mutable settings holder: autoplay starts false, handleSystemEvents true, soundtrack and subtitle
 * empty, bookmark and param1 null.
 */
package aero.panasonic.inflight.services.mediaplayer;

public class MediaPlayerV1CustomAttrib {
    public boolean mAutoPlay;
    public MediaPlayerV1.Bookmark mBookmark;
    public Boolean handleSystemEvents = Boolean.valueOf(true);
    public String mSoundTrack = "";
    public String mSubtitle = "";
    public String param1;
}
