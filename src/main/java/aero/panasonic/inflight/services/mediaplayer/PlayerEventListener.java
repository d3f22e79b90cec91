/*
 * Receives callbacks from the player, its audio and video renderers, DRM sessions, media sources,
 * load control and player view, logs most of them under one tag, and forwards a subset to the
 * client listener given to setListener. Player state, loading, timeline, seek, discontinuity,
 * error and view-creation events pass straight through, while onTracksChanged does the main work.
 * It asks the client's player for renderer indices and track groups, matches each group against
 * the current selections and reports one TrackInfo with soundtrack and subtitle maps. The listener
 * is the only shared state, and several forwards use it without a null check, so setListener must
 * run before the player starts.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.ExoPlaybackException;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import aero.panasonic.inflight.services.exoplayer2.Player;
import aero.panasonic.inflight.services.exoplayer2.Renderer;
import androidx.media3.common.Timeline;
import aero.panasonic.inflight.services.exoplayer2.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.DecoderCounters;
import aero.panasonic.inflight.services.exoplayer2.drm.DefaultDrmSessionEventListener;
import aero.panasonic.inflight.services.exoplayer2.source.MediaSource;
import aero.panasonic.inflight.services.exoplayer2.source.MediaSourceEventListener;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.source.TrackGroupArray;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelection;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelectionArray;
import androidx.media3.common.util.Util;
import aero.panasonic.inflight.services.exoplayer2.video.VideoRendererEventListener;
import aero.panasonic.inflight.services.utils.Log;

import android.view.Surface;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Internal listener that receives the event callbacks of the ExoPlayer engine
 * and logs them.
 * <p>
 * It also forwards the relevant events to the client listener, which receives
 * whether the player is ready to start, in some error state etc.
 */
class PlayerEventListener implements Player.EventListener, AudioRendererEventListener, DefaultDrmSessionEventListener,
		MediaSourceEventListener, VideoRendererEventListener, ExoPlayerInternalStateChangedListener {

	/**
	 * Every log line in the class goes out under this one tag, whatever callback produced it.
	 */
	private final static String TAG = "setIndex";
	/**
	 * Stays null until setListener runs; guarded forwards then do nothing, while unguarded ones
	 * dereference it directly.
	 */
	private IExoPlayerClientEventListener listener;

	public PlayerEventListener() {
		super();
	}

	/**
	 * Replaces any earlier listener; passing null turns off only the forwards that check for null.
	 */
	public final void setListener(IExoPlayerClientEventListener listener) {
		this.listener = listener;
	}

	/** AudioRendererEventListener implementations */
	@Override
	public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
			long initializationDurationMs) {
		// Audio renderer callbacks are logged and never forwarded to the client.
		Log.v(TAG, "onAudioDecoderInitialized.Received decoderName: " + decoderName);

	}

	@Override
	public void onAudioDisabled(DecoderCounters counters) {
		// Assumes the engine always passes non-null counters, since the field is read without a
		// check.
		Log.v(TAG, "onAudioDisabled.Received counters.droppedBufferCount: " + counters.droppedBufferCount);

	}

	@Override
	public void onAudioEnabled(DecoderCounters counters) {
		Log.v(TAG, "onAudioEnabled.Received counters: " + counters);

	}

	@Override
	public void onAudioInputFormatChanged(Format format) {
		Log.v(TAG, "onAudioInputFormatChanged.Received format: " + format.codecs);

	}

	@Override
	public void onAudioSessionId(int audioSessionId) {
		Log.v(TAG, "onAudioSessionId.Received audioSessionId: " + audioSessionId);
	}

	@Override
	public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		Log.v(TAG, "onAudioSinkUnderrun.Received bufferSize: " + bufferSize);
	}

	/** MediaSourceEventListener implementations */
	@Override
	public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
			MediaLoadData mediaLoadData) {

	}

	/** DefaultDrmSessionEventListener implementations */
	@Override
	public void onDrmKeysLoaded() {
		// DRM key events are logged only; the session manager error below is also kept from the
		// client and logs no exception detail.
		Log.v(TAG, "onDrmKeysLoaded.Received");

	}

	@Override
	public void onDrmKeysRemoved() {
		Log.v(TAG, "onDrmKeysRemoved.Received");

	}

	@Override
	public void onDrmKeysRestored() {
		Log.v(TAG, "onDrmKeysRestored.Received");

	}

	@Override
	public void onDrmSessionManagerError(Exception e) {
		Log.v(TAG, "onDrmSessionManagerError.Received");
	}

	/** VideoRendererEventListener implementations */
	@Override
	public void onDroppedFrames(int count, long elapsedMs) {
		// Dropped frame counts are logged and not reported to the client.
		Log.v(TAG, "onDroppedFrames.Received count: " + count);
	}

	/** ExoPlayerInternalStateChangedListener implementations */
	@Override
	public void onExoPlayerViewCreated() {
		Log.v(TAG, "ExoPlayerView changed");
		// Only view creation is forwarded; view destruction below is logged and goes no further.
		if (listener != null) {
			listener.onExoPlayerViewChanged();
		}
	}

	@Override
	public void onExoPlayerViewDestroyed() {
		Log.v(TAG, "onExoPlayerViewDestroyed.Received");

	}

	@Override
	public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
			MediaLoadData mediaLoadData) {
		// Load start, completion and cancellation are logged only; among load callbacks, just
		// errors can reach the client.
		Log.v(TAG, "onLoadCanceled.Received");

	}

	@Override
	public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
			MediaLoadData mediaLoadData) {
		Log.v(TAG, "onLoadCompleted.Received");

	}

	/** LoadControl internally defines listener callbacks */
	@Override
	public void onLoadControlPrepared() {
		// The LoadControl of this player is ready to start.
		listener.onPrepared();
	}

	/**
	 * Release, stop and track selection from the load control are accepted and ignored;
	 * preparation is the one load control event passed to the client.
	 */
	@Override
	public void onLoadControlReleased() {
	}

	@Override
	public void onLoadControlStopped() {
	}

	@Override
	public void onLoadControlTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
			TrackSelectionArray trackSelections) {
	}

	@Override
	public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
			MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
		// Every load error is logged, whether or not it is forwarded.
		Log.e(TAG, "loadError" + error + ", wasCanceled: " + wasCanceled);

		// The client hears about a load error only when wasCanceled is true; other load errors
		// stop at the log line above.
		if (wasCanceled) {
			// Reported as a source-type error with a fixed message; the IOException detail goes to
			// Log.exception afterwards, not to the client.
			listener.onPlayerError(ExoPlaybackException.TYPE_SOURCE, "Load error");

			Log.exception(error);
		}

	}

	@Override
	public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
			MediaLoadData mediaLoadData) {
		Log.v(TAG, "onLoadStarted.Received");

	}

	/** Player.EventListener implementations */
	@Override
	public void onLoadingChanged(boolean isLoading) {
		Log.v(TAG, "onLoadingChanged");
		// Loading changes are dropped quietly when no listener is set.
		if (listener != null) {
			Log.v(TAG, "Call client onLoadingChanged");
			listener.onLoadingChanged(isLoading);
		}
	}

	@Override
	public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
		// Media period creation and release are logged only.
		Log.v(TAG, "onMediaPeriodCreated.Received");
	}

	@Override
	public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
		Log.v(TAG, "onMediaPeriodReleased.Received");
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		Log.v(TAG, "onPlaybackParametersChanged");

	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		Log.v(TAG, "onPlayerError.Received error: " + error.getMessage());
		// Passes the exception type and message through unchanged, and needs a listener already
		// set.
		listener.onPlayerError(error.type, error.getMessage());

	}

	/** playbackState: {@link Player#STATE_IDLE}, {@link Player#STATE_BUFFERING},
	 * {@link Player#STATE_READY} or {@link Player#STATE_ENDED}. After start the player,
	 * the start sequence will go through Player#STATE_BUFFERING -> Player#STATE_READY*/

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Log.v(TAG, "onPlayerStateChanged: playWhenReady= " + playWhenReady + ", playbackState= " + playbackState);
		// State is forwarded as received, including playWhenReady, so the client sees every IDLE,
		// BUFFERING, READY and ENDED transition.
		if (listener != null) {
			Log.v(TAG, "call client onPlayerStateChanged");
			listener.onPlayerStateChanged(playWhenReady, playbackState);
		}
	}

	/*
	 * Reason:Reason for the position discontinuity. One of Player#DISCONTINUITY_REASON_PERIOD_TRANSITION,
	 * Player#DISCONTINUITY_REASON_SEEK, Player#DISCONTINUITY_REASON_SEEK_ADJUSTMENT,
	 * Player#DISCONTINUITY_REASON_AD_INSERTION or Player#DISCONTINUITY_REASON_INTERNAL.*/

	@Override
	public void onPositionDiscontinuity(int reason) {
		Log.v(TAG, "On Position discontinued");

		// Discontinuities from SEEK and SEEK_ADJUSTMENT return early, so the client learns of
		// seeks through onSeekProcessed and hears here only about the other reasons.
		if (reason == Player.DISCONTINUITY_REASON_SEEK || reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {
			return;
		}
		// Dereferences the listener without a check, so a listener must be set before playback
		// moves.
		listener.onPositionDiscontinued();
	}

	/**
	 * Reading start is ignored.
	 */
	@Override
	public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
	}

	@Override
	public void onRenderedFirstFrame(Surface surface) {
		Log.v(TAG, "onRenderedFirstFrame.Received");

	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
		Log.v(TAG, "onRepeatModeChanged.Received repeatMode: " + repeatMode);
	}

	@Override
	public void onSeekProcessed() {
		Log.v(TAG, "onSeekProcessed");

		if (listener != null) {
			// Seek completion is forwarded only when a listener exists.
			listener.onSeekProcessed();
		}
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
		Log.v(TAG, "onShuffleModeEnabledChanged.Received shuffleModeEnabled: " + shuffleModeEnabled);

	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		Log.v(TAG, "onTimelineChanged.Received manifest: " + timeline);
		// A timeline with zero windows is never forwarded, so the client receives only timelines
		// holding at least one window.
		if (timeline.getWindowCount() > 0) {
			if (listener != null) {
				Log.v(TAG, "onTimelineChanged.Received manifest: " + timeline.getPeriodCount());
				Log.v(TAG, "onTimelineChanged.Received manifest: " + timeline.getWindowCount());
				listener.onTimelineChanged(timeline, manifest);
			}
		}

	}

	/**
	 * Collects the audio and subtitle tracks of the stream together with the
	 * selected video, audio and subtitle tracks and reports them to the client.
	 */
	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		Log.v(TAG, "onTracksChanged: " + trackGroups);

		// The whole scan depends on the listener, because the renderer indices and track groups
		// come from listener.getPlayer().
		if (listener != null) {
			// These maps are sent to the application with the available
			// subtitles and soundtracks.
			Map<String, String> subtitleMap = new LinkedHashMap<>();
			Map<String, String> soundtrackMap = new LinkedHashMap<>();

			TrackInfo trackType = new TrackInfo();
			// Each renderer index is used twice, to fetch that renderer's groups and to index
			// trackSelections, so it must be a valid position in both.
			int AudioRendererIndex = listener.getPlayer().getAudioRendererIndex();
			int textRendererIndex = listener.getPlayer().getTextRendererIndex();
			int videoRendererIndex = listener.getPlayer().getVideoRendererIndex();
			// This value decides how map entries are labelled: with 2 an available format id
			// becomes the label, with 0 the language does, and any other value adds no entries but
			// still tracks selections.
			int MediaSourceType = listener.getPlayer().getMediaSourceType();

			Log.v(TAG, "AudioRendererIndex: " + AudioRendererIndex);
			Log.v(TAG, "textRendererIndex: " + textRendererIndex);
			Log.v(TAG, "videoRendererIndex: " + videoRendererIndex);
			Log.v(TAG, "MediaSourceType: " + MediaSourceType);

			/*
			 * Track groups of the audio, text and video renderers.*/

			TrackGroupArray audioTrackGroups = listener.getPlayer().getTrackGroups(AudioRendererIndex);
			Log.v(TAG, "Audio track group array: " + audioTrackGroups);
			TrackGroupArray textTrackGroups = listener.getPlayer().getTrackGroups(textRendererIndex);
			Log.v(TAG, "Text track group array: " + textTrackGroups);
			TrackGroupArray videoTrackGroups = listener.getPlayer().getTrackGroups(videoRendererIndex);
			Log.v(TAG, "Video track group array: " + videoTrackGroups);

			/*
			 * Find the selected video track if it is available. Selected video
			 * index is the video track group number.*/
			if (videoTrackGroups != null) {
				// selectedVideoIndex holds the group number, not the track number. If several
				// groups match, the last one wins. If none matches, the TrackInfo default
				// stays.
				for (int rendererGroupIndex = 0; rendererGroupIndex < videoTrackGroups.length; rendererGroupIndex++) {
					TrackGroup group = videoTrackGroups.get(rendererGroupIndex);

					for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
						Format format = group.getFormat(trackIndex);

						// The selection depends only on the renderer index, so it is the same for
						// every track in the loop.
						TrackSelection selection = trackSelections.get(videoRendererIndex);
						// A track counts as selected when the selection covers this exact group
						// and contains the track index. With groups [G0, G1] and a selection of
						// track 0 in G1, videoIndex becomes 1.
						if (selection != null && selection.getTrackGroup().equals(group)
								&& selection.indexOf(trackIndex) != -1) {
							trackType.videoIndex = rendererGroupIndex;
						}
					}
				}
			}

			/** Find the selected audio track groups and contained track.
			 * Collect all audio tracks to the client.*/
			if (audioTrackGroups != null) {

				// Walks every audio group and track, adding each one that has a language to the
				// soundtrack map and recording the selected one.
				for (int rendererGroupIndex = 0; rendererGroupIndex < audioTrackGroups.length; rendererGroupIndex++) {

					TrackGroup group = audioTrackGroups.get(rendererGroupIndex);
					for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
						Log.v(TAG, "Audio track index: " + trackIndex + ", track length: " + group.length);

						Format format = group.getFormat(trackIndex);

						if (format != null) {
							Log.v(TAG, "Audio id: " + format.id);
							Log.v(TAG, "Audio codes: " + format.codecs);
							Log.v(TAG, "Audio containerMimeType: " + format.containerMimeType);
							Log.v(TAG, "Audio sampleMimeType: " + format.sampleMimeType);
						}

						// Tracks without a language are skipped entirely, neither listed nor
						// checked for selection.
						if (format != null && format.language != null) {

							// Normalize the language code, e.g., en --> eng
							String audioLanguage = Util.normalizeLanguageCode(format.language);
							// The soundtrack is shown by its id, or else by
							// its language.

							String soundtrack;
							// Only the text after the first colon is kept, so an id "audio:main"
							// is shown as "main", and "x:y:z" becomes "y:z".
							if (format.id != null && MediaSourceType == 2) {
								soundtrack = format.id;
								if (soundtrack.contains(":")) {
									soundtrack = format.id.substring(format.id.indexOf(":") + 1);
								}
								// Keys are normalized languages, so a later track with the same
								// language replaces the value while keeping the key's first
								// insertion position in the LinkedHashMap.
								soundtrackMap.put(audioLanguage, soundtrack);
							} else if (MediaSourceType == 0) {
								soundtrackMap.put(audioLanguage, audioLanguage);
							}

							TrackSelection selection = trackSelections.get(AudioRendererIndex);
							// Audio matches on the selected format rather than on the group, and
							// also needs the track index to be part of the selection.
							if (selection != null && selection.getSelectedFormat().equals(format)
									&& selection.indexOf(trackIndex) != -1) {
								Log.v(TAG,
										"Selected audio index at " + rendererGroupIndex + " is " + audioLanguage);
								// Stores the group number, not the track number, together with the
								// normalized language.
								trackType.soundtrackIndex = rendererGroupIndex;
								trackType.audioLanguage = audioLanguage;
							}
						}
					}
				}
			}

			/*
			 * Find the selected text(subtitle/closed captions) track groups and
			 * contained track. Collect all tracks which containing language and
			 * CC, add to application.*/
			if (textTrackGroups != null) {
				// Text groups follow the same walk, but caption formats are admitted even without
				// a language.
				for (int rendererGroupIndex = 0; rendererGroupIndex < textTrackGroups.length; rendererGroupIndex++) {
					TrackGroup group = textTrackGroups.get(rendererGroupIndex);

					for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
						Format format = group.getFormat(trackIndex);

						if (format != null) {
							Log.v(TAG, "Text language: " + format.language);
							Log.v(TAG, "Text id: " + format.id);
							Log.v(TAG, "Text codes: " + format.codecs);
							Log.v(TAG, "Text containerMimeType: " + format.containerMimeType);
							Log.v(TAG, "Text sampleMimeType: " + format.sampleMimeType);
						}

						// Closed captions come as text formats too; ExoUtil.isCCFormat
						// tells them apart from subtitles.

						if ((format != null && format.language != null)
								|| ExoUtil.isCCFormat(format)) {

							String subtitleLanguage = Util.normalizeLanguageCode(format.language);

							// add an entry for turning off subtitle
							subtitleMap.put(null, "Off");

							// The null-key "Off" entry put just above is inserted on the first
							// matching track, so it stays first in the map's order; later puts
							// only rewrite its value. All caption tracks share the single
							// "closedcaption" key and collapse into one entry.
							if (ExoUtil.isCCFormat(format)) {
								subtitleMap.put("closedcaption", "Closed Caption");
							} else {
								String id;
								// Unlike soundtracks, subtitle ids are used unchanged, with no
								// colon trimming.
								if (format.id != null && MediaSourceType == 2) {
									id = format.id;
									subtitleMap.put(subtitleLanguage, id);

								} else if (MediaSourceType == 0 && subtitleLanguage != null) {
									// Language-labelled subtitle entries require a non-null
									// normalized language, so a caption track without one adds
									// only its caption entry.
									String subtitleToDisplay = subtitleLanguage;
									subtitleMap.put(subtitleLanguage, subtitleToDisplay);
								}
							}

							// Text selection matches on the group, as video does, not on the
							// selected format as audio does.
							TrackSelection selection = trackSelections.get(textRendererIndex);
							if (selection != null && selection.getTrackGroup().equals(group)
									&& selection.indexOf(trackIndex) != -1) {
								trackType.subtitleIndex = rendererGroupIndex;
								trackType.subtitleLanguage = subtitleLanguage;
								// The closed-caption flag is only ever set to true here; when a
								// regular subtitle is selected it keeps whatever default TrackInfo
								// starts with.
								if (ExoUtil.isCCFormat(format)) {
									trackType.setClosedCaptionEnabled(true);
								}
							}
						}
					}
				}
			}

			/*
			 * Send the collected tracks to the application.*/
			Log.v(TAG, "Subtitle Map: " + subtitleMap);
			Log.v(TAG, "SoundtrackMap Map: " + soundtrackMap);
			// Indices still at their TrackInfo defaults mean that no selected track matched during
			// the scans.
			Log.v(TAG, "Selected subtitle: " + trackType.subtitleIndex);
			Log.v(TAG, "Selected soundtrack: " + trackType.soundtrackIndex);
			// The maps are attached only after all three scans. The client then receives one
			// TrackInfo per tracks-changed event.
			trackType.soundtracks = soundtrackMap;
			// Both maps can be empty, for example when no track has a language, and are still
			// sent.
			trackType.subtitles = subtitleMap;
			// Exactly one onTracksReceived call is made for each tracks-changed event that finds a
			// listener.
			listener.onTracksReceived(trackType);
		}

	}

	@Override
	public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
			MediaLoadData mediaLoadData) {

	}

	/** VideoRendererEventListener implementations */
	@Override
	public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
			long initializationDurationMs) {
		// Video renderer callbacks from here to the end are logged only; none of them reaches the
		// client.
		Log.v(TAG, "onVideoDecoderInitialized.Received decoderName: " + decoderName);
	}

	@Override
	public void onVideoDisabled(DecoderCounters counters) {
		Log.v(TAG, "onVideoDisabled.Received");

	}

	@Override
	public void onVideoEnabled(DecoderCounters counters) {
		// Reads the counters without a null check, as onAudioDisabled does.
		Log.v(TAG, "onVideoEnabled.Received counters.droppedBufferCount: " + counters.droppedBufferCount);
	}

	@Override
	public void onVideoInputFormatChanged(Format format) {
		// Logs only the codecs string and dereferences the format directly.
		Log.v(TAG, "onVideoInputFormatChanged.Received format: " + format.codecs);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// Size changes are logged by width and height; rotation and pixel ratio are not used.
		Log.v(TAG, "onVideoSizeChanged.Received width: " + width + ", height: " + height);

	}
}
