/*
 * Implements the analytics, audio renderer and video renderer listener interfaces only to write
 * each callback's arguments to the verbose log. No method here changes player state or keeps data
 * between calls. One instance can therefore be registered for all three kinds of events with no
 * effect beyond logging.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.Format;
import aero.panasonic.inflight.services.exoplayer2.analytics.AnalyticsListener;
import aero.panasonic.inflight.services.exoplayer2.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.DecoderCounters;
import aero.panasonic.inflight.services.exoplayer2.video.VideoRendererEventListener;
import aero.panasonic.inflight.services.utils.Log;

import android.view.Surface;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Logs audio and video renderer events.
 */
class PlayerEventLogger implements AnalyticsListener, AudioRendererEventListener, VideoRendererEventListener {

    /**
     * One tag is shared by every log line from this class, so filtering the log on it shows audio
     * and video events together in arrival order.
     */
    private static final String TAG = "isCurrentWindowSeekable";


    @Override
    public void onAudioDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
        Log.v(TAG,"onAudioDecoderInitialized: " + decoderName + ", " + initializedTimestampMs + ", " + initializationDurationMs);
    }

    @Override
    public void onAudioDisabled(final DecoderCounters counters) {
        Log.v(TAG,"onAudioDisabled: " + counters);
    }

    @Override
    public void onAudioEnabled(final DecoderCounters counters) {
        Log.v(TAG,"onAudioEnabled: " + counters);
    }

    @Override
    public void onAudioInputFormatChanged(final Format format) {
        Log.v(TAG,"onAudioInputFormatChanged: " + format);
    }

    /**
     * Routed through DebugLog.logInt with the message prefix and tag. The other callbacks build
     * their string themselves and call Log.v.
     */
    @Override
    public void onAudioSessionId(final int audioSessionId) {
        DebugLog.logInt(audioSessionId, "onAudioSessionId: ", TAG);
    }

    /**
     * Logged in parameter order: the buffer size, its duration in milliseconds and the
     * milliseconds since the sink was last fed.
     */
    @Override
    public void onAudioSinkUnderrun(final int bufferSize, final long bufferSizeMs, final long elapsedSinceLastFeedMs) {
        Log.v(TAG,"onAudioSinkUnderrun: " + bufferSize + ", " + bufferSizeMs + ", " + elapsedSinceLastFeedMs);
    }

    /**
     * The count and elapsedMs are printed as received; no running total of dropped frames is kept.
     */
    @Override
    public void onDroppedFrames(final int count, final long elapsedMs) {
        Log.v(TAG,"onDroppedFrames: " + count + ", " + elapsedMs);
    }

    @Override
    public void onRenderedFirstFrame(final Surface surface) {
        Log.v(TAG,"onRenderedFirstFrame: " + surface);
    }

    @Override
    public void onVideoDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
        Log.v(TAG,"onVideoDecoderInitialized: " + decoderName + ", " + initializedTimestampMs + ", " + initializationDurationMs);
    }

    @Override
    public void onVideoDisabled(final DecoderCounters counters) {
        Log.v(TAG,"onVideoDisabled: " + counters);
    }

    @Override
    public void onVideoEnabled(final DecoderCounters counters) {
        Log.v(TAG,"onVideoEnabled: " + counters);
    }

    @Override
    public void onVideoInputFormatChanged(final Format format) {
        Log.v(TAG,"onVideoInputFormatChanged: " + format);
    }

    /**
     * The rotation and pixel aspect ratio are only printed; this method does not apply them.
     */
    @Override
    public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        Log.v(TAG,"onVideoSizeChanged: " + width + " , " + height + ", " +unappliedRotationDegrees + ", " + pixelWidthHeightRatio);
    }
}
