/*
 * Connects a script-facing media API, reached through IJsCallbacks, to MediaPlayerV1 instances
 * kept per player id. A load call stores a PlaybackSession and registers the media-event receiver,
 * then starts the player service either directly or after SkinManager has built a custom skin
 * (onSkinReady). onInitServiceComplete matches the new player to its session by fragment id and
 * either initializes it (loadPlayer) or reconfigures one already known. Media and system
 * broadcasts become JSON events sent through onDispatchEvent. Pending flags hold back a load that
 * arrives while a removal is in flight, and a viewport that arrives before its player exists.
 * Orientation state is shared between the media receiver and the static orientation helpers.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerFullScreenType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1CustomAttrib;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

class Avod implements IInFlightCallback, IAvod, SkinManager.SkinListener {
    private static final String TAG = "Avod";
    /**
     * Set together with pendingSeekId and pendingSeekValue when seek fails with an exception whose
     * message is the text IllegalStateException.
     */
    private boolean seekPending;
    private String pendingSeekId;
    private int pendingSeekValue;
    /**
     * True while a load call is held back because removePending was set; the REMOVE media event
     * replays that load with the session stored under pendingPlayerId.
     */
    private boolean loadPending;
    /**
     * Raised by remove just before player.remove and lowered by the REMOVE media event, so a load
     * that arrives in between is deferred rather than run against a player that is being torn
     * down.
     */
    private boolean removePending;
    /**
     * Set by updateViewport when no player exists yet for the id; onInitServiceComplete copies
     * pendingViewport and pendingViewportPosition into the session when the fragment id equals
     * pendingViewportId, then clears it.
     */
    private boolean viewportPending;
    private String pendingPlayerId;
    private String pendingViewportId;
    private int[] pendingViewport;
    /**
     * Written only by setVideoFullScreenMode. While it is still null, neither mode comparison in
     * the media receiver matches, so the receiver just tracks the configuration orientation.
     */
    private VideoFullScreenOrientationMode fullScreenMode;
    /**
     * Kept by configureGUI only when the argument is non-null, non-empty and not the literal text
     * null.
     */
    private String skinFile;
    private SkinManager skinManager;
    private CustomSkinView customSkinView;
    /**
     * Holds ActivityInfo SCREEN_ORIENTATION values in USER_CONTROLLED mode and Configuration
     * ORIENTATION values otherwise; revertOrientation only acts when it equals
     * Configuration.ORIENTATION_PORTRAIT.
     */
    private int orientationState;
    /**
     * The player most recently handed over by onInitServiceComplete; loadPlayer and loadMedia work
     * on this field rather than on a lookup in players.
     */
    private MediaPlayerV1 currentPlayer;
    private IJsCallbacks callbacks;
    /**
     * Player id to player. Entries are added only by loadPlayer and taken out only by destroy and
     * reset; getPlayer returns null for ids not present.
     */
    private ConcurrentHashMap<String, MediaPlayerV1> players;
    /**
     * Every session passed to load, keyed by its player id; onInitServiceComplete finds the
     * session for a new player here by fragment id.
     */
    private ConcurrentHashMap<String, PlaybackSession> mediaItems;
    /**
     * Read by getSubtitleList and getSoundtrackList; an id with no entry yields null.
     */
    private ConcurrentHashMap<String, Map<String, String>> subtitleLists;
    private ConcurrentHashMap<String, Map<String, String>> soundtrackLists;
    /**
     * The session from the most recent load call; clearState drops it.
     */
    private PlaybackSession pendingMedia;
    private Activity activity;
    private View secondaryContainer;
    private ViewGroup skinView;
    private View primaryContainer;
    /**
     * Replaced by each system broadcast, so it holds the event data of the latest system event.
     */
    private Bundle systemEventBundle;
    private BroadcastReceiver mediaEventReceiver = null;
    private BroadcastReceiver systemEventReceiver = null;
    /**
     * Last result of a successful playlistGetInfo, returned again when a later call finds no
     * player or fails; null at start and after clearState.
     */
    private String[] playlistInfo = null;
    /**
     * Last index read by playlistGetCurrentItemIndex; -1 until the first successful read.
     */
    private int currentItemIndex = -1;
    /**
     * Last values read by getCurrentTime and getDuration, returned unchanged when the player is
     * missing or the read throws.
     */
    private long currentTime = 0;
    private long duration = 0;
    private double volume = -1; // Setting default volume as it cannot be below 0.
    private boolean playerReady;
    /**
     * Guards the media-event receiver so load registers it once; remove's error path, destroy,
     * reset and clearState lower it again.
     */
    private boolean receiverRegistered = false;
    /**
     * Bound to the main looper; view moves and skin view creation are posted here when called from
     * another thread.
     */
    private Handler mainHandler;
    /**
     * Last display state read by getDisplayState; null until one read succeeds.
     */
    private String displayState;
    /**
     * Supplied by load. onInitServiceComplete posts its work here with this object as token, which
     * lets clearState cancel that work with removeCallbacksAndMessages(this).
     */
    private Handler loadHandler = null;
    /**
     * Last viewport array applied through updateViewport to an existing player.
     */
    private int[] viewport;
    /**
     * Where the skin view lives: FIXED puts it in the primary container, ABSOLUTE in the secondary
     * one. It starts as ABSOLUTE, so a first ABSOLUTE request moves nothing.
     */
    private ViewportPosition viewportPosition = ViewportPosition.ABSOLUTE;
    private ViewportPosition pendingViewportPosition = ViewportPosition.ABSOLUTE;
    private int initialOrientation = -1;

    /**
     * The two viewport placements, converted to and from their lower-case text forms.
     */
    public enum ViewportPosition {
        ABSOLUTE, FIXED;

        /**
         * Only a case-insensitive match of fixed gives FIXED; any other text, including an empty
         * string, gives ABSOLUTE, and a null argument throws NullPointerException from
         * equalsIgnoreCase.
         */
        public static ViewportPosition getViewportPosition(String viewportPosition) {
            if (viewportPosition.equalsIgnoreCase("fixed")) {
                return FIXED;
            } else {
                return ABSOLUTE;
            }
        }

        /**
         * Inverse of the parser above: ABSOLUTE gives absolute and anything else, null included,
         * gives fixed, so a value survives a round trip through both methods.
         */
        public static String getViewportPosition(ViewportPosition viewportPositon) {
            if (viewportPositon == ABSOLUTE) {
                return "absolute";
            } else {
                return "fixed";
            }
        }
    }

    /**
     * Builds the per-player maps, the skin manager and the main-thread handler, defines both
     * broadcast receivers, and registers only the system-event receiver right away; the
     * media-event receiver is registered later by load.
     */
    public Avod(ViewGroup primaryContainer, ViewGroup secondaryContainer, ViewGroup skinView, IJsCallbacks callbacks, Activity activity) {
        Log.d(TAG, " Creating AVOD");

        this.skinView = skinView;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;

        this.callbacks = callbacks;
        this.activity = activity;
        players = new ConcurrentHashMap<String, MediaPlayerV1>();
        mediaItems = new ConcurrentHashMap<String, PlaybackSession>();
        subtitleLists = new ConcurrentHashMap<String, Map<String, String>>();
        soundtrackLists = new ConcurrentHashMap<String, Map<String, String>>();
        new HashMap<String, Map<String, String>>();
        InFlight inflight = new InFlight();
        skinManager = new SkinManager(this.activity);
        mainHandler = new Handler(Looper.getMainLooper());

        // Turns each media-player broadcast into onDispatchEvent(playerId, eventName, data). Most
        // events carry no data; TIME_UPDATE, CUE_CHANGE, PLAYLIST_ITEM_CHANGE, SUBTITLE_CHANGE,
        // ERROR, WARNING and BOOKMARK copy fields from the event bundle into a JSONObject first.
        mediaEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Event name, player instance id and event bundle all come from extras of the
                // broadcast intent.
                String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
                String playerId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
                Bundle eventData = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                // Without a callback target nothing is dispatched, and the orientation handling
                // further down is skipped as well.
                if (callbacks != null) {
                    if (eventName.equalsIgnoreCase(MediaPlayerV1Events.READY.name())) {
                        Log.e(TAG, "jdoe ready callback with playerId : " + playerId);
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.TIME_UPDATE.name())) {
                        // TIME_UPDATE requires event data; Bundle.getLong returns 0 when the key is
                        // absent.
                        long currentTime = eventData.getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName());
                        JSONObject event = new JSONObject();
                        try {
                            event.put(InFlightIntentExtras.CURRENT_TIME.getKeyName(), currentTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbacks.onDispatchEvent(playerId, eventName, event);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.END.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEK.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEK_START.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SEEK_END.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYING.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PAUSE.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.STALLED.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.LOAD_START.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.BUFFER_START.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.BUFFER_END.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.CANPLAYTHROUGH.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.VOLUME_CHANGE.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.DURATION_CHANGE.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.CUE_CHANGE.name())) {
                        // Cue time and text are read as strings; org.json's put with a null value
                        // removes the key, so a missing text yields an event without that field.
                        String currentTime = eventData.getString(InFlightIntentExtras.CUE_CHANGE_TIME.getKeyName());
                        String text = eventData.getString(InFlightIntentExtras.CUE_CHANGE_TEXT.getKeyName());
                        JSONObject event = new JSONObject();
                        try {
                            event.put(InFlightIntentExtras.CUE_CHANGE_TIME.getKeyName(), currentTime);
                            event.put(InFlightIntentExtras.CUE_CHANGE_TEXT.getKeyName(), text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbacks.onDispatchEvent(playerId, eventName, event);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_ITEM_CHANGE.name())) {
                        // The event starts empty and is replaced by a JSONObject built from
                        // Utils.getMediaTrackData when that returns a map; if the conversion
                        // throws, the empty object is still dispatched.
                        JSONObject event = new JSONObject();
                        try {
                            Map<String, Object> trackInfo = Utils.getMediaTrackData(eventData);
                            if (trackInfo != null) {
                                event = new JSONObject(trackInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callbacks.onDispatchEvent(playerId, eventName, event);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.SUBTITLE_CHANGE.name())) {
                        // Same pattern as the playlist item change: the subtitle map from
                        // Utils.getSubtitleData becomes the payload, or an empty object is sent if
                        // there is none or it fails.
                        JSONObject event = new JSONObject();
                        try {
                            Map<String, Object> subtitle = Utils.getSubtitleData(eventData);
                            if (subtitle != null) {
                                event = new JSONObject(subtitle);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callbacks.onDispatchEvent(playerId, eventName, event);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ERROR.name())) {
                        // A null bundle sends an empty object; Bundle.getInt returns 0 for a
                        // missing key, so a bundle without an error code reports code 0.
                        JSONObject event = new JSONObject();
                        try {
                            if (eventData != null) {
                                int errorCode = eventData.getInt(InFlightIntentExtras.ERROR_CODE.getKeyName());
                                event.put(InFlightIntentExtras.ERROR_CODE.getKeyName(), errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbacks.onDispatchEvent(playerId, eventName, event);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.WARNING.name())) {
                        // Mirrors the ERROR case with the warning code; a missing code is reported
                        // as 0.
                        JSONObject event = new JSONObject();
                        try {
                            if (eventData != null) {
                                int warningCode = eventData.getInt(InFlightIntentExtras.WARNING_CODE.getKeyName());
                                event.put(InFlightIntentExtras.WARNING_CODE.getKeyName(), warningCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbacks.onDispatchEvent(playerId, eventName, event);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.BOOKMARK.name())) {
                        // Media URI and offset time go into the payload; with no event data an
                        // empty object is still dispatched so the script side always hears about
                        // the bookmark.
                        JSONObject playerReference = new JSONObject();
                        if (eventData != null) {
                            String bookmarkMedia = eventData.getString(InFlightIntentExtras.BOOKMARK_MEDIA_URI.getKeyName());
                            int bookmarkOffsetTime = eventData.getInt(InFlightIntentExtras.BOOKMARK_OFFSET_TIME.getKeyName());
                            Log.w(TAG, "Bookmark offset time = " + bookmarkOffsetTime);
                            try {
                                playerReference.put(InFlightIntentExtras.BOOKMARK_MEDIA_URI.getKeyName(), bookmarkMedia);
                                playerReference.put(InFlightIntentExtras.BOOKMARK_OFFSET_TIME.getKeyName(), bookmarkOffsetTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i(TAG, "*#*Bookmark* Event data is null");
                        }
                        callbacks.onDispatchEvent(playerId, eventName, playerReference);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.COMPLETE.name())) {
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ENTER_FULLSCREEN.name())) {
                        Log.e(TAG, "Changing the status to ENTER_FULLSCREEN for playerId : " + playerId);
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.EXIT_FULLSCREEN.name())) {
                        Log.e(TAG, "Changing the status to EXIT_FULLSCREEN for playerId : " + playerId);
                        callbacks.onDispatchEvent(playerId, eventName, null);
                    } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.REMOVE.name())) {
                        // The removed player is gone: a load that came in meanwhile runs now.
                        removePending = false;
                        if (loadPending) {
                            // load runs again with the deferred session and the handler saved by
                            // the deferred call; with removePending now false it passes its
                            // deferral check and goes on to register and initialize.
                            load(mediaItems.get(pendingPlayerId), loadHandler);
                        }
                    }

                    // This block runs after every media event, including ones not matched above.
                    // In USER_CONTROLLED mode only the fullscreen enter and exit events change the
                    // requested orientation; in FULL_SCREEN_LANDSCAPE mode the field is left to
                    // changeOrientation and revertOrientation; in every other mode the field just
                    // tracks the current configuration orientation.
                    if (VideoFullScreenOrientationMode.USER_CONTROLLED == fullScreenMode) {
                        // Entering fullscreen locks the activity to landscape and exiting lets the
                        // system choose again; any other event leaves orientation alone in this
                        // mode.
                        if (eventName.equalsIgnoreCase(MediaPlayerV1Events.ENTER_FULLSCREEN.name())) {
                            /* Restrict Orientaion change */
                            orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            if (activity != null) {
                                activity.setRequestedOrientation(orientationState);
                            }
                        } else if (eventName.equalsIgnoreCase(MediaPlayerV1Events.EXIT_FULLSCREEN.name())) {
                            /* Reset Orientation change */
                            orientationState = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                            if (activity != null) {
                                activity.setRequestedOrientation(orientationState);
                            }
                            Log.d(TAG, "reset activity request orientation");
                        }
                    } else if (VideoFullScreenOrientationMode.FULL_SCREEN_LANDSCAPE != fullScreenMode) {
                        // Stores a Configuration ORIENTATION value, unlike the ActivityInfo values
                        // of the USER_CONTROLLED branch.
                        orientationState = activity.getResources().getConfiguration().orientation;
                    }
                } else {
                    Log.d(TAG, "call back from java script handler is null");
                }
            }
        };

        // Handles four system events (PA, DECOMPRESSION, LOCAL_NETWORK_AVAILABILITY,
        // WEIGHT_ON_WHEELS): the bundle's integer STATE becomes a boolean under an event-specific
        // key, 0 giving false and any other value true, e.g. state 2 gives true. These go out
        // through the two-argument onDispatchEvent, with no player id; other event names are
        // ignored.
        systemEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
                String playerId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
                systemEventBundle = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                Log.i(TAG, "System Event in ShellApp Received " + eventName);
                Log.i(TAG, "System Intent Id in ShellApp Received " + playerId);
                if (eventName.equalsIgnoreCase(SystemV1Events.PA.toString())) {
                    JSONObject paState = new JSONObject();
                    try {
                        paState.put(InFlightIntentExtras.PA_STATE.getKeyName(), (systemEventBundle.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbacks.onDispatchEvent(eventName, paState);
                } else if (eventName.equalsIgnoreCase(SystemV1Events.DECOMPRESSION.toString())) {
                    JSONObject decompressionState = new JSONObject();
                    try {
                        decompressionState.put(InFlightIntentExtras.DECOMPRESSION_STATE.getKeyName(), (systemEventBundle.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbacks.onDispatchEvent(eventName, decompressionState);
                } else if (eventName.equalsIgnoreCase(SystemV1Events.LOCAL_NETWORK_AVAILABILITY.toString())) {
                    JSONObject localNetworkAvailablityState = new JSONObject();
                    try {
                        localNetworkAvailablityState.put(InFlightIntentExtras.LOCAL_NETWORK_AVAILABILITY_STATE.getKeyName(), (systemEventBundle.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbacks.onDispatchEvent(eventName, localNetworkAvailablityState);
                } else if (eventName.equalsIgnoreCase(SystemV1Events.WEIGHT_ON_WHEELS.toString())) {
                    JSONObject weightOnWheelsState = new JSONObject();
                    try {
                        weightOnWheelsState.put(InFlightIntentExtras.WEIGHT_ON_WHEELS_STATE.getKeyName(), (systemEventBundle.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbacks.onDispatchEvent(eventName, weightOnWheelsState);
                }
            }
        };

        /* Listen for the System Events sent from InFlight Service */
        LocalBroadcastManager.getInstance(this.activity).
                registerReceiver(systemEventReceiver, new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
    }

    /**
     * Detaches the skin view from its current parent before adding it, since Android throws
     * IllegalStateException when a view that already has a parent is added. Does nothing if either
     * view is null.
     */
    private void moveSkinToSecondary() {
        if (skinView != null && secondaryContainer != null) {
            if (skinView.getParent() != null) {
                ((ViewGroup) skinView.getParent()).removeView(skinView);
            }

            ((ViewGroup) secondaryContainer).addView(skinView);
        }
    }

    /**
     * View moves must run on the main thread, so the move runs at once when already there and is
     * posted otherwise; without a main handler nothing happens.
     */
    private void postSkinToPrimary() {
        if (mainHandler != null) {
            if (isOnMainThread()) {
                moveSkinToPrimary();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        moveSkinToPrimary();
                    }
                });
            }
        }
    }

    /**
     * Returns null for an id not in the map. A null id makes the ConcurrentHashMap calls throw
     * NullPointerException, which callers that wrap the lookup in a try block catch and log.
     */
    private MediaPlayerV1 getPlayer(String playerId) {
        Log.v(TAG, "Getting requested media player from map. ");
        Log.v(TAG, "Player id: " + playerId + " and player : " + players.get(playerId));
        if (players.containsKey(playerId)) {
            return players.get(playerId);
        }
        return null;
    }

    /**
     * Compares the calling thread with the thread of the main looper; false when there is no
     * handler.
     */
    private boolean isOnMainThread() {
        return ((mainHandler != null) && (Thread.currentThread() == mainHandler.getLooper()
                .getThread()));
    }

    /**
     * Same detach-then-add sequence as moveSkinToSecondary, into the primary container.
     */
    private void moveSkinToPrimary() {
        if (skinView != null && primaryContainer != null) {
            if (skinView.getParent() != null) {
                ((ViewGroup) skinView.getParent()).removeView(skinView);
            }

            ((ViewGroup) primaryContainer).addView(skinView);
        }
    }

    /**
     * This method will set the viewport position attribute
     * @param position
     */
    private void setViewportPosition(ViewportPosition position) {
        // Moves the skin only on a change: with ABSOLUTE current, FIXED moves it to the primary
        // container, and a second FIXED request does nothing.
        Log.v(TAG, "setViewportPosition: " + position + ", Current viewport position: " + viewportPosition);
        if (position == viewportPosition) {
            return;
        } else {
            viewportPosition = position;

            if (viewportPosition == ViewportPosition.FIXED) {
                postSkinToPrimary();
            } else {
                postSkinToSecondary();
            }
        }
    }

    /* This method clears the saved objects */
    private void clearState() {
        viewport = null;
        playlistInfo = null;
        receiverRegistered = false;
        pendingMedia = null;
        if (loadHandler != null) {
            // Cancels any onInitServiceComplete work still queued, because that work was posted
            // with this object as its token.
            loadHandler.removeCallbacksAndMessages(this);
        }
        loadHandler = null;
    }

    /**
     * Main-thread counterpart of postSkinToPrimary for the secondary container.
     */
    private void postSkinToSecondary() {
        if (mainHandler != null) {
            if (isOnMainThread()) {
                moveSkinToSecondary();
            } else {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        moveSkinToSecondary();
                    }
                });
            }
        }
    }

    /**
     * Returns the log tag of this class.
     * @return Log tag
     */
    public static String getSessionTag() {
        return TAG;
    }

    /**
     * This method will return the subtitle list for this media
     * @return
     */
    public final Map<String, String> getSubtitleList(String playerId) {
        Log.v(TAG, "Getting requested subtitleList for player: " + playerId + " from map. ");
        if (subtitleLists.containsKey(playerId)) {
            return subtitleLists.get(playerId);
        }
        return null;
    }

    /**
     * This method will enable the player to leave the full screen
     */
    @Override
    public boolean cancelFullScreen(String playerId) {
        boolean mIsSuccess = false;
        Log.v(TAG, "cancelFullScreen() called:");

        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.cancelFullScreen();
                mIsSuccess = true;
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in cancelFullScreen()");
                mIsSuccess = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in cancelFullScreen()" + e.getMessage());
        }
        return mIsSuccess;
    }

    /**
     * This method is used for configuring the media player views
     * @param playerId -player ID
     * @param skinFile - Required if we want to fetch the skin from some other location
     * @return Returns the status of the command
     */
    @Override
    public boolean configureGUI(String playerId, String skinFile) {
        Log.i(TAG, "configureGUI() called");

        if (skinFile != null && !skinFile.isEmpty() && !skinFile.equalsIgnoreCase("null")) {
            this.skinFile = skinFile;
        }

        DebugLog.logAppended(new StringBuilder("Skinfile: "), this.skinFile, TAG);
        MediaPlayerV1 player;
        if ((player = getPlayer(playerId)) != null) {
            /* Configure the player */
            PlaybackSession mediaObj = mediaItems.get(playerId);
            if (mediaObj != null) {
                mediaObj.setSkinFile(skinFile);
            }
            Log.v(TAG, "configureGUI() calling setSkin. MediaPLayerV1 : " + player);
            // Callback type 1 makes onSkinReady attach the new skin to this existing player
            // instead of starting a player service.
            skinManager.setSkin(playerId, skinFile, this, 1);
        }

        return true;
    }

    /**
     * This method will respond the player about the volume change.
     * @param newLevel
     */
    public final void setVolumeLevel(int newLevel) {
        Log.i(TAG, "Event recieved: VOLUME_CHANGE, newLevel: " + newLevel);
        /* Notify all the players */
        for (String playerId : players.keySet()) {
            callbacks.onDispatchEvent(playerId, MediaPlayerV1Events.VOLUME_CHANGE.name(), null);
        }
    }

    /**
     * This method will return the sound track list for this media
     * @return
     */
    public final Map<String, String> getSoundtrackList(String playerId) {
        Log.v(TAG, "Getting requested soundtrack for player: " + playerId + " from map. ");
        if (soundtrackLists.containsKey(playerId)) {
            return soundtrackLists.get(playerId);
        }
        return null;
    }

    /**
     * Builds the item list and custom attributes for one session and hands them to currentPlayer;
     * nothing is loaded when currentPlayer is null, and any exception is logged.
     */
    private void loadMedia(PlaybackSession media) {
        DebugLog.logAppended(new StringBuilder("loadMedia : "), media.getPlayerId(), TAG);
        try {
            Iterator<String> subtitleIterator = null;
            ArrayList<MediaItemBase> mediaItems = new ArrayList<MediaItemBase>();
            // Pairs each URI with the category id at the same position; e.g. 3 URIs and 3 ids give
            // 3 items, while 3 URIs and 2 ids give no items because the sizes differ.
            if (media.getCategoryIds() != null && media.getMediaUris() != null && (media.getMediaUris().size() == media.getCategoryIds().size())) {
                Iterator<String> urlIterator = media.getMediaUris().iterator();
                subtitleIterator = media.getCategoryIds().iterator();
                if (urlIterator != null && subtitleIterator != null) {
                    while (urlIterator.hasNext() && subtitleIterator.hasNext()) {
                        mediaItems.add(new MediaItemBase(urlIterator.next(), subtitleIterator.next()));
                    }
                }
            }

            // The PPV token travels as param1, and handleSystemEvents is always set so the player
            // reacts to system events itself.
            MediaPlayerV1CustomAttrib custom = new MediaPlayerV1CustomAttrib();
            custom.mAutoPlay = media.isAutoPlay();
            custom.mSoundTrack = media.getSoundTrack();
            custom.mSubtitle = media.getSubtitle();
            custom.param1 = media.getPpvToken();
            custom.handleSystemEvents = true;
            custom.mBookmark = media.getBookmark();
            // With paired items the item list is loaded; otherwise the plain URI list from the
            // session is passed.
            if (currentPlayer != null) {
                if (mediaItems.size() > 0) {
                    currentPlayer.loadMedia(mediaItems, custom);
                } else {
                    currentPlayer.loadMedia(media.getMediaUris(), custom);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error:" + e.getMessage());
            Log.exception(e);
        }
    }

    /**
     * Converts the stored viewport to device-dependent pixels in Rect order: left, top, right,
     * bottom. A null viewport or one without exactly four values yields an empty Rect.
     */
    private Rect getViewport(PlaybackSession media) {
        Rect viewport = new Rect();
        int coordinates[] = media.getViewport();
        if (coordinates != null) {
            for (int value : coordinates) {
                Log.i(TAG, "viewport : " + value);
            }

            if (coordinates.length == 4) {
                // Each value is converted on its own, e.g. a stored {0, 0, 640, 360} becomes left
                // 0, top 0, right 640 and bottom 360, each scaled by
                // Utils.convertSizeToDeviceDependent.
                viewport = new Rect(Utils.convertSizeToDeviceDependent(coordinates[0], activity), Utils.convertSizeToDeviceDependent(coordinates[1], activity), Utils.convertSizeToDeviceDependent(coordinates[2], activity), Utils.convertSizeToDeviceDependent(coordinates[3], activity));
            } else {
                Log.e(TAG, "viewport is not a valid argument");
            }
        } else {
            Log.e(TAG, "viewport is null");
        }
        return viewport;
    }

    /**
     * This method is used for cleaning up of the Media player.
     */
    @Override
    public void destroy() {
        Log.i(TAG, "destroy: Broadcast Reciever registered?  " + receiverRegistered);
        /* Uninitialize the custom skin and destroy the players */
        try {
            if (customSkinView != null) {
                customSkinView.unregisterListeners();
            }
            /* Destroy the Media Plyaer */
            Iterator<Map.Entry<String, MediaPlayerV1>> playerItr = players.entrySet().iterator();
            // Each entry is dropped through the iterator even when its remove call throws, so the
            // map ends empty either way.
            while (playerItr.hasNext()) {
                Map.Entry<String, MediaPlayerV1> mediaPlayer = playerItr.next();
                try {
                    mediaPlayer.getValue().remove();
                } catch (Exception e) {
                    Log.e(TAG, "Removing player :" + mediaPlayer.getKey() + ", error: " + e.getMessage());
                }
                playerItr.remove();
            }

            /* Stop Listening the Intents */
            if (activity != null && mediaEventReceiver != null && receiverRegistered) {
                Log.d(TAG, "Unregister the listener in destroy()");
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mediaEventReceiver);
                receiverRegistered = false;
            }

            // Unregistered without a flag check because the constructor always registers it.
            if (activity != null && systemEventReceiver != null) {
                Log.d(TAG, "Unregister the System events listener in destroy()");
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(systemEventReceiver);
            }
            clearState();
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while destroying Avod. "), TAG);
        }
    }

    /**
     * This method will return a stringified JSON Object containing the data used to place and restore the media in the playlist.
     * @return Bookmark information
     */
    @Override
    public MediaPlayerV1.Bookmark getBookmark(String playerId) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.v(TAG, "getBookmark: " + playerId);
                return player.createBookmark();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in getBookmark()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting bookmark. "), TAG);
        }
        return null;
    }

    /**
     * This method will get the current seek time for this media.
     * @return Current seek time.
     */
    @Override
    public long getCurrentTime(String playerId) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                currentTime = player.getCurrentTime();
                Log.v(TAG, "mCurrentTime in current Time " + currentTime);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in getCurrentTime()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing an item in the playlist using index "), TAG);
        }
        return currentTime;
    }

    /**
     * This method will return the player's current display state.
     * @return Display state
     */
    @Override
    public String getDisplayState(String playerId) {
        MediaPlayerV1 player;
        try {
            if ((player = getPlayer(playerId)) != null) {
                String state = player.getDisplayState();
                if (state.equalsIgnoreCase(MediaPlayerFullScreenType.FULL_SCREEN.getScreenType())) {
                    state = "ABSOLUTE";
                }
                /* Converting the display state into lower case, as per the requirement */
                displayState = state.toLowerCase();
                Log.v(TAG, "getDisplayState() called:" + displayState);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in getDisplayState()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in getDisplayState()" + e.getMessage());
        }
        return displayState;
    }

    /**
     * This method will get the total number of seconds in the current video_play at the time of calling this method.
     * @return Duration
     */
    @Override
    public long getDuration(String playerId) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                duration = player.getDuration();
                Log.v(TAG, "duration in getDuration() " + duration);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in getDuration()");
            }

        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing an item in the playlist using index "), TAG);
        }
        return duration;
    }

    /**
     * This method will return the maximum possible volume level
     * @return Returns the maximum Volume for the media
     */
    @Override
    public double getMaxVolume() {
        Log.v(TAG, "getMaxVolume() called:");
        try {
            if (ShellAppV1.getParentActivity() != null) {
                AudioManager audioManager = (AudioManager) ShellAppV1.getParentActivity().getSystemService(Context.AUDIO_SERVICE);
                int levelValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.e(TAG, "Getting Max Volume " + levelValue);
                volume = levelValue;
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting Volume "), TAG);
        }
        return volume;
    }

    /**
     * This method will return the current soundtrack language code, or the empty string "" if there is no soundtrack.
     * @return Soundtrack Language
     */
    @Override
    public String getSoundTrack(String playerId) {
        String languageCode = "";
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                languageCode = player.getSoundTrack();
                Log.v(TAG, "getSoundTrack() called: language code returned: " + languageCode);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in getSoundTrack()");
                languageCode = "";
            }

        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting Soundtrack. "), TAG);
        }
        return languageCode;
    }

    /**
     * This method will return the current subtitle language code, or the empty string "" if there is no subtitle.
     * @param playerId
     * @return Subtitle information
     */
    @Override
    public String getSubtitle(String playerId) {
        String languageCode = "";
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                languageCode = player.getSubtitle();
                Log.v(TAG, "getSubtitle() called: subtitle code returned: " + languageCode);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in getSubtitle()");
                languageCode = "";
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting Subtitle. "), TAG);
        }
        return languageCode;
    }

    /**
     * This method will return the current player volume
     * @return Current Volume
     */
    @Override
    public double getVolume(String playerId) {
        try {
            if (ShellAppV1.getParentActivity() != null) {
                AudioManager audioManager = (AudioManager) ShellAppV1.getParentActivity().getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.v(TAG, "getVolume() called: " + currentVolume);
                volume = (currentVolume / getMaxVolume());
                Log.v(TAG, "getVolume() called: Volume level after scaling " + volume);
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting Volume "), TAG);
        }
        return volume;
    }

    /**
     * This method will hide the player
     * @param playerId
     */
    @Override
    public void hide(String playerId) {
        Log.i(TAG, "hide() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.hide();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in hide()");
            }
        } catch (Exception e) {
            Log.w(TAG,"Error in hide()" + e.getMessage());
        }
    }

    @Override
    public void hideNativeControls(String mediaPlayerId) {
    }

    /**
     * This method loads single or multiple media
     */
    @Override
    public synchronized void load(PlaybackSession media, Handler aodHandler) {
        loadHandler = aodHandler;
        if (pendingMedia != null) {
            pendingMedia = null;
        }
        pendingMedia = media;
        /* Save media in media map for reference */
        mediaItems.put(media.getPlayerId(), pendingMedia);

        // A removal is in flight: record the player id and stop; the REMOVE media event calls load
        // again for it.
        if (removePending) {
            Log.d(TAG, "Load came before REMOVE event. postponding load:");
            loadPending = true;
            pendingPlayerId = pendingMedia.getPlayerId();
            return;
        }

        playerReady = false;
        loadPending = false;
        /* Register for the Intents */
        if ((!receiverRegistered) && (mediaEventReceiver != null)) {
            Log.d(TAG, "Registering Broadcast receivers: " + receiverRegistered);
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(mediaEventReceiver, new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
        }
        /* In case of single media there can be a single skinfile. Hence
         * calling Set Skin here */
        if (customSkinView != null) {
            customSkinView.unregisterListeners();
        }
        // Same usable-file test as configureGUI. A custom skin goes through SkinManager with
        // callback type 0, after which onSkinReady starts the player service; otherwise the
        // service is started here.
        if (pendingMedia.getSkinFile() != null && !pendingMedia.getSkinFile().isEmpty() && !pendingMedia.getSkinFile().equalsIgnoreCase("null")) {
            pendingMedia.setHasCustomSkin(true);
            Log.i(TAG, "View not available in cache");
            skinManager.setSkin(pendingMedia.getPlayerId(), pendingMedia.getSkinFile(), this, 0);
        } else {
            pendingMedia.setHasCustomSkin(false);
            if (ShellAppV1.getParentActivity() != null) {
                // The player id is passed as the instance id, and onInitServiceComplete later
                // reads it back from the player's fragment arguments.
                MediaPlayerV1.initService(ShellAppV1.getParentActivity(), pendingMedia.getPlayerId(), this, null);
            } else {
                Log.e(TAG, "Activity has been destroyed");
            }
        }
    }

    @Override
    public synchronized void onInitServiceComplete(Object result, String serviceName) {
        Log.i(TAG, "Callback received for: " + serviceName);
        Log.i(TAG, "Callback received for: " + result);

        if (loadHandler == null) {
            return;
        }

        loadHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (serviceName.equals(InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName())) {
                    Log.i(TAG, "Initialize MediaPlayerV1: ");
                    currentPlayer = (MediaPlayerV1) result;
                    Bundle bundle = currentPlayer.getArguments();
                    // The fragment argument "fragmentID" is what ties the initialized player back
                    // to the PlaybackSession saved in load().
                    String playerIdFromPlayer = bundle.getString("fragmentID");
                    DebugLog.logConcat(playerIdFromPlayer, "Fragment Id from Media playerV1: ", TAG);
                    PlaybackSession media = null;
                    // A missing or empty fragment id leaves media null, and the rest of the setup
                    // is skipped.
                    if (playerIdFromPlayer != null && !playerIdFromPlayer.isEmpty()) {
                        media = mediaItems.get(bundle.getString("fragmentID"));
                    }
                    if (media != null) {
                        DebugLog.logAppended(new StringBuilder("Fragment Id from Media playerV1: "), media.getPlayerId(), TAG);
                        // A viewport cached by updateViewport before this player existed is
                        // applied now; the position goes back through its text form because that
                        // is what the session's setter takes.
                        if (viewportPending && playerIdFromPlayer.equals(pendingViewportId)) {
                            media.setViewport(pendingViewport);
                            media.setViewportPosition(ViewportPosition.getViewportPosition(pendingViewportPosition));
                            viewportPending = false;
                        }
                        Log.v(TAG, "MediaUri's: " + media.getMediaUris().toString());
                        Log.v(TAG, "Viewport: " + media.getViewport());
                        DebugLog.logAppended(new StringBuilder("PlayerType: "), media.getPlayerType(), TAG);
                        DebugLog.logAppendedBoolean(new StringBuilder("Autoplay: "), media.isAutoPlay(), TAG);
                        DebugLog.logAppended(new StringBuilder("PPVtoken: "), media.getPpvToken(), TAG);
                        DebugLog.logAppended(new StringBuilder("Json skin: "), media.getSkinFile(), TAG);
                        DebugLog.logAppended(new StringBuilder("Soundtrack: "), media.getSoundTrack(), TAG);
                        DebugLog.logAppended(new StringBuilder("Subtitle: "), media.getSubtitle(), TAG);
                        Log.v(TAG, "Bookmark: " + media.getBookmark());
                        DebugLog.logAppendedBoolean(new StringBuilder("Has Custom Skin? : "), media.hasCustomSkin(), TAG);
                        Log.v(TAG, "Has CategoryIds? : " + media.getCategoryIds());
                        Log.v(TAG, "Viewport Position? : " + media.getViewportPosition());
                        // The skin view gets the new player only when this session asked for a
                        // custom skin.
                        if (customSkinView != null && media.hasCustomSkin()) {
                            customSkinView.setMediaPlayer(currentPlayer);
                        }

                        // An id not yet in the map means a fresh player: place the skin,
                        // initialize and store the player, then load media. A known id only gets
                        // its skin, viewport and media refreshed.
                        if (getPlayer(playerIdFromPlayer) == null) {
                            setViewportPosition(media.getViewportPosition());
                            loadPlayer(media);
                        } else {
                            if (currentPlayer != null) {
                                try {
                                    /* The custom skin is configured here for an already existing player */
                                    Log.i(TAG, "ConfigureGui skinView for existing player: " + customSkinView);
                                    currentPlayer.configureGui(customSkinView);
                                    Log.i(TAG, "UpdateViewport for existing player: " + getViewport(media));
                                    currentPlayer.setViewPort(getViewport(media));
                                    loadMedia(media);
                                } catch (Exception e) {
                                    Log.e(TAG, "Error while loading existing player:" + e.getMessage());
                                    Log.exception(e);
                                }
                            }
                        }
                    }
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

    @Override
    public void onInitServiceFailed(String serviceName, InFlight.Error error) {
        Log.e(TAG, "Service " + serviceName + " failed to initialize");
    }

    @Override
    public synchronized void onSkinReady(final String json, final int callbackType) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ShellAppV1.getParentActivity() != null) {
                        Log.i(TAG, "creating CustomSkinView.");
                        if (customSkinView != null) {
                            DebugLog.logAppendedInt(new StringBuilder("onSkinReady: Calling unInitialize: "), callbackType, TAG);
                            if (customSkinView != null) {
                                customSkinView.unregisterListeners();
                            }
                            customSkinView = null;
                        }

                        customSkinView = new CustomSkinView(ShellAppV1.getParentActivity());
                        customSkinView.initialize(Avod.this, skinManager, callbacks, json);
                        customSkinView.initializeWidgets();
                        customSkinView.addViews();

                        // In both branches json stands where a player id is expected: type 0 (from
                        // load) passes it to initService, and type 1 (from configureGUI) looks it
                        // up in players.
                        switch (callbackType) {
                            case 0:
                                customSkinView.registerListeners();
                                if (ShellAppV1.getParentActivity() != null) {
                                    MediaPlayerV1.initService(ShellAppV1.getParentActivity(), json, Avod.this, null);
                                }
                                break;

                            case 1:

                                MediaPlayerV1 player = getPlayer(json);
                                Log.i(TAG, "ConfigureGui called on onSkinReady: " + player);
                                // For an unknown id the new skin view exists but gets no listeners
                                // and no player.
                                if (player != null) {
                                    customSkinView.registerListeners();
                                    customSkinView.setMediaPlayer(player);
                                }

                                if (player != null) {
                                    player.configureGui(customSkinView);
                                }
                                break;

                            default:
                                /* Do Nothing */
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * This method will inform the PanBrowser about a change of orientation.
     */
    @Override
    public void orientationChange() {
        Log.v(TAG, "orientationChange()");
        if (customSkinView != null && ShellAppV1.getParentActivity() != null && !ShellAppV1.getParentActivity().isFinishing()) {
            customSkinView.onOrientationChanged();
        }
    }

    /**
     * Passes through to the player; a missing player or an exception is only logged.
     */
    @Override
    public void pause(String playerId) {
        Log.i(TAG, "pause() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.pause();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in pause()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in Pause() " + e.getMessage());
        }
    }

    @Override
    public void pauseVODPlayer() {
    }

    /**
     * Same pattern as pause.
     */
    @Override
    public void play(String playerId) {
        Log.i(TAG, "play() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.play();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in play()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in Play()" + e.getMessage());
        }
    }

    @Override
    public void playlistAddItemByMediaURI(String playerId, String[] mediaURIArray, int index) {
        Log.i(TAG, "playlistAddItemByMediaURI() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                ArrayList<String> mediaUri = new ArrayList<String>();
                for (String mediaItem : mediaURIArray) {
                    mediaUri.add(mediaItem);
                }

                if (index < 0) {
                    player.playlistAddItemByMediaURI(mediaUri);
                } else {
                    player.playlistAddItemByMediaURI(mediaUri, index);
                }
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistAddItemByMediaURI()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while adding an item in playlist using mediaUri "), TAG);
        }
    }

    @Override
    public int playlistGetCurrentItemIndex(String playerId) {
        Log.i(TAG, "playlistGetCurrentItemIndex() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                currentItemIndex = player.playlistGetCurrentItemIndex();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistGetCurrentItemIndex()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting the playlist current Item index "), TAG);
        }

        return currentItemIndex;
    }

    @Override
    public String[] playlistGetInfo(String playerId) {
        Log.i(TAG, "playlist get info() called: ");

        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null && player.playlistGetInfo() != null) {
                ArrayList<String> playlist = player.playlistGetInfo();
                String[] playlistArray = new String[playlist.size()];
                for (int i = 0; i < playlist.size(); i++) {
                    playlistArray[i] = playlist.get(i);
                }
                playlistInfo = playlistArray;
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistGetInfo()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error while getting PlayList " + e.getMessage());
        }

        return playlistInfo;
    }

    /**
     * This API returns the repeat mode value using MediaPlayerV1.
     * @param playerId
     * @return Repeat mode, or 0 if the player is not available.
     */
    @Override
    public int playlistGetRepeatMode(String playerId) {
        int repeatMode = 0;
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                repeatMode = player.playlistGetRepeatMode();
                Log.v(TAG, "playlistGetRepeatMode() called: " + "repeat mode: " + repeatMode);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistSetRepeatMode()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while setting repeat mode. "), TAG);
        }
        return repeatMode;
    }

    /**
     * This method returns shuffle mode value.
     * @param playerId
     * @return Shuffle mode, or false if the player is not available.
     */
    @Override
    public boolean playlistGetShuffleMode(String playerId) {
        boolean shuffleMode = false;
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                shuffleMode = player.playlistGetShuffleMode();
                Log.v(TAG, "playlistGetShuffleMode() called: " + "shuffle mode: " + shuffleMode);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistGetShuffleMode()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while setting repeat mode. "), TAG);
        }
        return shuffleMode;
    }

    @Override
    public void playlistPlayItemByBookmark(String playerId, MediaPlayerV1.Bookmark bookmark) {
        Log.i(TAG, "playlistPlayItemByBookmark() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistPlayItemByBookmark(bookmark);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistPlayItemByBookmark()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing an item in the playlist using bookmark "), TAG);
        }
    }

    @Override
    public void playlistPlayItemByIndex(String playerId, int index) {
        Log.i(TAG, "playlistPlayItemByIndex() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistPlayItemByIndex(index);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistPlayItemByIndex()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing an item in the playlist using index "), TAG);
        }
    }

    @Override
    public void playlistPlayItemByMediaURI(String playerId, String mediaUri) {
        Log.i(TAG, "playlistPlayItemByMediaURI() called: " + "mediaUri" + mediaUri);
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistPlayItemByMediaURI(mediaUri);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistPlayItemByMediaURI()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing an item from the playlist using mediaUri "), TAG);
        }
    }

    /**
     * Pass-through with logged failures, like the other playlist commands.
     */
    @Override
    public void playlistPlayNext(String playerId) {
        Log.i(TAG, "playlistPlayNext() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistPlayNext();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistPlayNext()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing next item in the playlist "), TAG);
        }
    }

    /**
     * Same pass-through as playlistPlayNext.
     */
    @Override
    public void playlistPlayPrevious(String playerId) {
        Log.i(TAG, "playlistPlayPrevious() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistPlayPrevious();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistPlayPrevious()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while playing previous item in the playlist "), TAG);
        }
    }

    @Override
    public void playlistRemoveItemByIndex(String playerId, int index) {
        Log.i(TAG, "playlistRemoveItemByIndex() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistRemoveItemByIndex(index);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistRemoveItemByIndex()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while removing an item from the playlist using index "), TAG);
        }
    }

    @Override
    public void playlistRemoveItemByMediaURI(String playerId, String mediaUri) {
        Log.i(TAG, "playlistRemoveItemByMediaURI() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.playlistRemoveItemByMediaURI(mediaUri);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistRemoveItemByMediaURI()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while removing an item from the playlist using mediaUri "), TAG);
        }
    }

    /**
     * This API sets the repeat mode value using MediaPlayerV1.
     * @param playerId
     * @param mode
     */
    @Override
    public void playlistSetRepeatMode(String playerId, String mode) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.v(TAG, "playlistSetRepeatMode() called with repeat mode: " + mode);
                player.playlistSetRepeatMode(Integer.parseInt(mode));
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistSetRepeatMode()");
            }

        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while setting repeat mode. "), TAG);
        }
    }

    /**
     * This SET API method is used to control shuffle selction mode for the playlist.
     * @param playerId
     * @param enable
     */
    @Override
    public void playlistSetShuffleMode(String playerId, boolean enable) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.v(TAG, "playlistSetShuffleMode() called with shuffle mode: " + enable);
                player.playlistSetShuffleMode(enable);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in playlistSetShuffleMode()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while setting shuffle mode. "), TAG);
        }
    }

    /**
     * This method will remove the media player view.
     */
    @Override
    public void remove(String playerId) {
        Log.i(TAG, "remove() called: " + "Is player ready: ? " + playerReady);
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                /* Postpone further loads until the player has been removed */
                removePending = true;
                player.remove();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in remove()");
            }
        } catch (Exception e) {
            //If we are not able to remove the player(which is not in a valid state) we should remove the skin here
            if (customSkinView != null) {
                customSkinView.unregisterListeners();
            }

            /* Removing the Listeners */
            if (receiverRegistered && mediaEventReceiver != null) {
                Log.d(TAG, "Unregistering AVOD listener");
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mediaEventReceiver);
                receiverRegistered = false;
            }
            Log.w(TAG, "Error in remove()" + e.getMessage());
        }
    }

    /**
     * This method will request full screen for the player.
     * @param playerId
     * @return Returns the status of the command
     */
    @Override
    public boolean requestFullScreen(String playerId) {
        Log.v(TAG, "requestFullScreen() called:");
        boolean isSuccess = false;
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.i(TAG, "change oreination after requestFullScreen()");
                player.requestFullScreen();
                Log.i(TAG, "requestFullScreen() in AVOD completes.");
                isSuccess = true;
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in requestFullScreen()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in requestFullScreen()" + e.getMessage());
        }
        return isSuccess;
    }

    /**
     * This method will reset old data.
     */
    @Override
    public void reset() {
        Log.v(TAG, "reset() called:");

        /* Uninitialize the custom skin view */
        if (customSkinView != null) {
            customSkinView.unregisterListeners();
        }

        /* Destroy all the media players */
        Iterator<Map.Entry<String, MediaPlayerV1>> playerItr = players.entrySet().iterator();
        while (playerItr.hasNext()) {
            Map.Entry<String, MediaPlayerV1> mediaPlayer = playerItr.next();
            try {
                mediaPlayer.getValue().remove();
            } catch (Exception e) {
                Log.e(TAG, "Removing player :" + mediaPlayer.getKey());
            }
            playerItr.remove();
        }

        /* Remove all the listeners */
        Log.d(TAG, "Unregistering receiver during reset.");
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mediaEventReceiver);
        receiverRegistered = false;
        clearState();
    }

    @Override
    public void scaleMediaView(float percentage) {
    }

    /**
     * This method will seek to the specified time in the current video_play.
     * @param time Time to seek
     */
    @Override
    public void seek(String playerId, int time) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.v(TAG, "Final time to seek:" + time);
                player.seek(time);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in seek()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in seek(): " + e.getMessage());
            if ("IllegalStateException".equalsIgnoreCase(e.getMessage())) {
                seekPending = true;
                pendingSeekId = playerId;
                pendingSeekValue = time;
            }
        }
    }

    /**
     * This method will set the sound track language code corresponding to one of the returned soundtrack values.
     * @param playerId
     * @param soundTrack
     */
    @Override
    public void setSoundTrack(String playerId, String soundTrack) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.v(TAG, "setSoundTrack() called with language code: " + soundTrack);
                player.setSoundTrack(soundTrack);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in setSoundTrack()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while setting Soundtrack. "), TAG);
        }
    }

    /**
     * This method will sets the current subtitle language code corresponding to one of the returned subtitle values,
     * or the empty string "" if there is no subtitle.
     * @param playerId
     * @param subTitle
     */
    @Override
    public void setSubtitle(String playerId, String subTitle) {
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                Log.v(TAG, "setSubtitle() called with subtitle code: " + subTitle);
                player.setSubtitle(subTitle);
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in setSubtitle()");
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while setting Subtitle. "), TAG);
        }
    }

    /**
     * This method will change the fullscreen mode from/to portrait and landscape
     * @param orientationMode Orientation value
     */
    @Override
    public void setVideoFullScreenMode(VideoFullScreenOrientationMode orientationMode) {

        fullScreenMode = orientationMode;
        Log.v(TAG, " setVideoPlaybackOrientationMode called: orientationMode : " + orientationMode);
    }

    /**
     * This method will set the player's current volume
     * @param level Volume level
     * @return Returns the status of the command
     */
    @Override
    public boolean setVolume(String playerId, double level) {
        try {
            int levelValue = (int) (level * getMaxVolume());
            if (ShellAppV1.getParentActivity() != null) {
                AudioManager audioManager = (AudioManager) ShellAppV1.getParentActivity().
                        getSystemService(Context.AUDIO_SERVICE);
                int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                /* If the Scaled level is greater than max volume, set the max volume. */
                levelValue = (levelValue > maxLevel) ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : levelValue;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, levelValue, 0);
                Log.i(TAG, "setVolume() called: Volume Level after scaling " + levelValue);
                return true;
            }
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("Error while getting Volume "), TAG);
        }
        return false;
    }

    /**
     * This method will enable the disabled MediaPlayer.
     * @param playerId to identify the respective player instance to show.
     */
    @Override
    public void show(String playerId) {
        Log.i(TAG, "show() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.show();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in show()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in show() " + e.getMessage());
        }
    }

    /**
     * This method will stop the MediaPlayer.
     * @param playerId to identify the respective player instance to stop.
     */
    @Override
    public void stop(String playerId) {
        Log.i(TAG, "stop() called: ");
        try {
            MediaPlayerV1 player;
            if ((player = getPlayer(playerId)) != null) {
                player.stop();
            } else {
                Log.e(TAG, "MediaPlayer " + playerId + " is null in stop()");
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in stop() " + e.getMessage());
        }
    }

    /**
     * This method will show the native controls
     * @param mediaPlayerId to identify the respective player instance which has to be shown.
     */
    @Override
    public void showNativeControls(String mediaPlayerId) {
    }

    /**
     * This will set media player's viewport using MediaPlayerV1
     * @param playerId ID
     * @param playerViewport Viewport - Array of rectangle
     * @param playerViewportPosition Absolute or fixed
     * @param duration
     * @return Always false
     */
    @Override
    public boolean updateViewport(String playerId, int[] playerViewport, String playerViewportPosition, int duration) {
        Log.i(TAG, "updateViewport() called: ");
        MediaPlayerV1 player;
        /* Cache the viewport, it will be used if the load media has happened before the updateViewport call */
        if ((player = getPlayer(playerId)) != null) {
            viewportPending = false;
            PlaybackSession media = mediaItems.get(playerId);
            if (media != null) {
                media.setViewport(playerViewport);
                media.setViewportPosition(playerViewportPosition);
            }
            setViewportPosition(media.getViewportPosition());
            viewport = playerViewport;
            if (viewport != null) {
                if (viewport.length == 4) {
                    Log.d(TAG, "viewport in update viewport: ");
                    for (int value : viewport) {
                        Log.d(TAG, "viewport : " + value);
                    }
                    // Four values are converted one by one, e.g. {10, 20, 330, 200} becomes a Rect
                    // with left 10, top 20, right 330 and bottom 200, each scaled to device
                    // pixels; other lengths are only logged.
                    Rect rectViewport = new Rect(Utils.convertSizeToDeviceDependent(viewport[0], activity), Utils.convertSizeToDeviceDependent(viewport[1], activity), Utils.convertSizeToDeviceDependent(viewport[2], activity), Utils.convertSizeToDeviceDependent(viewport[3], activity));
                    player.setViewPort(rectViewport);
                    DebugLog.logAppendedInt(new StringBuilder("viewport after scaling: ").append(rectViewport.left).append(" , top:  ").append(rectViewport.top).append(", right ").append(rectViewport.right).append(", bottom "), rectViewport.bottom, TAG);
                } else {
                    Log.e(TAG, "viewport is not a valid argument");
                }
            } else {
                Log.e(TAG, "viewport is null");
            }
        } else {
            Log.e(TAG, "MediaPlayer " + playerId + " is null in updateViewport(). Save the coordinates");
            viewportPending = true;
            pendingViewportId = playerId;
            pendingViewport = playerViewport;
            pendingViewportPosition = ViewportPosition.getViewportPosition(playerViewportPosition);
        }

        return false;
    }

    /**
     * This method is used for loading MediaPlayerV1
     * @param media Media to load
     */
    private void loadPlayer(PlaybackSession media) {
        try {
            MediaPlayerType mediaType = null;
            String playerType = media.getPlayerType();
            if (playerType.equalsIgnoreCase(MediaPlayerType.AOD.name())) {
                mediaType = MediaPlayerType.AOD;
            } else if (playerType.equalsIgnoreCase(MediaPlayerType.VOD.name())) {
                mediaType = MediaPlayerType.VOD;
            } else if (playerType.equalsIgnoreCase(MediaPlayerType.TV.name())) {
                mediaType = MediaPlayerType.TV;
            } else if (playerType.equalsIgnoreCase(MediaPlayerType.RADIO.name())) {
                mediaType = MediaPlayerType.RADIO;
            } else {
                Log.w(TAG, "Media Type not found");
            }
            Log.i(TAG, "MediaPlayerType : " + mediaType);
            /* Configure the new viewport and skin for this media */
            Rect viewport = getViewport(media);
            // The custom skin view is used only when one exists and the session asked for it;
            // otherwise the player is initialized with no skin view.
            if (customSkinView != null && media.hasCustomSkin()) {
                currentPlayer.initialize(mediaType, viewport, customSkinView, skinView);
            } else {
                currentPlayer.initialize(mediaType, viewport, null, "", skinView);
            }
            /* Store the media player object */
            players.put(media.getPlayerId(), currentPlayer);

            Log.v(TAG, "Player added in map are : ");
            for (String playerId : players.keySet()) {
                Log.v(TAG, "player ID : " + playerId + " and Player: " + players.get(playerId));
            }
            loadMedia(media);
        } catch (Exception e) {
            Log.e(TAG, "Error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This method is used to put vanish and un-vanish the players according to AVOD player state machine
     * @param isVanish true to switch the players to full screen, false for normal display
     */
    public static void setDisplayState(Avod mAvod, boolean isVanish) {
        Bundle eventData = new Bundle();
        /* Send display state change to player */
        if (isVanish) {
            eventData.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE.getKeyName(), MediaPlayerFullScreenType.FULL_SCREEN.getScreenType());
        } else {
            eventData.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE.getKeyName(), MediaPlayerFullScreenType.NORMAL.getScreenType());
        }
        EventBroadcaster.broadcastEvent(ShellAppV1Events.MEDIA_DISPLAY_STATE_CHANGE.name(), eventData, mAvod.activity);

    }

    /**
     * This method is used to revert the device orientation back to portrait
     */
    public static void revertOrientation(Avod mAvod, String playerId) {
        Log.v(TAG, "RevertOrientation called: ");
        if (mAvod.orientationState == Configuration.ORIENTATION_PORTRAIT && mAvod.fullScreenMode == VideoFullScreenOrientationMode.FULL_SCREEN_LANDSCAPE) {
            mAvod.cancelFullScreen(playerId);
            mAvod.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mAvod.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mAvod.orientationState = Configuration.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * This method is used to switch the device orientation to landscape when it is in portrait
     */
    public static void changeOrientation(Avod mAvod) {
        Log.v(TAG, "ChangeOrientation called: " + mAvod.fullScreenMode);
        if (mAvod.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mAvod.fullScreenMode == VideoFullScreenOrientationMode.FULL_SCREEN_LANDSCAPE) {
            Log.v(TAG, "ChangeOrientation called ..1: ");
            mAvod.orientationState = Configuration.ORIENTATION_PORTRAIT;
            mAvod.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
