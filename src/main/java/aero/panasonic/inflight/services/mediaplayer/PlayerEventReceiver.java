/*
 * Turns player event broadcasts into updates of a MediaPlayerControls instance. The "eventName"
 * extra is matched against MediaPlayerV1Events names in a fixed if-chain: the first match decides
 * the work, and unknown names change nothing. Branches that need live player state read it through
 * playerRef and skip that part when the reference or its target is null. Some events carry values
 * in a "data" bundle. The same object also serves as the Runnable posted to the owner's UI handler
 * when a STOP should hide the player.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import aero.panasonic.inflight.services.utils.DebugLog;

final class PlayerEventReceiver extends BroadcastReceiver implements Runnable {
    private MediaPlayerControls owner;

    public PlayerEventReceiver(MediaPlayerControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The extra must be present and must use the same strings as
        // MediaPlayerV1Events.toString(), since each branch compares against those.
        String eventName = intent.getStringExtra("eventName");
        // Play-state changes only need the controls redrawn in the owner's current display state.
        if (eventName.equals(MediaPlayerV1Events.PAUSE.toString()) || eventName.equals(MediaPlayerV1Events.PLAYING.toString())) {
            this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
            return;
        }

        if (eventName.equals(MediaPlayerV1Events.DURATION_CHANGE.toString())) {
            // The stored duration is refreshed only when a player exists, but the seek bar max is
            // set from the stored value either way, narrowed from long to int.
            if (this.owner.playerRef != null && this.owner.playerRef.get() != null) {
                MediaPlayerControls.setDuration(this.owner, this.owner.playerRef.get().getDuration());
            }

            MediaPlayerControls.getSeekBar(this.owner).setMax((int) MediaPlayerControls.getDuration(this.owner));
            return;
        }

        if (eventName.equals(MediaPlayerV1Events.TIME_UPDATE.toString())) {
            BaseBundle playerEventDataBundle = intent.getBundleExtra("data");
            // A bundle without "currentTime" yields 0, which moves the progress back to the start.
            long currentTime = playerEventDataBundle.getLong("currentTime", 0L);

            MediaPlayerControls.setCurrentTime(this.owner, currentTime);
            // Progress is taken from the value just stored, so the stored time and the seek bar
            // position stay equal.
            MediaPlayerControls.setProgress(this.owner, (int) MediaPlayerControls.getCurrentTime(this.owner));
            return;
        }

        if (eventName.equals(MediaPlayerV1Events.SEEK_RANGE_CHANGE.toString())) {

            BaseBundle playerEventDataBundle = intent.getBundleExtra("data");
            // A missing "seek_range_info" key stores a range of 0.
            long seekRange = playerEventDataBundle.getLong("seek_range_info", 0L);
            MediaPlayerControls.setSeekRange(this.owner, seekRange);
            return;
        }
        if (eventName.equals(MediaPlayerV1Events.CAN_SEEK.toString())) {
            // Nothing changes for non-seekable media. For seekable media, an advertisement shows
            // the ad marker and locks the seek bar, while normal content hides the marker and
            // enables and shows the seek bar.
            if (this.owner.playerRef != null && this.owner.playerRef.get() != null && this.owner.playerRef.get().isMediaSeekable()) {
                if (this.owner.playerRef.get().isAdvertisement()) {
                    if (MediaPlayerControls.getAdIndicator(this.owner) != null) {
                        MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.VISIBLE);
                    }
                    MediaPlayerControls.getSeekBar(this.owner).setEnabled(false);
                } else {
                    if (MediaPlayerControls.getAdIndicator(this.owner) != null) {
                        MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.GONE);
                    }
                    MediaPlayerControls.getSeekBar(this.owner).setEnabled(true);
                    MediaPlayerControls.getSeekBar(this.owner).setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (eventName.equals(MediaPlayerV1Events.LOAD_START.toString())) {
                // This branch has no null check on the ad indicator, unlike the CAN_SEEK branch
                // above.
                MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.GONE);
                return;
            }
            if (eventName.equals(MediaPlayerV1Events.READY.toString())) {
                // Needs playlist info. It refreshes the playlist size and index, clears seeking
                // and zeroes both progress and seek bar max; a later DURATION_CHANGE sets the max
                // again.
                if (this.owner.playerRef != null && this.owner.playerRef.get() != null && this.owner.playerRef.get().playlistGetInfo() != null) {
                    MediaPlayerControls.setPlaylistSize(this.owner, this.owner.playerRef.get().playlistGetInfo().size());
                    MediaPlayerControls.setCurrentItemIndex(this.owner, this.owner.playerRef.get().playlistGetCurrentItemIndex());
                    MediaPlayerControls.setSeeking(this.owner, false);
                    MediaPlayerControls.setProgress(this.owner, 0);
                    MediaPlayerControls.getSeekBar(this.owner).setMax(0);
                    this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
                }
            } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_CHANGE.toString())) {
                // Same playlist refresh as READY, but seeking, progress and seek bar max are left
                // untouched.
                if (this.owner.playerRef != null && this.owner.playerRef.get() != null && this.owner.playerRef.get().playlistGetInfo() != null) {
                    MediaPlayerControls.setPlaylistSize(this.owner, this.owner.playerRef.get().playlistGetInfo().size());
                    MediaPlayerControls.setCurrentItemIndex(this.owner, this.owner.playerRef.get().playlistGetCurrentItemIndex());
                    this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
                }
            } else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString())) {
                // Unlike READY, this keeps the current progress and seek bar max while still
                // clearing the seeking flag.
                if (this.owner.playerRef != null && this.owner.playerRef.get() != null && this.owner.playerRef.get().playlistGetInfo() != null) {
                    MediaPlayerControls.setPlaylistSize(this.owner, this.owner.playerRef.get().playlistGetInfo().size());
                    MediaPlayerControls.setCurrentItemIndex(this.owner, this.owner.playerRef.get().playlistGetCurrentItemIndex());
                    MediaPlayerControls.setSeeking(this.owner, false);
                    this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
                }
            } else {
                if (eventName.equals(MediaPlayerV1Events.SEEKING.toString())) {
                    // SEEKING raises the flag and SEEK_COMPLETE below lowers it; nothing is
                    // redrawn for either.
                    MediaPlayerControls.setSeeking(this.owner, true);
                    return;
                }

                if (eventName.equals(MediaPlayerV1Events.SEEK_COMPLETE.toString())) {
                    MediaPlayerControls.setSeeking(this.owner, false);
                } else {
                    if (eventName.equals(MediaPlayerV1Events.CAN_PLAY.toString())) {
                        // CAN_PLAY is consumed with no change.
                        return;
                    }
                    if (eventName.equals(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString())) {
                        this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
                        return;
                    }

                    if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString())) {
                        if (this.owner.playerRef != null && this.owner.playerRef.get() != null) {
                            // The repeat mode is refreshed only when a player exists, but the
                            // redraw and log happen regardless, using whatever mode is stored.
                            MediaPlayerControls.setRepeatMode(this.owner, this.owner.playerRef.get().playlistGetRepeatMode());
                        }

                        this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
                        DebugLog.appendAndLog(new StringBuilder("RepeatMode "), MediaPlayerControls.getRepeatMode(), MediaPlayerControls.getLogTag());
                    } else if (eventName.equals(MediaPlayerV1Events.STOP.toString())) {
                        // Hiding the player is deferred to run() on the UI handler
                        if (MediaPlayerControls.shouldHideOnStop(this.owner)) {
                            // Posting this object hands the work to run(); on this path the
                            // controls are not reset and progress is not cleared.
                            MediaPlayerControls.getUiHandler(this.owner).post(this);
                            return;
                        }

                        // When the player stays visible, the controls return to their initial
                        // state at position 0 and are redrawn.
                        this.owner.resetControls();
                        MediaPlayerControls.setProgress(this.owner, 0);
                        this.owner.show(MediaPlayerControls.getDisplayState(this.owner));
                    } else if (eventName.equals(MediaPlayerV1Events.LOADED_META_DATA.toString())) {
                        // The position restarts at 0 for the new item. Its metadata is read from
                        // the "internal1" parcelable in the data bundle.
                        MediaPlayerControls.setCurrentTime(this.owner, 0L);
                        Bundle playerEventDataBundle = intent.getBundleExtra("data");
                        MediaPlayerControls.setMetaData(this.owner, (SortedMediaMetaData) playerEventDataBundle.getParcelable("internal1"));
                        // With null metadata, the subtitle and sound track buttons keep whatever
                        // state they had before.
                        if(MediaPlayerControls.getMetaData(this.owner) != null) {
                            if (MediaPlayerControls.getMetaData(this.owner).getMetaDataSubtitle() != null) {
                                // A null or empty subtitle list disables and hides the subtitle
                                // button; any entry enables and shows it.
                                if (MediaPlayerControls.getMetaData(this.owner).getMetaDataSubtitle().isEmpty()) {
                                    MediaPlayerControls.setSubtitlesAvailable(this.owner, false);
                                    MediaPlayerControls.getSubtitleButton(this.owner).setEnabled(false);
                                    MediaPlayerControls.getSubtitleButton(this.owner).setVisibility(View.GONE);
                                } else {
                                    MediaPlayerControls.setSubtitlesAvailable(this.owner, true);
                                    MediaPlayerControls.getSubtitleButton(this.owner).setEnabled(true);
                                    MediaPlayerControls.getSubtitleButton(this.owner).setVisibility(View.VISIBLE);
                                }
                            } else {
                                MediaPlayerControls.setSubtitlesAvailable(this.owner, false);
                                MediaPlayerControls.getSubtitleButton(this.owner).setEnabled(false);
                                MediaPlayerControls.getSubtitleButton(this.owner).setVisibility(View.GONE);
                            }
                            if (MediaPlayerControls.getMetaData(this.owner).getMetaDataSoundTrack() != null) {
                                // The sound track button needs at least two tracks. A single track
                                // hides it just as an empty or null list does.
                                if (!MediaPlayerControls.getMetaData(this.owner).getMetaDataSoundTrack().isEmpty() && MediaPlayerControls.getMetaData(this.owner).getMetaDataSoundTrack().size() > 1) {
                                    MediaPlayerControls.setSoundTracksAvailable(this.owner, true);
                                    MediaPlayerControls.getSoundTrackButton(this.owner).setEnabled(true);
                                    MediaPlayerControls.getSoundTrackButton(this.owner).setVisibility(View.VISIBLE);
                                } else {
                                    MediaPlayerControls.setSoundTracksAvailable(this.owner, false);
                                    MediaPlayerControls.getSoundTrackButton(this.owner).setEnabled(false);
                                    MediaPlayerControls.getSoundTrackButton(this.owner).setVisibility(View.GONE);
                                }
                            } else {
                                MediaPlayerControls.setSoundTracksAvailable(this.owner, false);
                                MediaPlayerControls.getSoundTrackButton(this.owner).setEnabled(false);
                                MediaPlayerControls.getSoundTrackButton(this.owner).setVisibility(View.GONE);
                            }
                        }
                        // Seekable media gets ad handling and then shows the seek bar, position
                        // and duration views. Non-seekable media hides all three.
                        if (this.owner.playerRef != null && this.owner.playerRef.get() != null && this.owner.playerRef.get().isMediaSeekable()) {
                            Log.v(MediaPlayerControls.getLogTag(), "LOADED_METADATA: " + this.owner.playerRef.get().isAdvertisement());
                            if (this.owner.playerRef.get().isAdvertisement()) {
                                if (MediaPlayerControls.getAdIndicator(this.owner) != null) {
                                    // During an ad, shouldShowAdIndicator decides between marker
                                    // shown with seeking locked and marker hidden with seeking
                                    // allowed. With no indicator view, the seek bar's enabled
                                    // state is not touched at all.
                                    if (MediaPlayerControls.shouldShowAdIndicator(this.owner)) {
                                        MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.VISIBLE);
                                        MediaPlayerControls.getSeekBar(this.owner).setEnabled(false);
                                    } else {
                                        MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.GONE);
                                        MediaPlayerControls.getSeekBar(this.owner).setEnabled(true);
                                    }
                                }
                            } else if (MediaPlayerControls.getAdIndicator(this.owner) != null) {
                                MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.GONE);
                                MediaPlayerControls.getSeekBar(this.owner).setEnabled(true);
                            }

                            if (MediaPlayerControls.getSeekBar(this.owner) != null) {
                                MediaPlayerControls.getSeekBar(this.owner).setVisibility(View.VISIBLE);
                            }

                            if (MediaPlayerControls.getPositionView(this.owner) != null) {
                                MediaPlayerControls.getPositionView(this.owner).setVisibility(View.VISIBLE);
                            }

                            if (MediaPlayerControls.getDurationView(this.owner) != null) {
                                MediaPlayerControls.getDurationView(this.owner).setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (MediaPlayerControls.getSeekBar(this.owner) != null) {
                                MediaPlayerControls.getSeekBar(this.owner).setVisibility(View.GONE);
                            }

                            if (MediaPlayerControls.getPositionView(this.owner) != null) {
                                MediaPlayerControls.getPositionView(this.owner).setVisibility(View.GONE);
                            }

                            if (MediaPlayerControls.getDurationView(this.owner) != null) {
                                MediaPlayerControls.getDurationView(this.owner).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // ENDED and PLAYLIST_END each just hide the ad marker; any remaining event
                        // name is ignored.
                        if (eventName.equals(MediaPlayerV1Events.ENDED.toString())) {
                            if (MediaPlayerControls.getAdIndicator(this.owner) != null) {
                                MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (eventName.equals(MediaPlayerV1Events.PLAYLIST_END.toString()) && MediaPlayerControls.getAdIndicator(this.owner) != null) {
                            MediaPlayerControls.getAdIndicator(this.owner).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        if (this.owner.playerRef != null && this.owner.playerRef.get() != null) {
            this.owner.playerRef.get().hide();
        }

        MediaPlayerControls.onPlayerHidden(this.owner);
    }
}
