package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Connects the SDK-facing API, the IFE service binder, MediaManagerClient (load, lookup and
 * bandwidth) and MediaPlayerController. Every event goes through dispatchEvent to sdkListeners.
 * initialize adds this controller to that list, so onMediaPlayerEventUpdate rebroadcasts each
 * event. After a completed removal (OnDeallocationComplete, or OnMediaManagerError while
 * removeCalled is set), playerState, playlist, playerAdapter, mediaManager, sdkListeners and
 * appContext are null. Methods that dereference them without a check must not be called after
 * that.
 */
class MediaController implements IMediaManagerEventListener, IMediaPlayerEventListener, IMediaPlayerSDKListener, IPlayListEventListener, SkinManager.SkinListener {

    private static final String TAG = "maybeThrowStreamError";
    /**
     * Shared with the MediaPlayerController that initialize creates, so pause, canResume and the
     * 4007 handling in onMPStateUpdate consult the same monitor the player was built with.
     */
    protected OsPauseMonitor osPauseMonitor = null;
    /**
     * Carries the playback state, sub-state, activation state and bandwidth state; public playback
     * calls check canTransition on it before acting.
     */
    protected PlayerState playerState = null;
    /**
     * Ordered items from the last load plus later lookups; playMedia and continuePlayMedia take
     * the item to play from its current index, and onPlayListChange and onPlayListIndexChange read
     * it to build their event bundles.
     */
    protected Playlist playlist = null;
    /**
     * Created lazily by initialize around osPauseMonitor; setEventListener(this) routes its state,
     * buffering, seek and track events into the IMediaPlayerEventListener methods of this class.
     */
    protected MediaPlayerController playerAdapter = null;
    /**
     * Created by initialize with instanceId and this as listener; every load, lookup, reallocation
     * and stop request goes through it, and its answers come back in the
     * IMediaManagerEventListener callbacks.
     */
    protected MediaRequestManager mediaManager = null;
    protected Context appContext = null;
    /**
     * Set by initialize to "aod", "vod", "tv" or "radio" from playerType and passed with every
     * request to mediaManager; it stays null for any other type.
     */
    protected String mediaTypeName = null;
    protected int playerType = 0;
    /**
     * Zero until initialize sets it to hashCode(); it is the key this player uses in every IFE
     * service call (subscribe, register, activatePlayer, deactivatePlayerDone,
     * updatePlayerBWStatus).
     */
    protected int instanceId = 0;
    /**
     * Replaced by each loadMedia call with a Handler on the calling thread's Looper. It runs the
     * deferred load after binding, and the play or playMedia steps that OnLoadComplete and
     * OnReallocationComplete post so they run after the callback returns.
     */
    private Handler callbackHandler;
    /**
     * Runnable built in initialize with this controller; onStalled and OnReallocationComplete post
     * it after 90 s through bandwidthHandler, and onPlaying removes it when the sub-state is 4015.
     */
    private BandwidthRequest bandwidthRequest = null;
    private Handler bandwidthHandler = null;
    private Rect viewPort = null;
    /**
     * Read once in the constructor; when true, bandwidth and load requests are not sent to
     * mediaManager, and simulateResult runs the matching completion callback directly.
     */
    private boolean onSeatback = false;
    /**
     * Receivers of every event from dispatchEvent; initialize adds this controller, whose
     * onMediaPlayerEventUpdate turns each event into a local broadcast.
     */
    private ArrayList<IMediaPlayerSDKListener> sdkListeners = null;
    private long currentTime = 0;
    private long duration = 0;
    private MediaItem currentItem = null;
    private IIfeServiceApi serviceApi = null;
    /**
     * Set when onMPStateUpdate receives 4009; handleStopped then advances to the next track, and
     * playWithDirection clears it. reallocateBandwidth on seatback and play() with limited
     * bandwidth also clear it.
     */
    private boolean playbackCompleted = false;
    /**
     * Set by stop(); the next 4011 update makes handleStopped emit PAUSE and STOP and clear it,
     * instead of advancing the playlist.
     */
    private boolean stopRequested = false;
    /**
     * Set by pause() unless the OS has paused the player. handlePaused turns it into a PAUSE event
     * and resumeNeeded, and canPlay and handleLocked read it to tell a user pause from a lock.
     */
    private boolean pauseRequested = false;
    /**
     * Set by the service's deactivatePlayer callback and not cleared in this class; once it is
     * set, activatePlayerDone only reactivates the adapter instead of calling playMedia.
     */
    private boolean playerDeactivated = false;
    /**
     * Set when the item being played is removed; handleStopped removes playingIndex from the
     * playlist on the following 4011 update.
     */
    private boolean removeAfterStop;
    /**
     * Cleared by each fresh play in continuePlayMedia so that onBufferingUpdate emits LOADED_DATA
     * once, before the first CAN_PLAY of that item.
     */
    private boolean loadedDataSent = false;
    /**
     * Set when a load arrives before the service is bound; onServiceConnected then posts the
     * ServiceBinding runnable, which replays the load with pendingUris or pendingMediaItems.
     */
    private boolean loadPending;
    /**
     * True when the next play should resume the loaded item instead of starting it again. play()
     * in state 4010, user pauses and locks set it; loads, stop and the 4007 update clear it.
     */
    private boolean resumeNeeded = false;
    private boolean errorState = false;
    private boolean indexPending = false;
    private int playingIndex;
    /**
     * Bookmark from the load attributes or from playlistPlayItemByBookmark. While its elapsed time
     * is above zero, continuePlayMedia starts the item at its bookmark position, and the next 4007
     * update seeks to the elapsed time and clears it.
     */
    private MediaPlayerV1.Bookmark mBookmark;
    private MediaPlayerV1CustomAttrib mediaAttrib = null;
    /**
     * Set by remove(); playMedia and continuePlayMedia return early while it is set, and
     * OnDeallocationComplete or OnMediaManagerError finish the teardown and clear it.
     */
    private boolean removeCalled;
    private IfeAodServiceConnection aodConnection = null;
    /**
     * Set to true here and in initialize; OnMediaManagerError emits an extra PLAYLIST_CHANGE only
     * while it is false.
     */
    private boolean playlistInitialized = true;
    /**
     * System events that initialize asks for; systemEventIds holds their ordinals, which
     * onServiceConnected subscribes with and which loadUris and the teardown paths unsubscribe.
     */
    private ArrayList<SystemV1Events> systemEvents = new ArrayList<>();
    /**
     * Volatile because the service connection callbacks set it and loadMedia reads it; it gates
     * both the direct load path and every unbindService call.
     */
    private volatile boolean serviceBound = false;
    private ArrayList<Integer> systemEventIds;
    private boolean pendingWaiting;
    private int playMode = 0;
    private boolean autoPlayEnabled = true;
    /**
     * One-shot pending state: setPendingStalled stores 4007, and canResume reads it and resets it
     * to -1, so it counts for a single check.
     */
    private int pendingState = -1;
    private ArrayList<String> pendingUris;
    private List<MediaItemBase> pendingMediaItems;
    private String serviceInstanceId;
    /**
     * FIFO of play modes waiting for an advertisement lookup: playMedia adds one before calling
     * requestAdLoadLookup, and onMediaAdLoadLookUpComplete polls one to continue with the same
     * mode.
     */
    private ConcurrentLinkedQueue<Integer> adRequestQueue;
    /**
     * Registered with the service in onServiceConnected under instanceId; each logging update
     * string is handed to PacInternalEventHelper.
     */
    private final IPacInternalEventCallback.Stub pacInternalEventCallback = new IPacInternalEventCallback.Stub() {
        @Override
        public void onConnectionReset() throws RemoteException {
        }

        @Override
        public void onPacInternalEventUpdate(String loggingSet) throws RemoteException {
            Log.v(MediaController.TAG, "onPacInternalEventUpdate() " + loggingSet);
            PacInternalEventHelper.handleLoggingSet(loggingSet);
        }
    };
    private ServiceConnection serviceConnection;
    private final IMediaPlayerCallback.Stub mediaPlayerCallback;
    private final ISystemEventCallback.Stub systemEventCallback;
    private SkinManager skinManager;
    private NativeSkinView skinView;
    /**
     * Static, so playMedia, continuePlayMedia and remove are serialized across every
     * MediaController in the process, not only within one instance.
     */
    private static volatile Object LOCK = new Object();

    public MediaController(Context context, String serviceInstanceId) {
        // One object serves both as the ServiceConnection passed to every bind call and as the
        // Runnable posted to replay a load that arrived before the service connected.
        class ServiceBinding implements ServiceConnection, Runnable {
            @Override
            public final synchronized void onServiceConnected(final ComponentName className, final IBinder service) {
                Log.i(MediaController.TAG, "Service connected");
                // If asInterface yields null, the registrations below and the subscribe call are
                // skipped, but serviceBound is still set.
                serviceApi = IIfeServiceApi.Stub.asInterface(service);
                if (serviceApi != null) {
                    try {
                        serviceApi.registerPacInternalEvent(instanceId, MediaController.this.pacInternalEventCallback);
                        serviceApi.subscribeLoggingUpdateEvent(instanceId);
                        // Fetches the internal logging service through the API to read the current
                        // log level, which is used as an index into Log.LOG_LEVEL.values().
                        IBinder binder = serviceApi.requestService(
                                InFlightServices.INTERNAL.name());
                        IDynamicLoggingService internalService = IDynamicLoggingService.Stub.asInterface(binder);
                        if (internalService != null) {
                            Log.v(MediaController.TAG, "Current log level: "
                                    + Log.LOG_LEVEL.values()[internalService.getLogLevel()]);
                            PacInternalEventHelper.setCurrentLogLevel(Log.LOG_LEVEL.values()[internalService.getLogLevel()]);
                        }
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }

                ArrayList<Integer> ids = new ArrayList<>();

                for (int i = 0; i < systemEvents.size(); i++) {
                    ids.add(systemEvents.get(i).ordinal());
                }
                try {
                    Log.v(TAG, "VIEWPORT: Subscribing with instanceId: " + instanceId);
                    if (serviceApi != null) {
                        // Sets state 4002, the value initialize tests with >= 4002 to treat a
                        // later call as a view re-attach only.
                        playerState.setState(4002);
                        // Subscribes with the id list built by initialize; the events come back
                        // through SystemEventCallback.
                        serviceApi.subscribe(systemEventIds, instanceId, systemEventCallback);
                    }
                } catch (RemoteException e) {
                    Log.exception(e);
                }
                // Marked bound before the replay is posted, so the replayed loadMedia takes the
                // direct path instead of binding again.
                serviceBound = true;
                if (loadPending) {
                    callbackHandler.post(this);
                }

            }


            @Override
            public final void onServiceDisconnected(final ComponentName className) {
                // Runs when the service connection is lost. remove() may throw
                // IllegalStateException when the state forbids removal; that is only logged, so
                // the unsubscribe and unbind below still run.
                Log.i(MediaController.TAG, "IFEService stopped unexpectedly: Call remove");
                try {
                    remove();
                } catch (Exception e) {
                    Log.exception(e);
                }
                Log.v(MediaController.TAG, "MediaController calling unbindService");
                if (appContext != null && serviceConnection != null) {
                    try {
                        // serviceApi still refers to the lost service here; any RemoteException is
                        // logged and the unbind still follows.
                        serviceApi.unsubscribeLoggingUpdateEvent(instanceId);
                        serviceApi.unregisterPacInternalEvent(instanceId);
                    } catch (RemoteException e) {
                        Log.exception(e);
                        Log.e(MediaController.TAG, "ServiceConnection.onServiceConnected() error!");
                    }
                    // The serviceBound check skips the unbind when a completed removal has already
                    // unbound.
                    if (serviceBound) {
                        appContext.unbindService(serviceConnection);
                        serviceBound = false;
                    }
                }
                serviceApi = null;
                Log.v(MediaController.TAG, "Service disconnected");
            }

            @Override
            public final void run() {
                // Replays the deferred load through the overloads that take mediaAttrib, so the
                // bookmark and PPV token defaults are applied again. URIs win when both pending
                // lists are set, and failures are only logged.
                try {
                    Log.d(TAG, "Calling Load after service has connected. " + pendingUris + ", " + pendingMediaItems);
                    if (pendingUris != null && pendingUris.size() > 0) {
                        loadMedia(pendingUris, mediaAttrib);
                    } else if (pendingMediaItems != null && pendingMediaItems.size() > 0) {
                        loadMedia(pendingMediaItems, mediaAttrib);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Error occurred while calling Load after service has connected. ");
                    Log.exception(e);
                }

            }
        }
        serviceConnection = new ServiceBinding();
        // Activation handshake with the IFE service: activatePlayer and deactivatePlayer come from
        // the service, and activatePlayerDone is where playback actually starts or the adapter is
        // reactivated.
        mediaPlayerCallback = new IMediaPlayerCallback.Stub() {
            @Override
            public void activatePlayer() throws RemoteException {
                DebugLog.logBuilderInt(new StringBuilder("Received activate player: "), instanceId, TAG);
                Log.v(TAG, "VIEWPORT: My callback stub is: " + MediaController.this.mediaPlayerCallback);
                if (playerState != null) {
                    // Marks 4019, then reallocateBandwidth overwrites it with 4017 (off seatback)
                    // and requests bandwidth; OnReallocationComplete sees 4017 and calls
                    // activatePlayer.
                    playerState.setNextState(4019);
                }
                DebugLog.logBuilderInt(new StringBuilder("VIEWPORT: Activating: "), instanceId, TAG);
                reallocateBandwidth();
            }

            @Override
            public void deactivatePlayer() throws RemoteException {
                DebugLog.logBuilderInt(new StringBuilder("Received deactivate player: "), instanceId, TAG);
                Log.v(TAG, "VIEWPORT: My callback stub is: " + MediaController.this.mediaPlayerCallback);
                // Remembered so that the following activatePlayerDone reactivates the adapter
                // instead of starting playback directly.
                playerDeactivated = true;
                if (playerState != null) {
                    playerState.setNextState(4018);
                }
                DebugLog.logBuilderInt(new StringBuilder("VIEWPORT: Deactivating: "), instanceId, TAG);

                if (playerAdapter != null) {
                    // In state 4011 the pending activation is cleared and the service gets
                    // deactivatePlayerDone at once. Otherwise the video is reset, and the
                    // acknowledgement is sent from the 4017 branch of onMPStateUpdate.
                    if (playerState.getState() == 4011) {
                        playerState.clearPending();
                        try {
                            Log.d(TAG, "deactivatePlayerDone: " + instanceId);
                            if (serviceApi != null) {
                                serviceApi.deactivatePlayerDone(instanceId);
                            }
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    } else {
                        playerAdapter.resetVideo();
                    }
                }
            }

            @Override
            public void activatePlayerDone() throws RemoteException {
                DebugLog.logBuilderInt(new StringBuilder("Received activate player done:"), instanceId, TAG);
                Log.v(TAG, "VIEWPORT: My callback stub is: " + MediaController.this.mediaPlayerCallback);

                // Without an earlier deactivation, clears the pending activation and plays with
                // the last playMode. After one, only adapter.activate() is called, and playback
                // then continues through the 4016 branch of onMPStateUpdate, which calls
                // playMedia(1) unless the state is the lock 4012.
                if (!playerDeactivated) {
                    DebugLog.logBuilderInt(new StringBuilder("playMedia: "), instanceId, TAG);
                    if (playerState != null) {
                        playerState.clearPending();
                    }
                    playMedia(playMode);

                } else {
                    DebugLog.logBuilderInt(new StringBuilder("Activate media player: "), instanceId, TAG);
                    DebugLog.logBuilderInt(new StringBuilder("VIEWPORT: Activating: "), instanceId, TAG);
                    if (playerAdapter != null) {
                        playerAdapter.activate();
                    }
                }
            }

            @Override
            public void unregisterPlayerDone() throws RemoteException {
            }
        };
        systemEventCallback = new SystemEventCallback(this);
        appContext = context.getApplicationContext();
        this.serviceInstanceId = serviceInstanceId;
        onSeatback = ServiceUtil.isOnSeatback();
        sdkListeners = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        // These objects exist from construction, so state queries and loadMedia can run before
        // initialize; the manager, handlers, adapter and listener wiring wait for initialize.
        playerState = new PlayerState();
        osPauseMonitor = new OsPauseMonitor();
        playlist = new Playlist();
        mediaAttrib = new MediaPlayerV1CustomAttrib();
        Log.v(TAG, "Setting mIsRemoveCalled to false");
        removeCalled = false;
        DeviceInfo.setAppPrivatePath(appContext);
        DeviceInfo.setDeviceID(appContext);

        // Initializes the AOD service connection singleton; its PPV token is the fallback param1
        // in the attribute-taking loadMedia overloads.
        IfeAodServiceConnection.init(appContext);
        aodConnection = IfeAodServiceConnection.getInstance();
        adRequestQueue = new ConcurrentLinkedQueue<>();

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Each static accessor below reads or writes one field of the given instance for helper
     * classes; those that write and return a boolean return the value they stored.
     */
    public static boolean isErrorState(MediaController instance) {
        return instance.errorState;
    }

    public static boolean setErrorState(MediaController instance, boolean errorState) {
        instance.errorState = errorState;
        return errorState;
    }

    public static boolean setPendingWaiting(MediaController instance, boolean pendingWaiting) {
        instance.pendingWaiting = pendingWaiting;
        return pendingWaiting;
    }

    public static boolean isPendingWaiting(MediaController instance) {
        return instance.pendingWaiting;
    }

    public static boolean setIndexPending(MediaController instance, boolean indexPending) {
        instance.indexPending = indexPending;
        return indexPending;
    }

    public static boolean isIndexPending(MediaController instance) {
        return instance.indexPending;
    }

    public static boolean isOnSeatback(MediaController instance) {
        return instance.onSeatback;
    }

    /**
     * autoPlayEnabled is cleared by loads and activations under the lock (4012) and set again only
     * through enableAutoPlay.
     */
    public static boolean isAutoPlayEnabled(MediaController instance) {
        return instance.autoPlayEnabled;
    }

    public static boolean enableAutoPlay(MediaController instance) {
        instance.autoPlayEnabled = true;
        return true;
    }

    public static boolean markResumeNeeded(MediaController instance) {
        instance.resumeNeeded = true;
        return true;
    }

    /**
     * Delegates to the instance method, so it consumes pendingState as well.
     */
    public static boolean canResume(MediaController instance) {
        return instance.canResume();
    }

    /**
     * Schedules a BandwidthStatusUpdater 90 000 ms later; it does nothing before initialize or
     * after teardown, when bandwidthHandler is null.
     */
    public static void scheduleBandwidthStatusUpdate(MediaController instance) {
        Handler handler = instance.bandwidthHandler;
        if (handler != null) {
            handler.postDelayed(new BandwidthStatusUpdater(instance), 90000L);
        }
    }

    /**
     * PA, decompression and network-loss flags of SystemEventCallback: each one locks the player
     * until the event ends, and the player is unlocked only when none of them holds.
     */
    private boolean paOn;
    private boolean decompressionOn;
    private boolean networkDown;
    /**
     * Set only through markPlaybackStarted and not cleared in this class.
     */
    private boolean playbackStarted;

    public static void requestBandwidth(MediaController instance) {
        instance.reallocateBandwidth();
    }

    public static MediaPlayerV1CustomAttrib getConfig(MediaController instance) {
        return instance.mediaAttrib;
    }

    public static boolean isPA(MediaController instance) {
        return instance.paOn;
    }

    public static void setPA(MediaController instance, boolean on) {
        instance.paOn = on;
    }

    public static boolean isDecompression(MediaController instance) {
        return instance.decompressionOn;
    }

    public static void setDecompression(MediaController instance, boolean on) {
        instance.decompressionOn = on;
    }

    public static boolean isNetworkDown(MediaController instance) {
        return instance.networkDown;
    }

    public static void setNetworkDown(MediaController instance, boolean down) {
        instance.networkDown = down;
    }

    public static boolean isPlaybackStarted(MediaController instance) {
        return instance.playbackStarted;
    }

    public static void markPlaybackStarted(MediaController instance) {
        instance.playbackStarted = true;
    }

    public static boolean isResumeNeeded(MediaController instance) {
        return instance.resumeNeeded;
    }

    public static Handler getHandler(MediaController instance) {
        return instance.callbackHandler;
    }

    /**
     * Returns the service binder interface, which is null before the service connects and after it
     * disconnects.
     */
    public static IIfeServiceApi getMediaPlayerStatus(MediaController instance) {
        return instance.serviceApi;
    }

    /** Content played from the device itself, which needs no network. */
    public static boolean isLocalContent(MediaController instance) {
        return instance.currentItem != null && instance.currentItem.getUri() != null
                && instance.currentItem.getUri().startsWith("file:");
    }

    /** A lock pauses playback: the player reports PAUSE and resumes when the lock ends. */
    public static void handleLocked(MediaController instance) {
        // Example: a lock during playback with no user pause sets resumeNeeded to true; a lock
        // after the user paused leaves resumeNeeded unchanged. handlePaused then reports the
        // pause.
        instance.resumeNeeded = instance.resumeNeeded || !instance.pauseRequested;
        instance.handlePaused();
    }

    public static void resetPlayer(MediaController instance) {
        if (instance.playerAdapter != null) {
            instance.playerAdapter.resetVideo();
        }
    }

    /**
     * Replays playMedia with the last mode: 0 after play(), 1 after a playlist call.
     */
    public static void reloadSource(MediaController instance) {
        instance.playMedia(instance.playMode);
    }

    /**
     * Goes through play(), so the usual state and bandwidth checks apply after a load.
     */
    final void playAfterLoad() throws Exception {
        play();
    }

    /**
     * Reports STALLED and, off seatback, schedules bandwidthRequest after 90 s; onPlaying cancels
     * it if playback returns while the sub-state is still 4015. bandwidthHandler exists only after
     * initialize.
     */
    private void onStalled() {
        dispatchEvent(MediaPlayerV1Events.STALLED, null);
        if (!onSeatback) {
            bandwidthHandler.postDelayed(bandwidthRequest, 1000 * 90);
        }
    }

    /**
     * The value checked is the sub-state while locked (4012) and the state otherwise. Example:
     * locked with sub-state 4011 and a current item with a non-empty advertisement id gives true;
     * an empty advertisement id gives false.
     */
    private boolean isAdPlaying() {
        if (playlist != null && playlist.getCurrentItem() != null &&
                playlist.getCurrentItem().getAdvertisement() != null &&
                !playlist.getCurrentItem().getAdvertisement().getAdvertisementId().isEmpty()) {
            if (playerState != null && playerState.getState() == 4012) {
                return playerState != null && (playerState.getSubState() == 4007 ||
                        playerState.getSubState() == 4011);
            } else {
                return playerState != null && (playerState.getState() == 4007 ||
                        playerState.getState() == 4011);
            }
        }
        return false;
    }

    /**
     * Removes the pending stall retry only when the sub-state is 4015, then reports PLAYING.
     */
    private void onPlaying() {
        if (playerState != null && playerState.getSubState() == 4015) {
            bandwidthHandler.removeCallbacks(bandwidthRequest);
        }
        dispatchEvent(MediaPlayerV1Events.PLAYING, null);
    }

    /**
     * First stage of starting playback. When isAdPlaying holds, the mode is queued and an ad
     * lookup is requested, and onMediaAdLoadLookUpComplete later calls continuePlayMedia;
     * otherwise continuePlayMedia runs now. Does nothing once remove() has been called.
     */
    private void playMedia(int mode) {
        Log.v(TAG, "In playMedia");
        synchronized (LOCK) {
            if (removeCalled) {
                return;
            }
            int currentIndex = -1;
            if (playlist != null) {
                currentIndex = playlist.getCurrentIndex();
                String msg = "Current media index: ";
                Log.v(TAG, msg + currentIndex);
                // Refreshes currentItem from the selected index; when it is null and an ad is
                // playing, nothing is queued or requested.
                currentItem = playlist.getItemAt(currentIndex);
            }
            if (isAdPlaying()) {
                if (currentItem != null) {
                    adRequestQueue.add(mode);
                    Log.v(TAG, "Calling MediaManager lookup for ad load");
                    if (mediaManager != null) {
                        mediaManager.requestAdLoadLookup(currentItem, mediaTypeName);
                    }
                }
            } else {
                Log.v(TAG, "No need to call MediaManager lookup for ad load");
                continuePlayMedia(mode);
            }
        }

    }


    /**
     * Second stage. Mode 0 (play()) starts the item fresh unless the state is 4010 or resumeNeeded
     * is set, which resume instead. Mode 1 (playlist calls) resumes only when resumeNeeded is set
     * and the current index equals the last played index. Example: last 2 and current 2 resume;
     * last 2 and current 3 emit LOAD_START and play item 3 from its start or bookmark.
     */
    private void continuePlayMedia(int mode) {
        Log.v(TAG, "In continuePlayMedia");
        synchronized (LOCK) {
            if (removeCalled) {
                return;
            }
            int currentIndex = -1;
            int lastIndex = -1;
            if (playlist != null) {
                currentIndex = playlist.getCurrentIndex();
                lastIndex = playlist.getLastPlayedIndex();
                currentItem = playlist.getCurrentItem();
            }
            if (mode == 0) {
                Log.v(TAG, "Not playlist API: isResumeNeeded: " + resumeNeeded + ", is new item ? " +
                        (lastIndex == currentIndex ? false : true) + ", CurrentState: " +
                        playerState.getState());
                if (currentItem != null) {
                    if (playerState != null) {
                        if (playerState.getState() != 4010 && !resumeNeeded) {
                            dispatchEvent(MediaPlayerV1Events.LOAD_START, null);
                            Log.d(TAG, "Calling MediaPlayerplay with media url " + currentItem.getUri());
                            if (playerAdapter != null) {
                                loadedDataSent = false;
                                Log.i(TAG, "playMedia()");
                                // Only a positive bookmark elapsed time is checked here. The start
                                // position itself comes from the item's bookmark position, and it
                                // is reset to 0 otherwise so that a start position from an earlier
                                // play is not reused.
                                if (mBookmark != null && mBookmark.getElapsedTime() > 0) {
                                    Log.i(TAG, mBookmark.toString());
                                    // found bookmark entry for this item. Load it with start pos
                                    currentItem.setStartPosition(currentItem.getBookmarkPosition());
                                } else {
                                    // no bookmark.
                                    currentItem.setStartPosition(0);
                                }
                                // A negative result from play() is reported as
                                // E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED in an ERROR event;
                                // nothing else is rolled back.
                                if (playerAdapter.play(currentItem) < 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code", MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED);
                                    dispatchEvent(MediaPlayerV1Events.ERROR, bundle);
                                }
                            }
                        } else {
                            Log.d(TAG, "Calling MediaPlayer resume with media url " + currentItem.getUri());
                            if (playerAdapter != null) {
                                playerAdapter.resume();
                            }
                        }
                    }
                }
            } else {
                Log.v(TAG, "Playlist API: isResumeNeeded: " + resumeNeeded + ", is new item ? " +
                        (lastIndex == currentIndex ? false : true) + ", CurrentState: " +
                        playerState.getState());
                if (currentItem != null) {
                    if (playerState != null) {
                        if (playerState != null) {
                            if (resumeNeeded && lastIndex == currentIndex) {
                                Log.d(TAG, "Calling MediaPlayer resume with media url " + currentItem.getUri());
                                if (playerAdapter != null) {
                                    playerAdapter.resume();
                                }
                            } else {
                                dispatchEvent(MediaPlayerV1Events.LOAD_START, null);
                                Log.d(TAG, "Calling MediaPlayerplay with media url " + currentItem.getUri());
                                if (playerAdapter != null) {
                                    loadedDataSent = false;
                                    if (mBookmark != null && mBookmark.getElapsedTime() > 0) {
                                        // found bookmark entry for this item. Load it with start pos
                                        currentItem.setStartPosition(currentItem.getBookmarkPosition());
                                    } else {
                                        // no bookmark.
                                        currentItem.setStartPosition(0);
                                    }
                                    if (playerAdapter.play(currentItem) < 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("code", MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED);
                                        dispatchEvent(MediaPlayerV1Events.ERROR, bundle);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets bandwidth state 4022, so while the request is out hasBandwidth and isBandwidthLimited
     * are both false, and a new play call only emits PLAY. OnReallocationComplete sets 4021 and
     * continues. Off seatback it also sets next state 4017 and requests bandwidth for the current
     * item with the adapter's sound track. On seatback it completes at once through
     * simulateResult.
     */
    private void reallocateBandwidth() {
        playerState.setBandwidthState(4022);
        if (!onSeatback) {
            if (playerState != null) {
                playerState.setNextState(4017);
            }
            Log.v(TAG, "Bandwidth deallcoated. Reallocate BW");
            if ((mediaManager != null) && (playlist != null)) {
                mediaManager.setSoundTrack(playerAdapter.getSoundTrack());
                mediaManager.requestRealloc(java.util.Collections.singletonList(playlist.getCurrentItem()), mediaTypeName);
            }
        } else {
            playbackCompleted = false;
            simulateResult(null, 3);
        }
    }

    /**
     * Example: after setPendingStalled, a call in state 4010 that is not OS-paused returns true
     * and resets pendingState, so a second call returns false unless the state itself is 4007 or
     * 4008.
     */
    boolean canResume() {
        int pendingState;
        pendingState = this.pendingState;
        this.pendingState = -1;
        DebugLog.logBuilderBoolean(new StringBuilder("MediaPlayerV1.isPausedByOS "), osPauseMonitor.isPausedByOS(), TAG);
        return (playerState != null && (playerState.getState() == 4008
                || playerState.getState() == 4007
                || pendingState == 4008
                || pendingState == 4007)
                && !osPauseMonitor.isPausedByOS());
    }

    /**
     * True for every bandwidth state other than 4021 and 4022, e.g. 4023 after a deallocation;
     * play calls then go through reallocateBandwidth rather than straight to activation or
     * playMedia.
     */
    private boolean hasBandwidth() {
        DebugLog.logBuilderString(new StringBuilder("Current BW state: "),
                PlaybackStateNames.stateName(playerState.getBandwidthState()), TAG);
        return (playerState != null &&
                playerState.getBandwidthState() != 4022 &&
                playerState.getBandwidthState() != 4021);
    }

    /**
     * The state is set to 4024 while the request is outstanding. OnDeallocationComplete sets 4023
     * when it finishes. No second request goes out while one is outstanding or after it finished,
     * except for a removal, which OnDeallocationComplete completes.
     */
    private void deallocateBandwidth() {
        if (playerState != null) {
            DebugLog.logBuilderString(new StringBuilder("Current BW state while requesting deallocation: "),
                    PlaybackStateNames.stateName(playerState.getBandwidthState()), TAG);
            // Example: a deallocation at the end of the playlist moves 4024 to 4023; a later
            // remove() still passes because removeCalled is set, so the teardown request reaches
            // OnDeallocationComplete.
            if (playerState.getBandwidthState() != 4024 && (playerState.getBandwidthState() != 4023 || removeCalled)) {
                playerState.setBandwidthState(4024);
                if (mediaManager != null) mediaManager.requestStop(mediaTypeName);
            }
        }
    }

    /**
     * Handles the 4011 update. A requested stop reports PAUSE and STOP and returns, skipping the
     * deferred removal. A completed track reports PAUSE and advances with playWithDirection(true),
     * turning any failure into an IllegalStateException. In all other cases, and after advancing,
     * a removal deferred by playlistRemoveItemByIndex is carried out.
     */
    private void handleStopped() throws Exception {
        if (stopRequested) {
            dispatchEvent(MediaPlayerV1Events.PAUSE, null);
            dispatchEvent(MediaPlayerV1Events.STOP, null);
            Log.d(TAG, "Deallocate bandwidth");
            stopRequested = false;
            resumeNeeded = false;
            return;
        } else if (playbackCompleted) {
            dispatchEvent(MediaPlayerV1Events.PAUSE, null);
            try {
                Log.d(TAG, "Playback completed. Play next track");
                playWithDirection(true);
            } catch (Exception e) {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }

        }
        if (removeAfterStop) {
            removeAfterStop = false;
            Log.d(TAG, "Remove item from the list");
            if (playlist != null) {
                playlist.removeItem(playingIndex);
            }
        }
    }

    /**
     * Handles the 4010 update. Under the lock (4012) it reports PAUSE, plus WAITING when
     * pendingWaiting is set; with no network it reports PAUSE only. Otherwise it reports PAUSE
     * only for a user pause, which it turns into resumeNeeded, and schedules a
     * BandwidthStatusUpdater 90 s later. A pause the user did not request, outside the lock and
     * network loss, emits no event.
     */
    private void handlePaused() {
        if (playerState != null) {
            // Records in PlayerState whether this pause was the user's, before the flag is cleared
            // below.
            playerState.setPaused(pauseRequested);
        }

        if (playerState != null && playerState.getState() == 4012) {
            dispatchEvent(MediaPlayerV1Events.PAUSE, null);
            if (pendingWaiting) {
                dispatchEvent(MediaPlayerV1Events.WAITING, null);
            }
        } else if (ConnectivityChecker.getInstance(appContext).isDisconnected()) {
            dispatchEvent(MediaPlayerV1Events.PAUSE, null);
        } else {
            if (pauseRequested) {
                dispatchEvent(MediaPlayerV1Events.PAUSE, null);
                pauseRequested = false;
                if (!resumeNeeded) {
                    resumeNeeded = true;
                }
            }

            if (bandwidthHandler != null) {
                bandwidthHandler.postDelayed(new BandwidthStatusUpdater(this), 90 * 1000);
            }
        }
    }

    /**
     * Calls listeners synchronously on the caller's thread, in list order; the bundle may be null.
     */
    private void dispatchEvent(MediaPlayerV1Events type, Bundle bundle) {
        if (sdkListeners != null) {
            for (IMediaPlayerSDKListener listener : sdkListeners) {
                Log.v(TAG, "sending MediaPlayerEventUpdate " );
                listener.onMediaPlayerEventUpdate(type.toString(), bundle);
            }
            Log.d(TAG, "MediaPlayerEventUpdatae sent: ");
        }
    }

    private void simulateResult(ArrayList<String> mediaUris, int resultType) {
        ArrayList<MediaItem> mediaInfo = new ArrayList<>();
        if (mediaUris != null) {
            int position = 0;
            for (String mid : mediaUris) {
                Log.v(TAG, "mid: " + mid);
                Log.v(TAG, "url: " + ("pac_rtsp://mid:" + mid));
                MediaItem item = new MediaItem(mid, "pac_rtsp://mid:" + mid, "", "", "");
                ArrayList<MediaItem> childItems = new ArrayList<>();
                childItems.add(item);
                childItems.add(item);
                childItems.add(item);
                item.setChildItems(childItems);
                mediaInfo.add(position, item);
                position++;
            }
        }
        Log.v(TAG, "MediaInfo list is:");
        for (MediaItem item : mediaInfo) {
            DebugLog.logBuilderString(new StringBuilder("Media URI is: "), item.getMediaUri(), TAG);
        }
        if (resultType == 0) {
            // Sets 4004 so that OnLoadComplete's check for a state above 4003 passes and READY is
            // sent, as on the mediaManager path.
            playerState.setState(4004);
            Log.v(TAG, "Dummy: Calling onLoadComplete");
            OnLoadComplete(mediaInfo);
        } else if (resultType == 1) {
            Log.v(TAG, "Dummy: Calling OnLookUpComplete");
            OnLookUpComplete(mediaInfo);
        } else if (resultType == 2) {
            Log.v(TAG, "Dummy: Calling onDeallocationComplete");
            OnDeallocationComplete();
        } else if (resultType == 3) {
            Log.v(TAG, "Dummy: Calling onReallocationComplete");
            OnReallocationComplete();
        }
    }

    /**
     * Passes 0 as the last argument, where initialize passes 1, with this as the SkinListener
     * whose onSkinReady builds the skin view.
     */
    public final void setSkin(String skinUri) {
        Log.v(TAG, "configureGUI called:");
        if (skinManager != null) {
            skinManager.setSkin(serviceInstanceId, skinUri, this, 0);
        }
    }

    public final void setSkinManager(SkinManager sm) {
        this.skinManager = sm;
    }

    /**
     * Acts only while the adapter has a retry pending, moving the adapter to its retry position.
     */
    public final void retryIfNeeded() {
        if (playerAdapter != null && playerAdapter.retryPending) {
            playerAdapter.setRetryPosition();
        }
    }

    /**
     * Must run on a thread with a Looper, because new Handler() needs one. Uses the current
     * mediaAttrib. If the service is not bound yet, it remembers the URIs and binds, and
     * onServiceConnected replays the load through the two-argument overload.
     */
    public final void loadMedia(ArrayList<String> mediaURIList) throws Exception {
        callbackHandler = new Handler();
        if (serviceApi != null && serviceBound) {
            loadUris(mediaURIList);
        } else {
            Log.d(TAG, "Load happened before service has bound ");
            loadPending = true;
            pendingUris = mediaURIList;
            ServiceUtil serviceUtil = new ServiceUtil(appContext);
            serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        }
    }

    /**
     * Takes over the caller's attribute object and its bookmark; a null or empty PPV token falls
     * back to the AOD connection's token.
     */
    public final void loadMedia(ArrayList<String> mediaURIList, MediaPlayerV1CustomAttrib mediaAttrib) throws Exception {
        this.mediaAttrib = mediaAttrib;
        this.mBookmark = mediaAttrib.mBookmark;
        callbackHandler = new Handler();
        if (aodConnection != null) {
            DebugLog.logBuilderString(new StringBuilder("In loadMedia(): "), aodConnection.getPpvToken(), TAG);
            if (mediaAttrib.param1 == null || mediaAttrib.param1.isEmpty()) {
                this.mediaAttrib.param1 = aodConnection.getPpvToken();
            }
        }
        if (serviceApi != null && serviceBound) {
            loadUris(mediaURIList);
        } else {
            Log.d(TAG, "Load happened before service has bound ");
            loadPending = true;
            pendingUris = mediaURIList;
            ServiceUtil serviceUtil = new ServiceUtil(appContext);
            serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        }

    }

    public final void setView(View view) {
        if (playerAdapter != null) {
            playerAdapter.setView(view);
        }
    }

    /**
     * Closes the session only while activated (4016), but returns true whenever the adapter
     * exists.
     */
    public final boolean releaseSession() {
        if (playerAdapter != null) {
            if (playerState.getNextState() == 4016) {
                playerAdapter.closeSession();
            }
            return true;
        }
        return false;
    }

    /**
     * Writes autoplay and the PPV token into the current attribute object instead of replacing it,
     * so the other attributes keep their values.
     */
    public final void loadMedia(ArrayList<String> mediaURIList, Boolean autoPlay, String ppvToken) throws Exception {
        mediaAttrib.mAutoPlay = autoPlay;
        mediaAttrib.param1 = ppvToken;
        callbackHandler = new Handler();
        if (serviceApi != null && serviceBound) {
            loadUris(mediaURIList);
        } else {
            Log.d(TAG, "Load happened before service has bound ");
            loadPending = true;
            pendingUris = mediaURIList;
            ServiceUtil serviceUtil = new ServiceUtil(appContext);
            serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        }
    }

    /**
     * Shared load path for the URI overloads. It unsubscribes system events when the attributes
     * say the app does not handle them. The state must allow transition 1 or be the lock 4012,
     * else IllegalStateException. Empty strings are dropped: ["", "a"] loads ["a"], setting 4003
     * and then 4004 once the request is sent. A list of only empty strings changes nothing, and an
     * empty or null list resets the state to 4002.
     */
    private void loadUris(ArrayList<String> mediaURIList) throws Exception {
        String msg = "The URI List is:";
        ArrayList<String> mediaURIUsed = new ArrayList();
        Log.v(TAG, "In handleLoadAPI");
        Log.v(TAG, msg);
        for (String s : mediaURIList) {
            Log.v(TAG, s);
        }
        try {
            if (serviceApi != null) {
                if (!mediaAttrib.handleSystemEvents) {
                    Log.v(TAG, "Unsubscribing systemV1 Events");
                    serviceApi.unsubscribe(systemEventIds, instanceId, systemEventCallback);
                }
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
        if (playerState != null) {
            if (playerState.canTransition(1) || playerState.getState() == 4012) {
                Log.v(TAG, "Loading...");
                resumeNeeded = false;
                if (playerState.getState() == 4012) {
                    // Under the lock an autoplay load clears autoPlayEnabled, which helpers read
                    // through isAutoPlayEnabled.
                    if (mediaAttrib.mAutoPlay) {
                        Log.v(TAG, "Setting autoplay honored to false as PA is ON");
                        autoPlayEnabled = false;
                    }
                }
                if ((mediaURIList != null) && !mediaURIList.isEmpty()) {
                    Log.v(TAG, "mediaURIList size:" + mediaURIList.size());
                    boolean isValidItemPresentInURI = false;
                    for (int i = 0; i < mediaURIList.size(); i++) {
                        Log.v(TAG, "Length of the string: " + mediaURIList.get(i).length());
                        if (mediaURIList.get(i).length() != 0) {
                            mediaURIUsed.add(mediaURIList.get(i));
                            isValidItemPresentInURI = true;
                        }
                    }
                    if (isValidItemPresentInURI) {
                        Log.v(TAG, "Set state to Loading");
                        if (playerState != null) {
                            playerState.setState(4003);
                        }
                        // On seatback simulateResult turns the filtered URIs into items, and
                        // OnLoadComplete runs synchronously here.
                        if (onSeatback) {
                            simulateResult(mediaURIUsed, 0);
                        } else {
                            Log.v(TAG, "Calling MediaManager Load");
                            if (mediaManager != null) {
                                DebugLog.logBuilderString(new StringBuilder("PPVToken: "), mediaAttrib.param1, TAG);
                                mediaManager.setPpvToken(mediaAttrib.param1);
                                mediaManager.setSoundTrack(mediaAttrib.mSoundTrack);
                                mediaManager.requestLoad(mediaURIUsed, mediaTypeName);
                                if (playerState != null) {
                                    // 4004 is set only when a request was actually sent; with no
                                    // mediaManager the state stays 4003.
                                    playerState.setState(4004);
                                }
                            }
                        }
                    }
                } else {
                    Log.w(TAG, "MediaURI list empty. Setting back to init");
                    if (playerState != null) {
                        playerState.setState(4002);
                    }
                }

            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
    }

    /**
     * Item-based counterpart of loadUris, with the same state gate and unsubscribe step. Unlike
     * loadUris, items with empty URIs are sent as given rather than filtered, a list with no
     * non-empty URI returns without touching the state, and on seatback nothing is sent, leaving
     * the state at 4003.
     */
    private void loadMediaItems(List<MediaItemBase> mediaItems) throws Exception {
        String msg = "The URI List is:";
        Log.v(TAG, "In handleLoadAPI with MediaItemBase");
        Log.v(TAG, msg);
        for (MediaItemBase mediaItem : mediaItems) {
            Log.v(TAG, mediaItem.getMediaUri());
        }
        try {
            if (serviceApi != null) {
                if (!mediaAttrib.handleSystemEvents) {
                    Log.v(TAG, "Unsubscribing systemV1 Events");
                    serviceApi.unsubscribe(systemEventIds, instanceId, systemEventCallback);
                }
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
        if (playerState != null) {
            if (playerState.canTransition(1) || playerState.getState() == 4012) {
                Log.v(TAG, "Loading...");
                resumeNeeded = false;
                if (playerState.getState() == 4012) {
                    if (mediaAttrib.mAutoPlay) {
                        Log.v(TAG, "Setting autoplay honored to false as PA is ON");
                        autoPlayEnabled = false;
                    }
                }
                if (mediaItems.isEmpty()) {
                    Log.w(TAG, "MediaURI list empty. Setting back to init");
                    if (playerState != null) {
                        playerState.setState(4002);
                    }
                    return;
                }

                Log.v(TAG, "mMediaItemBaseList size:" + mediaItems.size());
                boolean isValidItemPresentInURI = false;
                for (int i = 0; i < mediaItems.size(); i++) {
                    Log.v(TAG, "Length of the string: " + mediaItems.get(i).getMediaUri().length());
                    if (mediaItems.get(i).getMediaUri().length() != 0) {
                        isValidItemPresentInURI = true;
                    }
                }
                if (!isValidItemPresentInURI) {
                    return;
                }

                Log.v(TAG, "Set state to Loading");
                if (playerState != null) {
                    playerState.setState(4003);
                }
                if (!onSeatback) {
                    Log.v(TAG, "Calling MediaManager Load");
                    if (mediaManager != null) {
                        DebugLog.logBuilderString(new StringBuilder("PPVToken: "), mediaAttrib.param1, TAG);
                        mediaManager.setPpvToken(mediaAttrib.param1);
                        mediaManager.setSoundTrack(mediaAttrib.mSoundTrack);
                        mediaManager.requestLoadItems(mediaItems, mediaTypeName);
                        if (playerState != null) {
                            playerState.setState(4004);
                        }
                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
    }

    /**
     * Stores the items in pendingMediaItems even when the service is already bound, then loads
     * directly or binds and lets onServiceConnected replay them.
     */
    public final void loadMedia(List<MediaItemBase> mediaItems, MediaPlayerV1CustomAttrib mediaAttributeSet)
            throws Exception {
        this.mediaAttrib = mediaAttributeSet;
        this.mBookmark = mediaAttributeSet.mBookmark;
        pendingMediaItems = mediaItems;
        callbackHandler = new Handler();
        if (aodConnection != null) {
            if (mediaAttrib.param1 == null || mediaAttrib.param1.isEmpty()) {
                this.mediaAttrib.param1 = aodConnection.getPpvToken();
            }
        }
        if (serviceApi != null && serviceBound) {
            loadMediaItems(pendingMediaItems);
        } else {
            Log.d(TAG, "Load happened before service has bound ");
            loadPending = true;
            ServiceUtil serviceUtil = new ServiceUtil(appContext);
            serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        }
    }

    /**
     * Skin-URI variant. skinManager is dereferenced without a check, so setSkinManager must come
     * first. A state of 4002 or higher (set once the service connects) only re-attaches the view.
     * Otherwise it creates the adapter, wires this controller as listener of the playlist, adapter
     * and manager, creates the bandwidth handler and sets 4001; if transition 0 is then allowed,
     * it maps the player type and binds to the service.
     */
    public final void initialize(int playerType, Rect viewPort, String skinUri, View controlView) throws Exception {
        DebugLog.logIntMessage(playerType, "PlayerType is:", TAG);

        if (controlView != null) {
            Log.d(TAG, "viewContainer is:" + controlView.toString());
        }

        Log.v(TAG, "skin is:" + skinUri);

        DebugLog.logBuilderInt(new StringBuilder("MediaController is:"), instanceId, TAG);

        if (this.playerState == null) {
            return;
        }
        this.skinManager.setSkin(serviceInstanceId, skinUri, this, 1);

        if (playerState.getState() >= 4002) {
            Log.d(TAG, "Initialize: MediaController already initialized");
            if (playerAdapter != null) {
                playerAdapter.attachView(appContext, viewPort, playerType, controlView);
            }
        } else {
            if (playerAdapter == null) {
                playerAdapter = new MediaPlayerController(osPauseMonitor);
            }
            if (playerState.getState() != 4002) {
                this.playerType = playerType;
                this.viewPort = viewPort;
                if (sdkListeners != null) {
                    Log.v(TAG, "Adding a listener");
                    sdkListeners.add(this);
                }
                // instanceId becomes hashCode() here, before MediaRequestManager is created with
                // it, so every later service and manager call uses this value.
                this.instanceId = this.hashCode();

                this.mediaManager = new MediaRequestManager(appContext, instanceId);
                this.bandwidthRequest = new BandwidthRequest(this);
                bandwidthHandler = new Handler();
                this.playlistInitialized = true;
                if (playlist != null) {
                    playlist.attachListener(this);
                }
                if (playerAdapter != null) {
                    playerAdapter.setEventListener(this);
                }
                if (mediaManager != null) {
                    mediaManager.addListener(this);
                }
                playerState.setState(4001);
            }
            // onServiceConnected subscribes these ids; the list is appended to each time this
            // branch runs.
            systemEvents.add(SystemV1Events.DECOMPRESSION);
            systemEvents.add(SystemV1Events.PA);
            systemEvents.add(SystemV1Events.LOCAL_NETWORK_AVAILABILITY);
            systemEventIds = new ArrayList<>();
            for (int i = 0; i < systemEvents.size(); i++) {
                systemEventIds.add(systemEvents.get(i).ordinal());
            }

            if (playerState != null) {
                if (playerState.canTransition(0)) {
                    Log.v(TAG, "Initialize called");
                    this.playlistInitialized = true;
                    // Types other than AOD, VOD, TV and RADIO leave mediaTypeName unset.
                    if (playerType == MediaPlayerType.AOD.getMediaPlayerType()) {
                        mediaTypeName = "aod";
                    } else if (playerType == MediaPlayerType.VOD.getMediaPlayerType()) {
                        mediaTypeName = "vod";
                    } else if (playerType == MediaPlayerType.TV.getMediaPlayerType()) {
                        mediaTypeName = "tv";
                    } else if (playerType == MediaPlayerType.RADIO.getMediaPlayerType()) {
                        mediaTypeName = "radio";
                    }

                    if (playerState != null) {
                        playerState.initialize();
                    }

                    if (playlist != null) {
                        playlist.parseHeader();
                    }
                    // Binding leads to onServiceConnected, which sets 4002 and subscribes the
                    // events above.
                    ServiceUtil serviceUtil = new ServiceUtil(appContext);
                    serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);

                    if (appContext != null) {
                        playerAdapter.attachView(appContext, this.viewPort, this.playerType, controlView);
                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
    }

    /**
     * View-container variant: the same setup as the skin-URI initialize, but without skinManager.
     * The container becomes the adapter's control view, and on a repeated call
     * configureGui(container) refreshes the controls before re-attaching. A null playerState makes
     * the call do nothing.
     */
    public final void initialize(int playerType, Rect viewPort, View container, View controlView) throws Exception {

        DebugLog.logIntMessage(playerType, "PlayerType is:", TAG);

        if (controlView != null) {
            Log.d(TAG, "viewContainer is:" + controlView.toString());
        }

        Log.v(TAG, "skin is:" + container);

        DebugLog.logBuilderInt(new StringBuilder("MediaController is:"), instanceId, TAG);


        if (playerState != null) {
            if (playerState.getState() >= 4002) {
                Log.d(TAG, "Initialize: MediaController already initialized");
                if (playerAdapter != null) {
                    configureGui(container);
                    playerAdapter.attachView(appContext, viewPort, playerType, controlView);
                }
            } else {
                if (playerAdapter == null) {
                    playerAdapter = new MediaPlayerController(osPauseMonitor);
                }
                if (playerState.getState() != 4002) {
                    this.playerType = playerType;
                    this.viewPort = viewPort;
                    if (sdkListeners != null) {
                        Log.v(TAG, "Adding a listener");
                        sdkListeners.add(this);
                    }
                    this.instanceId = this.hashCode();

                    this.mediaManager = new MediaRequestManager(appContext, instanceId);

                    this.bandwidthRequest = new BandwidthRequest(this);
                    bandwidthHandler = new Handler();
                    this.playlistInitialized = true;
                    if (playlist != null) {
                        playlist.attachListener(this);
                    }
                    if (playerAdapter != null) {
                        playerAdapter.setEventListener(this);
                    }
                    if (mediaManager != null) {
                        mediaManager.addListener(this);
                    }
                    playerState.setState(4001);
                }

                systemEvents.add(SystemV1Events.DECOMPRESSION);
                systemEvents.add(SystemV1Events.PA);
                systemEvents.add(SystemV1Events.LOCAL_NETWORK_AVAILABILITY);
                systemEventIds = new ArrayList<>();
                for (int i = 0; i < systemEvents.size(); i++) {
                    systemEventIds.add(systemEvents.get(i).ordinal());
                }

                if (playerState != null) {
                    if (playerState.canTransition(0)) {
                        Log.v(TAG, "Initialize called");
                        this.playlistInitialized = true;
                        if (playerType == MediaPlayerType.AOD.getMediaPlayerType()) {
                            mediaTypeName = "aod";
                        } else if (playerType == MediaPlayerType.VOD.getMediaPlayerType()) {
                            mediaTypeName = "vod";
                        } else if (playerType == MediaPlayerType.TV.getMediaPlayerType()) {
                            mediaTypeName = "tv";
                        } else if (playerType == MediaPlayerType.RADIO.getMediaPlayerType()) {
                            mediaTypeName = "radio";
                        }

                        if (playerState != null) {
                            playerState.initialize();
                        }

                        if (playlist != null) {
                            playlist.parseHeader();
                        }
                        ServiceUtil serviceUtil = new ServiceUtil(appContext);
                        serviceUtil.bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);

                        if (playerAdapter != null) {
                            playerAdapter.setControlView(container);
                        }

                        if (appContext != null) {
                            playerAdapter.attachView(appContext, this.viewPort, this.playerType, controlView);
                        }
                    }
                } else {
                    MediaPlayerV1Exception.Throw("IllegalStateException");
                }
            }
        }
    }

    public final boolean requestFullScreen() {
        if (playerAdapter != null) {
            Log.i(TAG, "requestFullScreen() api called");
            Log.i(TAG, "requestFullScreen() api called... 1");
            playerAdapter.requestFullScreen();
            return true;
        }
        return false;
    }

    /**
     * After PLAY is reported with playMode 0: with bandwidth state 4023 it reallocates; with 4021
     * and next state 4017 it sets 4019 and asks the service to activate, and activatePlayerDone
     * plays; with 4021 and 4016 it plays now. With 4022 or next state 4019, nothing more happens
     * until the pending callback arrives.
     */
    public final void play() throws Exception {
        if (playerState != null) {
            if (playerState.canTransition(2)) {
                Log.v(TAG, "Valid Play API");
                dispatchEvent(MediaPlayerV1Events.PLAY, null);
                playMode = 0;
                if (playerState != null) {
                    // From state 4010, continuePlayMedia will resume rather than restart.
                    if (playerState.getState() == 4010) {
                        resumeNeeded = true;
                    }
                }

                if (hasBandwidth()) {
                    reallocateBandwidth();
                } else if (isBandwidthLimited()) {
                    playbackCompleted = false;
                    // The service's activatePlayerDone callback then calls playMedia for this
                    // request.
                    if (playerState.getNextState() == 4017) {
                        DebugLog.logBuilderInt(new StringBuilder("Activate Player: "), instanceId, TAG);
                        playerState.setNextState(4019);
                        if (serviceApi != null) serviceApi.activatePlayer(instanceId);
                    } else if (playerState.getNextState() == 4016) {
                        DebugLog.logBuilderInt(new StringBuilder(" Player active calling playMedia: "), instanceId, TAG);
                        playMedia(playMode);

                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
    }

    /**
     * The seek is forwarded only while activated (4016) and is otherwise dropped without error;
     * IllegalStateException is still thrown when transition 4 is not allowed.
     */
    public final void seek(int offset)
            throws Exception {
        if (playerState != null) {
            if (playerState.canTransition(4)) {
                Log.v(TAG, "Calling mediaPlayerController stop");
                if (playerAdapter != null && playerState.getNextState() == 4016) {
                    playerAdapter.seekPosition(offset);
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
    }

    /**
     * No state check; an OS pause leaves pauseRequested alone, so handlePaused does not treat it
     * as a user pause.
     */
    public final void pause()
            throws Exception {
        if (!osPauseMonitor.isPausedByOS()) {
            pauseRequested = true;
        }
        Log.v(TAG, "Calling mediaPlayerController pause");
        if (playerAdapter != null) {
            playerAdapter.pause();
        }
    }

    /**
     * No state check; handleStopped consumes the flag when the adapter reports 4011.
     */
    public final void stop() throws Exception {
        stopRequested = true;
        Log.v(TAG, "Valid stop API");
        if (playerAdapter != null) {
            playerAdapter.stop();
        }
    }

    public final void configureGui(View controlView) {
        Log.v(TAG, "configureGUI called:");
        if (playerAdapter != null) {
            playerAdapter.setControlView(controlView);
            Log.v(TAG, "configureGUI: setControlWidgetsView called");
            playerAdapter.updateControls();
        }
    }

    /**
     * Holds LOCK so it cannot interleave with playMedia. Off seatback, a state above 4003 requests
     * deallocation, and the teardown completes in OnDeallocationComplete or OnMediaManagerError.
     * In 4002 or 4003, REMOVE is reported and the listeners are cleared at once, with the fields
     * kept and removeCalled left set, so later playMedia calls do nothing. On seatback
     * simulateResult runs OnDeallocationComplete, which tears down before this returns.
     */
    public final void remove() throws Exception {
        synchronized (LOCK) {
            if (playerState != null) {
                if (playerState.canTransition(10)) {
                    Log.v(TAG, "Calling MediaController remove");
                    if ((playerAdapter != null)) {
                        playerAdapter.removePlayer();
                    }
                    if ((skinView != null)) {
                        skinView.release();
                    }
                    Log.v(TAG, "Setting mIsRemoveCalled to true: " + this);
                    removeCalled = true;
                    if (!onSeatback) {
                        Log.v(TAG, "MediaManager deallocate: " + this);
                        if ((mediaManager != null) && (playerState.getState() > 4003)) {
                            deallocateBandwidth();
                        } else if ((mediaManager != null) && (playerState.getState() >= 4002)) {
                            if (sdkListeners != null) {
                                Log.v(TAG, "Broadcasting Remove event:");
                                dispatchEvent(MediaPlayerV1Events.REMOVE, null);
                                sdkListeners.clear();
                            }
                        }
                    } else {
                        simulateResult(null, 2);
                    }

                } else {
                    MediaPlayerV1Exception.Throw("IllegalStateException");
                }
            }
        }
    }

    /**
     * Returns 0 unless the adapter exists and the player is activated (4016); the currentTime
     * field that onTimeUpdate keeps is not used here.
     */
    public final long getCurrentTime() {
        long currentTime = 0;
        if (playerAdapter != null && playerState.getNextState() == 4016) {
            currentTime = playerAdapter.getPositionMs();
        }
        Log.v(TAG, "currentTime is:" + currentTime);
        return currentTime;
    }

    public final String getDisplayState() {
        if (isFullScreen()) {
            return MediaPlayerFullScreenType.FULL_SCREEN.getScreenType();
        } else {
            return MediaPlayerFullScreenType.NORMAL.getScreenType();
        }
    }

    public final String getSoundTrack() {
        return playerAdapter.getSoundTrack();
    }

    /**
     * Stores the track on the playlist as well as on the adapter so that both agree.
     */
    public final void setSoundTrack(String soundTrack) {
        playlist.setSoundTrack(soundTrack);
        playerAdapter.setSoundTrack(soundTrack);
    }

    /**
     * Same rule as getCurrentTime: 0 unless activated.
     */
    public final long getDuration() {
        long duration = 0;
        if ((playerAdapter != null) && (playerState.getNextState() == 4016)) {
            duration = playerAdapter.getDuration();
        }
        Log.v(TAG, "Duration is:" + duration);
        return duration;
    }

    public final boolean isMediaSeekable() {
        return (playerAdapter != null) && playerAdapter.isSeekable();
    }

    /**
     * Shows controls only when transition 12 is allowed; nothing is thrown otherwise.
     */
    public final void show() {
        Log.v(TAG, "Mediaplayer controller show");
        if (playerState.canTransition(12)) {
            playerAdapter.showControls();
        }
    }

    /**
     * Maps the stored playerType by its literal value, 1 to 4; any other value, including the 0
     * held before initialize, gives null.
     */
    public final MediaPlayerType getMediaPlayerType() {
        MediaPlayerType type;
        DebugLog.logBuilderInt(new StringBuilder("Player Type "), playerType, TAG);
        switch (playerType) {
            case 1: {
                type = MediaPlayerType.valueOf("AOD");
                break;
            }
            case 2: {
                type = MediaPlayerType.valueOf("VOD");
                break;
            }
            case 3: {
                type = MediaPlayerType.valueOf("TV");
                break;
            }
            case 4: {
                type = MediaPlayerType.valueOf("RADIO");
                break;
            }
            default: {
                type = null;
                break;
            }
        }
        return type;
    }

    /**
     * Looks items up without replacing the playlist; on seatback simulateResult builds them, and
     * OnLookUpComplete adds them through updateItems synchronously.
     */
    public final void playlistAddItemByMediaURI(ArrayList<String> mediaURIList) {
        if (onSeatback) {
            simulateResult(mediaURIList, 1);
        } else {
            Log.v(TAG, "Calling MediaManager lookup");
            if (mediaManager != null) {
                mediaManager.requestLookupOnly(mediaURIList, mediaTypeName);
            }
        }
    }

    /**
     * Sets the playlist's insertion index before the lookup whose result OnLookUpComplete hands to
     * updateItems.
     */
    public final void playlistAddItemByIndex(ArrayList<String> mediaUris, int index){
        if (playlist != null) {
            DebugLog.logIntMessage(index, "Calling playlistAddItemByMediaURI setIndexPosition: ", TAG);
            playlist.setIndexPosition(index);
        }
        if (onSeatback) {
            simulateResult(mediaUris, 1);
        } else {
            Log.v(TAG, "Calling MediaManager lookup");
            if (mediaManager != null) {
                mediaManager.requestLookupOnly(mediaUris, mediaTypeName);
            }
        }
    }

    /**
     * An index of 0 or less, or no attributes, leaves the playlist's index position untouched; on
     * seatback nothing is looked up.
     */
    public final void playlistAddItem(List<MediaItemBase> mediaItems, PlaylistAddItemCustomAttrib item) {
        if (playlist != null && item != null && item.getIndex() > 0) {
            Log.v(TAG, "Calling playlistAddItem: MediaItemBase: " + mediaItems + ", " + item);
            playlist.setIndexPosition(item.getIndex());
        }

        if (!onSeatback) {
            Log.v(TAG, "Calling MediaManager lookup");
            if (mediaManager != null) {
                mediaManager.requestLookup(mediaItems, mediaTypeName);
            }
        }
    }

    /**
     * Returns null when there is no playlist.
     */
    public final ArrayList<String> playlistGetInfo() {
        Log.v(TAG, "Get info from the playlist");
        ArrayList<String> list = null;
        if (playlist != null) {
            list = playlist.getStringList("mediaURI");
        }
        return list;
    }

    public final int playlistGetCurrentItemIndex() {
        int currentIndex = -1;
        if (playlist != null) {
            currentIndex = playlist.getCurrentIndex();
        }
        DebugLog.logIntMessage(currentIndex, "current item index is:", TAG);
        return currentIndex;
    }

    public final MediaItem getCurrentItem() {
        MediaItem item = null;
        if (playlist != null) {
            item = playlist.getCurrentItem();
        }
        return item;
    }

    /**
     * The mode-change event is reported even when there is no playlist to update;
     * playlistSetRepeatMode below does the same.
     */
    public final void playlistSetShuffleMode(boolean shuffle) {
        if (playlist != null) {
            playlist.setShuffleMode(shuffle);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(InFlightIntentExtras.SHUFFLE_MODE.getKeyName(), shuffle);
        dispatchEvent(MediaPlayerV1Events.PLAYLIST_SHUFFLE_MODE_CHANGE, bundle);
    }

    public final void playlistSetRepeatMode(int repeatMode) {
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(InFlightIntentExtras.REPEAT_MODE.getKeyName(), repeatMode);
        dispatchEvent(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE, bundle);
    }

    public final String getSubtitle() {
        return playerAdapter.getSubtitle();
    }

    public final void setSubtitle(String subtitleTrack) {
        playlist.setSubtitleTrack(subtitleTrack);
        playerAdapter.setSubtitle(subtitleTrack);
    }

    public final void enableClosedCaption(boolean enable) {
        Playlist.enableClosedCaption(enable);
        playerAdapter.setClosedCaption(enable);
    }

    public final long buffered() {
        long bufferedMs = 0;
        if (playerAdapter != null) {
            bufferedMs = playerAdapter.getBufferedPosition();
        }
        return bufferedMs;
    }

    public final boolean isAdvertisement() {
        return playerAdapter != null && playerAdapter.isAdvertisingSkippable();
    }

    /**
     * Reports PLAYLIST_CHANGE only when moveItem succeeds.
     */
    public final void playlistItemReorderByIndex(int sourceIndex, int numberOfItems, int targetIndex) {
        Boolean isReorderSuccess = playlist.moveItem(sourceIndex, numberOfItems, targetIndex);
        if (isReorderSuccess) {
            onPlayListChange();
        }
    }

    /**
     * Passes false, which is used both as the direction for getNextIndex and as playIndex's
     * force-load flag; the automatic advance after a completed track passes true.
     */
    public final void playlistPlayNext() throws Exception {
        Log.v(TAG, "Playlist play next");
        playWithDirection(false);
    }

    /**
     * Falls back to index 0 when there is no playlist; playIndex applies the state and bandwidth
     * steps.
     */
    public final void playlistPlayPrevious() throws Exception {
        Log.v(TAG, "Playlist play prev");
        int previousIndex = 0;
        if (playlist != null) {
            previousIndex = playlist.getPreviousIndex();
        }
        playIndex(previousIndex, false);
    }

    /**
     * PLAY is reported and playMode set to 1 before the index is checked, so -1, or an index that
     * selectIndex rejects, returns false after PLAY has already gone out. Unlike play(), any next
     * state other than 4017 goes straight to playMedia.
     */
    public final boolean playlistPlayItemByIndex(int index) throws Exception {
        if (playerState != null) {
            if (playerState.canTransition(11)) {
                dispatchEvent(MediaPlayerV1Events.PLAY, null);
                playMode = 1;
                DebugLog.logIntMessage(index, "Play by index: ", TAG);
                if (index == -1) {
                    Log.e(TAG, "Invalid index");
                    return false;
                } else {
                    if (playlist != null) {
                        if (playlist.selectIndex(index, false)) {
                            if (hasBandwidth()) {
                                reallocateBandwidth();
                            } else if (isBandwidthLimited()) {
                                Log.v(TAG, "Play media");

                                if (playerState.getNextState() == 4017) {
                                    DebugLog.logBuilderInt(new StringBuilder("Activate Player playlistPlayItemByIndex: "), instanceId, TAG);
                                    playerState.setNextState(4019);
                                    if (serviceApi != null) serviceApi.activatePlayer(instanceId);
                                } else {
                                    playMedia(playMode);
                                }
                            }
                        } else {
                            Log.e(TAG, "Invalid index");
                            return false;
                        }
                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
        return true;
    }

    /**
     * A bookmark URI that is not in the playlist falls back to the current index. The stored
     * bookmark makes continuePlayMedia start from the item's bookmark position and makes the next
     * 4007 update seek to its elapsed time.
     */
    public final boolean playlistPlayItemByBookmark(MediaPlayerV1.Bookmark bookmark)
            throws Exception {
        if (playerState != null) {
            if (playerState.canTransition(11)) {
                dispatchEvent(MediaPlayerV1Events.PLAY, null);
                mBookmark = bookmark;
                int index = playlist.indexOfMediaUri(bookmark.getMediaUri());
                if (index == -1) {
                    index = playlistGetCurrentItemIndex();
                }

                playMode = 1;
                DebugLog.logIntMessage(index, "Play by index: ", TAG);
                if (index == -1) {
                    Log.e(TAG, "Invalid index");
                    return false;
                } else {
                    if (playlist != null) {
                        if (playlist.selectIndex(index, false)) {
                            if (hasBandwidth()) {
                                reallocateBandwidth();
                            } else if (isBandwidthLimited()) {
                                Log.v(TAG, "Play media");

                                if (playerState.getNextState() == 4017) {
                                    DebugLog.logBuilderInt(new StringBuilder("Activate Player playlistPlayItemByIndex: "), instanceId, TAG);
                                    playerState.setNextState(4019);
                                    if (serviceApi != null) serviceApi.activatePlayer(instanceId);
                                } else {
                                    playMedia(playMode);
                                }
                            }
                        } else {
                            Log.e(TAG, "Invalid index");
                            return false;
                        }
                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
        return true;
    }

    /**
     * Bandwidth handling matches play(): with limited bandwidth, only next states 4017 and 4016
     * lead anywhere.
     */
    public final boolean playlistPlayItemByMediaURI(String mediaURI)
            throws Exception {
        if (playerState != null) {
            if (playerState.canTransition(11)) {
                dispatchEvent(MediaPlayerV1Events.PLAY, null);
                DebugLog.logStringMessage(mediaURI, "Play by MediaURI: ", TAG);
                playMode = 1;
                int index = 0;
                if (playlist != null) {
                    index = playlist.indexOfMediaUri(mediaURI);
                }
                DebugLog.logIntMessage(index, "Index to play: ", TAG);
                if (index == -1) {
                    Log.e(TAG, "Invalid index");
                    return false;
                } else {
                    if (playlist != null) {
                        if (playlist.selectIndex(index, false)) {
                            if (hasBandwidth()) {
                                reallocateBandwidth();
                            } else if (isBandwidthLimited()) {

                                if (playerState.getNextState() == 4017) {
                                    DebugLog.logBuilderInt(new StringBuilder("Activate Player: "), instanceId, TAG);
                                    playerState.setNextState(4019);
                                    if (serviceApi != null) serviceApi.activatePlayer(instanceId);
                                } else if (playerState.getNextState() == 4016) {
                                    DebugLog.logBuilderInt(new StringBuilder(" Player active calling playMedia: "), instanceId, TAG);
                                    playMedia(playMode);
                                }
                            }
                        } else {
                            Log.e(TAG, "Invalid index");
                            return false;
                        }
                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
        return true;
    }

    /**
     * Removing the item being played while in 4007, 4008 or 4010 is deferred: the adapter is
     * stopped and handleStopped removes the item on 4011. Example: playing 2, removing 2 returns
     * true at once; removing 1 removes it at once. playingIndex is overwritten on every call, and
     * handleStopped removes whatever it holds then.
     */
    public final boolean playlistRemoveItemByIndex(int index) {
        if (playlist != null) {
            playingIndex = playlist.getCurrentIndex();
        }
        DebugLog.logBuilderInt(new StringBuilder("Current item index that is playing: "), playingIndex, TAG);
        if (playerState != null) {
            if ((playerState.getState() == 4007) ||
                    (playerState.getState() == 4008) ||
                    (playerState.getState() == 4010)) {
                if (playingIndex != index) {
                    Log.d(TAG, "Calling playlist Manager remove");
                    if (playlist != null) {
                        return playlist.removeItem(index);
                    }
                } else {
                    removeAfterStop = true;
                    Log.d(TAG, "Stop required. Remove the item when the STOPPED event comes");
                    if (playerAdapter != null) {
                        playerAdapter.stop();
                    }
                    return true;
                }
            } else {
                Log.d(TAG, "Calling playlist Manager remove");
                if (playlist != null) {
                    return playlist.removeItem(index);
                }
            }
        }
        return false;
    }

    /**
     * A null URI returns false; an unknown URI is passed on as -1.
     */
    public final boolean playlistRemoveItemByMediaURI(String mediaURI) {
        int index = -1;
        if (mediaURI != null) {
            Log.v(TAG, "Media URI to be removed: " + mediaURI);
            if (playlist != null) {
                index = playlist.indexOfMediaUri(mediaURI);
            }
            DebugLog.logIntMessage(index, "Index to be removed: ", TAG);
            return playlistRemoveItemByIndex(index);
        }
        return false;
    }

    public final int playlistGetRepeatMode() {
        int repeatMode = 0;
        if (playlist != null) {
            repeatMode = playlist.getRepeatMode();
        }
        return repeatMode;
    }

    public final boolean playlistGetShuffleMode() {
        boolean shuffleMode = false;
        if (playlist != null) {
            shuffleMode = playlist.getShuffleMode();
        }
        return shuffleMode;
    }

    public final boolean playlistHasPrevious() {
        boolean hasPrevious = false;
        if (playlist != null) {
            hasPrevious = playlist.hasPrevious();
        }
        return hasPrevious;
    }

    public final boolean playlistHasNext() {
        boolean hasNext = false;
        if (playlist != null) {
            hasNext = playlist.hasNext();
        }

        return hasNext;
    }

    /**
     * True only for bandwidth state 4021, which is set once a load or reallocation completes.
     */
    public final boolean isBandwidthLimited() {
        DebugLog.logBuilderString(new StringBuilder("Current BW state: "),
                PlaybackStateNames.stateName(playerState.getBandwidthState()), TAG);
        return (playerState != null &&
                playerState.getBandwidthState() == 4021);
    }

    public final void setViewPort(Rect viewport) {
        if (playerAdapter != null) {
            playerAdapter.setViewPort(viewport);
        }
    }

    public final boolean cancelFullScreen() {
        if (playerAdapter == null) {
            return false;
        }
        playerAdapter.cancelFullScreen();
        return true;
    }

    public final boolean hasClosedCaption() {
        return playerAdapter != null && playerAdapter.hasClosedCaption();
    }

    public final boolean isClosedCaptionEnabled() {
        return playerAdapter != null && playerAdapter.isClosedCaptionEnabled();
    }

    public final boolean isPlaying() {
        return playerState != null && (playerState.getState() == 4007 || playerState.getState() == 4008);
    }

    /** Activation state of the player: 4016 activated, 4017 deactivated. */
    public final int getMediaPlayerState() {
        return getNextState();
    }

    public final int getPlaybackState() {
        return getState();
    }

    /** Lifts a lock (4012) that the app's pause in the background left, and resumes. */
    public final void reactivate() {
        if (playerState != null && playerState.getState() == 4012) {
            playerState.restoreState();
            if (playerAdapter != null) {
                playerAdapter.resume();
            }
        }
    }

    public final void setParentView(View parent) {
        if (playerAdapter != null) {
            playerAdapter.setView(parent);
        }
    }

    public final void removeViewFromParent() {
        if (playerAdapter != null) {
            playerAdapter.closeSession();
        }
    }

    public final boolean isFullScreen() {
        if (playerAdapter != null) {
            return playerAdapter.isFullScreen();
        }
        return false;
    }

    public final int getState() {
        if (playerState != null) {
            return playerState.getState();
        }
        return -1;
    }

    public final int getNextState() {
        return playerState.getNextState();
    }

    /**
     * Consumed by the next canResume call, which then treats the player as resumable once.
     */
    public final void setPendingStalled() {
        pendingState = 4007;
    }

    /**
     * Reports paused (true) when there is no adapter.
     */
    public final boolean paused() {

        boolean paused = true;
        if (playerAdapter != null) {
            paused = playerAdapter.isPaused();
        }
        Log.v(TAG, "Paused: " + paused);
        return paused;
    }

    public final boolean isSeekPending() {
        return playerAdapter.isSeekPending();
    }

    /**
     * Under the lock (4012) the sub-state decides, and a sub-state of 4010 blocks only if the user
     * asked for the pause. Example: locked with sub-state 4010 after an OS pause returns true,
     * while unlocked state 4010 always returns false.
     */
    public final boolean canPlay() {
        if (playerState != null) {
            if (playerState.getState() == 4012) {
                return (playerState != null &&
                        !(playerState.getSubState() == 4020 ||
                                playerState.getSubState() == 4001 ||
                                playerState.getSubState() == 4002 ||
                                playerState.getSubState() == 4009 ||
                                playerState.getSubState() == 4011 ||
                                (pauseRequested && playerState.getSubState() == 4010)));
            } else {
                return (playerState != null &&
                        !(playerState.getState() == 4020 ||
                                playerState.getState() == 4001 ||
                                playerState.getState() == 4002 ||
                                playerState.getState() == 4009 ||
                                playerState.getState() == 4011 ||
                                playerState.getState() == 4010));
            }
        }
        return false;
    }

    public final boolean isSeekFinished() {
        return playerAdapter.isSeekFinished();
    }

    /**
     * Only VOD and TV players are hidden; the comparison ignores case, so the lowercase names from
     * initialize match.
     */
    public final void hide() {
        DebugLog.logBuilderString(new StringBuilder("Pause and hide the Mediaplayer: "), mediaTypeName, TAG);
        if (mediaTypeName.equalsIgnoreCase("VOD") || mediaTypeName.equalsIgnoreCase("TV")) {
            if (playerAdapter != null) {
                playerAdapter.hide();
            }
        }
    }

    /**
     * False while locked (4012) or when the adapter reports no skippable ad; otherwise the adapter
     * decides.
     */
    public final boolean skipAdvertisement() {
        if (!(isAdvertisement() && (playerState.getState() != 4012))) {
            return false;
        }
        return playerAdapter != null && playerAdapter.canSkipAd();

    }

    /**
     * When selectIndex refuses the index in state 4011, it is treated as the end of the playlist:
     * PLAYLIST_END and ENDED are reported. With repeat mode 0, bandwidth is released, the player
     * hidden and deactivatePlayer run locally, which acknowledges deactivatePlayerDone at once in
     * 4011; on seatback a simulated deallocation runs instead. A refusal in any other state does
     * nothing.
     */
    private void playIndex(int index, boolean isForceLoad) throws Exception {
        if (playerState != null) {
            if (playerState.canTransition(11)) {
                if (playlist != null) {
                    if (playlist.selectIndex(index, isForceLoad)) {
                        dispatchEvent(MediaPlayerV1Events.PLAY, null);
                        playMode = 1;
                        if (playerState != null) {
                            if (hasBandwidth()) {
                                reallocateBandwidth();
                            } else if (isBandwidthLimited()) {
                                if (playerState.getNextState() == 4017) {
                                    DebugLog.logBuilderInt(new StringBuilder("Activate Player: "), instanceId, TAG);
                                    playerState.setNextState(4019);
                                    if (serviceApi != null) serviceApi.activatePlayer(instanceId);
                                } else if (playerState.getNextState() == 4016) {
                                    DebugLog.logBuilderInt(new StringBuilder(" Player active calling playMedia: "), instanceId, TAG);
                                    playMedia(playMode);
                                }
                            }
                        }
                    } else {
                        if (playerState.getState() == 4011) {
                            dispatchEvent(MediaPlayerV1Events.PLAYLIST_END, null);
                            dispatchEvent(MediaPlayerV1Events.ENDED, null);
                            if (!onSeatback) {
                                if (playlist.getRepeatMode() == 0) {
                                    Log.d(TAG, "Deallocate bandwidth");
                                    deallocateBandwidth();
                                    playerAdapter.hide();
                                    mediaPlayerCallback.deactivatePlayer();
                                }
                            } else {
                                if (playlist.getRepeatMode() == 0) {
                                    Log.d(TAG, "dummy Deallocate bandwidth");
                                    simulateResult(null, 2);
                                }
                            }
                        }
                    }
                }
            } else {
                MediaPlayerV1Exception.Throw("IllegalStateException");
            }
        }
    }

    /**
     * The next index is taken before playbackCompleted is cleared. ENDED is reported here only
     * when another item follows; otherwise the end branch of playIndex reports it if the state is
     * 4011.
     */
    private void playWithDirection(boolean isForwardDirection) throws Exception {
        int index = playlist.getNextIndex(isForwardDirection);
        DebugLog.logIntMessage(index, "Calling playlist Play with index: ", TAG);
        if (playbackCompleted) {
            playbackCompleted = false;
            if (playlist.hasNext()) {
                dispatchEvent(MediaPlayerV1Events.ENDED, null);
            }
        }
        playIndex(index, isForwardDirection);
    }

    /**
     * Example: after a fresh play, the first CAN_PLAY yields LOADED_DATA and then CAN_PLAY, and
     * later ones only CAN_PLAY. Every buffering event is forwarded as it is.
     */
    @Override
    public void onBufferingUpdate(MediaPlayerV1Events currentSte) {
        Log.v(TAG, "Received onBufferingUpdate: " + currentSte);
        if ((playerState != null) && (currentSte.equals(MediaPlayerV1Events.CAN_PLAY))
                && !loadedDataSent) {
            dispatchEvent(MediaPlayerV1Events.LOADED_DATA, null);
            loadedDataSent = true;
        }
        dispatchEvent(currentSte, null);
    }

    /**
     * Keeps the last known duration when there is no adapter.
     */
    @Override
    public void onDurationChange() {
        if (playerAdapter != null) {
            duration = playerAdapter.getDuration();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("duration", duration);
        dispatchEvent(MediaPlayerV1Events.DURATION_CHANGE, bundle);
    }

    /**
     * Each event becomes a local broadcast carrying eventName, data and serviceInstanceId, so
     * receivers can tell instances apart; it is dropped once appContext is null.
     */
    @Override
    public void onMediaPlayerEventUpdate(String type, Bundle bundle) {
        Intent intent = new Intent();
        Log.v(TAG, "ID: MEdiaController ref is: " + this);
        Log.v(TAG, "ID: Sending event to: " + serviceInstanceId);
        intent.setAction("aero.panasonic.inflight.services.mediaplayer.MEDIA_PLAYER_EVENT");
        intent.putExtra("eventName", type);
        intent.putExtra("data", bundle);
        intent.putExtra("serviceInstanceId", serviceInstanceId);
        if (appContext != null) {
            Log.v(TAG, "4 " + intent.getStringExtra("eventName"));
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onPlayListChange() {
        Log.d(TAG, "Received PLAYLIST_CHANGE");
        Bundle bundle = new Bundle();
        ArrayList<String> playList = playlist.getStringList("mediaURI");
        bundle.putStringArrayList("playlist", playList);
        dispatchEvent(MediaPlayerV1Events.PLAYLIST_CHANGE, bundle);
    }

    @Override
    public void onPlayListIndexChange() {
        Log.d(TAG, "Received PLAYLIST_INDEX_CHANGE");
        Bundle bundle = new Bundle();
        bundle.putInt("currentIndex", playlist.getCurrentIndex());
        dispatchEvent(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE, bundle);
    }

    /**
     * Codes above D_BASE_CODE are reported as DEBUG and the rest as ERROR, both with the code
     * under "code".
     */
    @Override
    public void onMPError(int errorCode, String errorMsg) {
        Log.v(TAG, "Received onMPError: " + errorCode + "Msg: " + errorMsg);
        Bundle bundle = new Bundle();
        bundle.putInt("code", errorCode);
        if (errorCode > MediaPlayerV1ErrorCodes.D_BASE_CODE) {
            dispatchEvent(MediaPlayerV1Events.DEBUG, bundle);
        } else {
            dispatchEvent(MediaPlayerV1Events.ERROR, bundle);
        }

    }

    @Override
    public void onCanSeek() {
        dispatchEvent(MediaPlayerV1Events.CAN_SEEK, null);
    }

    @Override
    public void onDisplayStateChange() {
        String msg;
        Bundle bundle = new Bundle();
        if (isFullScreen()) {
            msg = MediaPlayerFullScreenType.FULL_SCREEN.getScreenType();
        } else {
            msg = MediaPlayerFullScreenType.NORMAL.getScreenType();
        }
        bundle.putString("displayState", msg);
        dispatchEvent(MediaPlayerV1Events.FULL_SCREEN_CHANGE, bundle);
    }

    /**
     * Activation updates 4016 and 4017 only clear the pending activation and are not stored as the
     * playback state (the 4017 branch below may still set 4010); 4025 is not stored either. Every
     * other value is stored first so the branch handlers see it, e.g. 4011 is stored before
     * handleStopped runs.
     */
    @Override
    public void onMPStateUpdate(int newState) {
        if (playerState != null) {
            Log.i(TAG, "Received: " + newState);

        }
        if (!(newState == 4017
                || newState == 4016)) {
            if (newState != 4025) {
                if (playerState != null)
                    playerState.setState(newState);
            }
        } else {
            if (playerState != null) {
                DebugLog.logBuilderInt(new StringBuilder("MediaController toggle deactivate:"), instanceId, TAG);
                playerState.clearPending();
            }
        }
        if (newState == 4009) {
            Log.v(TAG, "Playback completed");
            Log.v(TAG, "Playback completed");
            playbackCompleted = true;
        } else if (newState == 4011) {
            Log.v(TAG, "Stop received");
            try {
                handleStopped();
            } catch (Exception e) {
                Log.exception(e);
            }
        } else if (newState == 4007) {
            Log.v(TAG, "Play received");
            // Clearing it means the next play of another item starts fresh.
            if (resumeNeeded) {
                resumeNeeded = false;
            }
            Log.i(TAG, "bookmard == null ? " + (mBookmark == null));
            // The bookmark is cleared before seeking so later 4007 updates do not seek again; seek
            // acts only while activated (4016).
            if (mBookmark != null && mBookmark.getElapsedTime() > 0) {
                try {
                    int bookmarkValue = (int) mBookmark.getElapsedTime();
                    mBookmark = null;
                    Log.i(TAG, "call seek " + bookmarkValue);
                    seek(bookmarkValue);
                } catch (Exception e) {
                    Log.exception(e);
                }
            }

            // Under the lock or an OS pause, the player is paused right away instead of PLAYING
            // being reported.
            if (!(playerState.getState() == 4012
                    || osPauseMonitor.isPausedByOS())) {
                onPlaying();
            } else {
                Log.v(TAG, "Locked.hence pause the player");
                playerAdapter.pause();
            }
        } else if (newState == 4006) {
            // On 4006 the subtitle and sound track are chosen from the item's metadata and applied
            // to both the playlist and the adapter. LOADED_META_DATA and DURATION_CHANGE are then
            // reported, and the seek range goes out as both SEEK_RANGE_CHANGE and
            // SEEK_DELAY_CHANGE.
            Log.v(TAG, "Prepared received");
            Map<String, String> map = playerAdapter.getMetadataMap();
            Map<String, String> extraMap = playerAdapter.getExtraMetadata();
            String track = playlist.getSubtitleFromMetadata(map);
            playlist.setSubtitleTrack(track);
            playerAdapter.setSubtitle(track);
            track = playlist.getSoundTrackFromMetadata(extraMap);
            playlist.setSoundTrack(track);
            playerAdapter.setSoundTrack(track);
            SortedMediaMetaData meta = new SortedMediaMetaData(map, extraMap);
            Bundle bundle = new Bundle();
            bundle.putParcelable("internal1", meta);
            dispatchEvent(MediaPlayerV1Events.LOADED_META_DATA, bundle);
            Bundle durationBundle = new Bundle();
            durationBundle.putLong("duration", playerAdapter.getDuration());
            dispatchEvent(MediaPlayerV1Events.DURATION_CHANGE, durationBundle);
            Bundle seekRangeBundle = new Bundle();
            long seekRange = playerAdapter.getSeekRange();
            seekRangeBundle.putLong("seek_range_info", seekRange);
            dispatchEvent(MediaPlayerV1Events.SEEK_RANGE_CHANGE, seekRangeBundle);
            dispatchEvent(MediaPlayerV1Events.SEEK_DELAY_CHANGE, seekRangeBundle);
        } else if (newState == 4010) {
            Log.v(TAG, "Paused received");
            handlePaused();
        } else if (newState == 4015) {
            Log.d(TAG, "Stalled received");
            onStalled();
        } else if (newState == 4017) {
            // Unless playback had reached 4009 or 4011, deactivation is reported as PAUSE and the
            // state forced to 4010, so a later play() sets resumeNeeded; the service is then sent
            // deactivatePlayerDone.
            DebugLog.logBuilderInt(new StringBuilder("DEACTIVATED received: "), instanceId, TAG);
            if (playerState.getState() != 4009 &&
                    playerState.getState() != 4011) {
                dispatchEvent(MediaPlayerV1Events.PAUSE, null);
                playerState.setState(4010);
            }
            try {
                Log.d(TAG, "deactivatePlayerDone: " + instanceId);
                if (serviceApi != null) {
                    serviceApi.deactivatePlayerDone(instanceId);
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }

        } else if (newState == 4016) {
            Log.d(TAG, "ACTIVATEDed received:" + instanceId);
            Log.d(TAG, "Activated received: " + instanceId);
            Log.v(TAG, "handleStateActivated...");
            // Activation starts playback in playlist mode unless locked; under the lock, an
            // autoplay request only clears autoPlayEnabled.
            if (playerState.getState() != 4012) {
                playMedia(1);
            } else if (mediaAttrib.mAutoPlay) {
                autoPlayEnabled = false;
            }
        } else if (newState == 4025) {
            DebugLog.logBuilderInt(new StringBuilder("METATDATA_UPDATE received:"), instanceId, TAG);
            Map<String, String> map = playerAdapter.getMetadataMap();
            Map<String, String> extraMap = playerAdapter.getExtraMetadata();
            // The subtitle is picked again from metadata except while a seek is both pending and
            // finished; the sound track is always picked again.
            if (!(playerAdapter.isSeekPending() && playerAdapter.isSeekFinished())) {
                String track = playlist.getSubtitleFromMetadata(map);
                playlist.setSubtitleTrack(track);
                playerAdapter.setSubtitle(track);
            }
            String track = playlist.getSoundTrackFromMetadata(extraMap);
            playlist.setSoundTrack(track);
            playerAdapter.setSoundTrack(track);
            SortedMediaMetaData meta = new SortedMediaMetaData(map, extraMap);
            Bundle extra = new Bundle();
            extra.putParcelable("internal1", meta);
            dispatchEvent(MediaPlayerV1Events.LOADED_META_DATA, extra);
        }
    }

    @Override
    public void onSeekComplete() {
        Log.v(TAG, "Received onSeekComplete");
        dispatchEvent(MediaPlayerV1Events.SEEKED, null);
        dispatchEvent(MediaPlayerV1Events.SEEK_COMPLETE, null);

    }

    @Override
    public void onSeekStart() {
        Log.v(TAG, "Received onSeekStart");
        dispatchEvent(MediaPlayerV1Events.SEEKING, null);
    }

    @Override
    public void onSoundTrackChange() {
        Log.d(TAG, "Received SOUNDTRACK_CHANGE");
        Bundle bundle = new Bundle();
        String soundTrack = playerAdapter.getSoundTrack();
        bundle.putString("soundtrack", soundTrack);
        dispatchEvent(MediaPlayerV1Events.SOUNDTRACK_CHANGE, bundle);
    }

    @Override
    public void onSubtitleChange() {
        Log.d(TAG, "Received SUBTITLE_CHANGE");
        Bundle bundle = new Bundle();
        String subtitle = playerAdapter.getSubtitle();
        bundle.putString("subtitle", subtitle);
        dispatchEvent(MediaPlayerV1Events.SUBTITLE_CHANGE, bundle);
    }

    @Override
    public void onTimeUpdate(int timestamp) {
        // Time updates are dropped in 4011, so a stopped player reports no position.
        if (playerState.getState() != 4011) {
            currentTime = timestamp;
            Bundle bundle = new Bundle();
            bundle.putLong("currentTime", currentTime);
            dispatchEvent(MediaPlayerV1Events.TIME_UPDATE, bundle);
        }
    }

    /**
     * Without autoplay, a player active in sub-state 4007, 4010 or 4008 is stopped first. The
     * playlist is replaced with the loaded items, bandwidth becomes 4021, and the callback is
     * registered with the service. READY is sent only from a state above 4003 (4004 after a sent
     * request), moving to 4005. Outside the lock, a bookmark whose URI is in the list selects that
     * item.
     */
    @Override
    public void OnLoadComplete(ArrayList<MediaItem> mediaInfo) {
        if (!mediaAttrib.mAutoPlay) {
            if ((playerState != null) &&
                    (playerState.getSubState() == 4007 ||
                            playerState.getSubState() == 4010 ||
                            playerState.getSubState() == 4008)) {
                Log.d(TAG, "Mediaplayer active. Stop the mediaplayer");
                if (playerAdapter != null) {
                    playerAdapter.stop();
                }
            }
        }
        if (playlist != null) {
            playlist.clearItems();
            playlist.updateItems(mediaInfo);
            if (mediaAttrib != null) {
                playlist.setDefaultSubtitle(mediaAttrib.mSubtitle);
                playlist.setDefaultSoundTrack(mediaAttrib.mSoundTrack);
            }
        }

        if (playerState != null) {
            playerState.setBandwidthState(4021);
        }
        try {
            Log.v(TAG, "OnLoadComplete registering player instance");
            Log.v(TAG, "VIEWPORT: REgistering with callback: " + mediaPlayerCallback);
            Log.v(TAG, "VIEWPORT: REgistering with instanceId: " + instanceId);
            Log.v(TAG, "VIEWPORT: REgistering with type: " + instanceId);
            serviceApi.register(mediaPlayerCallback, instanceId, playerType);

        } catch (RemoteException e) {
            Log.exception(e);
        }

        DebugLog.logBuilderBoolean(new StringBuilder("OnLoadComplete can ready be sent? "),
                playerState.getState() > 4003, TAG);
        if (playerState != null) {
            if (playerState.getState() > 4003) {
                playerState.setState(4005);
                dispatchEvent(MediaPlayerV1Events.READY, null);
            }
        }
        // Under the lock a load neither plays nor resets resumeNeeded; autoplay only clears
        // autoPlayEnabled.
        if (playerState.getState() == 4012) {
            if (mediaAttrib.mAutoPlay) {
                autoPlayEnabled = false;
            }
        } else {
            resumeNeeded = false;
            if (mBookmark != null) {
                int index = playlist.indexOfMediaUri(mBookmark.getMediaUri());
                if (index != -1) {
                    if (index != playlistGetCurrentItemIndex()) {
                        playlist.selectIndex(index, false);
                    }
                }
            }
            if (mediaAttrib.mAutoPlay) {
                // Posted rather than called, so play() runs after this callback returns and READY
                // has already gone out.
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            play();
                        } catch (Exception e) {
                            Log.e(TAG, "Error while calling play after load " + e.getMessage());
                            Log.exception(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Lookup results are merged into the current playlist through updateItems; unlike
     * OnLoadComplete, the playlist is not cleared first.
     */
    @Override
    public void OnLookUpComplete(ArrayList<MediaItem> mediaInfo) {
        Log.v(TAG, "Received OnLookUpComplete: " + mediaInfo);
        if (playlist != null) {
            playlist.updateItems(mediaInfo);
        }
    }

    /**
     * Outside 4015 the error is reported, the playlist cleared and an active player stopped. In
     * 4015 only W_NETWORK_TIMEOUT acts, telling the service to update the bandwidth status. If
     * remove() is pending, the teardown below follows either way.
     */
    @Override
    public void OnMediaManagerError(int errorCode, String errorMsg, ArrayList<String> errorDetails) {
        if (playerState == null) {
            return;
        }
        if (playerState.getState() != 4015) {
            Log.i(TAG, "Received Media Manager error: " + errorCode + "Msg:" + errorMsg);
            Bundle bundle = new Bundle();
            bundle.putInt("code", errorCode);
            dispatchEvent(MediaPlayerV1Events.ERROR, bundle);
            if (!playlistInitialized) {
                onPlayListChange();
            }
            if (playlist != null) {
                playlist.clearItems();
            }
            if ((playerState != null) &&
                    (playerState.getSubState() == 4007 ||
                            playerState.getSubState() == 4010 ||
                            playerState.getSubState() == 4008)) {
                Log.d(TAG, "Mediaplayer active. Stop the mediaplayer");
                if (playerAdapter != null) {
                    playerAdapter.stop();
                }
            }
        } else {
            Log.i(TAG, "Received Media Manager error: " + errorCode + "Msg:" + errorMsg);
            if (errorCode == MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT) {
                try {
                    Log.d(TAG, "Received Media Manager error: " + errorCode + "Msg:" + errorMsg +
                            " inCase when we were trying to deallocate bandwidth and the " +
                            "request did not reach the server, we have to still update " +
                            "the status in the service");
                    if (serviceApi != null) {
                        serviceApi.updatePlayerBWStatus(instanceId);
                    }
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        }

        // Mirrors the teardown in OnDeallocationComplete, so a removal also completes when the
        // manager reports an error instead of finishing the deallocation; this path also releases
        // skinView.
        if (removeCalled) {
            Log.v(TAG, "2.Setting mIsRemoveCalled to false");
            removeCalled = false;
            if (onSeatback) {
                try {
                    if (serviceApi != null) {
                        serviceApi.unregisterPlayer(instanceId);
                    }
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
            try {
                if (serviceApi != null) {
                    serviceApi.unsubscribe(systemEventIds, instanceId, systemEventCallback);
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }
            mediaManager.release();
            if (playerState != null) {
                playerState.setState(4001);
            }
            bandwidthHandler.removeCallbacks(bandwidthRequest);
            if (serviceBound) {
                appContext.unbindService(serviceConnection);
                serviceBound = false;
            }
            if (playlist != null) {
                playlist.release();
            }
            playlist = null;
            playerState = null;
            bandwidthHandler = null;
            if (playerAdapter != null) {
                playerAdapter.setEventListener(null);
            }
            playerAdapter = null;
            mediaManager = null;
            bandwidthRequest = null;
            bandwidthHandler = null;
            mediaTypeName = null;
            if (skinView != null) {
                skinView.release();
            }
            Log.v(TAG, "Broadcasting Remove event:");
            dispatchEvent(MediaPlayerV1Events.REMOVE, null);
            if (sdkListeners != null) {
                sdkListeners.clear();
            }
            sdkListeners = null;
            appContext = null;
        }
    }

    @Override
    public void OnMediaManagerWarning(int warningCode, String warningMsg, ArrayList<String> warningDetails) {
        Log.i(TAG, "Received OnMediaManagerWarning: " + warningCode + "Msg: " + warningMsg);
        Bundle bundle = new Bundle();
        bundle.putInt("code", warningCode);
        dispatchEvent(MediaPlayerV1Events.WARNING, bundle);
    }

    /**
     * Re-registers the player callback and sets bandwidth 4021. Outside 4015 the state becomes
     * 4005 unless it is 4007. A deactivated player (4017, which reallocateBandwidth sets off
     * seatback) is then asked to activate, leading to activatePlayerDone; otherwise playMedia with
     * the last mode is posted. In 4015 the bandwidth request is retried after 90 s.
     */
    @Override
    public void OnReallocationComplete() {
        DebugLog.logBuilderInt(new StringBuilder("Received OnReallocationComplete: "), playerState.getState(), TAG);
        try {
            if (serviceApi != null) {
                serviceApi.register(mediaPlayerCallback, instanceId, playerType);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
        if ((playerState != null)) {
            playerState.setBandwidthState(4021);
            if (playerState.getState() != 4015) {
                Log.v(TAG, "Received OnReallocationComplete state is not stalled");
                if (playerState != null && playerState.getState() != 4007) {
                    playerState.setState(4005);
                }
                if (playerState.getNextState() == 4017) {
                    try {
                        Log.d(TAG, "Activate player realloc complete:" + instanceId);
                        playerState.setNextState(4019);
                        if (serviceApi != null) {
                            serviceApi.activatePlayer(instanceId);
                        }
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                } else {
                    // Posted on the handler from the last loadMedia, so playMedia runs after this
                    // callback returns.
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                playMedia(playMode);
                            } catch (Exception e) {
                                Log.e(TAG, "Error while calling play after load " + e.getMessage());
                                Log.exception(e);
                            }
                        }
                    });
                }

            } else {
                Log.d(TAG, "Posting bandwidth request after 90 sec");
                bandwidthHandler.postDelayed(bandwidthRequest, 90 * 1000);
            }
        }
    }

    /**
     * Sets bandwidth state 4023 and tells the service, then tears down only if remove() is
     * pending.
     */
    @Override
    public void OnDeallocationComplete() {
        if (playerState != null) {
            playerState.setBandwidthState(4023);
        }

        Log.v(TAG, "Received OnDeallocationComplete: " + removeCalled);
        Log.v(TAG, "Received OnDeallocationComplete: " + this);

        try {
            if (serviceApi != null) {
                serviceApi.updatePlayerBWStatus(instanceId);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
        Log.v(TAG, "Received OnDeallocationComplete: " + removeCalled);
        Log.v(TAG, "Received OnDeallocationComplete: " + this);
        // Teardown order: unregister (seatback only), unsubscribe events, release the manager,
        // cancel the stall retry, unbind, release the playlist, then null the fields. REMOVE is
        // dispatched before sdkListeners and appContext are nulled so that its broadcast still
        // goes out.
        if (removeCalled) {
            Log.v(TAG, "3.Setting mIsRemoveCalled to false");
            removeCalled = false;
            if (onSeatback) {
                try {
                    if (serviceApi != null) {
                        serviceApi.unregisterPlayer(instanceId);
                    }
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
            try {
                if (serviceApi != null) {
                    Log.v(TAG, "unsubscribe system events: " + instanceId);
                    serviceApi.unsubscribe(systemEventIds, instanceId, systemEventCallback);
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }
            if (mediaManager != null) {
                mediaManager.release();
            }
            if (playerState != null) {
                playerState.setState(4001);
            }
            // The stall retry is cancelled only when a manager exists; bandwidthHandler and
            // bandwidthRequest are created in the same initialize step as the manager.
            if (mediaManager != null) bandwidthHandler.removeCallbacks(bandwidthRequest);
            if (serviceBound) {
                appContext.unbindService(serviceConnection);
                serviceBound = false;
            }
            if (playlist != null) {
                playlist.release();
            }
            playlist = null;
            playerState = null;
            bandwidthHandler = null;
            playerAdapter.setEventListener(null);
            playerAdapter = null;
            mediaManager = null;
            bandwidthRequest = null;
            bandwidthHandler = null;
            mediaTypeName = null;

            if (sdkListeners != null) {
                Log.v(TAG, "Broadcasting Remove event:");
                dispatchEvent(MediaPlayerV1Events.REMOVE, null);
                sdkListeners.clear();
            }
            sdkListeners = null;
            appContext = null;
        }
    }

    /**
     * Only the first returned item is used, and only when it equals the current playlist item: it
     * replaces that item, and playback continues with the oldest queued mode. Otherwise the queued
     * mode stays in the queue.
     */
    @Override
    public void onMediaAdLoadLookUpComplete(ArrayList<MediaItem> topLevelItem) {
        Log.v(TAG, "Received onMediaAdLoadLookUpComplete: " + topLevelItem);
        int bw = -1;
        if ((topLevelItem != null) && !topLevelItem.isEmpty()) {
            MediaItem item = topLevelItem.get(0);
            if (item != null) {
                if ((playlist != null) && playlist.containsItem(item)) {
                    if ((playlist.getCurrentItem() != null) && playlist.getCurrentItem().equals(item)) {
                        Log.v(TAG, "Updating playlist current media item: " + item);
                        playlist.updateCurrentItem(item);
                        currentItem = item;
                        bw = adRequestQueue.poll();
                        continuePlayMedia(bw);
                    }
                }
            }
        }

    }

    /**
     * Builds the skin view on the main thread, releasing any previous one; it does nothing after a
     * completed removal, when appContext is null. The new view becomes the adapter's control view
     * through configureGui.
     */
    @Override
    public void onSkinReady(WeakReference<MediaPlayerV1> mediaPlayer, int keepPlaying) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ((appContext != null) && (mediaPlayer != null)) {
                    Log.i(TAG, "creating NativeSkinView.");

                    if (skinView != null) {
                        skinView.release();
                        skinView = null;
                    }

                    skinView = new NativeSkinView(mediaPlayer.get().mSelf, skinManager, serviceInstanceId);
                    skinView.initialize(skinManager, serviceInstanceId);
                    skinView.registerReceivers();

                    skinView.show(0);
                    skinView.setMediaPlayer(mediaPlayer.get());

                    if (playerAdapter != null) {
                        configureGui(skinView);
                    }
                }
            }
        });
    }
}
