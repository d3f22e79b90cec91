/*
 * Tracks a media player's numeric playback state and decides which commands that state permits.
 * `setState`, `setPaused`, `lockState` and `restoreState` move `currentState` while keeping the
 * prior value in `previousState`. While `currentState` is 4012, incoming states go to
 * `cachedState` so that `restoreState` can reapply them later. A separate `activeState` is toggled
 * by `clearPending` and read through `getNextState`. Every instance guards its fields with one
 * static monitor, so calls on all players are serialized together.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

class PlayerState {

    private static final String TAG = PlayerState.class.getSimpleName();
    /**
     * Static, so the monitor is shared by all instances rather than owned by each one.
     */
    private static volatile Object LOCK = new Object();
    private int currentState;
    private int previousState;
    /**
     * -1 means nothing is cached; `restoreState` resets it to -1 after using it.
     */
    private int cachedState = -1;
    private int activeState;
    /**
     * Stays -1 until `setBandwidthState` is called.
     */
    private int bandwidthState = -1;

    public PlayerState() {
        synchronized (LOCK) {
            currentState = 4001;
            activeState = 4017;
        }
    }

    /**
     * @return current active state
     */
    public final int getNextState() {
        synchronized (LOCK) {
            Log.v(TAG,
                    " returning: " + PlaybackStateNames.stateName(activeState));
            return activeState;
        }
    }

    public final void setNextState(int state) {
        synchronized (LOCK) {
            Log.d(TAG, " Setting: " + PlaybackStateNames.stateName(state));
            activeState = state;
        }
    }

    /**
     * Gives the command access based on current playerstate
     *
     * @param callType to check input command against
     * @return true if command is allowed
     */
    public final boolean canTransition(int callType) {
        // Any call type without a case in the rule switch below leaves this false.
        boolean result = false;
        final int state;
        synchronized (LOCK) {
            // Only the read is locked, so the state can change before the rules below are applied.
            state = currentState;
        }
        String callTypeString = "";
        // This switch only names the command for the log; the rules are in the second switch.
        switch (callType) {
            case 0:
                callTypeString = "initialize";
                break;
            case 1:
                callTypeString = "loadMedia";
                break;
            case 2:
                callTypeString = "play";
                break;
            case 3:
                callTypeString = "pause";
                break;
            case 4:
                callTypeString = "seek";
                break;
            case 5:
                callTypeString = "stop";
                break;
            case 10:
                callTypeString = "remove";
                break;
            case 11:
                callTypeString = "playlistPlay";
                break;
            case 6:
                callTypeString = "playlistAddItem";
                break;
            case 7:
                callTypeString = "playlistRemoveItem";
                break;
            case 8:
                callTypeString = "playlistSetMode";
                break;
            case 9:
                callTypeString = "playListGetMode";
                break;
        }
        Log.d(TAG, "Current function: " + callTypeString);
        Log.d(TAG, "Current state: " + PlaybackStateNames.stateName(currentState));


        // Call types without a case here are never allowed
        switch (callType) {
            case 0:
                if (state == 4001)
                    result = true;
                break;
            case 1:
                if (state != 4001 && state != 4012
                        && state != 4015)
                    result = true;
                break;
            case 3:
                switch (state) {
                    case 4005:
                    case 4006:
                    case 4007:
                    case 4008:
                        result = true;
                        break;
                    default:
                        result = false;
                }
                break;
            case 5:
                switch (state) {
                    case 4003:
                    case 4004:
                    case 4005:
                    case 4006:
                    case 4007:
                    case 4008:
                    case 4010:
                    case 4012:
                    case 4013:
                    case 4014:
                        result = true;
                        break;
                }
                break;
            case 2:
                switch (state) {
                    case 4005:
                    case 4006:
                    case 4008:
                    case 4009:
                    case 4010:
                    case 4011:
                        result = true;
                        break;
                    default:
                        result = false;
                }
                break;
            case 4:
                switch (state) {
                    case 4007:
                    case 4008:
                    case 4010:
                        result = true;
                        break;
                }
                break;

            case 10:
                result = state != 4001;
                break;

            case 12:
                // Type 12 has a rule but no name in the logging switch, so it logs an empty name.
                result = state != 4012;
                break;

            case 11:
                switch (state) {
                    case 4005:
                    case 4006:
                    case 4007:
                    case 4008:
                    case 4009:
                    case 4010:
                    case 4011:
                        result = true;
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
        }

        return result;
    }

    public final void setState(final int _state) {
        synchronized (LOCK) {
            // Setting the same state is a no-op, so `previousState` is not overwritten with an
            // identical value.
            if (_state == currentState) {
                return;
            }
            // Outside 4012 the old state is saved for `restoreState`. During 4012, `previousState`
            // keeps the value that was saved when the state was entered.
            if (currentState != 4012) {
                previousState = currentState;
                currentState = _state;
                Log.d(TAG, "1.Setting current state from: " + PlaybackStateNames.stateName(previousState) + " to: " + PlaybackStateNames.stateName(currentState));
            } else {
                // While locked, the new state is cached for restoreState()
                if (_state != 4010) {
                    Log.d(TAG, "2.Setting cache state to: " + PlaybackStateNames.stateName(_state) + " to: " + PlaybackStateNames.stateName(cachedState));
                    cachedState = _state;
                }
            }
        }
    }

    public final void setBandwidthState(final int bandwidthState) {
        synchronized (LOCK) {
            Log.d(TAG, "Setting BW state from: " + PlaybackStateNames.stateName(this.bandwidthState) + " to :" + PlaybackStateNames.stateName(bandwidthState));
            this.bandwidthState = bandwidthState;
        }
    }

    public final void initialize() {
        synchronized (LOCK) {
            // `cachedState` and `activeState` are left untouched here.
            currentState = 4001;
            previousState = 4001;
        }
    }

    public final void setPaused(final boolean isPlaybackAllowed) {
        synchronized (LOCK) {
            // Already in 4010, so the call returns and `previousState` is preserved.
            if (4010 == currentState) {
                return;
            }

            if (currentState != 4012) {
                previousState = currentState;
                currentState = 4010;
                Log.d(TAG, "1.Setting current state from: " + PlaybackStateNames.stateName(previousState) + " from: " + PlaybackStateNames.stateName(currentState));
            } else {
                // While locked, 4010 is cached only when the flag is true; otherwise the request
                // is discarded.
                if (isPlaybackAllowed) {
                    Log.d(TAG, "3.Setting cache state to: " + PlaybackStateNames.stateName(4010) + " from: " + PlaybackStateNames.stateName(cachedState));
                    cachedState = 4010;
                }
            }
        }
    }

    public final int getState() {
        synchronized (LOCK) {
            return currentState;
        }
    }

    public final void clearPending() {
        synchronized (LOCK) {
            Log.d(TAG, "Setting active state from: " + PlaybackStateNames.stateName(activeState));
            // Java monitors are reentrant, so calling the synchronized `setNextState` while
            // holding `LOCK` does not deadlock. Example: 4017 becomes 4016, and any value other
            // than 4017 or 4019 becomes 4017.
            if (activeState != 4017 && activeState != 4019) {
                setNextState(4017);
            } else {
                setNextState(4016);
            }
            Log.d(TAG, " to: " + PlaybackStateNames.stateName(activeState));
        }
    }

    public final int getSubState() {
        // Read without taking `LOCK`, unlike the other getters.
        return previousState;
    }

    public final void lockState() {
        synchronized (LOCK) {
            // Repeated calls are ignored, so the state saved on the first lock survives.
            if (currentState != 4012) {
                Log.d(TAG, "3.Setting state to locked and prev state to: " + PlaybackStateNames.stateName(currentState));
                previousState = currentState;
                currentState = 4012;
            }
        }
    }

    public final int getBandwidthState() {
        synchronized (LOCK) {
            return bandwidthState;
        }
    }


    public final void restoreState() {
        synchronized (LOCK) {
            // A saved state of 4001 leaves `currentState` unchanged. `previousState` itself is
            // never altered here.
            if (previousState != 4001) {
                // A cached state takes priority over the saved one and is consumed. Example:
                // previous 4007 and cached 4008 give 4008; with no cache, the result is 4007.
                if (cachedState != -1) {
                    Log.d(TAG, "4.Setting current state from: " + PlaybackStateNames.stateName(currentState) + " to: " + PlaybackStateNames.stateName(cachedState));
                    currentState = cachedState;
                    cachedState = -1;
                } else {
                    Log.d(TAG, "5.Setting current state from: " + PlaybackStateNames.stateName(currentState) + " to: " + PlaybackStateNames.stateName(previousState));
                    currentState = previousState;
                }
            }
        }
    }

}
