package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;

/**
 * This class specifies player instance model.
 *
 */
final class MediaPlayerEntry {

    /**
     * Refid, callback and type are fixed at construction. Only state and bandwidth change, with 1
     * meaning active and 0 inactive.
     */
    private IMediaPlayerCallback callback;
    private int playerState;
    private int refId;
    private int playerType;
    private int bandwidthStatus;

    /**
     * Constructor Accepts player reference id, IMediaPlayerCallback and player
     * type. Player state and bandwidth status start inactive (0).
     *
     * @param refId
     *            is the player id
     *
     * @param callback
     *            is the IMediaPlayerCallback
     *
     * @param playerType
     *            is the player type
     */
    public MediaPlayerEntry(final int refId,
            final IMediaPlayerCallback callback,
            final int playerType) {
        this.refId = refId;
        this.callback = callback;
        this.playerType = playerType;
        // A new entry counts as neither playing nor using bandwidth until the registry or handler
        // sets it.
        this.playerState = 0;
        this.bandwidthStatus = 0;
    }

    /**
     * Get Player Play state.
     *
     * @return the playerState
     */
    public final int getPlayerState() {
        return playerState;
    }

    /**
     * Get Player type.
     *
     * @return the playerType
     */
    public final int getPlayerType() {
        return playerType;
    }

    /**
     * Get Player Bandwidth state.
     *
     * @return the bandwidthStatus
     */
    public final int getBandwidthStatus() {
        return bandwidthStatus;
    }

    /**
     * Set Player Bandwidth state.
     *
     * @param bwStatus
     *            Player Bandwidth state.
     */
    public final void setBandwidthStatus(final int bwStatus) {
        this.bandwidthStatus = bwStatus;
    }

    /**
     * Get Player refId.
     *
     * @return the refId
     */
    public final int getRefId() {
        return refId;
    }

    /**
     * Get Player IMediaPlayerCallback Callback.
     *
     * @return the callback
     */
    public final IMediaPlayerCallback getCallback() {
        return callback;
    }

    /**
     * Set Player Play state.
     *
     * @param state
     *            Player Play state.
     */
    public final void setPlayerState(final int state) {
        this.playerState = state;
    }
}
