/*
 * Wraps an Android MediaPlayer behind the MediaPlayerBase interface and renders video into a
 * SurfaceView sized to fit a caller's container or the full display. Callers set a source and then
 * call prepare(). When a container is set, preparation waits until the surface exists, and
 * onPrepared starts playback on its own. Two fields track the player: state is what the
 * MediaPlayer is doing and targetState is what was last requested, and the surface callbacks use
 * targetState to finish deferred work. Progress comes from a one-shot Timer task that reschedules
 * itself every second while playing and passes positions to the main thread through
 * TimeUpdateTask. A static LOCK guards source changes, preparation, pause, stop and release, while
 * view work goes through a main-looper handler.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class SeatbackMediaPlayer extends MediaPlayerBase implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {
    private Context context;
    /**
     * Wraps onStallTimeout as one kept instance so handler.removeCallbacks can find and cancel it;
     * stop() reposts it 5 s later after an error or stall.
     */
    private final Runnable stallRunnable;

    private static final String TAG = "onPositionReset";
    /**
     * Static, so one lock is shared by every player instance; held around source changes, prepare,
     * pause, stop, release, onPrepared and progress ticks.
     */
    private static volatile Object LOCK = new Object();
    /**
     * Used for both state and targetState; isInPlaybackState accepts every value except ERROR,
     * IDLE, PREPARING and INITIALIZED.
     */
    public enum PlayerState {
        IDLE,
        ERROR,
        STALLED,
        PAUSED,
        RESUME,
        PLAYING,
        PREPARING,
        PREPARED,
        STOPPING,
        PLAYBACK_COMPLETED,
        STOPPED,
        INITIALIZED
    }

    // ------------------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------------------
    private MediaPlayer mediaPlayer;

    /**
     * Created asynchronously on the main thread by the constructor, so it is null until that post
     * runs, and set back to null by detachSurfaceView.
     */
    private SurfaceView surfaceView;
    /**
     * Filled in onPrepared in the MediaPlayer's own order, so a list index is the index
     * selectTrack expects.
     */
    private List<MediaPlayer.TrackInfo> trackInfos = new ArrayList<>();

    /**
     * Source waiting to be prepared; prepare() clears it to an empty string after prepareAsync, so
     * a non-empty value seen in onPrepared means a newer source arrived.
     */
    private String dataSourceUri;
    /**
     * Last URI handed to prepareAsync; prepare() falls back to it to rebuild the player when no
     * new source is pending.
     */
    private String preparedUri;

    /**
     * Last position in milliseconds, written on the main thread by TimeUpdateTask; the getters
     * divide it down to seconds.
     */
    private int positionMs;
    private IMediaPlayBackEventListener listener;
    private View containerView;
    private SurfaceHolder surfaceHolder;

    /**
     * Container size in pixels, read in setDisplay and surfaceChanged; it is 0 if read before the
     * container has been laid out.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Previous source, compared by setDataSource to decide whether the MediaPlayer must be
     * rebuilt.
     */
    private String lastUri;
    private Boolean fullScreen=false;
    /**
     * Video size in pixels, 0 until onPrepared or onVideoSizeChanged reports it; the windowed
     * layout falls back to the container size for a 0 dimension.
     */
    private int videoWidth =0;
    private int videoHeight =0;
    /**
     * Cleared by MEDIA_INFO_NOT_SEEKABLE and set back to true only when releasePlayer discards the
     * player.
     */
    private boolean seekable = true;

    private boolean sourceChanged = false;
    /**
     * targetState records the requested outcome rather than the current one, for example PREPARING
     * when prepare() had to wait for a surface.
     */
    private PlayerState state =PlayerState.IDLE;
    private PlayerState targetState=PlayerState.IDLE;
    /**
     * True between surfaceCreated and surfaceDestroyed; prepare() waits on it whenever a container
     * is set.
     */
    private boolean surfaceAvailable = false;

    /**
     * Bound to the main looper in the constructor; view work and TimeUpdateTask run through it,
     * and release() sets it to null.
     */
    private Handler handler=null;
    /**
     * Each start() creates a new Timer; it is cancelled on completion, error, stop and release.
     */
    private Timer progressTimer=null;
    private TimerTask progressTask=null;

    /**
     * Delay in milliseconds before each progress tick; every tick schedules the next one.
     */
    private int progressIntervalMs=1000;
    /**
     * Latest percentage from onBufferingUpdate, from 0 to 100, used by getBufferedPosition.
     */
    private int bufferedPercent;
    private String audioLanguage;
    private String subtitleLanguage;

    /** The android.media.MediaPlayer here takes no request headers; the URI alone is used. */
    @Override
    public final void setDataSourceWithHeaders(String uri, Map<String, String> headers) {
        setDataSource(uri);
    }

    @Override
    public final int initialize() {
        return 0;
    }

    @Override
    public final boolean isReady() {
        // Ready means any state isInPlaybackState accepts, which includes PAUSED, STOPPED and
        // PLAYBACK_COMPLETED, not only PLAYING.
        return isInPlaybackState();
    }

    /** prepare() already prepares asynchronously. */
    @Override
    public final void prepareAsync() {
        prepare();
    }

    @Override
    public final long getBufferedPosition() {
        // Result is in seconds. The cast makes the product long before the division: a 600 s
        // duration at 25 % buffered gives 600 * 25 / 100 = 150.
        return (long) getDuration() * bufferedPercent / 100;
    }
    @Override
    public final void setEventListener(IMediaPlayBackEventListener listener) {
        this.listener = listener;
    }
    @Override
    public final String getSoundTrack() {
        return audioLanguage;
    }
    @Override
    public final String getSubtitle() {
        return subtitleLanguage;
    }
    public final boolean isPlaying() {
        // Checks the state first, so mediaPlayer.isPlaying() is never called on a null player or
        // one that is idle, initialized or still preparing.
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }
    @Override
    public final int getCurrentPosition() {
        if (isInPlaybackState()) {
            // Whole seconds, truncated: a stored 12,999 ms reports 12. Outside playback states it
            // reports 0.
            return positionMs / 1000;
        }
        return 0;
    }
    public final int getBufferPercentage() {
        return 0;
    }
    @Override
    public final int getDuration() {
        Log.v(TAG,"XPlayer getDuration()");
        if (isInPlaybackState()) {
            // MediaPlayer reports milliseconds and this returns whole seconds; the result is -1
            // when no prepared media is available.
            return mediaPlayer.getDuration() / 1000;
        }
        return -1;
    }
    @Override
    public final void seekTo(int seconds) {
        // Takes seconds and converts them, so 90 becomes 90,000 ms. The request is dropped outside
        // playback states, and completion arrives through onSeekComplete.
        int targetMs = seconds * 1000;
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(targetMs);
        }
    }
    @Override
    public final boolean requestFullScreen() {
        // Returns true only when the mode actually changes; the layout is then recomputed against
        // the display size.
        if(!fullScreen){
            fullScreen=true;
            updateVideoLayout();
            return true;
        }
        return false;
    }
    @Override
    public final boolean cancelFullScreen() {
        // Returns false when already windowed; otherwise it lays the view out again against the
        // stored container size.
        if(fullScreen){
            fullScreen=false;
            updateVideoLayout();
            return true;
        }
        return false;
    }
    @Override
    public final boolean isFullScreen() {
        return fullScreen;
    }
    @Override
    public final boolean isSeekable() {
        return seekable;
    }

    public final void setKeepScreenOn() {
        // Does nothing until the constructor's post or surfaceCreated has supplied a holder.
        if (surfaceHolder!= null) {
            surfaceHolder.setKeepScreenOn(true);
        }
    }
    @Override
    public final void setDisplay(View containerView) {
        // A null container is ignored and any previous container stays in place.
        if(containerView == null){
            return;
        }
        this.containerView = containerView;
        // The view may only be attached on the main thread, so callers on other threads post an
        // AttachViewTask. If the surface view does not exist yet, the constructor's post attaches
        // it once it is created.
        if(mediaPlayer != null && surfaceView != null){
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                attachSurfaceView();
            } else {
                handler.post(new AttachViewTask(this));
            }
        }
        // Size is read at once; a container that has not been laid out reports 0 × 0 until
        // surfaceChanged reads it again.
        containerHeight = containerView.getHeight();
        containerWidth = containerView.getWidth();
        updateVideoLayout();
    }


    /**
     * Builds the MediaPlayer synchronously but the SurfaceView later on the main thread, so the
     * player starts in IDLE with no surface until that post and then surfaceCreated have run.
     */
    public SeatbackMediaPlayer(Context context)
    {
        super();
        this.stallRunnable = new Runnable() {
            @Override
            public final void run() {
                onStallTimeout();
            }
        };
        fullScreen=false;
        this.context = context;
        // Uses the main looper whichever thread constructs the player, because views must be
        // created and attached there.
        handler = new Handler(Looper.getMainLooper());
        DeviceInfo.getDisplayMetrics(this.context);
        synchronized (LOCK) {
            Log.v(TAG, "XPlayer surface view instantiated");
            // The SurfaceView is created asynchronously on the main thread, so surfaceView can
            // still be null right after construction. A container set before then is attached
            // here once the view exists.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    surfaceView = new SurfaceView(context);
                    surfaceHolder=surfaceView.getHolder();
                    surfaceHolder.addCallback(SeatbackMediaPlayer.this);
                    surfaceHolder.setType(
                            SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    if (containerView != null) {
                        attachSurfaceView();
                        updateVideoLayout();
                    }
                }
            });
        }

        createMediaPlayer();
    }

    /**
     * These static accessors let the package's Runnable tasks read and write private fields from
     * the main thread.
     */
    static IMediaPlayBackEventListener listenerOf(SeatbackMediaPlayer player) {
        return player.listener;
    }

    static int setPositionMs(SeatbackMediaPlayer player, int positionMs) {
        player.positionMs = positionMs;
        // Returns the stored value so callers can use it inline.
        return positionMs;
    }

    static SurfaceView surfaceViewOf(SeatbackMediaPlayer player) {
        return player.surfaceView;
    }

    /**
     * Selects the first audio track with the given language and notifies the listener.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void selectAudioTrack(String language) {
        if(mediaPlayer != null) {
            // Searches in index order and stops at the first audio track whose language equals the
            // argument. With no match, or before onPrepared has filled trackInfos, nothing changes
            // and the listener is not told.
            for (int trackIndex = 0; trackIndex < trackInfos.size(); trackIndex++) {
                MediaPlayer.TrackInfo trackInfo= trackInfos.get(trackIndex);
                if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (trackInfo.getLanguage().equals(language)) {
                        // trackIndex is also the MediaPlayer's track index, because trackInfos
                        // keeps the order of getTrackInfo().
                        mediaPlayer.selectTrack(trackIndex);
                        audioLanguage = trackInfo.getLanguage();
                        if (listener != null) {
                            listener.onSoundTrackChange(this);
                        }
                        return;
                    }
                }
            }
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void selectSubtitle(String language) {
        if(mediaPlayer != null) {
            // Same search as selectAudioTrack, run over subtitle tracks; detachSurfaceView clears
            // the chosen language again.
            for (int trackIndex = 0; trackIndex < trackInfos.size(); trackIndex++) {
                MediaPlayer.TrackInfo trackInfo = trackInfos.get(trackIndex);
                if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                    if (trackInfo.getLanguage().equals(language)) {
                        mediaPlayer.selectTrack(trackIndex);
                        subtitleLanguage = trackInfo.getLanguage();
                        if (listener != null) {
                            listener.onSubtitleChange(this);
                        }
                        return;
                    }
                }
            }
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final Map<String, String> getMetadata() {
        // Builds a map of audio-track languages, each mapped to itself. LinkedHashMap keeps
        // first-seen track order, and several tracks with one language collapse into a single
        // entry.
        Map<String, String> tracks = new LinkedHashMap<>();
        for (MediaPlayer.TrackInfo info:trackInfos) {
            if(info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                tracks.put(info.getLanguage(),info.getLanguage());
            }
        }
        if (tracks.get(null) != null) {
            tracks.put(null,"OFF");
        }
        return tracks;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final Map<String, String> getHeaders() {
        // Lists subtitle-track languages the same way, and is empty before onPrepared has run.
        Map<String, String> tracks = new LinkedHashMap<>();
        for (MediaPlayer.TrackInfo info:trackInfos) {
            if(info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                tracks.put(info.getLanguage(),info.getLanguage());
            }
        }
        if (tracks.get(null) != null) {
            tracks.put(null,"OFF");
        }
        return tracks;
    }

    private void scheduleProgressUpdates() {
        Log.v(TAG,"scheduling task "+progressTask);
        // A TimerTask cannot be scheduled twice, so any previous task is cancelled and a new one
        // is built for each tick.
        if (progressTask != null) {
            Log.v(TAG," Cancel TimerTask");
            progressTask.cancel();
            progressTask = null;
        }
        if(progressTask==null)
        {
            progressTask = new TimerTask()
            {
                @Override
                public void run() {
                    txplayerOnProgress();
                }
            };
        }
        if (progressTimer != null) {
            Log.v(TAG, "TEST schedule ");
            // One-shot with a progressIntervalMs delay; txplayerOnProgress calls back here to keep
            // the one-second chain going. Timer.schedule throws IllegalStateException on a
            // cancelled Timer.
            progressTimer.schedule(progressTask, progressIntervalMs);
        }
    }


    private boolean isInPlaybackState() {
        return (mediaPlayer != null && this.state!= PlayerState.ERROR && this.state!= PlayerState.IDLE && this.state!= PlayerState.PREPARING && this.state!= PlayerState.INITIALIZED);
    }

    void attachSurfaceView() {
        // Must run on the main thread with surfaceView and containerView set, and containerView
        // must be a ViewGroup. A View can have only one parent, so it is first removed from any
        // earlier container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        Log.v(TAG,"XPlayer adding surfaceView to parentView");
        ((ViewGroup) containerView).addView(surfaceView, layoutParams);
        surfaceView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // While STALLED, buffering reports are dropped and bufferedPercent keeps its last value.
        if(state != PlayerState.STALLED){
            bufferedPercent = percent;
            if(listener != null)
                listener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * Routes every callback to this object and resets state and targetState to IDLE under LOCK; it
     * always returns true.
     */
    private boolean createMediaPlayer() {
        synchronized (LOCK) {
            Log.v(TAG, "XPlayer instantiated");
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setOnBufferingUpdateListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setOnErrorListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setOnInfoListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setOnPreparedListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setOnSeekCompleteListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setOnVideoSizeChangedListener(SeatbackMediaPlayer.this);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.state = this.targetState = PlayerState.IDLE;
            Log.v(TAG, "Initialize : MediaPlayer successfully initialized");
        }
        return true;
    }

    /**
     * Discards the MediaPlayer and any pending stall callback, leaving state IDLE and mediaPlayer
     * null. releaseState true also sets targetState to IDLE, while false keeps the requested
     * target. Exceptions are logged and swallowed; if reset() or release() throws, mediaPlayer
     * stays non-null with its old state.
     */
    private void releasePlayer(boolean releaseState) {
        try {
            if (mediaPlayer != null) {
                handler.removeCallbacks(stallRunnable, null);
                mediaPlayer.reset();
                mediaPlayer.release();
                state = PlayerState.IDLE;
                mediaPlayer = null;
                seekable = true;
                if (releaseState) {
                    this.targetState = this.state;
                }

            }
        }catch (Exception e) {
            Log.e(TAG, "Error in release");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v(TAG, "onEndOfContent");
        // PLAYBACK_COMPLETED still counts as a playback state, so getDuration and seekTo keep
        // working after the end.
        this.state = targetState = PlayerState.PLAYBACK_COMPLETED;
        // Duration in milliseconds is posted as the final position, so the listener's last
        // onTimeUpdate carries the full length in seconds.
        int position = mp.getDuration();
        if (handler != null) {
            handler.post(new TimeUpdateTask(this, position));
        }
        if(listener != null){
            listener.onCompletion(this);
        }
        if (progressTask != null) {
            Log.v(TAG," Cancel TimerTask");
            progressTask.cancel();
            progressTask=null;
        }
        // A cancelled Timer cannot be reused; start() creates a new one.
        if(progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer.purge();
        }
        if(listener != null){
            // Reports the duration in whole seconds, with the same 20000 code that stop() uses for
            // its final position.
            listener.onInfo(this, 20000, mp.getDuration()/1000);
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "Error: what " + what + " extra " + extra);
        // Progress stops and the player stays in ERROR, so isInPlaybackState is false until
        // prepare() rebuilds it.
        state = this.targetState = PlayerState.ERROR;
        if (progressTask != null) {
            Log.v(TAG," Cancel TimerTask");
            progressTask.cancel();
            progressTask=null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }
        if (listener != null) {
            // The listener receives extra, not what, as the error code.
            listener.onError(this, extra, "Media PlayBack Error");
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo: (" + "what " + what + " extra " + extra + ")");
        // Every info event is forwarded before any local handling.
        if(listener != null)
        {
            listener.onInfo(this, what,extra);
        }
        if(mediaPlayer != null)
        {
            // Playback is paused across a buffering gap and restarted when the gap ends; state is
            // left as it was.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            {
                mediaPlayer.pause();
            }
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            {
                mediaPlayer.start();
            }

            else if( what==MediaPlayer.MEDIA_INFO_NOT_SEEKABLE)
            {
                seekable =false;
            }

        }

        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPrepared(MediaPlayer mp) {
        synchronized (LOCK) {
            Log.v(TAG, "onPrepared()");
            // A callback that arrives when state is not PREPARING is stale, for example after
            // stop() moved the state on. If setDataSource has since left a non-empty
            // dataSourceUri, the player is rebuilt and that source is prepared; otherwise the
            // callback is ignored.
            if (state != PlayerState.PREPARING)     // not waiting for this callback: restart with the current source
            {
                if (!TextUtils.isEmpty(dataSourceUri)) {
                    releasePlayer(true);
                    createMediaPlayer();
                    setDataSource(dataSourceUri);
                    prepare();
                }
                return;
            }
            state = PlayerState.PREPARED;
            // targetState becomes PLAYING because start() below begins playback without any caller
            // request.
            targetState = PlayerState.PLAYING;

            videoHeight=mp.getVideoHeight();
            videoWidth =mp.getVideoWidth();

            // A fresh list replaces the tracks of earlier media and keeps getTrackInfo() order, so
            // list indexes match selectTrack.
            trackInfos =new ArrayList<>();
            if(mp.getTrackInfo() != null && mp.getTrackInfo().length > 0) {
                for (MediaPlayer.TrackInfo trackInfo : mp.getTrackInfo()) {
                    trackInfos.add(trackInfo);
                    // Builds one log line per track from its class name, type, format and
                    // language.
                    StringBuilder out = new StringBuilder(128);
                    out.append(trackInfo.getClass().getName());
                    out.append('{');
                    switch (trackInfo.getTrackType()) {
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            out.append("AUDIO");
                            break;
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                            out.append("SUBTITLE");
                            break;
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                            out.append("TIMEDTEXT");
                            break;
                        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            out.append("VIDEO");
                            break;
                        default:
                            out.append("UNKNOWN");
                            break;
                    }
                    Log.v(TAG,out.append(", " + trackInfo.getFormat()).append(", " + trackInfo.getLanguage()).append("}").toString());
                }
            }
            else{
                Log.i(TAG, "no track info");
            }
            // Layout comes first so the first frames appear at the fitted size. start() succeeds
            // because PREPARED passes isInPlaybackState, and the listener hears onPrepared only
            // after playback has begun.
            updateVideoLayout();
            start();
            if (listener != null) {
                listener.onPrepared(this);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if(listener != null)
            listener.onSeekComplete(this);
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
        Log.d(TAG, "onVideoSizeChanged: " + "width " + w  + "height " + h);
        videoHeight=mp.getVideoHeight();
        videoWidth =mp.getVideoWidth();


        // Refits the surface to the new size in both windowed and full-screen modes.
        updateVideoLayout();
    }

    /**
     * Fits the video into the container, or into the display in full screen, keeping the aspect
     * ratio: the smaller scale factor wins and the leftover space is split into equal margins. For
     * a 1280×720 area and a 640×480 video the scales are 2.0 and 1.5, so the view is 960×720 with
     * a left margin of 160 and a top margin of 0. Does nothing until both the container and the
     * surface view exist.
     */
    private void updateVideoLayout()
    {
        if(containerView != null && surfaceView!=null)
        {
            ViewGroup.MarginLayoutParams marginLayoutParams;
            int screenWidth;
            int screenHeight;
            float scaleFactor;
            int width;
            int height;
            int topMargin;
            int leftMargin;
            if(fullScreen){
                DisplayMetrics displayMetrics=DeviceInfo.getDisplayMetrics(context);
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                float scaleWidth = (float) screenWidth / videoWidth;
                float scaleHeight = (float)screenHeight / videoHeight;
                scaleFactor = Math.min(scaleWidth, scaleHeight);
                width = (int) (videoWidth * scaleFactor);
                height = (int) (videoHeight * scaleFactor);
                topMargin = (screenHeight - height)/2;
                leftMargin = (screenWidth -  width)/2;

            }
            else
            {
                screenWidth=containerWidth;
                screenHeight=containerHeight;
                float scaleWidth = (float) screenWidth / videoWidth;
                float scaleHeight = (float)screenHeight / videoHeight;
                scaleFactor = Math.min(scaleWidth, scaleHeight);
                // An unknown video dimension of 0 makes the float division infinite, so that
                // dimension takes the container's full size instead.
                if (videoWidth == 0) {
                    Log.v(TAG, "setting width to screenWidth");
                    width = screenWidth;
                }

                else
                    width = (int) (videoWidth * scaleFactor);
                if (videoHeight == 0) {
                    Log.v(TAG, "setting height to screenHeight");
                    height = screenHeight;
                }

                else
                    height = (int) (videoHeight * scaleFactor);


                topMargin = (screenHeight - height)/2;
                leftMargin = (screenWidth -  width)/2;
                Log.v(TAG, "TEST Scale factor " + scaleFactor);
            }

            Log.v(TAG,"CHANGE SCREEN MODE");
            Log.v(TAG,"mVideoWidth "+videoWidth);
            Log.v(TAG,"mVideoHeight "+videoHeight);
            Log.v(TAG,"screenWidth "+screenWidth);
            Log.v(TAG,"screenHeight " +screenHeight);

            Log.v(TAG, "Touch Event" + " - " + "Fit to Screen" + " : " + leftMargin + " " + topMargin + " " + width + " " + height + " ");

            Log.v(TAG, "screen Width : " + screenWidth + "  screen Height : " + screenHeight);
            // The cast works because attachSurfaceView gave the view FrameLayout params, which
            // extend MarginLayoutParams.
            marginLayoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
            marginLayoutParams.height = height;
            marginLayoutParams.width = width;
            marginLayoutParams.leftMargin=leftMargin;
            marginLayoutParams.topMargin=topMargin;
            surfaceView.setLayoutParams(marginLayoutParams);
        }

    }

    @Override
    public final void prepare() {
        synchronized (LOCK) {
            // Any state other than INITIALIZED means the MediaPlayer was used before, so it is
            // rebuilt with the pending source, or with the last prepared one when none is pending;
            // this is how media is replayed after stop().
            if (this.state != PlayerState.INITIALIZED) {
                releasePlayer(true);
                createMediaPlayer();
                setDataSource(TextUtils.isEmpty(dataSourceUri) ? preparedUri : dataSourceUri);
            }

            // With a container set, preparing needs the surface. Otherwise targetState PREPARING
            // is recorded and surfaceCreated calls prepare() again.
            if (containerView == null || surfaceAvailable) {
                if (this.state == PlayerState.STALLED) {
                    this.handler.removeCallbacks(this.stallRunnable, null);
                }
                // A second call while PREPARING does not start another prepareAsync.
                if (this.state == PlayerState.PREPARING) {
                    Log.d(SeatbackMediaPlayer.getTag(), "Prepare : Open in progress ..");
                }
                else {
                    if (this.handler != null) {
                        this.handler.removeCallbacks(this.stallRunnable, null);
                    }
                    if(sourceChanged)
                    {
                        sourceChanged = false;
                    }
                    String tempUri = dataSourceUri;
                    // Only URIs containing "://" are prepared; any other value leaves the state as
                    // it was and reports nothing.
                    if (tempUri.contains("://")) {
                        this.state = PlayerState.PREPARING;
                        if (this.mediaPlayer == null) {
                            Log.v(TAG, "prepare : Initializing Player");
                            if (!createMediaPlayer()) {
                                Log.v(TAG, "prepare : Releasing Player");
                                this.releasePlayer(false);
                                if (this.listener != null)
                                    this.listener.onInfo(this, -1010, 0);
                                return;
                            }
                        }
                        try {
                            Log.v(SeatbackMediaPlayer.getTag(), "XPlayer prepareAsync() " + tempUri);

                            // surfaceHolder is null when no container has been set, so the player
                            // then runs without a display.
                            this.mediaPlayer.setDisplay(surfaceHolder);
                            this.mediaPlayer.prepareAsync();
                            // Clearing dataSourceUri marks the source as consumed; onPrepared and
                            // the next setDataSource both compare against it.
                            this.preparedUri = tempUri;
                            this.dataSourceUri ="";
                        } catch (IllegalArgumentException | IllegalStateException e) {
                            // A failed prepareAsync puts both fields in ERROR and reports
                            // MEDIA_ERROR_UNKNOWN.
                            this.targetState = this.state = PlayerState.ERROR;
                            if (this.listener != null)
                                this.listener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, "Media PlayBack Error");
                        }
                    }

                }
            } else {
                targetState=PlayerState.PREPARING;
                Log.v(SeatbackMediaPlayer.getTag(), "prepare called before surface creation");
            }
        }

    }

    @Override
    public final void enableClosedCaption(boolean enabled) {
        return;
    }

    @Override
    public final boolean isClosedCaptionEnabled() {
        return false;
    }

    @Override
    public final boolean hasClosedCaption() {
        return false;
    }

    /**
     * pause video player.
     */
    @Override
    public final void pause() {
        Log.v(TAG,"pause()");
        synchronized (LOCK) {
            // Only a playing player is paused and has its progress ticks cancelled; the Timer
            // itself is kept for start().
            if (isInPlaybackState() && mediaPlayer.isPlaying()) {
                Log.v(TAG,"XPlayer paused");
                mediaPlayer.pause();
                this.state=PlayerState.PAUSED;
                if (progressTask != null) {
                    Log.v(TAG," Cancel TimerTask");
                    progressTask.cancel();
                    progressTask=null;
                }
            }
            // targetState and the 20002 notice are set even when nothing was playing.
            targetState = PlayerState.PAUSED;
            if(listener != null){
                listener.onInfo(this, 20002,0);
            }
        }

    }

    public final long getTimestamp() {
        return 0;
    }

    @Override
    public final void setDataSource(String dataSource)
    {
        // Null or empty sources are ignored.
        if(dataSource!= null && !dataSource.isEmpty())
        {
             synchronized (LOCK) {
                 // lastUri becomes the previous pending source, which prepare() leaves empty. A
                 // different URI on an existing player forces a rebuild, because MediaPlayer
                 // accepts setDataSource only in its idle state. For example, after prepare() has
                 // consumed "a", setDataSource("b") sees lastUri "" and rebuilds.
                 if(lastUri == null)
                 {
                     lastUri = dataSource;
                 }
                 else
                 {
                     lastUri = dataSourceUri;
                     if(mediaPlayer != null && !TextUtils.equals(lastUri, dataSource)) {
                         releasePlayer(true);
                         createMediaPlayer();
                     }
                 }

                 dataSourceUri = dataSource;
                 if(!lastUri.equals(dataSourceUri))
                 {
                     Log.v(TAG,"SetDataSource : Current Uri "+dataSourceUri+" differs from Previous Uri "+lastUri);

                     sourceChanged=true;
                 }
                 sourceChanged=true;
                 if (mediaPlayer != null) {
                    try {
                        Log.v(TAG, "XPlayer setDataSource");
                        mediaPlayer.setDataSource(dataSourceUri);
                        // Success puts both fields in INITIALIZED, which prepare() takes as ready
                        // to prepare without a rebuild; a thrown exception is logged and leaves
                        // the state unchanged.
                        state=PlayerState.INITIALIZED;
                        this.targetState=this.state;
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG,"Error in setDataSource " + e.getMessage());
                    } catch (SecurityException e) {
                        Log.exception(e);
                    } catch (IllegalStateException e) {
                        Log.exception(e);
                    } catch (IOException e) {
                        Log.exception(e);
                    }
                }
             }
        }

    }

    // Runs after a stall timeout; nothing to do.
    public final void onStallTimeout()
    {

    }
    /**
     * Start / Resume video playback.
     */
    @Override
    public final void start() {
        // Ignored when there is no MediaPlayer. A cancelled Timer cannot schedule again, so a new
        // one is made on each call.
        if (mediaPlayer != null) {
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            progressTimer = new Timer();
            // Before preparation completes, only targetState changes; onPrepared then starts
            // playback itself.
            if(isInPlaybackState())
            {
                scheduleProgressUpdates();
                mediaPlayer.start();
                state = PlayerState.PLAYING;
            }

            targetState = PlayerState.PLAYING;
            if(listener != null){
                listener.onInfo(this, 20001, 0);
            }
        }
    }
    @Override
    public final void stop() {
        Log.v(TAG,"Stop : Media Play Back stopped");
        if (mediaPlayer == null) {
            return;
        }

        if (progressTask != null) {
            Log.v(TAG," Cancel TimerTask");
            progressTask.cancel();
            progressTask=null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }
        synchronized (LOCK) {
            // PREPARING is moved on so that a late onPrepared sees a different state and treats
            // the callback as stale.
            if(this.state == PlayerState.PREPARING)
            {
                this.state = PlayerState.PREPARED;
            }
            if(this.state != PlayerState.STALLED && this.state != PlayerState.ERROR){
                this.state = PlayerState.STOPPING;
            }
            if (mediaPlayer != null) {
                Log.v(TAG,"XPlayer stopped");
                mediaPlayer.stop();
            }
            handler.removeCallbacks(this.stallRunnable, null);

            // After an error or stall, onStallTimeout is scheduled 5 s later; any earlier pending
            // call was removed just above.
            if (this.state == PlayerState.ERROR || this.state == PlayerState.STALLED) {
                handler.postDelayed(this.stallRunnable, 5000L);
            }
            state = PlayerState.STOPPED;
            if(listener !=null){
                // The last position is reported in seconds before it is zeroed.
                listener.onInfo(this, 20000, positionMs/1000);
            }
            positionMs = 0;
            audioLanguage = "";
            // The MediaPlayer is stopped but kept. Ending in IDLE makes the next prepare() rebuild
            // it from preparedUri.
            this.targetState = this.state = PlayerState.IDLE;
            handler.post(new ResetTask(this));
        }
    }


    /**
     * Runs on the Timer thread. While playing, it hands the current position to the main thread
     * through TimeUpdateTask and schedules the next tick. Once playback stops or the player is
     * gone, the task is cancelled and the chain ends. A position of 12,345 ms reaches the listener
     * as 12.
     */
    private void txplayerOnProgress() {
        synchronized (LOCK) {
        if(mediaPlayer==null)
        {
            if (progressTask != null) {
                Log.v(TAG," Cancel TimerTask");
                progressTask.cancel();
                progressTask=null;
            }
            return;
        }
        else
        {
            if(mediaPlayer.isPlaying())
            {
                int position=mediaPlayer.getCurrentPosition();
                if(handler != null){
                    handler.post(new TimeUpdateTask(this, position));
                }
                try {
                    scheduleProgressUpdates();
                } catch (IllegalStateException e) {
                    Log.v(TAG, "progress timer already cancelled");
                }
            }
            else
            {
                if (progressTask != null) {
                    Log.v(TAG," Cancel TimerTask");
                    progressTask.cancel();
                    progressTask=null;
                }
            }
        }
        }
    }

    /**
     * Main thread only. Removes the view and unregisters this callback so no further surface
     * events arrive, then clears the language selections.
     */
    final void detachSurfaceView() {
        Log.v(TAG,"release : MediaPlayer RendererView released");
        if (surfaceView != null) {
            if (surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(SeatbackMediaPlayer.this);
            }
            surfaceHolder = null;
            surfaceView = null;
        }
        subtitleLanguage = null;
        audioLanguage = null;
    }
    /**
     * Releases the media player and its surface view.
     */
    @Override
    public final void release() {
        synchronized (LOCK) {
            try {
                // When the MediaPlayer is already gone, only the handler is cleared.
                if (mediaPlayer != null) {
                    positionMs = 0;
                    audioLanguage = "";
                    this.targetState = this.state = PlayerState.IDLE;
                    // Work already queued on the main thread, including the detach below, still
                    // runs after handler is nulled because the looper holds it.
                    handler.post(new ResetTask(this));
                    handler.removeCallbacks(this.stallRunnable, null);
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }

                    releasePlayer(true);

                    // Views must be changed on the main thread, so the detach runs inline there
                    // and is posted from any other thread.
                    if (Thread.currentThread() == handler.getLooper().getThread()) {
                        detachSurfaceView();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                detachSurfaceView();
                            }
                        });
                    }
                }
                handler = null;
            } catch (Exception e) {
                Log.e(TAG, " " + e.getMessage());
            }
        }}
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v(TAG,"surface changed ");
        // Reads the container size again, since it may have been 0 when setDisplay first read it.
        containerHeight=containerView.getHeight();
        containerWidth=containerView.getWidth();
        updateVideoLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        surfaceAvailable = true;
        this.surfaceHolder = holder;
        Log.v(TAG,"XPlayer surface created");
        // The new holder must be handed to the MediaPlayer again. A paused player whose target is
        // RESUME is restarted, a prepare deferred by prepare() is run, and otherwise the display
        // is set and the layout refreshed.
        if(mediaPlayer != null && state == PlayerState.PAUSED && targetState == PlayerState.RESUME)
        {
            mediaPlayer.setDisplay(surfaceHolder);
            updateVideoLayout();
            start();
        }
        else if(mediaPlayer != null && targetState == PlayerState.PREPARING)
        {
            prepare();
        }
        else
        {
            mediaPlayer.setDisplay(surfaceHolder);
            updateVideoLayout();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(TAG,"Surface destroyed");
        // Clearing the flag makes later prepare() calls with a container wait for the next
        // surfaceCreated.
        surfaceAvailable = false;
        surfaceHolder=null;
    }

    public static String getTag() {
        return TAG;
    }
}
