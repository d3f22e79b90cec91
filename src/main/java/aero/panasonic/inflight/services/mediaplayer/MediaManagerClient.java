/*
 * Singleton client that turns media load, stop, realloc, lookup and ad-lookup requests into
 * numbered jobs for a media manager reached through the bound IFE service. Request methods run
 * under LOCK, record the request in shared fields and ask the service for player types. They then
 * pass the parameters to a HandlerThread, whose MessageHandler builds a MediaJob and adds it to a
 * MessageQueue drained by a QueueThread. Raw responses are posted to the main looper with
 * postResponse. There onMediaManagerResponse parses the JSON and calls the matching MediaCallback
 * method. initialize must run before getInstance returns anything, and decrementReferenceCount
 * tears everything down when the count reaches zero.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.advertisementlogger.v1.AdvertisementItem;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the media manager reached through the IFE service. Load, stop and lookup requests
 * are queued on a worker thread and the parsed responses are passed to a {@link MediaCallback}.
 *
 * <p>Codes passed to the callback:</p>
 * <ul>
 * <li><strong>200</strong> : OK</li>
 * <li><strong>415</strong> : unsupported media type</li>
 * <li><strong>800</strong> : unknown error</li>
 * </ul>
 */
final class MediaManagerClient {

    private static String TAG = MediaManagerClient.class.getSimpleName();
    /**
     * Single monitor for the singleton, the job counter, the shared request fields, the reference
     * count and response dispatch; every public entry point below takes it.
     */
    private static volatile Object LOCK = new Object();
    /**
     * Set only by initialize and cleared by decrementReferenceCount when the reference count
     * reaches zero, so getInstance can return null before setup and after teardown.
     */
    private static MediaManagerClient instance = null;

    private MessageQueue messageQueue = null; // Message queue holding the incoming requests
    /**
     * MessageHandler replaces this with a fresh, started thread whenever it is null or its alive
     * flag is false; the one built in the constructor is not started there.
     */
    private QueueThread queueThread = null; // Thread pulling the requests as they come

    /**
     * Binder proxy that is null until onServiceConnected and again after a disconnect; each
     * request method branches on it, either sending right away or binding again.
     */
    private IIfeServiceApi service = null;
    /**
     * Set on connection and checked on disconnect so unbindService is only called while the
     * connection is marked bound.
     */
    private boolean bound;
    private Context context = null;
    private MediaRequestThread requestThread;
    /**
     * mediaUris through soundtrackLang hold the most recent request. onServiceConnected resends
     * them after a deferred bind, and sendStopRequest reuses the stored URIs and types.
     */
    private String mediaUris = "";
    private String mediaTypes = "";
    private MediaCallback callback = null;
    private int requestType = 0;
    private String ppvToken = "";
    private String soundtrackLang = "";
    /**
     * Job id counter, advanced only inside nextJobId; it starts at 0 so the first id is 1, which
     * lets 0 mean that no job was queued.
     */
    private Integer requestCounter = 0;
    private int airlineId = 0;
    /**
     * Set during response dispatch when some lookup entries succeeded and others did not; reset at
     * the start of every successful response.
     */
    private Boolean needsResolution = false;
    /**
     * Handler on the main looper, so onMediaManagerResponse and the callbacks it calls run on the
     * main thread.
     */
    private Handler mainHandler = null;
    /**
     * Set when a load arrives while service is null; onServiceConnected clears it and sends the
     * stored request.
     */
    private boolean bindPending = false;
    /**
     * Counts users of the singleton; teardown happens only when a decrement brings it to exactly
     * zero.
     */
    private int referenceCount = 0;
    /**
     * Comma-joined category ids from loadMedia, sent as the "cids" query parameter.
     */
    private String contentIds = "";

    // Kinds of messages handled by MessageHandler
    public enum MessageType{
        MSG_POST_IN_QUEUE,
        MSG_PERSONALIZE_DEVICE,
    }

    /**
     * One location entry of a media manager lookup response together with its lookup code.
     **/
    public static final class LookupEntry {
        /**
         * Defaults to 800 (unknown error) and is overwritten with the entry's lookup_code by the
         * parser.
         */
        int lookupCode = 800;
        /**
         * For lookup code 200 a full item with alternatives; for any other code only the URI and
         * content id are filled.
         */
        MediaItem location;
    }

    /**
     * Parsed media manager reply: code holds bandwidth_allocation_code and entries keep the order
     * of the "locations" array.
     */
    public static final class LookupResponse {
        int code = 800;
        ArrayList<LookupEntry> entries = new ArrayList<>();
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        /**
         * Called when the connection with the service is established.
         * @param className the name of the class which is the service component.
         * @param service the binder on which to send data to the service.
         */

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.d(TAG, "Service connected");

            // Holding LOCK here stops sendLoadRequest or loadMedia from overwriting the stored
            // request fields while the deferred request is being built from them.
            synchronized (LOCK)
            {
                MediaManagerClient.this.service = IIfeServiceApi.Stub.asInterface(service);

                bound = true;

                // Only sendLoadRequest and loadMedia set this flag, after finding service null, so
                // a stop request never triggers a resend here.
                if (bindPending)
                {
                    // Send the load request that was waiting for the service binding
                    bindPending = false;

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Starts as an empty list so that, if getPlayerTypes throws, the size call and
                    // join still work and the request goes out with an empty registered_instances
                    // value.
                    List<String> registeredInstances = new ArrayList<String>();

                    Log.d(TAG, "Getting Registered Instances: ");
                    try
                    {
                        registeredInstances = MediaManagerClient.this.service.getPlayerTypes(airlineId, -1, false);
                    }
                    catch (RemoteException e)
                    {
                        Log.exception(e);
                    }
                    Log.d(TAG, "Size of list is: " + registeredInstances.size());
                    // Joins the player types with commas, for example ["a", "b"] becomes "a,b"; an
                    // empty list gives "".
                    String registeredInstancesJS = TextUtils.join(",", registeredInstances);
                    Log.d(TAG, "Registered Instances: " + registeredInstancesJS);

                    params.put("media_uris", mediaUris);
                    params.put("media_types", mediaTypes);
                    params.put("registered_instances", registeredInstancesJS);
                    params.put("ppv_token", ppvToken);

                    Log.d(TAG, "Send MediaLoadRequest in service connection");
                    // enqueueRequest assigns a fresh job id here; the caller that deferred the
                    // request already got 0, so it only sees this id through the callback.
                    enqueueRequest(callback, requestType, params);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            Log.i(TAG, "IFEService stopped unexpectedly");
            Log.d(TAG, "MediaManagerClient calling unbindService");

            // The bound check avoids calling unbindService on a connection that is already marked
            // unbound.
            if (context != null && serviceConnection != null && bound)
            {
                context.unbindService(MediaManagerClient.this.serviceConnection);
                bound = false;
            }

            // Clearing the proxy makes the next request take its bind-again branch instead of
            // calling a dead binder.
            MediaManagerClient.this.service = null;
        }
    };

    /**
     * @param context the application context reference for service binding
     */
    private MediaManagerClient(Context context)
    {
        Log.v(TAG, "MediaManagerClient constructor called");

        // If an instance already exists the constructor returns with every field left at its
        // default; initialize holds LOCK and checks first, so it does not reach this path.
        synchronized (LOCK)
        {
            if (instance != null)
            {
                Log.d(TAG, "Instance already created..");
                return;
            }
        }

        this.context = context;

        // Build the media manager client's user-agent string
        InFlight.getUserAgentString(context);

        // Bind to the media service
        new Intent("aero.panasonic.inflight.services.mediaplayer.MediaPlayerListManager");
        Log.v(TAG, "CRASH: Initializing Handler");
        // Responses are handed to this main-looper handler by postResponse, so callbacks run on
        // the main thread.
        mainHandler = new Handler(Looper.getMainLooper());

        // Binding is asynchronous; requests arriving before onServiceConnected see service as null
        // and defer themselves.
        new ServiceUtil(this.context).bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);

        // The queue is the shared monitor between MessageHandler, which adds jobs and notifies,
        // and the QueueThread that consumes them.
        messageQueue = new MessageQueue();
        queueThread = new QueueThread(messageQueue);

        // Resets the counter so job ids for this instance start at 1.
        requestCounter = Integer.valueOf(0);

        // The request thread's handler exists only after onLooperPrepared runs, so requests
        // enqueued earlier are buffered in pendingMessages.
        requestThread = new MediaRequestThread();
        requestThread.start();
    }

    /**
     * Handles the request messages on the request thread and hands the jobs to the message queue.
     */
    public final class MessageHandler extends Handler
    {
        private MediaManagerClient owner = MediaManagerClient.this;

        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            Bundle data = message.getData();
            // message.what is the MessageType ordinal set by enqueue or onLooperPrepared; a value
            // outside the enum's range would throw ArrayIndexOutOfBoundsException.
            switch (MessageType.values()[message.what])
            {
                case MSG_POST_IN_QUEUE:
                    // The callback travels in message.obj, while the type, query map and job id
                    // travel in the Bundle.
                    MediaCallback commandCallback = (MediaCallback) message.obj;
                    int reqType = data.getInt("PARAM_REQ_TYPE");
                    HashMap<String, Object> qry = (HashMap<String, Object>) data
                            .getSerializable("PARAM_QUERY_PARAMS");
                    int jobId = data.getInt("PARAM_JOB_ID");
                    String commandToken = null;
                    String categoryId = "";

                    MediaJob job = null;
                    if (qry.get("media_types") != null)
                    {
                        Log.v(TAG, "MediaTypes: " + qry.get("media_types")
                                .toString());
                    }

                    Log.v(TAG, "req type: " + String.valueOf(reqType));

                    // A PPV token in the query becomes the job's command token; without one it
                    // stays null.
                    if (qry.get("ppv_token") != null)
                    {
                        Log.v(TAG, "PPVToken received");

                        commandToken = qry.get("ppv_token").toString();
                    }
                    if (qry.get("soundtrack_lang") != null)
                    {
                        Log.v(TAG, "Soundtrack code: " + qry.get("soundtrack_lang")
                                .toString());

                        // The language is written to the shared field, so a later job whose query
                        // has no soundtrack_lang reuses the last value stored here or by
                        // sendLoadRequest.
                        owner.soundtrackLang = qry.get("soundtrack_lang").toString();
                    }
                    if (qry.get("cids") != null)
                    {
                        Log.v(TAG, "CategoryId: " + qry.get("cids")
                                .toString());
                        // categoryId stays "" when the query has no "cids" key, as with requests
                        // from sendLoadRequest or the deferred send.
                        categoryId = qry.get("cids").toString();
                    }
                    // Type codes follow loadMedia's mapping: 1 load, 2 stop, 3 realloc, 4 lookup,
                    // 5 adLoadLookup. The toString calls throw NullPointerException if a required
                    // key is missing, and any other type leaves job null, which is still queued.
                    switch (reqType)
                    {
                        case 1:
                            job = new MediaJob(jobId, reqType,
                                    qry.get("media_uris").toString(),
                                    qry.get("media_types").toString(),
                                    qry.get("registered_instances").toString(),
                                    commandToken,
                                    categoryId,
                                    owner.soundtrackLang);
                            break;
                        case 2:
                            // Stop jobs carry no URIs, token or category, only the types and
                            // registered instances.
                            job = new MediaJob(jobId, reqType, null,
                                    qry.get("media_types").toString(),
                                    qry.get("registered_instances").toString(),
                                    null,
                                    "",
                                    owner.soundtrackLang);
                            break;
                        case 3:
                            job = new MediaJob(jobId, reqType,
                                    qry.get("media_uris").toString(),
                                    qry.get("media_types").toString(),
                                    qry.get("registered_instances").toString(),
                                    commandToken,
                                    categoryId,
                                    owner.soundtrackLang);
                            break;
                        case 4:
                            // Lookup (4) and ad-lookup (5) jobs carry no registered instances.
                            job = new MediaJob(jobId, reqType,
                                    qry.get("media_uris").toString(),
                                    qry.get("media_types").toString(),
                                    null, commandToken,
                                    categoryId,
                                    owner.soundtrackLang);
                            break;
                        case 5:
                            job = new MediaJob(jobId, reqType,
                                    qry.get("media_uris").toString(),
                                    qry.get("media_types").toString(),
                                    null, commandToken,
                                    categoryId,
                                    owner.soundtrackLang);
                            break;
                        default:
                            break;
                    }

                    Log.v(TAG, "Obtaining lock for the queue ");
                    // notify may only be called while holding the queue's monitor, which this
                    // block provides; it wakes one thread waiting on that monitor, if there is
                    // one.
                    synchronized (messageQueue)
                    {
                        Log.v(TAG, "Put the msg to the queue: ");
                        MediaManagerClient.asMediaCallback(commandCallback);
                        Log.v(TAG, "Current job id is: "+jobId);
                        Log.v(TAG, "Current job added for: " + commandCallback);
                        Log.v(TAG, "Current job reqType for: " + reqType);

                        messageQueue.add(commandCallback, reqType, job);
                        Log.v(TAG, "Notifying queue: " + messageQueue);
                        messageQueue.notify();
                        // A queue thread that has finished (alive false) cannot be restarted, so a
                        // new QueueThread is built and started on the same queue.
                        if (queueThread != null)
                        {
                            if (!queueThread.alive)
                            {
                                Log.d(TAG, "Thread not alive. Start the thread");
                                queueThread = null;
                                queueThread = new QueueThread(messageQueue);
                                queueThread.start();
                            }
                        }
                        else
                        {
                            queueThread = new QueueThread(messageQueue);
                            queueThread.start();
                        }

                    }
                    // Returning here has the same effect as a break, since nothing follows the
                    // switch.
                    return;
                case MSG_PERSONALIZE_DEVICE:
                    Log.v(TAG, "Obtaining lock for the queue ");

                    // Sent once by onLooperPrepared before any buffered request, so this call runs
                    // on the request thread ahead of the first queued job.
                    WasabiDrmProvider.getInstance().getCapability();
                    break;
            }
        }
    }

    /**
     * HandlerThread that owns the looper for MessageHandler; requests sent before that handler
     * exists are held in pendingMessages and flushed in arrival order.
     */
    public class MediaRequestThread extends HandlerThread
    {
        private MediaManagerClient owner = MediaManagerClient.this;
        MessageHandler handler;
        /**
         * Guarded by its own monitor, which enqueue and onLooperPrepared share, so a message is
         * either buffered or sent, never lost between the two.
         */
        private List<Message> pendingMessages = new ArrayList<Message>();

        public MediaRequestThread()
        {
            super(MediaRequestThread.class.getName());
        }

        @Override
        public void onLooperPrepared()
        {
            super.onLooperPrepared();
            synchronized (pendingMessages)
            {
                handler = owner.new MessageHandler(getLooper());

                Message message = Message.obtain();
                message.what = MessageType.MSG_PERSONALIZE_DEVICE.ordinal();

                if (handler == null)
                {
                    pendingMessages.add(message);
                }
                else
                {
                    handler.sendMessage(message);
                }

                while (!pendingMessages.isEmpty())
                {
                    // remove(0) keeps first-in, first-out order for requests buffered before the
                    // handler existed.
                    handler.sendMessage(pendingMessages.remove(0));
                }
            }
        }

        /**
         * May be called from any thread; it packs the callback, type, query and job id into one
         * Message and routes it through the pendingMessages lock.
         */
        public final void enqueue(MediaCallback mediaCallback, int reqType, HashMap<String, Object> query,
                     int jobId)
        {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            message.obj = mediaCallback;
            bundle.putInt("PARAM_REQ_TYPE", reqType);
            bundle.putSerializable("PARAM_QUERY_PARAMS", query);
            bundle.putInt("PARAM_JOB_ID", jobId);
            message.what = MessageType.MSG_POST_IN_QUEUE.ordinal();
            message.setData(bundle);

            synchronized (pendingMessages)
            {
                if (handler == null)
                {
                    pendingMessages.add(message);
                }
                else
                {
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Increments and returns the counter under LOCK, so concurrent callers get distinct ids: 0
     * becomes 1, then 2 and so on. Past Integer.MAX_VALUE the int addition wraps to a negative id.
     */
    private int nextJobId()
    {
        synchronized (LOCK)
        {
            requestCounter = Integer.valueOf(requestCounter.intValue() + 1);
            return requestCounter;
        }
    }

    /**
     * Only the first call creates the instance; later calls ignore their context until teardown
     * clears instance.
     */
    public static void initialize(Context context)
    {
        synchronized (LOCK)
        {
            if (instance == null)
            {
                Log.v(TAG, "Instance is null; Creating new MediaManagerClient");
                instance = new MediaManagerClient(context);
            }
        }
    }

    /**
     * Gets singleton instance
     *
     * @return MediaManagerClient
     */
    public static MediaManagerClient getInstance()
    {
        synchronized (LOCK)
        {
            return instance;
        }
    }

    /**
     * Sends publish media request to media player with given parameters and gives the response to
     * asynchronous callback method
     *
     * @param mediaLocations comma separated media URIs
     * @param mediaTypes media types
     * @param callback {@link MediaCallback}
     * @param reqType request type
     * @param airlineId airline id
     * @param ppvToken {@link String}
     * @param soundtrackLang {@link String}
     * @return job id of the queued request, or 0 if none was queued
     */
    public final int sendLoadRequest(String mediaLocations, String mediaTypes, MediaCallback callback,
                        int reqType, int airlineId, String ppvToken, String soundtrackLang)
    {
        int result = 0;

        synchronized (LOCK)
        {
            try
            {
                // These fields are stored before the service check so that the deferred send in
                // onServiceConnected can rebuild the request from them.
                this.mediaUris = mediaLocations;
                this.mediaTypes = mediaTypes;
                this.callback = callback;
                this.requestType = reqType;
                this.ppvToken = ppvToken;
                this.soundtrackLang = soundtrackLang;
                HashMap<String, Object> params = new HashMap<String, Object>();

                Log.v(TAG, "Getting Registered Instances: " + service);
                this.airlineId = airlineId;

                if (service != null)
                {
                    Log.v(TAG, "Getting Registered Instances: " + this.airlineId);

                    // Both airline arguments carry the same value here, because the field was just
                    // assigned from the parameter.
                    List<String> registeredInstances = service.getPlayerTypes(this.airlineId, airlineId, false);

                    String registeredInstancesJS = TextUtils.join(",", registeredInstances);
                    Log.v(TAG, "Registered Instances: " + registeredInstancesJS);

                    params.put("media_uris", mediaUris);
                    params.put("media_types", mediaTypes);
                    params.put("registered_instances",
                            registeredInstancesJS);
                    params.put("ppv_token", ppvToken);
                    params.put("soundtrack_lang", soundtrackLang);
                    Log.v(TAG, "Send MediaLoadRequest PPVToken present: " + (ppvToken != null)
                            + ", Soundtrack code: " + soundtrackLang);

                    result = enqueueRequest(this.callback, this.requestType, params);
                }
                else
                {
                    this.airlineId = airlineId;
                    bindPending = true;
                    // Binding again under LOCK; onServiceConnected also takes LOCK, so it cannot
                    // send the pending request until this method has returned.
                    new ServiceUtil(this.context).bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
                }
            }
            catch (Exception e)
            {
                Log.exception(e);
            }
        }

        return result;
    }

    /**
     * Draws a job id, hands the request to the request thread and returns that id, which the
     * callback later receives with the response. Callers already holding LOCK can call it because
     * nextJobId's lock is reentrant.
     */
    public final int enqueueRequest(MediaCallback mediaCallback, int type, HashMap<String, Object> query)
    {
        int jobId = nextJobId();
        requestThread.enqueue(mediaCallback, type, query, jobId);

        return jobId;
    }

    /**
     * Sends a stop (type 2) for the URIs and types stored by the last load. It returns 0 when the
     * service is unbound, when there are no player types and no stored types, or when no URIs are
     * stored. Otherwise it returns the new job id.
     */
    public final int sendStopRequest(String mediaTypes, MediaCallback forwardingHookCallback,
                        int airLineID)
    {
        int result = 0;

        synchronized (LOCK)
        {
            try
            {
                HashMap<String, Object> params = new HashMap<String, Object>();

                if (service != null)
                {
                    Log.v(TAG, "Getting Registered Instances: " + airlineId);
                    String registeredInstancesJS = null;
                    List<String> registeredInstances = null;

                    Log.v(TAG, "Getting Registered Instances: ");
                    // Takes the stored airline id, the parameter and true, unlike the load paths,
                    // which pass false.
                    registeredInstances = service.getPlayerTypes(airlineId, airLineID, true);

                    // With no registered player types the stored media types stand in for the
                    // registered_instances value, so a stop can still be sent.
                    if (registeredInstances.size() == 0)
                    {
                        registeredInstancesJS = this.mediaTypes;
                    }
                    else
                    {
                        registeredInstancesJS = TextUtils.join(",", registeredInstances);
                    }
                    Log.v(TAG, "Registered Instances: " + registeredInstancesJS);

                    if ((registeredInstancesJS != null) && (!registeredInstancesJS.isEmpty()))
                    {
                        if ((mediaUris != null) && (!mediaUris.isEmpty()))
                        {
                            params.put("media_uris", mediaUris);
                            params.put("media_types", mediaTypes);
                            params.put("registered_instances",
                                    registeredInstancesJS);

                            Log.v(TAG, "Send MediaStopRequest: " + 2);
                            Log.v(TAG, "Send MediaStopReques fort: " + forwardingHookCallback);
                            // The job id is drawn here and the type is fixed at 2, bypassing
                            // enqueueRequest.
                            result = nextJobId();

                            requestThread.enqueue(forwardingHookCallback,
                                    2, params, result);
                        }
                        else
                        {
                            result = 0;
                        }
                    }
                    else
                    {
                        result = 0;
                    }
                }
                else
                {
                    // No pending flag is set on this path, so after binding completes the stop is
                    // not resent and the caller gets 0.
                    new ServiceUtil(this.context).bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
                }
            }
            catch (Exception e)
            {
                Log.exception(e);
            }

        }

        return result;
    }

    /**
     * Parses JSon object
     *
     * @param ad JsonObject
     * @return AdvertisementItem
     */
    private static AdvertisementItem parseAdvertisement(JSONObject ad)
    {
        String adId, zonePath, destinationType, destinationName, mediaId;
        adId = zonePath = destinationType = destinationName = mediaId = "";

        if (ad != null)
        {
            try
            {
                adId = ad.getString("ad_id");

                if (ad.has("zone_path") && !ad.isNull("zone_path"))
                {
                    zonePath = ad.getString("zone_path");
                }

                if (ad.has("destination_type")
                        && !ad.isNull("destination_type"))
                {
                    destinationType = ad.getString("destination_type");
                }

                if (ad.has("destination_name")
                        && !ad.isNull("destination_name"))
                {
                    destinationName = ad.getString("destination_name");
                }

                return new AdvertisementItem(adId, zonePath, destinationType, destinationName, mediaId);
            }
            catch (JSONException e)
            {
                Log.exception(e);
            }
        }

        return new AdvertisementItem();
    }

    /**
     * Returns null on malformed JSON, on any missing required key, or when
     * bandwidth_allocation_code is absent. With a code but no or empty "locations" it returns a
     * response with no entries. Otherwise each location becomes one entry with its lookup_code.
     */
    private static LookupResponse parseLookupResponse(String response)
    {
        JSONObject jObj;
        LookupResponse data = null;
        JSONArray jsonArray;
        JSONArray jsonAltArray;
        JSONObject altEntry;
        String mediaUri, mediaUrl, bt, dcap, altDcap, parentUri, cid, licenseServerUrl;
        int jresp, altSeekDelay;
        try
        {
            jObj = new JSONObject(response);

            data = new LookupResponse();
            if (jObj.has("bandwidth_allocation_code"))
            {
                jresp = jObj.getInt("bandwidth_allocation_code");
                data.code = jresp;

                if (jObj.has("locations"))
                {
                    jsonArray = jObj.getJSONArray("locations");
                    int locationCount = jsonArray.length();

                    if (locationCount > 0)
                    {
                        for (int i = 0; i < locationCount; i++)
                        {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            // lookup_code is required per entry; a missing one throws, and the
                            // whole parse returns null.
                            int iLookupCode = entry.getInt("lookup_code");
                            LookupEntry data_entry = new LookupEntry();

                            data_entry.lookupCode = iLookupCode;
                            if (iLookupCode == 200)
                            {
                                mediaUrl = entry.getString("media_url");
                                ArrayList<MediaItem> alternatives = new ArrayList<MediaItem>();
                                // optString returns "" for an absent key, so empty bt or dcap
                                // means the field was not sent.
                                bt = entry.optString("bt");
                                dcap = entry.optString("dcap");
                                // Defaults to "none"; after the loop it holds the last
                                // alternative's value, which the primary's dcap then takes.
                                altDcap = "none";

                                if (entry.has("media_url_list"))
                                {
                                    jsonAltArray = entry.getJSONArray("media_url_list");
                                    if (jsonAltArray != null)
                                    {
                                        altDcap = "none";

                                        for (int j = 0; j < jsonAltArray.length(); j++)
                                        {
                                            altEntry = jsonAltArray.getJSONObject(j);
                                            String altMediaUrl = altEntry.getString("media_url");
                                            // media_url, bt and seek_delay are required for each
                                            // alternative; a missing one discards the whole
                                            // response.
                                            String altBt = altEntry.getString("bt");

                                            // DRM rights of the alternate path
                                            altDcap = altEntry.optString("dcap");
                                            Log.v(TAG, "dcap is: " + altDcap);

                                            // An alternative without dcap gets one from bt: bt "1"
                                            // gives "bt", any other value gives "none".
                                            if (altDcap.isEmpty())
                                            {
                                                if (altBt.compareTo("1") == 0)
                                                    altDcap = "bt";
                                                else
                                                    altDcap = "none";
                                            }

                                            altSeekDelay = altEntry.getInt("seek_delay");

                                            // Content identifier returned by the server
                                            cid = altEntry.optString("cid", "");

                                            licenseServerUrl = altEntry.optString("license_server_url", "");

                                            // Alternatives carry only URL, dcap and cid; their
                                            // media URI and parent URI are null.
                                            MediaItem altEntryToAdd = new MediaItem(null,
                                                    altMediaUrl, null, altDcap, cid);
                                            Log.v(TAG, "Seek delay is: " + altSeekDelay);

                                            altEntryToAdd.setSeekDelay(altSeekDelay);

                                            altEntryToAdd.setLicenseServerUrl(licenseServerUrl);

                                            alternatives.add(altEntryToAdd);
                                            // An alternative counts as distinct from the primary
                                            // if it carries an ad or a different URL. For example,
                                            // primary "u1" with an ad-free alternative "u1" gives
                                            // false, and alternative "u2" gives true.
                                            if (altEntry.has("ad_id")
                                                    && !altEntry.isNull("ad_id"))
                                            {
                                                // The item was already added to the list, but it is
                                                // the same object, so the list entry also receives
                                                // the advertisement.
                                                altEntryToAdd
                                                        .setAdvertisement(parseAdvertisement(altEntry));
                                                altEntryToAdd.setDistinctFromPrimary(true);
                                            }
                                            else if (!altMediaUrl.equals(mediaUrl))
                                            {
                                                altEntryToAdd.setDistinctFromPrimary(true);
                                            }
                                            else
                                            {
                                                altEntryToAdd.setDistinctFromPrimary(false);
                                            }

                                        }
                                    }
                                }

                                // With alternatives, the primary's dcap becomes the last
                                // alternative's value. Without them, an empty dcap becomes "bt"
                                // when bt is "1" and otherwise altDcap, which is still "none".
                                if (alternatives.isEmpty())
                                {
                                    if (dcap.isEmpty())
                                    {
                                        if (bt.compareTo("1") == 0)
                                            dcap = "bt";
                                        else
                                            dcap = altDcap;
                                    }
                                }
                                else
                                {
                                    dcap = altDcap;
                                }

                                // media_uri and parent_uri are required for a successful entry.
                                mediaUri = entry.getString("media_uri");
                                parentUri = entry.getString("parent_uri");

                                // Content identifier returned by the server
                                cid = entry.optString("cid", "");

                                MediaItem loc = new MediaItem(mediaUri, mediaUrl, parentUri,
                                        dcap, cid);

                                data_entry.location = loc;
                                loc.setAlternatives(alternatives);
                                Log.d(TAG, "Got media location for " + mediaUri + " location: "
                                        + mediaUrl + " capability "
                                        + bt);
                                data.entries.add(data_entry);
                            }
                            else
                            {
                                mediaUri = entry.getString("media_uri");
                                cid = entry.optString("cid", "");

                                // Failed entries keep only URI and cid; code 415 (unsupported
                                // media type) gets dcap "none", and every other code gets "".
                                if (iLookupCode == 415)
                                    data_entry.location = new MediaItem(mediaUri, "", "", "none", cid);
                                else
                                    data_entry.location = new MediaItem(mediaUri, "", "", "", cid);

                                Log.d(TAG, "Error in media manager lookup for : " + mediaUri
                                        + " code: "
                                        + iLookupCode);
                                data.entries.add(data_entry);
                            }
                        }

                        if (data.entries.size() == 0)
                        {
                            Log.d(TAG, "No location data returned...");
                        }
                    }
                    else
                    {
                        Log.d(TAG, "No location data returned from media manager..");
                    }
                }
                else
                {
                    Log.d(TAG, "No location data returned from media manager..");
                }
            }
            else
            {
                Log.d(TAG, "No b/w code returned from media manager..");
                // A reply without the bandwidth code is treated like a parse failure, so the
                // caller reports 800.
                data = null;
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Json error " + e.getMessage());
            return null;
        }

        return data;
    }

    /**
     * Passes media manager's response to MediaPlayerList according to the request type specified
     * in the request parameters
     *
     * @param response raw media manager response
     * @param callerRef callback of the request
     * @param reqType request type
     * @param jobId job id of the request
     */
    public final void onMediaManagerResponse(String response, MediaCallback callerRef, Integer reqType,
                                      Integer jobId)
    {
        synchronized (LOCK)
        {
            if (response == null)
            {
                Log.e(TAG, "media manager response is null");
                LookupResponse failure_res = new LookupResponse();
                Log.d(TAG, "Null response from media manager..");
                if (callerRef != null)
                {
                    callerRef.onFailure(800, null);
                }
                return;
            }

            LookupResponse res = parseLookupResponse(response);
            Log.d(TAG, "Got response from media manager...");

            // Without a callback the parsed result is dropped silently, whether or not it
            // succeeded.
            if (callerRef == null)
            {
                Log.d(TAG, "No valid callback reference available. ");
                return;
            }

            if (res == null)
            {
                Log.d(TAG, "Null response from media manager..");
                callerRef.onFailure(800, null);
                return;
            }

            ArrayList<MediaItem> badData = new ArrayList<MediaItem>();
            ArrayList<MediaItem> data = new ArrayList<MediaItem>();

            // For any overall code other than 200, all entries go to onFailure with that code,
            // whatever their own lookup codes are.
            if (res.code != 200)
            {
                Log.d(TAG, "Error from media manager...." + res.code);
                for (int i = 0; i < res.entries.size(); i++)
                {
                    Log.d(TAG, "Lookup code: " + res.entries.get(i).lookupCode);
                    badData.add(res.entries.get(i).location);
                }
                callerRef.onFailure(res.code, badData);
            }
            else
            {
                // Cleared for each response so a partial failure in an earlier response does not
                // carry over.
                needsResolution = false;
                for (int i = 0; i < res.entries.size(); i++)
                {
                    int code = res.entries.get(i).lookupCode;
                    if (code == 200)
                    {
                        Log.v(TAG, "Temp : Added item to the list");
                        data.add(res.entries.get(i).location);
                    }
                    else
                    {
                        needsResolution = true;
                        badData.add(res.entries.get(i).location);
                    }
                }
                // For example, entries with codes 200, 415, 200 give two items in data, and onUrls
                // receives the URI of the 415 entry before the type-specific callback runs.
                if (data.size() > 0)
                {
                    if (needsResolution)
                    {
                        ArrayList<String> badUrls = new ArrayList<String>();
                        for (MediaItem bad : badData)
                        {
                            badUrls.add(bad.getMediaUri());
                        }
                        callerRef.onUrls(badUrls);
                        needsResolution = false;
                    }
                    Log.v(TAG, "Temp : data size greater than 0: " + (reqType == 1 ? "load"
                            : reqType == 2
                            ? "stop" : reqType == 3 ? "realloc" : reqType == 4 ? "lookup"
                            : reqType == 5 ? "adLoadLookup" : null));
                    // Realloc (3) gets onRealloc with no items or job id. A stop (2) whose entries
                    // succeed reaches the default branch, which only logs.
                    switch (reqType)
                    {
                        case 1:
                            Log.v(TAG, "Calling mediaLoadcomplete");
                            callerRef.onLoadComplete(data, jobId);
                            break;
                        case 3:
                            callerRef.onRealloc();
                            break;
                        case 5:
                            callerRef.onAdLoadLookup(data, jobId);
                            break;
                        case 4:
                            callerRef.onLookup(data, jobId);
                            break;
                        default:
                            Log.d(TAG,
                                    "Invalid request type for media manager request "
                                            + reqType);
                    }
                }
                else
                {

                    // A stop is reported as finished exactly when no entry comes back with lookup
                    // code 200.
                    if (reqType.intValue() == 2)
                    {
                        Log.d(TAG, "mCallerRef " + callerRef);
                        callerRef.onStop();
                    }
                    else
                    {
                        Log.d(TAG, "No valid locations returned from media manager..");
                        callerRef.onFailure(800, null);
                    }
                }
            }
        }
    }

    /**
     * Lets the thread that receives a response hand it to the main looper; the arguments are final
     * so the Runnable can capture them.
     */
    public final void postResponse(final String response, final MediaCallback callerRef, final Integer reqType,
                      final Integer jobId)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.v(TAG, "Job id of the response is: " + jobId);
                Log.v(TAG, "mMainHandler : " + mainHandler);
                Log.v(TAG, "mCallerRef : " + callerRef);

                onMediaManagerResponse(response, callerRef, reqType, jobId);
            }
        });

    }

    /**
     * Returns its argument unchanged.
     */
    public static MediaCallback asMediaCallback(MediaCallback mediaCallback)
    {
        return mediaCallback;
    }

    /**
     * Each call lowers the count under LOCK. Only when it reaches exactly zero is the service
     * unbound and the singleton cleared, along with the context, handlers and request thread, so a
     * later initialize builds a fresh client. A count driven below zero never triggers teardown.
     */
    public final void decrementReferenceCount()
    {
        synchronized (LOCK)
        {
            referenceCount--;

            Log.d(TAG, "Reference count in remove is: " + referenceCount);

            if (referenceCount == 0)
            {
                Log.v(TAG, "MediaManagerClient calling unbindService");

                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; catching it lets the rest of the teardown run.
                try
                {
                    context.unbindService(serviceConnection);
                }
                catch (IllegalArgumentException e)
                {
                    Log.exception(e);
                }
                bound = false;
                context = null;

                Log.v(TAG, "CRASH: Hanlder becoming null");
                mainHandler = null;
                queueThread = null;
                instance = null;

                // Dropping unhandled MSG_POST_IN_QUEUE messages before quit means no further jobs
                // reach the queue from this thread.
                requestThread.handler
                        .removeMessages(MediaManagerClient.MessageType.MSG_POST_IN_QUEUE.ordinal());
                requestThread.handler = null;
                requestThread.quit();
                requestThread = null;
            }
        }
    }

    /**
     * Pairs with decrementReferenceCount; every user that increments must decrement once for
     * teardown to happen.
     */
    public final void incrementReferenceCount()
    {
        synchronized (LOCK)
        {
            referenceCount++;
            Log.d(TAG, "Reference count in update is: " + referenceCount);
        }
    }

    /**
     * Builds a request from a LoadRequest: comma-joined URIs and category ids, the request type
     * code and the PPV token. It queues the request and returns its job id when the service is
     * bound; otherwise it defers the request as sendLoadRequest does and returns 0. Exceptions are
     * logged and the id found so far is returned.
     */
    public final int loadMedia(LoadRequest request, MediaCallback callerRef, int airLineID)
    {
        int referenceJobId = 0;
        HashMap<String, Object> params = new HashMap<String, Object>();

        List<String> registeredInstances = null;

        String registeredInstancesJS = null;

        synchronized (LOCK)
        {
            try
            {
                // Reset each call so URIs and category ids from the previous request do not leak
                // into this one.
                mediaUris = "";
                contentIds = "";

                // Media items take precedence; locations are read only when there are no items at
                // all.
                if (request.getMediaItems().size() > 0)
                {
                    for (MediaItemBase media : request.getMediaItems())
                    {
                        if (media.getMediaUri() != null && !media.getMediaUri().isEmpty())
                        {
                            mediaUris = mediaUris.concat(media.getMediaUri()).concat(",");
                            Log.v(TAG, "Getting mediaUri from base: " + mediaUris);

                            // Category ids are collected only for items that have a URI. For
                            // example, URIs "a", "" and "b" with category "c1" on "a" give
                            // mediaUris "a,b," before trimming and contentIds "c1,".
                            if (media.getCategoryId() != null && !media.getCategoryId().isEmpty())
                            {
                                contentIds = contentIds.concat(media.getCategoryId()).concat(",");
                            }
                        }
                    }
                }
                else if (request.getMediaLocations().size() > 0)
                {
                    for (MediaItem media : request.getMediaLocations())
                    {
                        if (media.getMediaUri() != null && !media.getMediaUri().isEmpty())
                        {
                            mediaUris = mediaUris.concat(media.getMediaUri()).concat(",");
                            Log.v(TAG, "Getting mediaUri from mediaItem: " + mediaUris);

                            if (media.getCategoryId() != null && !media.getCategoryId().isEmpty())
                            {
                                contentIds = contentIds.concat(media.getCategoryId()).concat(",");
                            }
                        }
                    }
                }

                // Strips the single trailing comma left by the loop; an empty string is left as it
                // is.
                if (mediaUris.length() > 1 && mediaUris.endsWith(","))
                {
                    mediaUris = mediaUris.substring(0, mediaUris.length() - 1);
                }

                mediaTypes = request.getMediaTypes();
                this.callback = callerRef;

                String reqInfo = request.getRequestTypeName();
                // Maps the request type name to the codes MessageHandler and
                // onMediaManagerResponse switch on; an unknown name gives 0, for which no job is
                // built.
                requestType = (reqInfo.compareTo("load") == 0 ? 1
                        : reqInfo.compareTo("stop") == 0 ? 2
                        : reqInfo.compareTo("realloc") == 0 ? 3
                        : reqInfo.compareTo("lookup") == 0 ? 4
                        : reqInfo.compareTo("adLoadLookup") == 0 ? 5 : 0);

                Log.v(TAG, "Request types: " + requestType);

                ppvToken = request.getPpvToken();
                if (contentIds.length() > 1 && contentIds.endsWith(","))
                {
                    contentIds = contentIds.substring(0, contentIds.length() - 1);
                }

                Log.v(TAG, "Getting Registered Instances: " + service);
                airlineId = airLineID;

                if (service != null)
                {
                    Log.v(TAG, "Getting Registered Instances: " + airlineId);
                    registeredInstances = service.getPlayerTypes(airlineId, airLineID, false);

                    registeredInstancesJS = TextUtils.join(",", registeredInstances);
                    Log.v(TAG, "Registered Instances: " + registeredInstancesJS);
                    params.put("media_uris", mediaUris);
                    Log.v(TAG, "Media types: " + mediaTypes);
                    params.put("media_types", mediaTypes);
                    params.put("registered_instances",
                            registeredInstancesJS);
                    params.put("ppv_token", ppvToken);
                    params.put("cids", contentIds);
                    // soundtrackLang is not read from the request; it holds whatever
                    // sendLoadRequest or the handler last stored.
                    params.put("soundtrack_lang", soundtrackLang);

                    Log.v(TAG, "Send MediaLoadRequest PPVToken present: " + (ppvToken != null)
                            + ", Soundtrack code: " + soundtrackLang);

                    referenceJobId = enqueueRequest(this.callback, this.requestType, params);
                }
                else
                {
                    airlineId = airLineID;
                    bindPending = true;
                    // onServiceConnected later rebuilds the parameters from the stored fields, and
                    // the caller has already received 0.
                    new ServiceUtil(this.context).bindToIfeService(serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
                }
            }
            catch (Exception e)
            {
                Log.exception(e);
            }

        }

        return referenceJobId;
    }
}
