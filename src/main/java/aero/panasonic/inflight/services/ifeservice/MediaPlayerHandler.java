/*
 * Runs on the looper of PlayerServiceThread and applies the media player messages 4001 to 4005 to
 * the registry held by that thread, so all of them are handled one at a time on that looper. Each
 * message carries the player refId in arg1; registration also carries the callback in obj and the
 * player type in arg2. Case 4002 deactivates every other active player through its remote callback
 * and confirms activation to the requester only when none was active. Case 4004 confirms
 * activation for the refId that the last 4002 recorded. Any player whose callback throws
 * RemoteException is dropped from the registry's list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class specifies the Handler for message passing for MediaPlayer Handling
 */
class MediaPlayerHandler extends Handler {
    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.buildDataBundle";
    /**
     * Source of the registry that every case reads and changes; set once in the constructor.
     */
    private PlayerServiceThread serviceThread;
    /**
     * Written only by case 4002 and read by case 4004, both on the looper thread; stays 0 until a
     * 4002 arrives.
     */
    private int lastPlayerRefId;
    /**
     * Holds the registry's own list as returned by getPlayers, so removals through its iterator
     * change the registry itself.
     */
    private ArrayList<MediaPlayerEntry> players;

    /**
     * Constructor for Handler class.
     *
     * @param st
     *            Player service thread to access player registry.
     */
    public MediaPlayerHandler(final PlayerServiceThread st) {
        serviceThread = st;
    }

    /*
     * Handles player registration, activation and bandwidth messages.
     * Player state and bandwidth status use 1 for active and 0 for inactive.
     */
    @Override
    public void handleMessage(final Message msg) {
        // Becomes true only after a deactivate call to another active player returns without
        // error; it decides whether case 4002 confirms activation at once.
        boolean isOthersActive = false;
        switch (msg.what) {
        case 4001:
            Log.v(TAG, "Received MSG_REGISTER_MEDIAPLAYER_CLIENT");
            IMediaPlayerCallback callback = (IMediaPlayerCallback) msg.obj;
            Log.v(TAG, "Callback received is: " + callback);
            Log.v(TAG, "Registering Mediacontroller: " + msg.arg1);
            // If arg1 is already registered, addPlayer keeps the existing entry with its old
            // callback and type, and only its bandwidth status changes.
            serviceThread.registry.addPlayer(msg.arg1, callback, msg.arg2);
            /* When player registered, mark the bandwidth status to active */
            serviceThread.registry.setBandwidthStatus(msg.arg1, 1);
            break;
        case 4002:
            Log.d(TAG, "Received MSG_DEACTIVATE_OTHER_MEDIAPLAYER_CLIENT");
            players = serviceThread.registry.getPlayers();

            if (players != null) {
                Iterator<MediaPlayerEntry> iterator = players.iterator();
                while (iterator.hasNext()) {
                    MediaPlayerEntry mediaplayer = iterator.next();
                    Log.v(TAG,
                            "mediaplayer.getRefId(): "
                                    + mediaplayer.getRefId());
                    Log.v(TAG, "msg.arg1: " + msg.arg1);
                    Log.v(TAG,
                            "mediaplayer.getPlayerState(): "
                                    + mediaplayer.getPlayerState());

                    // Example: entries 5 (state 1) and 7 (state 0), arg1 = 7. Entry 5 is set to 0
                    // and told to deactivate, so isOthersActive becomes true; entry 7 takes the
                    // else branch and lastPlayerRefId becomes 7; the second loop is skipped, so 7
                    // waits for a 4004.
                    if (mediaplayer.getRefId() != msg.arg1
                            && mediaplayer.getPlayerState() == 1) {
                        Log.d(TAG, "Send deactivate player ");
                        try {
                            // The state is cleared before the remote call, so a player whose call
                            // fails is marked inactive and then removed.
                            serviceThread.registry.setPlayerState(
                                    mediaplayer.getRefId(), 0);
                            Log.v(TAG,
                                    "VIEWPORT: Deactivate sent to: "
                                            + mediaplayer.getCallback());
                            Log.d(TAG,
                                    "VIEWPORT: Deactivate sent to: "
                                            + mediaplayer.getRefId());

                            Log.d(TAG,
                                    "VIEWPORT: Deactivate sent to: "
                                            + mediaplayer.getPlayerType());
                            mediaplayer.getCallback().deactivatePlayer();
                            isOthersActive = true;
                        } catch (RemoteException e) {
                            Log.exception(e);
                            Log.v(TAG, "Removing MediaPlayer "
                                    + mediaplayer.getRefId());
                            // Removing through the iterator is the only way to drop the entry here
                            // without breaking the loop.
                            iterator.remove();
                        }

                    } else {
                        // Runs for every entry that is not another active player, including the
                        // requester's own entry, so it records arg1 whenever such an entry exists.
                        lastPlayerRefId = msg.arg1;
                    }
                }
            }

            // No other player was deactivated, so the requester can be activated and confirmed
            // immediately.
            if (!isOthersActive) {
                Iterator<MediaPlayerEntry> iterator = players.iterator();
                while (iterator.hasNext()) {
                    MediaPlayerEntry mediaplayer = iterator.next();
                    Log.v(TAG,
                            "mediaplayer.getRefId(): "
                                    + mediaplayer.getRefId());
                    Log.v(TAG, "msg.arg1: " + msg.arg1);

                    // Example: only entry 7 is registered and arg1 = 7; its state becomes 1 and
                    // activatePlayerDone is sent.
                    if (mediaplayer.getRefId() == msg.arg1) {
                        Log.d(TAG, "Send activate player done");
                        try {
                            serviceThread.registry.setPlayerState(
                                    mediaplayer.getRefId(), 1);
                            Log.v(TAG,
                                    "VIEWPORT: activate sent to: "
                                            + mediaplayer.getCallback());
                            Log.d(TAG,
                                    "VIEWPORT: activate sent to: "
                                            + mediaplayer.getRefId());

                            Log.d(TAG,
                                    "VIEWPORT: activate sent to: "
                                            + mediaplayer.getPlayerType());
                            mediaplayer.getCallback().activatePlayerDone();
                        } catch (RemoteException e) {
                            Log.v(TAG, "Removing MediaPlayer "
                                    + mediaplayer.getRefId());
                            iterator.remove();
                            Log.exception(e);
                        }

                    }
                }
            }
            break;
        case 4003:
            Log.v(TAG, "Received MSG_UNREGISTER_MEDIAPLAYER_CLIENT: "
                    + msg.arg1);
            // Removes the entry with this refId; nothing happens if it is not registered.
            serviceThread.registry.removePlayer(msg.arg1);
            break;
        // Completes a 4002 that had to deactivate other players first, by activating the refId
        // stored in lastPlayerRefId.
        case 4004:
            Log.d(TAG, "Received MSG_ACTIVATE_CURRENT_MEDIAPLAYER_CLIENT");
            players = serviceThread.registry.getPlayers();

            if (players != null) {
                Iterator<MediaPlayerEntry> iterator = players.iterator();
                while (iterator.hasNext()) {
                    MediaPlayerEntry mediaplayer = iterator.next();
                    if (mediaplayer.getRefId() == lastPlayerRefId) {
                        Log.v(TAG, "Send activate player done");
                        try {
                            serviceThread.registry.setPlayerState(
                                    mediaplayer.getRefId(), 1);
                            Log.v(TAG,
                                    "VIEWPORT: activate done sent to: "
                                            + mediaplayer.getCallback());
                            Log.d(TAG,
                                    "VIEWPORT: activate done sent to: "
                                            + mediaplayer.getRefId());
                            Log.d(TAG,
                                    "VIEWPORT: activate done sent to: "
                                            + mediaplayer.getPlayerType());
                            // This is the only case that checks the callback for null before
                            // calling it; the state is set to 1 either way.
                            if (mediaplayer.getCallback() != null) {
                                mediaplayer.getCallback()
                                        .activatePlayerDone();
                            }

                        } catch (RemoteException e) {
                            Log.exception(e);
                            Log.v(TAG, "Removing MediaPlayer "
                                    + mediaplayer.getRefId());
                            iterator.remove();
                        }
                    }
                }
            }
            break;
        case 4005:
            Log.v(TAG, "Received MSG_UPDATE_MEDIAPLAYER_CLIENT_BW for: "
                    + msg.arg1);
            // Setting bandwidth to 0 keeps this player out of the types getActiveTypes reports
            // until it registers again.
            serviceThread.registry.setBandwidthStatus(msg.arg1, 0);
            break;
        default:
            Log.d(TAG, "Received Unknown msg");
            break;

        }
    }

}
