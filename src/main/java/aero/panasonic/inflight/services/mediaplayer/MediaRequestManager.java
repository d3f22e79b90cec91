/*
 * Sends load, lookup, reallocation, ad lookup and stop requests to the shared MediaManagerClient
 * and relays its answers to the registered IMediaManagerEventListener objects. Each request method
 * checks its inputs and the capability flag, then builds either a LoadRequest or a legacy
 * comma-separated load call. Under LOCK, it raises pendingRequests and stores the returned job id.
 * The completion callbacks also run under LOCK; they lower the count, notify every listener and
 * finish a release that was deferred while requests were outstanding. release drops the client
 * reference and the listener list only when no request is pending, pairing with the constructor's
 * reference increment.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Class to issue service requests.
 */
class MediaRequestManager implements MediaCallback {
    private String TAG = "disable";

    /**
     * Static, so every instance of this class serializes its bookkeeping and callbacks on one
     * monitor. Callbacks that call release while holding it re-enter the monitor, which Java
     * allows.
     */
    private static volatile Object LOCK = new Object();

    /**
     * Application state for the serivce request.
     */
    private String applicationState = null;

    /** Service request pending */
    private int pendingRequests = 0;

    /** Current jobId for the serivce request */
    private int currentJobId = 0;

    /** Client id sent with every request */
    private int clientId = 0;

    /** Indicates whether capability retrieval is in progress */
    private Boolean capabilityInProgress = false;

    /** Holds the application context. */
    private Context context = null;

    /** Holds the set Manager Event listeners. */
    private List<IMediaManagerEventListener> listeners;

    /** Client of the media manager service */
    private MediaManagerClient mediaManagerClient;

    /** Parameters of the last uri based load or lookup request */
    private ArrayList<String> requestParams;

    /** Indicates a release call is pending until outstanding requests are answered */
    private boolean pendingRelease;

    /** Holds the network type */
    private String networkType;
    /**
     * Sent with every LoadRequest and legacy load call; null until setPpvToken is called.
     */
    private String ppvToken;
    /**
     * Starts empty rather than null and is passed only to the legacy sendLoadRequest calls in
     * requestLoad and requestLookupOnly.
     */
    private String soundtrackLang = "";

    /**
     * Answers a realloc request: it lowers the pending count, tells each listener that
     * reallocation is done, then runs any release deferred while this request was outstanding. The
     * listener null check is needed because a completed release sets listeners to null.
     */
    public final void onRealloc() {
        synchronized (LOCK) {
            this.pendingRequests--;
            if (listeners != null) {
                Log.d(TAG, "BWReallocComplete : ");
                Iterator<IMediaManagerEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    IMediaManagerEventListener next = it.next();
                    next.OnReallocationComplete();
                }
            }
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    public final void setApplicationState(String applicationState) {
        this.applicationState = applicationState;
    }

    /**
     * Called by clients and again by the callbacks. With requests outstanding it only sets
     * pendingRelease, and the next callback that answers a request clears the flag and calls here
     * again. If the count is still above zero at that point, the flag is simply set again.
     */
    public final void release() {
        Log.v(TAG, "MediaManagerClient remove called: ");

        synchronized (LOCK) {
            // After this branch the client, requestParams and listeners are null, so the request
            // methods and addListener depend on being called before a release completes.
            if (this.pendingRequests == 0) {
                Log.i(TAG, "MediaManagerClient remove executed");
                mediaManagerClient.decrementReferenceCount();
                requestParams = null;
                mediaManagerClient = null;
                if (listeners != null) {
                    listeners = null;
                }
            } else {
                pendingRelease = true;
            }
        }
    }

    /**
     * Same flow as onRealloc, passing the returned items to each listener's ad lookup handler.
     */
    public final void onAdLoadLookup(ArrayList<MediaItem> itemList, Integer jobId) {
        Log.v(TAG, "onMediaAdLoadLookUpComplete jobId : " + jobId);
        synchronized (LOCK) {
            this.pendingRequests--;
            if (listeners != null) {
                Log.d(TAG, "onMediaAdLoadLookUpComplete : ");
                Iterator<IMediaManagerEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    IMediaManagerEventListener next = it.next();
                    next.onMediaAdLoadLookUpComplete(itemList);
                }
            }
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    /**
     * Comes ahead of the completion call for the same response, which counts the request answered.
     */
    public final void onUrls(ArrayList<String> ineligibleMediaUris) {
        synchronized (LOCK) {
            if (listeners != null) {
                Log.d(TAG, "MediaLookUpWarning : ");
                Iterator<IMediaManagerEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    IMediaManagerEventListener next = it.next();
                    next.OnMediaManagerWarning(MediaPlayerV1ErrorCodes.W_SOME_MEDIAURI_LOAD_FAILED,
                            "When loading multiple items to a playlist, its possible that " +
                                    "one or several of the media URIs that are sent fail",
                            ineligibleMediaUris);
                }
            }
            // Unlike the other callbacks, this one leaves pendingRequests alone, so a deferred
            // release run here still waits if the matching completion has not arrived.
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    /**
     * Answers requestStop with the same decrement, notify and deferred-release steps as the other
     * completion callbacks.
     */
    public final void onStop() {
        synchronized (LOCK) {
            this.pendingRequests--;
            if (listeners != null) {
                Log.d(TAG, "BWDeallocComplete : ");
                Iterator<IMediaManagerEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    IMediaManagerEventListener next = it.next();
                    Log.v(TAG, "Sending BWDeallocComplete  to : " + next);
                    next.OnDeallocationComplete();
                }
            }
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    public final void onLoadComplete(ArrayList<MediaItem> eligibleItems, Integer responseID) {

        Log.v(TAG, "MediaLoadComplete : ");
        Log.v(TAG, "MediaLoadComplete responseID: " + responseID);
        // currentJobId holds the id of the most recent request, not necessarily the one this
        // response answers; it is only logged and never compared with responseID.
        DebugLog.appendAndLog(new StringBuilder("MediaLoadComplete mCurrentJobId: "), currentJobId, TAG);
        synchronized (LOCK) {
            this.pendingRequests--;
            if (listeners != null) {
                for (IMediaManagerEventListener currentListener : listeners) {
                    currentListener.OnLoadComplete(eligibleItems);
                }
            }
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    /**
     * Same flow as onLoadComplete, calling each listener's lookup handler with the eligible items.
     */
    public final void onLookup(ArrayList<MediaItem> eligibleItems, Integer responseID) {
        Log.v(TAG, "MediaLookUpComplete jobId : " + responseID);
        synchronized (LOCK) {
            this.pendingRequests--;
            if (listeners != null) {
                Log.d(TAG, "MediaLookUpComplete : ");
                Iterator<IMediaManagerEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    IMediaManagerEventListener next = it.next();
                    next.OnLookUpComplete(eligibleItems);
                }
            }
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    /**
     * Starts as a network timeout with a null message, which is what listeners get for any status
     * code that onFailure does not list.
     */
    public static final class ErrorDetails {
        int code = MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT;
        String message;
    }

    /**
     * Reports a failed request to every listener as an error code, a message and the URIs of all
     * given items; a null allItems gives an empty URI list.
     */
    public final void onFailure(int statusCode, ArrayList<MediaItem> allItems) {
        synchronized (LOCK) {
            ArrayList<String> unsupportedMedia = new ArrayList<>();
            ErrorDetails details = new ErrorDetails();
            // 400 and 405 both map to a bad request, 800 and 500 both map to a network timeout,
            // and 402 maps to the literal code 1006.
            if (statusCode == 400
                    || statusCode == 405) {
                details.message = "Bad Request";
                details.code = MediaPlayerV1ErrorCodes.E_BAD_REQUEST;
            } else if (statusCode == 402) {
                details.message = "Purchase required to play this media";
                details.code = 1006;
            } else if (statusCode == 403) {
                details.message = "Device is blacklisted";
                details.code = MediaPlayerV1ErrorCodes.E_DEVICE_BLACKLISTED;
            } else if (statusCode == 401) {
                details.message = "MID's rating exceeded user set rating";
                details.code = MediaPlayerV1ErrorCodes.E_MEDIA_RATING_EXCEEDED;
            } else if (statusCode == 502) {
                details.message = "Location Lookup Error. The MIDs provided are invalid.";
                details.code = MediaPlayerV1ErrorCodes.E_LOCATION_LOOKUP_ERROR;
            } else if (statusCode == 503) {
                details.message = "Bandwidth Allocation Error";
                details.code = MediaPlayerV1ErrorCodes.E_BANDWIDTH_ALLOCATION_ERROR;
            } else if (statusCode == 415) {
                details.message = "The media player requires additional software to play the current media.";
                details.code = MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_ADDITIONAL_SOFTWARE_REQUIRED;
            } else if (statusCode == 800) {
                details.message = "Media service not available at this time. Please try again.";
                details.code = MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT;
            } else if (statusCode == 505) {
                details.message = "AOD/VOD Service Unavailable";
                details.code = MediaPlayerV1ErrorCodes.E_AOD_VOD_SERVICE_NOT_AVAILABLE;
            } else if (statusCode == 500) {
                details.message = "Network Bandwidth Allocation Service Unavailable";
                details.code = MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT;
            }

            // Every item's URI goes into the list handed to listeners. An item whose player config
            // is "none" marks the failure as DRM-related, and getPlayerConfig must not return
            // null.
            boolean isDrmError = false;
            if (allItems != null) {
                for (MediaItem errorItem : allItems) {
                    unsupportedMedia.add(errorItem.getMediaUri());
                    if (errorItem.getPlayerConfig().equals("none")) {
                        isDrmError = true;
                    }
                }
            }

            // The DRM result replaces the location lookup error only for 502. Status 502 with one
            // item configured "none" reports E_DRM_INIT_FAILED, while status 503 with the same
            // item still reports a bandwidth allocation error.
            if (statusCode == 502
                    && isDrmError) {
                details.message = "DRM Initialization Error.";
                details.code = MediaPlayerV1ErrorCodes.E_DRM_INIT_FAILED;
            }

            // A failure counts as an answer, so it lowers pendingRequests and can finish a
            // deferred release just as a success does.
            this.pendingRequests--;
            if (listeners != null) {
                Log.d(TAG, "MediaLookUpError : ");
                Iterator<IMediaManagerEventListener> it = listeners.iterator();
                while (it.hasNext()) {
                    IMediaManagerEventListener next = it.next();
                    Log.i(TAG, "Received Media Manager error: " + statusCode);
                    next.OnMediaManagerError(details.code, details.message, unsupportedMedia);
                }
            }
            if (pendingRelease) {
                pendingRelease = false;
                release();
            }
        }
    }

    /**
     * ad is checked before playerType, so a null ad returns false, while a null playerType with a
     * non-null ad throws. The request carries one item built from the ad's URI and category id.
     */
    public final boolean requestAdLoadLookup(MediaItem ad, String playerType) {
        if (ad != null && !playerType.isEmpty()) {
            if (capabilityInProgress) {
                Log.e(TAG, "Capability retrival is in progress. Rejecting any more reuests at this time.");
                return false;
            }
            Log.v(TAG, "uri = " + ad.getMediaUri() + ", sending media manager service req...");
            LoadRequest searchQuery = new LoadRequest();
            ArrayList<MediaItemBase> requests = new ArrayList<>();
            requests.add(new MediaItemBase(ad.getMediaUri(), ad.getCategoryId()));
            searchQuery.setMediaItems(requests);
            searchQuery.setPlayerTypes(playerType);
            searchQuery.setPpvToken(ppvToken);
            searchQuery.setRequestType("adLoadLookup");
            searchQuery.setApplicationState(applicationState);
            Log.v(TAG, "Setting mIsRequestInProgress to true");
            // The increment and the job id store sit in one LOCK block, so callbacks, which also
            // take LOCK, see both steps or neither.
            synchronized (LOCK) {
                pendingRequests++;
                currentJobId = mediaManagerClient
                        .loadMedia(searchQuery, this, clientId);
            }
            return true;
        }
        Log.d(TAG, "Invalid input params");
        return false;
    }

    /**
     * items must be non-null; an empty list or an empty player type returns false.
     */
    public final boolean requestRealloc(List<MediaItem> items, String playerType) {
        if (!items.isEmpty() && !playerType.isEmpty()) {
            if (capabilityInProgress) {
                Log.e(TAG, "Capability retrival is in progress. Rejecting any more reuests at this time.");
                return false;
            }
            StringBuilder mediaUriList = new StringBuilder();
            for (MediaItem item : items) {
                mediaUriList.append(item.getMediaUri());
                mediaUriList.append(",");
            }

            // Drops the trailing comma; items is non-empty here, so a comma is always present. The
            // URI list is only logged, because the request carries the items themselves.
            mediaUriList = new StringBuilder(
                    mediaUriList.substring(0, mediaUriList.lastIndexOf(",")));
            StringBuffer playerTypeList = new StringBuffer();
            // Repeats playerType once per item, comma-separated, as in the other request methods:
            // three items with type T give T,T,T.
            for (int i = 0; i < items.size(); i++) {
                playerTypeList.append(playerType);
                if (i < items.size() - 1) {
                    playerTypeList.append(",");
                }
            }
            Log.v(TAG, "uri list " + mediaUriList + ", player types: "
                    + playerTypeList + " sending media manager service req...");
            LoadRequest searchQuery = new LoadRequest();
            searchQuery.setReallocItems(items);
            searchQuery.setPlayerTypes(playerTypeList.toString());
            searchQuery.setPpvToken(ppvToken);
            searchQuery.setRequestType("realloc");
            searchQuery.setApplicationState(applicationState);
            Log.v(TAG, "Setting mIsRequestInProgress to true");
            synchronized (LOCK) {
                pendingRequests++;
                currentJobId = mediaManagerClient
                        .loadMedia(searchQuery, this, clientId);
            }
            return true;
        }
        Log.d(TAG, "Invalid input params");
        return false;
    }

    public final boolean requestLookup(List<MediaItemBase> mediaRequestURIs, String playerType) {
        if (!mediaRequestURIs.isEmpty() && !playerType.isEmpty()) {
            if (capabilityInProgress) {
                Log.e(TAG, "Capability retrival is in progress. Rejecting any more reuests at this time.");
                return false;
            }
            // TextUtils.join uses each item's toString, and the result is only logged; the request
            // carries the list itself.
            String mediaUriList = TextUtils.join(",", mediaRequestURIs);
            StringBuffer playerTypeList = new StringBuffer();
            for (int i = 0; i < mediaRequestURIs.size(); i++) {
                playerTypeList.append(playerType);
                if (i < mediaRequestURIs.size() - 1) {
                    playerTypeList.append(",");
                }
            }
            Log.v(TAG, "uri list " + mediaUriList + " sending media manager service req...");
            LoadRequest searchQuery = new LoadRequest();
            searchQuery.setMediaItems(mediaRequestURIs);
            searchQuery.setPlayerTypes(playerTypeList.toString());
            searchQuery.setPpvToken(ppvToken);
            searchQuery.setRequestType("lookup");
            searchQuery.setApplicationState(applicationState);
            // Only lookup requests carry the network type set by setNetworkType.
            searchQuery.setNetworkType(networkType);
            Log.v(TAG, "Setting mIsRequestInProgress to true");
            synchronized (LOCK) {
                pendingRequests++;
                currentJobId = mediaManagerClient
                        .loadMedia(searchQuery, this, clientId);
            }
            return true;
        }
        Log.d(TAG, "Invalid input params");
        return false;
    }

    /**
     * Same steps as requestRealloc, but with request type load and the items set through
     * setMediaItems.
     */
    public final boolean requestLoadItems(List<MediaItemBase> drmMetaData,
                                          String mediaType) {
        if (drmMetaData.size() == 0 || mediaType.isEmpty()) {
            Log.d(TAG, "Invalid input params");
            return false;
        }
        if (capabilityInProgress) {
            Log.e(TAG, "Capability retrival is in progress. Rejecting any more reuests at this time.");
            return false;
        }
        StringBuilder mediaUriList = new StringBuilder();
        for (MediaItemBase drm : drmMetaData) {
            mediaUriList.append(drm.getMediaUri());
            mediaUriList.append(",");
        }
        mediaUriList = new StringBuilder(
                mediaUriList.substring(0, mediaUriList.lastIndexOf(",")));
        StringBuffer playerTypeList = new StringBuffer();
        for (int i = 0; i < drmMetaData.size(); i++) {
            playerTypeList.append(mediaType);
            if (i < drmMetaData.size() - 1) {
                playerTypeList.append(",");
            }
        }
        Log.v(TAG, "uri list " + mediaUriList + " sending media manager service req...");
        LoadRequest searchQuery = new LoadRequest();
        searchQuery.setMediaItems(drmMetaData);
        searchQuery.setPlayerTypes(playerTypeList.toString());
        searchQuery.setPpvToken(ppvToken);
            searchQuery.setRequestType("load");
        searchQuery.setApplicationState(applicationState);
        Log.v(TAG, "Setting mIsRequestInProgress to true");
        synchronized (LOCK) {
            pendingRequests++;
            currentJobId = mediaManagerClient
                    .loadMedia(searchQuery, this, clientId);
        }
        return true;
    }

    /**
     * The string argument shadows the clientId field; the call passes the string first and the
     * constructor's int id as this.clientId.
     */
    public final boolean requestStop(String clientId) {
        if (clientId.isEmpty()) {
            Log.d(TAG, "Invalid input params");
            return false;
        }
        DebugLog.appendAndLog(new StringBuilder("Send media stop request: "), pendingRequests, TAG);
        Log.v(TAG, "Send media stop request: " + clientId);
        Log.v(TAG, "Setting mIsRequestInProgress to true");
        synchronized (LOCK) {
            this.pendingRequests++;
            Log.v(TAG, "Send stop request for: " + this);
            this.currentJobId = mediaManagerClient
                    .sendStopRequest(clientId, this,
                            this.clientId);
        }
        return true;
    }

    /**
     * Uses the legacy sendLoadRequest with joined strings instead of a LoadRequest. The URI list,
     * player types and request kind go at indices 0 to 2 of requestParams, replacing its previous
     * contents.
     */
    public final boolean requestLookupOnly(ArrayList<String> deviceNameList,
                                           String playerType) {
        if (deviceNameList.size() == 0 || playerType.isEmpty()) {
            Log.d(TAG, "Invalid input params");
            return false;
        }
        if (capabilityInProgress) {
            Log.e(TAG, "Capability retrival is in progress. Rejecting any more reuests at this time.");
            return false;
        }
        // The legacy call takes this joined string, so unlike the LoadRequest methods the list is
        // sent, not only logged.
        String mediaUriList = TextUtils.join(",", deviceNameList);
        StringBuffer playerTypeList = new StringBuffer();
        for (int i = 0; i < deviceNameList.size(); i++) {
            playerTypeList.append(playerType);
            if (i < deviceNameList.size() - 1) {
                playerTypeList.append(",");
            }
        }
        Log.v(TAG, "uri list " + mediaUriList + " sending media manager service req...");
        requestParams.clear();
        requestParams.add(0, mediaUriList);
        requestParams.add(1, playerTypeList.toString());
        requestParams.add(2, "lookup");
        Log.v(TAG, "Setting mIsRequestInProgress to true");
        synchronized (LOCK) {
            pendingRequests++;
            currentJobId = mediaManagerClient.sendLoadRequest(mediaUriList,
                            playerTypeList.toString(), this,
                            4, clientId, ppvToken, soundtrackLang);
        }
        return true;
    }

    /** The pay-per-view token and soundtrack language that the next requests carry. */
    public final void setPpvToken(String ppvToken) {
        this.ppvToken = ppvToken;
    }

    public final void setSoundTrack(String soundtrackLang) {
        this.soundtrackLang = soundtrackLang;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Like requestLookupOnly, but the request kind is load and the application state is also
     * stored at index 3, so requestParams has four entries afterwards.
     */
    public final boolean requestLoad(ArrayList<String> deviceNameList, String playerType) {
        if (deviceNameList.size() == 0 || playerType.isEmpty()) {
            Log.d(TAG, "Invalid input params");
            return false;
        }
        if (capabilityInProgress) {
            Log.e(TAG, "Capability retrival is in progress. Rejecting any more reuests at this time.");
            return false;
        }
        String mediaUriList = TextUtils.join(",", deviceNameList);
        StringBuffer playerTypeList = new StringBuffer();
        for (int i = 0; i < deviceNameList.size(); i++) {
            playerTypeList.append(playerType);
            if (i < deviceNameList.size() - 1) {
                playerTypeList.append(",");
            }
        }
        Log.v(TAG, "uri list " + mediaUriList + " sending media manager service req...");
        requestParams.clear();
        requestParams.add(0, mediaUriList);
        requestParams.add(1, playerTypeList.toString());
        requestParams.add(2, "load");
        requestParams.add(3, applicationState);
        Log.v(TAG, "Setting mIsRequestInProgress to true");
        synchronized (LOCK) {
            pendingRequests++;
            currentJobId = mediaManagerClient.
                    sendLoadRequest(mediaUriList, playerTypeList.toString(), this,
                            1, clientId, ppvToken, soundtrackLang);
        }
        return true;
    }

    /**
     * There is no duplicate check: a listener added twice is notified twice for each event.
     */
    public final void addListener(IMediaManagerEventListener listener) {
        Log.v(TAG, "Got registration for media manager notification...: " + listener);
        this.listeners.add(listener);
    }

    /**
     * clientId is the int sent with every request. The shared MediaManagerClient is created on
     * first use and its reference count is raised; a completed release lowers it again.
     */
    public MediaRequestManager(Context applicationContext, int clientId) {
        this.listeners = new ArrayList<>();
        this.context = null;
        this.applicationState = null;
        this.clientId = 0;
        this.requestParams = new ArrayList<>();
        this.pendingRelease = false;
        this.networkType = "";
        this.capabilityInProgress = false;
        this.context = applicationContext;
        this.clientId = clientId;
        if (MediaManagerClient.getInstance() == null) {
            Log.d(TAG, "call MediaManagerClient initInstance ");
            MediaManagerClient.initialize(this.context);
        }
        mediaManagerClient = MediaManagerClient.getInstance();
        mediaManagerClient.incrementReferenceCount();

        Log.v(TAG, "After MediaManagerClient initInstance: " + mediaManagerClient);

    }
}
