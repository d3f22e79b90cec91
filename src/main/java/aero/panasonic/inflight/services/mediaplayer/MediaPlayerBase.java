package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

import java.util.Map;

/**
 * One media player as MediaPlayerController drives it: ExoWrapper off the seatback,
 * SeatbackMediaPlayer (android.media.MediaPlayer) on it. MediaPlayerFactory picks one. Events go
 * to the IMediaPlayBackEventListener set with setEventListener.
 */
abstract class MediaPlayerBase {
    /** @return a negative value when the player cannot be set up */
    public abstract int initialize();

    public abstract boolean isReady();

    public abstract void setEventListener(IMediaPlayBackEventListener listener);

    public abstract void setDataSource(String uri);

    public abstract void setDataSourceWithHeaders(String uri, Map<String, String> headers);

    public abstract void setDisplay(View view);

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void seekTo(int msec);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract long getBufferedPosition();

    public abstract boolean isSeekable();

    /** The subtitle tracks of the media, code to name. */
    public abstract Map<String, String> getHeaders();

    /** The soundtracks of the media, code to name. */
    public abstract Map<String, String> getMetadata();

    public abstract String getSoundTrack();

    public abstract String getSubtitle();

    public abstract void selectAudioTrack(String code);

    public abstract void selectSubtitle(String code);

    public abstract boolean hasClosedCaption();

    public abstract boolean isClosedCaptionEnabled();

    public abstract void enableClosedCaption(boolean enable);

    public abstract boolean isFullScreen();

    public abstract boolean requestFullScreen();

    public abstract boolean cancelFullScreen();
}
