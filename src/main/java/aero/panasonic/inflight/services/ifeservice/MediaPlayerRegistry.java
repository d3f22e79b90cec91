/*
 * Keeps the list of registered media player entries and offers operations keyed by refId: add,
 * remove, set play state, set bandwidth status and list the types of players that hold bandwidth.
 * Every public method is synchronized on the registry, so calls from different threads run one at
 * a time. getPlayers hands out the list itself, so a caller that iterates or removes through it
 * does so outside that lock. Play state and bandwidth status use 1 for active and 0 for inactive,
 * and player types 1 to 4 map to "aod", "vod", "tv" and "radio".
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;

/**
 * This class specifies MediaPlayer registry details.
 *
 */
class MediaPlayerRegistry {
    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.isSeatBack";
    /**
     * Kept in insertion order, which is the order getActiveTypes reports types in.
     */
    private ArrayList<MediaPlayerEntry> players = new ArrayList<MediaPlayerEntry>();

    /**
     * Update MediaPlayerInfo player state.
     *
     * @param refId
     *            Receives unique refId once the controller app is registered.
     *
     * @param state
     *            Media player app state.
     */
    public final synchronized void setPlayerState(final int refId,
            final int state) {
        if (players != null) {
            for (MediaPlayerEntry mediaplayer : players) {
                // Every entry with a matching refId is updated; if none matches, the call does
                // nothing.
                if (mediaplayer.getRefId() == refId) {
                    Log.v(TAG,
                            "Updating player state from: "
                                    + mediaplayer.getPlayerState() + "to: "
                                    + state);
                    mediaplayer.setPlayerState(state);
                }
            }
        }
    }

    /**
     * Add a player to list of active players.
     *
     * @param id
     *            Refid for that player.
     *
     * @param callback
     *            IMediaPlayerCallback.
     *
     * @param playerType
     *            Type of player.
     */
    public final synchronized void addPlayer(final int id,
            final IMediaPlayerCallback callback, final int playerType) {

        // Set both when an entry is created and when an existing refId is found, so the fallback
        // below appends only when no entry matched.
        boolean newEntryAdded = false;
        if (players != null) {
            Log.v(TAG, "Listener details size: " + players.size());
            for (MediaPlayerEntry mediaplayer : players) {
                if (mediaplayer == null) {
                    Log.v(TAG, "Create new entry");
                    newEntryAdded = true;
                    final MediaPlayerEntry playerDetails = new MediaPlayerEntry(
                            id, callback, playerType);
                    if (players != null) {
                        players.add(playerDetails);
                    }
                } else if (mediaplayer.getRefId() == id) {
                    Log.v(TAG, "MediaPlayer Already exists");
                    mediaplayer.setBandwidthStatus(1);
                    newEntryAdded = true;
                    break;
                }
            }
            // A new entry starts with state 0 and bandwidth 0; the handler sets its bandwidth to 1
            // right after registration.
            if (!newEntryAdded) {
                Log.v(TAG, "Create new entry 1");
                final MediaPlayerEntry playerDetails = new MediaPlayerEntry(id,
                        callback, playerType);
                if (players != null) {
                    players.add(playerDetails);
                }
            }
            Log.v(TAG, "Listener details size: " + players.size());
        }

    }

    /**
     * Getter for player.
     *
     * @return the player
     */
    public final synchronized ArrayList<MediaPlayerEntry> getPlayers() {
        // Returns the live list rather than a copy, so changes made by the caller show up in the
        // registry.
        return players;
    }

    /**
     * Gets all active player types like Tv, Vod, Aod, Radio.
     * Player types: 1 aod, 2 vod, 3 tv, 4 radio.
     *
     * @param id
     *            Refid for that player.
     *
     * @param isActivated
     *            True if activated, False otherwise.
     * @return players List
     */
    public final synchronized ArrayList<String> getActiveTypes(
            final int id, final boolean isActivated) {
        // Built new on each call, so the result is empty when no entry qualifies.
        final ArrayList<String> playerList = new ArrayList<String>();
        if (players != null) {
            for (MediaPlayerEntry mediaplayer : players) {
                if (mediaplayer != null) {
                    Log.v(TAG,
                            "mediaplayer.getRefId(): " + mediaplayer.getRefId());
                    Log.v(TAG, "refId: " + id);
                    Log.v(TAG, "WGC: mediaplayer.getBandwidthStatus() "
                            + mediaplayer.getBandwidthStatus());
                    // Other players count whenever they hold bandwidth, while the caller's own
                    // entry counts only if isActivated is true. Example: entries 5 (type 2, bw 1)
                    // and 7 (type 1, bw 1); getActiveTypes(7, false) gives ["vod"] and
                    // getActiveTypes(7, true) gives ["vod", "aod"]. A type outside 1 to 4 adds
                    // nothing, and two entries of the same type add it twice.
                    if (mediaplayer.getRefId() != id
                            && mediaplayer.getBandwidthStatus() == 1) {
                        Log.v(TAG,
                                "Added: " + mediaplayer.getPlayerType());

                        if (mediaplayer.getPlayerType() == 1) {
                            playerList.add("aod");
                        } else if (mediaplayer.getPlayerType() == 2) {
                            playerList.add("vod");
                        } else if (mediaplayer.getPlayerType() == 3) {
                            playerList.add("tv");
                        } else if (mediaplayer.getPlayerType() == 4) {
                            playerList.add("radio");
                        }
                    } else if (mediaplayer.getRefId() == id && isActivated
                            && mediaplayer.getBandwidthStatus() == 1) {
                        Log.v(TAG,
                                "Added: " + mediaplayer.getPlayerType());

                        if (mediaplayer.getPlayerType() == 1) {
                            playerList.add("aod");
                        } else if (mediaplayer.getPlayerType() == 2) {
                            playerList.add("vod");
                        } else if (mediaplayer.getPlayerType() == 3) {
                            playerList.add("tv");
                        } else if (mediaplayer.getPlayerType() == 4) {
                            playerList.add("radio");
                        }
                    }
                }
            }
        }
        return playerList;
    }

    /**
     * Update MediaPlayerInfo bandwidth status.
     *
     * @param refId
     *            Receives unique refId once the controller app is registered.
     *
     * @param state
     *            Media player app bandwidth status.
     */
    public final synchronized void setBandwidthStatus(final int refId,
            final int state) {
        if (players != null) {
            for (MediaPlayerEntry mediaplayer : players) {
                // Like setPlayerState, it updates every entry whose refId matches.
                if (mediaplayer.getRefId() == refId) {
                    Log.v(TAG,
                            "Updating bandwidth state from: "
                                    + mediaplayer.getBandwidthStatus()
                                    + "to: " + state);
                    mediaplayer.setBandwidthStatus(state);
                }
            }
        }
    }

    /**
     * Remove the player from List.
     *
     * @param refId
     *            RefId for current player.
     */
    public final synchronized void removePlayer(final int refId) {
        // Stays -1 when no entry matches, so the list is left unchanged.
        int index = -1;
        if (players != null) {
            int position = 0;
            for (MediaPlayerEntry mediaplayer : players) {
                // Stops at the first match and removes by index after the loop, so the list is not
                // changed while the for-each loop is still running over it.
                if (mediaplayer.getRefId() == refId) {
                    Log.v(TAG, "Remove mediaPlayer details");
                    index = position;
                    break;
                }
                position++;
            }
            if (index >= 0) {
                players.remove(index);
            }
        }

    }

}
