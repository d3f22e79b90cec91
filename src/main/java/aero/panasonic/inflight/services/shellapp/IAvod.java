/*
 * Declares the video player operations an implementation must provide: playback, volume, viewport
 * and full-screen control, soundtrack and subtitle choice, bookmarks and a playlist API. Most
 * methods pick their target player by a string argument named style, videoId, playerId or
 * playerID. A few act with no player argument: pauseVODPlayer, orientationChange, reset,
 * setVideoFullScreenMode, scaleMediaView and destroy. Callbacks are set up through load, which
 * takes a PlaybackSession and the Handler it runs on.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;

import android.os.Handler;

interface IAvod {
    void play(String style);

    void stop(String style);

    void pause(String style);

    void show(String style);

    void hide(String style);

    void remove(String style);

    boolean setVolume(String style, double value);

    boolean updateViewport(String style, int[] bounds, String zIndex, int corners);

    boolean cancelFullScreen(String videoId);

    boolean requestFullScreen(String videoId);

    boolean configureGUI(String videoId, String style);

    double getVolume(String style);

    double getMaxVolume();

    long getCurrentTime(String style);

    long getDuration(String style);

    void seek(String style, int value);

    String getSoundTrack(String playerId);

    void setSoundTrack(String playerId, String soundTrack);

    String getSubtitle(String playerId);

    void setSubtitle(String playerId, String subtitle);

    /**
     * The only method that receives a Handler, alongside the PlaybackSession.
     */
    void load(PlaybackSession callback, Handler callbackHandler);

    void showNativeControls(String playerID);

    void hideNativeControls(String playerID);

    /**
     * The playlist methods that follow all take the player id as their first argument.
     */
    String[] playlistGetInfo(String playerId);

    void playlistPlayItemByIndex(String playerId, int playlistIndex);

    void playlistPlayItemByMediaURI(String playerId, String mediaUri);

    void playlistPlayItemByBookmark(String playerId, MediaPlayerV1.Bookmark bookmark);

    /**
     * Takes an array of URIs, so several items can be added in one call at the given index.
     */
    void playlistAddItemByMediaURI(String playerId, String mediaUri[], int index);

    void playlistRemoveItemByMediaURI(String playerId, String mediaURI);

    void playlistRemoveItemByIndex(String playerId, int index);

    int playlistGetCurrentItemIndex(String playerId);

    boolean playlistGetShuffleMode(String playerId);

    void playlistSetShuffleMode(String playerId, boolean shuffle);

    void playlistSetRepeatMode(String playerId, String repeat);

    int playlistGetRepeatMode(String playerId);

    void playlistPlayNext(String playerId);

    void playlistPlayPrevious(String playerId);

    void pauseVODPlayer();

    void orientationChange();

    void reset();

    void setVideoFullScreenMode(VideoFullScreenOrientationMode mode);

    String getDisplayState(String playerId);

    MediaPlayerV1.Bookmark getBookmark(String playerId);

    void scaleMediaView(float scaleFactor);

    void destroy();
}
