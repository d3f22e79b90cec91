package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * <p>
 * This class provides APIs to control the MediaPlayer service, which handles AOD and VOD playback.
 * </p>
 * <p>
 * Instances are created and looked up by fragment tag through
 * {@link #initService(Activity, String, IInFlightCallback, InFlight)}.
 * </p>
 */
public class MediaPlayerV1 extends Fragment {
    private static final String TAG = "MediaPlayerV1";

    /**
     * The SDK version.
     */
    public static final String SDK_VERSION = "04.27.00.0";

    /**
     * A Bookmark is used to save/restore the playing media item and its playing position.
     */
    public static class Bookmark extends aero.panasonic.inflight.services.common.v2.Bookmark {

        /**
         * Constructs a new Bookmark instance initialized with the data from the Json String.
         *
         * @param jsonString The bookmark Json String.
         */
        public Bookmark(final String jsonString) {
            super(jsonString);
        }

        /**
         * Constructs a new Bookmark instance.
         */
        public Bookmark() {
            super();
        }

        /**
         * Constructs a new Bookmark instance initialized with the data from the specified JSONObject.
         *
         * @param jsonObject The bookmark Json Object.
         */
        public Bookmark(final JSONObject jsonObject) {
            super(jsonObject);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long getElapsedTime() {
            return super.getElapsedTime();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getMediaUri() {
            return super.getMediaUri();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isAvailable() {
            return super.isAvailable();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void saveBookmark(final String bookmarkString) {
            super.saveBookmark(bookmarkString);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setElapsedTime(final long elapsedTime) {
            super.setElapsedTime(elapsedTime);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setMediaUri(final String mediaUri) {
            super.setMediaUri(mediaUri);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public JSONObject toJson() {
            return super.toJson();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toJsonString() {
            return super.toJsonString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    private Context mApplicationContext;
    protected Activity mSelf;
    private MediaController mMyMediaController;

    private SkinManager mSkinManager;

    private MediaControlWidgets mSkin;
    private MediaPlayerType mPlayerType;
    private PowerManager mPowerManager;

    private String mFragmentId;
    private IfeAodServiceConnection mIfeAodConnection = null;

    private int mParentContainer = -1;
    private boolean mIsPausePlayer = false;

    /**
     * Default constructor.
     */
    public MediaPlayerV1() {
    }

    /**
     * Get the fragment ID of a MediaPlayer fragment.
     *
     * @return The fragment ID.
     */
    public static String fragmentTag(final MediaPlayerV1 fragment) {
        // This returns the ID read from the fragment arguments in onCreate, which is null before
        // onCreate.
        return fragment.mFragmentId;
    }

    /**
     * This method is used to apply the skin to the player. This can be called only after initialize().
     *
     * @param skin The skin view; a {@link BaseMediaPlayerControlWidgets} skin is attached to this player.
     */
    public void configureGui(View skin) {
        // The skin gets a reference to this player before the controller applies it.
        if (skin instanceof BaseMediaPlayerControlWidgets) {
            ((BaseMediaPlayerControlWidgets) skin).setMediaPlayer(this);
        }
        if (mMyMediaController != null) {
            mMyMediaController.configureGui(skin);
        }
    }

    /**
     * This method is used to apply the skin to the player. This can be called only after initialize().
     *
     * @param skinString The skin string in Json format. Null or empty strings are ignored.
     */
    public void configureGui(String skinString) {
        // A null or empty skin string leaves the current skin unchanged.
        if (skinString == null || skinString.isEmpty()) {
            return;
        }
        if (mMyMediaController != null) {
            mMyMediaController.setSkin(skinString);
        }
    }

    /**
     * Initializes the player. Call this method before loadMedia().
     *
     * @param playerType      The player type (AOD, VOD, TV, RADIO).
     * @param mediaArea       The media area.
     * @param skin            The skin view, or null to use the default skin.
     * @param parentContainer The parent container to display the player in; must not be null.
     * @throws Exception A MediaPlayerV1Exception on invalid arguments or initialization failure.
     */
    public void initialize(MediaPlayerType playerType, Rect mediaArea, View skin, final ViewGroup parentContainer)
            throws Exception {

        Log.v(TAG, "initialize: PlayerType: " + playerType);

        // This check also rejects null, which would otherwise fail later in getMediaPlayerType().
        // mPlayerType is stored before the container check, so it changes even when that check
        // throws.
        if (playerType != MediaPlayerType.AOD
                && playerType != MediaPlayerType.VOD
                && playerType != MediaPlayerType.TV
                && playerType != MediaPlayerType.RADIO) {
            throw new MediaPlayerV1Exception("IllegalArgumentException: Not a valid MediaPlayerType");
        } else {
            this.mPlayerType = playerType;
        }

        if (parentContainer == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:ParentContainer cannot be null");
        }

        Log.v(TAG, "initialise : fragment Id " + mFragmentId + "mediaController " + mMyMediaController);
        // Before onCreate has run there is no controller. The skin is then dropped and nothing is
        // initialized, but AOD registration below still runs.
        if (null != mMyMediaController) {
            if (skin == null) {
                // The default skin is interactive for VOD and AOD and display-only for TV and
                // RADIO.
                boolean isInteractive = playerType == MediaPlayerType.VOD || playerType == MediaPlayerType.AOD;
                mSkin = new MediaControlWidgets(mApplicationContext, isInteractive, mediaArea);
                mSkin.setMediaPlayer(this);
                skin = mSkin;
            } else {
                Log.v(TAG, "skin before setMediaPlayer: " + skin);
                if (skin instanceof BaseMediaPlayerControlWidgets) {
                    ((BaseMediaPlayerControlWidgets) skin).setMediaPlayer(this);
                }
            }
        } else {
            skin = null;
        }

        try {
            if (null != mMyMediaController) {
                Log.v(TAG, "MULTIPLAYER: Initializing mediaController: " + mMyMediaController);
                mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaArea, skin, parentContainer);
                // The container ID is kept so onCreateView can find the container again and
                // reattach the player after the view is recreated.
                mParentContainer = parentContainer.getId();
                Log.v("In Initialize MPV1", "Activity " + getActivity() + " parentContainer " + mParentContainer);
            }

        } catch (MediaPlayerV1Exception e) {
            Log.exception(e);
            throw e;
        }
        // The AOD controller is registered under this fragment ID so a recreated fragment's
        // onCreate and remove() can find it.
        if (isAod(playerType)) {
            // AOD players register their media controller with the AOD service connection
            Log.v(TAG, "Register MediaController client");
            IfeAodServiceConnection.init(mApplicationContext);
            mIfeAodConnection = IfeAodServiceConnection.getInstance();
            if (mIfeAodConnection != null) {
                Log.v(TAG, "Registering MediaController client");
                mIfeAodConnection.registerMediaController(mMyMediaController, mFragmentId);
            }
        }
    }

    /**
     * Initializes the player. Call this method before loadMedia().
     *
     * @param playerType      The player type (AOD, VOD, TV, RADIO).
     * @param mediaArea       The media area.
     * @param skin            The skin view, or null to use the skin string.
     * @param skinString      The skin in Json format; when null, empty or "null" a bundled default skin is used.
     * @param parentContainer The ViewGroup of the application to include the player; must not be null.
     * @throws Exception A MediaPlayerV1Exception on invalid arguments or initialization failure.
     */
    public void initialize(MediaPlayerType playerType, Rect mediaArea, View skin, String skinString, final ViewGroup parentContainer)
            throws Exception {

        Log.v(TAG, "initialize: PlayerType: " + playerType);

        if (playerType != MediaPlayerType.AOD
                && playerType != MediaPlayerType.VOD
                && playerType != MediaPlayerType.TV
                && playerType != MediaPlayerType.RADIO) {
            throw new MediaPlayerV1Exception("IllegalArgumentException: Not a valid MediaPlayerType");
        } else {
            this.mPlayerType = playerType;
        }

        if (parentContainer == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:ParentContainer cannot be null");
        }

        Log.v(TAG, "initialise : fragment Id " + mFragmentId + "mediaController " + mMyMediaController);
        if (null != mMyMediaController) {
            if (skin != null) {
                DebugLog.logWithValue(skinString, "skin before setMediaPlayer: ", TAG);
                if (skin instanceof BaseMediaPlayerControlWidgets) {
                    ((BaseMediaPlayerControlWidgets) skin).setMediaPlayer(this);
                }
            } else {
                // The literal string "null", in any case, counts as no skin, as do null and the
                // empty string. The default asset depends on the player type: AOD gets the AOD
                // skin and every other type gets the VOD skin.
                if (skinString == null || skinString.isEmpty() || skinString.equalsIgnoreCase("null")) {
                    Log.d(TAG, "playerType=" + playerType);
                    if (playerType == MediaPlayerType.AOD) {
                        skinString = readAssetText(mApplicationContext, "native_aod_skin.json");
                    } else {
                        skinString = readAssetText(mApplicationContext, "native_vod_skin.json");
                    }
                }
                // A null skin view makes the controller use the skin string path below.
                skin = null;
            }
        } else {
            skin = null;
        }

        try {
            if (null != mMyMediaController) {
                Log.v(TAG, "MULTIPLAYER: Initializing mediaController: " + mMyMediaController);
                if (skin != null) {
                    mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaArea, skin, parentContainer);
                } else {
                    mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaArea, skinString, parentContainer);
                }
                mParentContainer = parentContainer.getId();
                Log.v("In Initialize MPV1", "Activity " + getActivity() + " parentContainer " + mParentContainer);
            }

        } catch (MediaPlayerV1Exception e) {
            Log.exception(e);
            throw e;
        }
        if (isAod(playerType)) {
            // AOD players register their media controller with the AOD service connection
            Log.v(TAG, "Register MediaController client");
            IfeAodServiceConnection.init(mApplicationContext);
            mIfeAodConnection = IfeAodServiceConnection.getInstance();
            if (mIfeAodConnection != null) {
                Log.v(TAG, "Registering MediaController client");
                mIfeAodConnection.registerMediaController(mMyMediaController, mFragmentId);
            }
        }
    }

    /**
     * Initializes the player. Call this method before loadMedia().
     *
     * @param playerType      The player type (AOD, VOD, TV, RADIO).
     * @param mediaArea       The media area.
     * @param skin            The skin view, or null to use the default skin.
     * @param parentContainer The parent container to display the player in; must not be null.
     * @throws Exception A MediaPlayerV1Exception on invalid arguments or initialization failure.
     */
    public void initialize(MediaPlayerType playerType, Rect mediaArea, View skin, final View parentContainer)
            throws Exception {

        Log.v(TAG, "initialize: PlayerType: " + playerType);

        if (playerType != MediaPlayerType.AOD
                && playerType != MediaPlayerType.VOD
                && playerType != MediaPlayerType.TV
                && playerType != MediaPlayerType.RADIO) {
            throw new MediaPlayerV1Exception("IllegalArgumentException: Not a valid MediaPlayerType");
        } else {
            this.mPlayerType = playerType;
        }

        if (parentContainer == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:ParentContainer cannot be null");
        }

        Log.v(TAG, "initialise : fragment Id " + mFragmentId + "mediaController " + mMyMediaController);
        if (null != mMyMediaController) {
            if (skin == null) {
                boolean isInteractive = playerType == MediaPlayerType.VOD || playerType == MediaPlayerType.AOD;
                mSkin = new MediaControlWidgets(mApplicationContext, isInteractive, mediaArea);
                mSkin.setMediaPlayer(this);
                skin = mSkin;
            } else {
                Log.v(TAG, "skin before setMediaPlayer: " + skin);
                if (skin instanceof BaseMediaPlayerControlWidgets) {
                    ((BaseMediaPlayerControlWidgets) skin).setMediaPlayer(this);
                }
            }
        } else {
            skin = null;
        }

        try {
            if (null != mMyMediaController) {
                Log.v(TAG, "MULTIPLAYER: Initializing mediaController: " + mMyMediaController);
                mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaArea, skin, parentContainer);
                mParentContainer = parentContainer.getId();
                Log.v("In Initialize MPV1", "Activity " + getActivity() + " parentContainer " + mParentContainer);
            }

        } catch (MediaPlayerV1Exception e) {
            Log.exception(e);
            throw e;
        }
        if (isAod(playerType)) {

            Log.v(TAG, "Register MediaController client");
            IfeAodServiceConnection.init(mApplicationContext);
            mIfeAodConnection = IfeAodServiceConnection.getInstance();
            if (mIfeAodConnection != null) {
                Log.v(TAG, "Registering MediaController client");
                mIfeAodConnection.registerMediaController(mMyMediaController, mFragmentId);
            }
        }
    }

    /**
     * Initializes the player. Call this method before loadMedia().
     *
     * @param playerType      The player type (AOD, VOD, TV, RADIO).
     * @param mediaArea       The media area.
     * @param skin            The skin view, or null to use the skin string.
     * @param skinString      The skin in Json format; when null, empty or "null" a bundled default skin is used.
     * @param parentContainer The parent container to display the player in; must not be null.
     * @throws Exception A MediaPlayerV1Exception on invalid arguments or initialization failure.
     */
    public void initialize(MediaPlayerType playerType, Rect mediaArea, View skin, String skinString, final View parentContainer)
            throws Exception {

        Log.v(TAG, "initialize: PlayerType: " + playerType);

        if (playerType != MediaPlayerType.AOD
                && playerType != MediaPlayerType.VOD
                && playerType != MediaPlayerType.TV
                && playerType != MediaPlayerType.RADIO) {
            throw new MediaPlayerV1Exception("IllegalArgumentException: Not a valid MediaPlayerType");
        } else {
            this.mPlayerType = playerType;
        }

        if (parentContainer == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:ParentContainer cannot be null");
        }

        Log.v(TAG, "initialise : fragment Id " + mFragmentId + "mediaController " + mMyMediaController);
        if (null != mMyMediaController) {
            if (skin != null) {
                DebugLog.logWithValue(skinString, "skin before setMediaPlayer: ", TAG);
                if (skin instanceof BaseMediaPlayerControlWidgets) {
                    ((BaseMediaPlayerControlWidgets) skin).setMediaPlayer(this);
                }
            } else {
                // The same "null", null and empty rules apply as in the ViewGroup overload. The
                // non-AOD default asset here is "native_skin.json" rather than
                // "native_vod_skin.json".
                if (skinString == null || skinString.isEmpty() || skinString.equalsIgnoreCase("null")) {
                    if (playerType == MediaPlayerType.AOD) {
                        skinString = readAssetText(mApplicationContext, "native_aod_skin.json");
                    } else {
                        skinString = readAssetText(mApplicationContext, "native_skin.json");
                    }
                }
                skin = null;
            }
        } else {
            skin = null;
        }

        try {
            if (null != mMyMediaController) {
                Log.v(TAG, "MULTIPLAYER: Initializing mediaController: " + mMyMediaController);
                if (skin != null) {
                    mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaArea, skin, parentContainer);
                } else {
                    mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaArea, skinString, parentContainer);
                }
                mParentContainer = parentContainer.getId();
                Log.v("In Initialize MPV1", "Activity " + getActivity() + " parentContainer " + mParentContainer);
            }

        } catch (MediaPlayerV1Exception e) {
            Log.exception(e);
            throw e;
        }
        if (isAod(playerType)) {

            Log.v(TAG, "Register MediaController client");
            IfeAodServiceConnection.init(mApplicationContext);
            mIfeAodConnection = IfeAodServiceConnection.getInstance();
            if (mIfeAodConnection != null) {
                Log.v(TAG, "Registering MediaController client");
                mIfeAodConnection.registerMediaController(mMyMediaController, mFragmentId);
            }
        }
    }

    /**
     * Checks whether the player type is AOD.
     *
     * @param playerType The MediaPlayerType.
     * @return True if the media player type is AOD. False otherwise.
     */
    private static boolean isAod(MediaPlayerType playerType) {
        DebugLog.appendAndLog(new StringBuilder("isAOD : "), playerType == MediaPlayerType.AOD, TAG);
        return (playerType == MediaPlayerType.AOD);
    }

    /**
     * Initialize the MediaPlayer service instance. An existing MediaPlayerV1 fragment with the given tag is reused,
     * otherwise a new one is added to the activity.
     *
     * @param activity     The parent activity.
     * @param fragmentTag  The fragment ID.
     * @param cb           The InFlight callback.
     * @param inFlight     The InFlight instance used for the compatibility check, or null for a new one.
     */
    public static void initService(final Activity activity, final String fragmentTag, final IInFlightCallback cb, final InFlight inFlight) {

        final String SERVICE_NAME = InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName();
        if ((inFlight != null ? inFlight : new InFlight()).checkCompatibility(activity, SERVICE_NAME, SDK_VERSION, cb)) {
            // Preloading runs off the seatback and on the seatback emulator, and it runs at most
            // once while PlayerPreloader reports that it is already preloaded.
            if (!ServiceUtil.isOnSeatback(activity) || ServiceUtil.isSeatbackEmulator(activity)) {
                if (PlayerPreloader.isPreloaded()) {
                    Log.v(TAG, " do nothing ");
                } else {
                    Log.v(TAG, " startPreload ");
                    PlayerPreloader.startPreload(activity);
                }
            }

            final FragmentManager fragmentManager = activity.getFragmentManager();
            if (fragmentTag != null && !fragmentTag.isEmpty()) {
                MediaPlayerV1 fragment =
                        (MediaPlayerV1) fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    Log.d(TAG, "Creating MediaPlayerV1 instance " + fragmentTag);
                    final MediaPlayerV1 fragmentSaved = new MediaPlayerV1();
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentID", fragmentTag);
                    fragmentSaved.setArguments(bundle);
                    // When the activity is finishing, no fragment is added and control falls
                    // through to the return below without any callback.
                    if (!activity.isFinishing()) {

                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state, where commit() would throw.
                        fragmentManager.beginTransaction().add(fragmentSaved, fragmentTag).commitAllowingStateLoss();

                        // The callback is posted to the main looper so the add transaction runs
                        // first. executePendingTransactions then forces onCreate, so the media
                        // controller exists before the caller receives the fragment.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Skip the callback if the activity has finished in the meantime.
                                if (activity != null
                                        && !activity.isFinishing()) {
                                    // Pending transactions are not executed on a destroyed
                                    // activity, but the callback still fires as long as the
                                    // activity is not finishing.
                                    if (!activity.isDestroyed()) {
                                        fragmentManager.executePendingTransactions();
                                    }
                                    if (cb != null) {
                                        cb.onInitServiceComplete(fragmentSaved, SERVICE_NAME);
                                    }
                                }
                            }
                        });

                        return;
                    }
                } else if (cb != null) {
                    cb.onInitServiceComplete(fragment, InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName());
                }
                return;
            }
            // Only a null or empty fragment tag reaches this failure callback. A failed
            // compatibility check returns with no callback from this method.
            if (cb != null) {
                cb.onInitServiceFailed(SERVICE_NAME, InFlight.Error.ERROR_SERVICE_INTERNAL);
            }
        }
    }

    /**
     * This method is used to get the buffered time of the media file currently being played.
     *
     * @return The buffered time, or 0 if there is no media controller.
     */
    public long buffered() {
        return (null != mMyMediaController) ? mMyMediaController.buffered() : 0;
    }

    /**
     * This method is used to leave fullscreen mode.
     *
     * @return The result of the media controller, or false if there is no media controller.
     */
    public boolean cancelFullScreen() {
        return null != mMyMediaController && mMyMediaController.cancelFullScreen();
    }

    /**
     * This method is used to create a playback bookmark.
     *
     * @return The Bookmark with current playing media URI and elapsed time.
     */
    public Bookmark createBookmark() {
        Bookmark bookmark = new Bookmark();

        if ((null != mMyMediaController) && (null != mMyMediaController.getCurrentItem())) {
            bookmark.setMediaUri(mMyMediaController.getCurrentItem().getMediaUri());
            // A live stream has no resumable position, so its bookmark keeps elapsed time 0. With
            // no controller or no current item, the bookmark is returned with neither field set.
            if (mMyMediaController.getCurrentItem().isStream() && mMyMediaController.getCurrentItem().getStreamInfo().isLive()) {
                bookmark.setElapsedTime(0);
            } else {
                bookmark.setElapsedTime(mMyMediaController.getCurrentTime());
            }
        }
        return bookmark;
    }

    /**
     * Disable the notification when playing background AOD.
     *
     * @return True if the AOD service connection is connected and the notification was disabled.
     */
    public boolean disableBackgroundAodNotification() {
        Log.v(TAG, "disableNotificationForBackgroundAod() : " + getMediaPlayerType() + ", mIfeAodConnection: " + mIfeAodConnection);
        // Unlike enableBackgroundAodNotification, this does not check the player type, only the
        // connection.
        if (mIfeAodConnection != null && mIfeAodConnection.isConnected()) {
            mIfeAodConnection.stopForeground();
            return true;
        }
        return false;
    }

    /**
     * This method is used to enable the foreground notification when playing background AOD.
     *
     * @param notification The notification to display during background AOD playback.
     * @return The result of the AOD service connection, or Integer.MIN_VALUE if the player is not AOD or the
     * connection is not available.
     */
    public int enableBackgroundAodNotification(final Notification notification) {
        Log.v(TAG, "enableNotificationForBackgroundAod() : " + getMediaPlayerType() + ", mIfeAodConnection: " + mIfeAodConnection);
        if (isAod(getMediaPlayerType())) {
            DebugLog.appendAndLog(new StringBuilder("startBackgroundAodPlayback() : ").append(mPlayerType).append(", mIfeAodConnection: "),
                    mIfeAodConnection != null && mIfeAodConnection.isConnected(), TAG);
            if (mIfeAodConnection != null && mIfeAodConnection.isConnected()) {
                return mIfeAodConnection.startForeground(notification);
            }
        }
        // Integer.MIN_VALUE marks three cases: a player that is not AOD, no connection, or a
        // disconnected connection. It is kept apart from whatever startForeground returns.
        return Integer.MIN_VALUE;
    }

    /**
     * This method is used to enable/disable the Closed Caption.
     *
     * @param enableCC True to enable Closed Caption.
     */
    public void enableClosedCaption(boolean enableCC) {
        if (null != mMyMediaController) {
            mMyMediaController.enableClosedCaption(enableCC);
        }
    }

    /**
     * This method is used to get the current playing position of the loaded media.
     *
     * @return Current playing position, or 0 if there is no media controller.
     */
    public long getCurrentTime() {
        return (null != mMyMediaController) ? mMyMediaController.getCurrentTime() : 0;
    }

    /**
     * This method is used to get the current MediaPlayer display state.
     *
     * @return The display state string, or an empty string if there is no media controller.
     */
    public String getDisplayState() {
        return (null != mMyMediaController) ? mMyMediaController.getDisplayState() : "";
    }

    /**
     * This method is used to get the length of the loaded media.
     *
     * @return Length of the loaded media, or 0 if there is no media controller.
     */
    public long getDuration() {
        return (null != mMyMediaController) ? mMyMediaController.getDuration() : 0;
    }

    /**
     * Returns the specific type of the player.
     *
     * @return {@link MediaPlayerType}, or null if there is no media controller.
     */
    public MediaPlayerType getMediaPlayerType() {
        return (null != mMyMediaController) ? mMyMediaController.getMediaPlayerType() : null;
    }

    /**
     * @return The current parent activity.
     **/
    public final Activity getParentActivity() {
        return mSelf;
    }

    /**
     * Returns the sound track that is being played.
     *
     * @return The sound track code.
     */
    public String getSoundTrack() {
        // This needs the controller that onCreate creates and onDestroy clears. Unlike most
        // accessors here, it has no fallback for a missing controller.
        return mMyMediaController.getSoundTrack();
    }

    /**
     * Returns the subtitle that is being shown.
     *
     * @return The subtitle code.
     */
    public String getSubtitle() {
        // This needs the controller that onCreate creates and onDestroy clears, with no fallback
        // when it is missing.
        return mMyMediaController.getSubtitle();
    }

    /**
     * This method is used to check whether closed caption is available for the loaded media.
     *
     * @return True if closed caption is available, else false.
     */
    public boolean hasClosedCaption() {
        return null != mMyMediaController && mMyMediaController.hasClosedCaption();
    }

    /**
     * Hides the player.
     */
    public void hide() {
        if (null != mMyMediaController) {
            mMyMediaController.hide();
        }
    }

    /**
     * This method is used to check if an advertisement is currently being played.
     *
     * @return True if an advertisement is currently being played, false otherwise.
     */
    public boolean isAdvertisement() {
        return (null != mMyMediaController && mMyMediaController.isAdvertisement());
    }

    /**
     * This method is used to check whether Closed Caption is enabled.
     *
     * @return True if closed caption is enabled, else false.
     */
    public boolean isClosedCaptionEnabled() {
        return (null != mMyMediaController && mMyMediaController.isClosedCaptionEnabled());
    }

    /**
     * This method is used to check if the player is in full screen mode.
     *
     * @return True if player is in full screen mode, else false.
     */
    public boolean isFullScreen() {
        return null != mMyMediaController && mMyMediaController.isFullScreen();
    }

    /**
     * This method is used to check if the media is seekable.
     *
     * @return True if the media is seekable, false otherwise.
     */
    public boolean isMediaSeekable() {
        return null != mMyMediaController && mMyMediaController.isMediaSeekable();
    }

    /**
     * This method is used to check if the player is paused by OS.
     *
     * @return True if the player is paused by OS, false otherwise.
     */
    public boolean isPausedByOS() {
        // The OS-pause state can be absent even when a controller exists, so both are checked.
        return null != mMyMediaController && null != mMyMediaController.osPauseMonitor && mMyMediaController.osPauseMonitor.isPausedByOS();
    }

    /**
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @param activity The parent activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getActivity().getApplicationContext();
        // The ID comes from the "fragmentID" argument that initService sets and becomes the empty
        // string when the fragment has no arguments. Every lookup in the AOD service connection is
        // keyed by this value, so a recreated fragment with the same tag finds the same
        // controller.
        mFragmentId = getArguments() != null ? getArguments().getString("fragmentID") : "";
        mSelf = getActivity();
        mPowerManager = (PowerManager) mSelf.getSystemService(Context.POWER_SERVICE);
        IfeAodServiceConnection.init(mApplicationContext);
        mIfeAodConnection = IfeAodServiceConnection.getInstance();
        // An AOD controller registered earlier under this fragment ID is reused, so audio that
        // kept playing while the fragment was gone stays attached to it. A registered controller
        // that is not AOD leaves the flag false and is replaced by a new one below.
        Boolean hasMediaController = false;
        if (mIfeAodConnection != null && mIfeAodConnection.isConnected()) {
            if (mMyMediaController == null) {
                Log.v(TAG, "Retrieving registered MediaController client for " + mFragmentId + mIfeAodConnection.getMediaController(mFragmentId));

                if (mIfeAodConnection.getMediaController(mFragmentId) != null) {
                    mMyMediaController = mIfeAodConnection.getMediaController(mFragmentId);
                    hasMediaController = isAod(mMyMediaController.getMediaPlayerType());
                }
            }
        }
        // AOD player not found, create new MediaController
        if (!hasMediaController) {
            Log.v(TAG, "Creating new MediaController client for " + mFragmentId);
            mMyMediaController = new MediaController(mApplicationContext, mFragmentId);
            mSkinManager = new SkinManager(mApplicationContext);
        }
        // The skin manager is created only on the new-controller path, so a reused AOD controller
        // would otherwise reach setSkinManager with no manager.
        if (mSkinManager == null) {
            mSkinManager = new SkinManager(mApplicationContext);
        }
        mSkinManager.setMediaPlayer(this);
        mMyMediaController.setSkinManager(mSkinManager);
        Log.v(TAG, "mMyMediaController= " + mMyMediaController + "; mSkinManager=" + mSkinManager);

        // The fragment is retained across configuration changes, which is why onStop ignores those
        // changes and the controller survives a rotation.
        setRetainInstance(true);
    }

    /**
     * @param inflater The inflater.
     * @param container The container.
     * @param savedInstanceState The saved instance state.
     * @return Always null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView in MPV1");
        mSelf = getActivity();
        // mParentContainer stays -1 until initialize has run with a controller, so there is
        // nothing to reattach before that.
        if (mParentContainer >= 0) {
            View parentContainer = getActivity().findViewById(mParentContainer);
            if (parentContainer != null) {
                Log.d(TAG, "View in MPV1: " + parentContainer.getId());
                Log.d(TAG, "View in MPV1: " + parentContainer);
                Log.v(TAG, "Setting ParentView from onCreateView in MPV1");
                if (null != mMyMediaController) {
                    mMyMediaController.setParentView(parentContainer);
                }
            }
        }
        // The fragment has no view of its own. The player view is attached to the application's
        // parent container instead.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An AOD controller is not removed here, so background audio outlives the fragment and
        // stays registered for the next onCreate under the same ID. Only remove() tears an AOD
        // controller down. Any other type is removed, and failures are only logged so the
        // references below are cleared in every case.
        if (mMyMediaController != null) {
            try {

                Log.d(TAG, "Calling remove in onDestroy: " + mMyMediaController);
                if (!isAod(getMediaPlayerType())) {

                    mMyMediaController.remove();
                }
            } catch (Exception e) {
                Log.exception(e);
            }
            Log.d(TAG, "Setting mMyMediaController to null");
            mMyMediaController = null;
            mSkinManager = null;
            mSelf = null;
        }
    }

    /**
     * Reads a text asset into a single string, joining its lines without separators.
     */
    private static String readAssetText(Context context, String assetFileName) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;

        try {
            // The asset is decoded as UTF-8 whatever the platform default is.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFileName), "UTF-8"));
            String line = reader.readLine();
            while (line != null) {
                text.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }

        return text.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "Destroying the View");
        if (mMyMediaController != null) {
            Log.v(TAG, "Removing View from Parent Container");
            // The player view is detached here so onCreateView can attach it again to the
            // container found by its saved ID.
            mMyMediaController.removeViewFromParent();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a controller or its OS-pause state there is nothing to resume.
        if (null != mMyMediaController && null != mMyMediaController.osPauseMonitor) {
            try {
                boolean isInteractive = mPowerManager.isInteractive();
                // 4016 is the activated media player state
                Log.v(TAG, "resume the player, mPauseAPI = " + mIsPausePlayer + ", isPausedByOS = " + mMyMediaController.osPauseMonitor.isPausedByOS() + ", isScreenInteractive() = " + isInteractive + ", MediaPlayerState.ACTIVATED = " + (mMyMediaController.getMediaPlayerState() == 4016));
                // Playback resumes only when onStop paused it and the screen is interactive. The
                // OS-pause flag is cleared even when the checks below skip playback, so a later
                // resume does not retry.
                if (mMyMediaController.osPauseMonitor.isPausedByOS() &&
                        isInteractive) {
                    mMyMediaController.osPauseMonitor.setPausedByOS(false);
                    // AOD players are never paused in onStop and are skipped here. A pause the app
                    // requested through pause() blocks this automatic resume until play() is
                    // called.
                    if (mMyMediaController.playerType != MediaPlayerType.AOD.getMediaPlayerType() && !mIsPausePlayer && mMyMediaController.getMediaPlayerState() == 4016) {
                        // A playback state of 4012 goes through reactivate() instead of play().
                        if (mMyMediaController.getPlaybackState() == 4012)
                            mMyMediaController.reactivate();
                        else
                            mMyMediaController.play();
                    }
                }
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Pauses a non-AOD player when the activity goes to the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        // A configuration change keeps this retained fragment and its controller, so playback is
        // not paused for a rotation. A null mSelf means onDestroy already ran.
        if (mSelf == null || mSelf.isChangingConfigurations()) {
            return;
        }
        if (null != mMyMediaController && null != mMyMediaController.osPauseMonitor) {
            try {
                // Only non-AOD media that is actually playing is paused, so AOD keeps playing in
                // the background. The OS-pause flag is set before pausing so onResume can tell
                // this pause from one the app requested.
                if (mMyMediaController.playerType != MediaPlayerType.AOD.getMediaPlayerType() && mMyMediaController.isPlaying()) {
                    Log.v(TAG, "Activity pushed to background, pause the player. " + mMyMediaController.playerType);
                    mMyMediaController.osPauseMonitor.setPausedByOS(true);
                    mMyMediaController.reactivate();
                    mMyMediaController.pause();
                }
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * This method is used by the app to pause the playback.
     *
     * @throws Exception The exception
     */
    public void pause() throws Exception {
        Log.v(TAG, "public pause api");
        if (null != mMyMediaController) {
            // This flag marks the pause as app-requested so onResume will not restart playback on
            // its own.
            mIsPausePlayer = true;
            mMyMediaController.pause();
        }
    }

    /**
     * This method is used to check if the player is paused or not.
     *
     * @return True if the currently loaded media is paused, or if there is no media controller.
     */
    public boolean paused() {
        // With no controller the player reports paused.
        return (null != mMyMediaController) ? mMyMediaController.paused() : true;
    }

    /**
     * This method is used to resume the paused media.
     *
     * @throws Exception The exception
     */
    public void play() throws Exception {
        if (null != mMyMediaController) {
            // Clearing the flag lets onResume resume playback again after a later OS pause.
            mIsPausePlayer = false;
            mMyMediaController.play();
        }
    }

    /**
     * Loads a list of media into the player.
     *
     * @param mediaList    The media list; must not be null.
     * @param customAttrib The custom attributes for playback.
     * @throws Exception A MediaPlayerV1Exception if the media list is null.
     */
    public void loadMedia(ArrayList<String> mediaList, MediaPlayerV1CustomAttrib customAttrib) throws Exception {
        if (mediaList == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:mediaURI cannot be null");
        }
        if (null != mMyMediaController) {
            // customAttrib must not be null while a controller exists, because its fields are read
            // for this log line before delegation.
            Log.v(TAG, "MediaPlayerCustomAttributes: AutoPlay = " + customAttrib.mAutoPlay + ", PPVToken = " + customAttrib.param1 + ", SoundTrack code = " + customAttrib.mSoundTrack + ", Subtitle code = " + customAttrib.mSubtitle);
            mMyMediaController.loadMedia(mediaList, customAttrib);
        }
    }

    /**
     * Loads a list of media into the player.
     *
     * @param mediaList The media list; must not be null.
     * @param autoPlay  Whether playback starts automatically.
     * @throws Exception A MediaPlayerV1Exception if the media list is null.
     */
    @Deprecated
    public void loadMedia(ArrayList<String> mediaList, Boolean autoPlay) throws Exception {
        if (mediaList == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:mediaURI cannot be null");
        }
        if (null != mMyMediaController) {
            mMyMediaController.loadMedia(mediaList, autoPlay, null);
        }
    }

    /**
     * Loads a list of media into the player.
     *
     * @param mediaList The media list; must not be null.
     * @throws Exception A MediaPlayerV1Exception if the media list is null.
     */
    public void loadMedia(ArrayList<String> mediaList) throws Exception {
        if (mediaList == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:mediaURI cannot be null");
        }
        if (null != mMyMediaController) {
            mMyMediaController.loadMedia(mediaList);
        }
    }

    /**
     * Loads a list of media items into the player.
     *
     * @param mediaItemList The media items; must not be null.
     * @param customAttrib  The custom attributes for playback.
     * @throws Exception A MediaPlayerV1Exception if the media list is null.
     */
    public void loadMedia(List<MediaItemBase> mediaItemList, MediaPlayerV1CustomAttrib customAttrib) throws Exception {
        if (mediaItemList == null) {
            throw new MediaPlayerV1Exception("IllegalArgumentException:mediaURI cannot be null");
        }
        if (null != mMyMediaController) {
            // customAttrib must not be null while a controller exists, because its fields are read
            // for this log line.
            Log.v(TAG, "MediaPlayerCustomAttributes: AutoPlay = " + customAttrib.mAutoPlay + ", PPVToken = " + customAttrib.param1 + ", SoundTrack code = " + customAttrib.mSoundTrack + ", Subtitle code = " + customAttrib.mSubtitle);
            mMyMediaController.loadMedia(mediaItemList, customAttrib);
        }
    }

    /**
     * This method is used to add media items to the playlist.
     *
     * @param mediaItemList         The media items.
     * @param playlistAddItemCustom The attributes for adding the items.
     */
    public void playlistAddItem(List<MediaItemBase> mediaItemList, PlaylistAddItemCustomAttrib playlistAddItemCustom) {
        if (null != mMyMediaController) {
            mMyMediaController.playlistAddItem(mediaItemList, playlistAddItemCustom);
        }
    }

    /**
     * This adds the given media URIs to the playlist at the given index. With no controller it
     * does nothing.
     */
    public void playlistAddItemByIndex(ArrayList<String> playListItem, int index) {
        if (null != mMyMediaController) {
            mMyMediaController.playlistAddItemByIndex(playListItem, index);
        }
    }

    /**
     * This deprecated overload adds at an index and behaves exactly like playlistAddItemByIndex.
     */
    @Deprecated
    public void playlistAddItemByMediaURI(ArrayList<String> playListItem, int index) {
        if (null != mMyMediaController) {
            mMyMediaController.playlistAddItemByIndex(playListItem, index);
        }
    }

    /**
     * This method is used to add media items to the playlist by media URI.
     *
     * @param targetMediaItem The media items to add.
     */
    public void playlistAddItemByMediaURI(ArrayList<String> targetMediaItem) {
        if (null != mMyMediaController) {
            Log.v(TAG, "MPV1 PlaylistAdditebyMediaURI");
            mMyMediaController.playlistAddItemByMediaURI(targetMediaItem);
        }
    }

    /**
     * This method is used to get the index of the current playing media file.
     *
     * @return The index of the current playing media file, or -1 if there is no media controller.
     */
    public int playlistGetCurrentItemIndex() {
        // -1 means there is no controller.
        return (null != mMyMediaController) ? mMyMediaController.playlistGetCurrentItemIndex() : -1;
    }

    /**
     * This method is used to get the playlist.
     *
     * @return The playlist, or null if there is no media controller.
     */
    public ArrayList<String> playlistGetInfo() {
        return (null != mMyMediaController) ? mMyMediaController.playlistGetInfo() : null;
    }

    /**
     * This method is used to get the repeat mode.
     *
     * @return The repeat mode of the current playlist, or 0 if there is no media controller.
     */
    public int playlistGetRepeatMode() {
        // 0 is returned when there is no controller.
        return ((null != mMyMediaController) ? mMyMediaController.playlistGetRepeatMode() : 0);
    }

    /**
     * This method is used to get the shuffle mode.
     *
     * @return True if the shuffle mode is enabled, false otherwise.
     */
    public boolean playlistGetShuffleMode() {
        return (null != mMyMediaController) && mMyMediaController.playlistGetShuffleMode();
    }

    /**
     * This method is used to check whether there is a next item in the playlist.
     *
     * @return True if there is a next item, false otherwise.
     */
    public boolean playlistHasNext() {
        return (null != mMyMediaController) && mMyMediaController.playlistHasNext();
    }

    /**
     * This method is used to check whether there is a previous item in the playlist.
     *
     * @return True if there is a previous item, false otherwise.
     */
    public boolean playlistHasPrevious() {
        return (null != mMyMediaController) && mMyMediaController.playlistHasPrevious();
    }

    /**
     * This method is used to move playlist items to a new index.
     *
     * @param fromIndex from index of the items to be moved.
     * @param toIndex to index of the items to be moved to.
     * @param count the number of items to be moved.
     */
    public void playlistItemReorderByIndex(int fromIndex, int toIndex, int count) {
        if (null != mMyMediaController) {
            mMyMediaController.playlistItemReorderByIndex(fromIndex, toIndex, count);
        }
    }

    /**
     * This method is used to play the media item at the position specified by the bookmark.
     *
     * @param bookmark The bookmark location in the media.
     * @return The result of the media controller, or true if there is no media controller.
     */
    public boolean playlistPlayItemByBookmark(Bookmark bookmark) throws Exception {
        // With no controller this reports true, the same as the controller's result would.
        return (null != mMyMediaController) ? mMyMediaController.playlistPlayItemByBookmark(bookmark) : true;
    }

    /**
     * This method is used to play the media item at the given index of the playlist.
     *
     * @param index 0-based index of media item in list to play.
     * @return The result of the media controller, or true if there is no media controller.
     */
    public boolean playlistPlayItemByIndex(int index) throws Exception {
        // With no controller this reports true.
        return (null != mMyMediaController) ? mMyMediaController.playlistPlayItemByIndex(index) : true;
    }

    /**
     * This method is used to play a media item given by its media URI.
     *
     * @param mediaUri The media URI of a media item in the playlist.
     * @return The result of the media controller, or true if there is no media controller.
     */
    public boolean playlistPlayItemByMediaURI(String mediaUri) throws Exception {
        // With no controller this reports true.
        return (null != mMyMediaController) ? mMyMediaController.playlistPlayItemByMediaURI(mediaUri) : true;
    }

    /**
     * This method is used to play the next item of the playlist.
     *
     * @throws Exception The exception.
     */
    public void playlistPlayNext() throws Exception {
        if (null != mMyMediaController) {
            mMyMediaController.playlistPlayNext();
        }
    }

    /**
     * This method is used to play the previous item of the playlist.
     *
     * @throws Exception The exception.
     */
    public void playlistPlayPrevious() throws Exception {
        if (null != mMyMediaController) {
            mMyMediaController.playlistPlayPrevious();
        }
    }

    /**
     * This method is used to remove the item at a position.
     *
     * @param index the index of the item to remove.
     * @return True if the item has been removed, false otherwise.
     */
    public boolean playlistRemoveItemByIndex(int index) {
        return (null != mMyMediaController) && mMyMediaController.playlistRemoveItemByIndex(index);
    }

    /**
     * This method is used to remove the item with the specified media URI.
     *
     * @param mediaUri the media URI of the item to remove.
     * @return True if the item has been removed, false otherwise.
     */
    public boolean playlistRemoveItemByMediaURI(String mediaUri) {
        return (null != mMyMediaController) && mMyMediaController.playlistRemoveItemByMediaURI(mediaUri);
    }

    /**
     * This method is used to set the repeat mode.
     *
     * @param repeatMode the repeat mode.
     */
    public void playlistSetRepeatMode(int repeatMode) {
        if (null != mMyMediaController) {
            mMyMediaController.playlistSetRepeatMode(repeatMode);
        }
    }

    /**
     * This method is used to set the shuffle mode.
     *
     * @param shuffleMode true or false to enable or disable the shuffle mode, respectively.
     */
    public void playlistSetShuffleMode(boolean shuffleMode) {
        if (null != mMyMediaController) {
            mMyMediaController.playlistSetShuffleMode(shuffleMode);
        }
    }

    /**
     * Removes the AOD media controller registered for this fragment and removes this fragment from its activity.
     *
     * @throws Exception The exception.
     */
    public void remove() throws Exception {
        Log.v(TAG, "Removing MediaPlayerV1 fragment " + mMyMediaController);
        // The instance is fetched again rather than using the field, which stays null if
        // initialize never ran for an AOD player.
        mIfeAodConnection = IfeAodServiceConnection.getInstance();
        // Nothing below runs unless the AOD service connection exists and is connected, and that
        // includes removing the fragment.
        if (mIfeAodConnection != null && mIfeAodConnection.isConnected()) {
            mIfeAodConnection.stopForeground();
            Log.v(TAG, "Retrieving registered MediaController client for " + mFragmentId + mIfeAodConnection.getMediaController(mFragmentId));
            MediaController mediaController = mIfeAodConnection.getMediaController(mFragmentId);
            // Only an AOD controller is torn down and unregistered here, because onDestroy leaves
            // AOD controllers running. A non-AOD controller is removed by onDestroy once the
            // fragment is gone.
            if (mediaController != null && isAod(mediaController.getMediaPlayerType())) {
                try {
                    Log.d(TAG, "Calling remove ofAOD player: " + mediaController);
                    mediaController.remove();
                    if (mIfeAodConnection != null) {
                        mIfeAodConnection.unregisterMediaController(mFragmentId);
                    }
                } catch (Exception e) {
                    Log.exception(e);
                }
            }
            if (mSelf != null) {
                // The fragment is captured so the runnable can read its tag. The transaction runs
                // on the UI thread and checks mSelf again, because onDestroy may have cleared it
                // by then.
                final MediaPlayerV1 fragment = MediaPlayerV1.this;
                mSelf.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is looked up again inside the runnable so an already removed
                        // fragment is not removed twice.
                        if (mSelf != null && mSelf.getFragmentManager().findFragmentByTag(fragmentTag(fragment)) != null) {
                            mSelf.getFragmentManager().beginTransaction().remove(mSelf.getFragmentManager().findFragmentByTag(fragmentTag(fragment))).commitAllowingStateLoss();
                        }
                    }
                });
            }
        }
    }

    /**
     * This method is used to request full screen mode.
     *
     * @return The result of the media controller, or false if there is no media controller.
     */
    public boolean requestFullScreen() {
        return null != mMyMediaController && mMyMediaController.requestFullScreen();
    }

    /**
     * This method is used to seek within the currently loaded media.
     *
     * @param timeInSeconds The time in seconds.
     * @throws Exception The exception.
     */
    public void seek(int timeInSeconds) throws Exception {
        // The time is in seconds and is passed to the controller unchanged.
        DebugLog.logWithInt(timeInSeconds, "seek() called inside MediaPlayerV1:", TAG);
        if (null != mMyMediaController) {
            DebugLog.logWithInt(timeInSeconds, "seek() called inside MediaPlayerV1 1:", TAG);
            mMyMediaController.seek(timeInSeconds);
        }
    }

    /**
     * This method is used to set the sound track. This can be called only after initialize().
     *
     * @param SoundTrack The sound track code.
     */
    public void setSoundTrack(String SoundTrack) {
        // This needs the controller from onCreate, with no fallback when it is missing.
        mMyMediaController.setSoundTrack(SoundTrack);
    }

    /**
     * This method is used to set the subtitle. This can be called only after initialize().
     *
     * @param subtitle The subtitle code.
     */
    public void setSubtitle(String subtitle) {
        // This needs the controller from onCreate, with no fallback when it is missing.
        mMyMediaController.setSubtitle(subtitle);
    }

    /**
     * Set the player viewport.
     *
     * @param viewport The viewport rectangle.
     */
    public void setViewPort(final Rect viewport) {
        if (null != mMyMediaController) {
            mMyMediaController.setViewPort(viewport);
        }
    }

    /**
     * Shows the player.
     */
    public void show() {
        if (null != mMyMediaController) {
            mMyMediaController.show();
        }
    }

    /**
     * Skips the current advertisement.
     *
     * @return True if the advertisement was skipped.
     */
    public boolean skipAdvertisement() {
        return (null != mMyMediaController && mMyMediaController.skipAdvertisement());
    }

    /**
     * Stops the playback.
     *
     * @throws Exception The exception.
     */
    public void stop() throws Exception {
        if (null != mMyMediaController) {
            mMyMediaController.stop();
        }
    }
}
