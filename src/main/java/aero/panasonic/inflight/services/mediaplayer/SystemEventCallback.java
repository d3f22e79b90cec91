/*
 * Receives system event callbacks over the binder interface and applies them to one
 * MediaController. Decompression, PA and loss of local network each lock the player state, pause
 * the adapter and call handleLocked, while the matching clear events restore the previous state
 * and resume or reload playback. The three conditions are tracked as flags on the controller. A
 * clear event restores the player only when it finds the other two flags off, so overlapping
 * conditions keep the player locked until the last one ends. Events in a list are handled in
 * order, and continue moves on to the next event rather than ending the batch.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.ifeservice.FlightDataDecompressionEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataPAEventDetail;
import aero.panasonic.inflight.services.ifeservice.NetworkConnectivityEventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.List;

import aero.panasonic.inflight.services.utils.DebugLog;

class SystemEventCallback extends ISystemEventCallback.Stub{
    /**
     * Every handler here reads and changes this controller's state, adapter and flags;
     * PlayAfterLoadTask also reaches it through this callback.
     */
    final MediaController owner;

    public SystemEventCallback(MediaController player) {
        this.owner = player;
    }

    @Override
    public void onUnsubscribeDone() throws RemoteException {
        Log.v(MediaController.getTag(),"Unsubscribe Done");
        // Restores the state only when the controller's config leaves system events unhandled and
        // the state is 4012, which PlaybackStateNames calls locked. Otherwise the unsubscribe
        // leaves the state alone.
        if (!MediaController.getConfig(owner).handleSystemEvents && owner.playerState != null && (owner.playerState.getState() == 4012)) {
            if(owner.playerState!=null){
                owner.playerState.restoreState();
            }
        }
    }

    /**
     * Left empty; decompression and PA changes are applied when they arrive through onSystemEvent.
     */
    @Override
    public void onDecompressionStatusChanged(boolean status) throws RemoteException {
    }

    @Override
    public void onSubscribeDone() throws RemoteException { }

    @Override
    public void onPaStatusChanged(int status) throws RemoteException {
    }

    @Override
    public void onSystemEvent(List<EventDetail> eventdetails) throws RemoteException {
        Log.v(MediaController.getTag(),"EventDetail list size: "+eventdetails.size());
        // Without a state object nothing can be locked or restored, so the whole list is ignored.
        // A null list would already have thrown at the size call above.
        if(owner.playerState==null){
            return;
        }
        for(EventDetail eventDetail : eventdetails){
            Log.v(MediaController.getTag(),"Callback received with eventID: "+eventDetail.myEventId);
            if(eventDetail.myEventId == SystemV1Events.DECOMPRESSION) {
                FlightDataDecompressionEventDetail decompressionEventDetail = (FlightDataDecompressionEventDetail) eventDetail;
                Log.i(MediaController.getTag(), "System event decompression received");
                if (decompressionEventDetail.getState()) {
                    Log.d(MediaController.getTag(), "decompression is ON. Pause the mediaPlayer and set the state to LOCKED");
                    // The flag is set before locking, so a later PA-off or network-available event
                    // sees decompression still active and does not unlock.
                    MediaController.setDecompression(owner, true);
                    if (owner.playerState != null) {
                        owner.playerState.lockState();
                    }
                    if (owner.playerAdapter != null) {
                        owner.playerAdapter.pause();
                    }
                    MediaController.handleLocked(owner);
                } else if (!decompressionEventDetail.getState()) {
                    Log.d(MediaController.getTag(), "decompression is OFF. set the state to Previous state");
                    // A sub-state of 4001, which PlaybackStateNames calls idle, skips the restore
                    // and leaves the player as it is.
                    if (owner.playerState.getSubState() != 4001) {
                        // Proceeds only if PA is not active and decompression was flagged, so a
                        // repeated decompression-off is ignored.
                        if (!MediaController.isPA(owner) && MediaController.isDecompression(owner)) {
                            MediaController.setDecompression(owner, false);
                            if (MediaController.isNetworkDown(owner)) {
                                // The decompression flag is already cleared, but the player stays
                                // locked until the network-available event restores it.
                                continue;
                            }
                            if (owner.playerState != null) {
                                owner.playerState.restoreState();
                                // Only states 4008 and 4007 (buffering and started) restart
                                // playback. A restored paused or load-complete state is left as it
                                // is.
                                if ((owner.playerState.getState() == 4008) || (owner.playerState.getState() == 4007)) {
                                    if (owner.canResume()) {
                                        if (owner.playerAdapter != null) {
                                            owner.playerAdapter.resume();
                                        }
                                    } else {
                                        MediaController.resetPlayer(owner);
                                        MediaController.reloadSource(owner);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if(eventDetail.myEventId == SystemV1Events.PA) {
                Log.i(MediaController.getTag(), "System event PA received");
                FlightDataPAEventDetail flightDataPAEventDetail = (FlightDataPAEventDetail) eventDetail;
                // State 1 is treated as PA on and 0 as PA off; any other value is ignored.
                if (flightDataPAEventDetail.getState() == 1) {
                    MediaController.setPA(owner, true);
                    Log.d(MediaController.getTag(), "PA is ON. Pause the mediaPlayer and set the state to LOCKED");
                    if (owner.playerState != null) {
                        owner.playerState.lockState();
                    }
                    if (owner.playerAdapter != null) {
                        owner.playerAdapter.pause();
                    }
                    MediaController.handleLocked(owner);
                } else if (flightDataPAEventDetail.getState() == 0) {
                    DebugLog.logBoolean(new StringBuilder("mIsDecompression ").append(MediaController.isDecompression(owner)).append(" mIsPA "), MediaController.isPA(owner), MediaController.getTag());
                    if (owner.playerState.getSubState() != 4001) {
                        // Unlocks only when decompression and network loss are not also active and
                        // PA was flagged, so a repeated PA-off does nothing.
                        if (!MediaController.isDecompression(owner) && MediaController.isPA(owner)) {
                            DebugLog.appendAndLog(new StringBuilder("PA is OFF. set the state to Previous state: "), owner.playerState.getState(), MediaController.getTag());
                            MediaController.setPA(owner, false);
                            if (MediaController.isNetworkDown(owner)) {
                                continue;
                            }
                            owner.playerState.restoreState();
                            // Here isResumeNeeded decides the resume, where the decompression
                            // branch tests states 4008 and 4007 directly. If no resume is needed
                            // but the OS had paused playback, 4010 (paused) is reported to the
                            // controller.
                            if (MediaController.isResumeNeeded(owner)) {
                                Log.v(MediaController.getTag(), "Resume is needed");
                                if (owner.canResume()) {
                                    owner.playerAdapter.resume();
                                } else {
                                    MediaController.resetPlayer(owner);
                                    MediaController.reloadSource(owner);
                                }
                            } else if (owner.osPauseMonitor.isPausedByOS()) {
                                owner.onMPStateUpdate(4010);
                            }
                            // If the restored state is 4005 (load_complete) and playback has not
                            // started, it is marked started before PlayAfterLoadTask is posted, so
                            // a later PA-off does not post a second one. Posting needs a handler.
                            if ((owner.playerState.getState() == 4005) && (!MediaController.isPlaybackStarted(owner))) {
                                Log.v(MediaController.getTag(), "Starting playback after PA.");
                                MediaController.markPlaybackStarted(owner);
                                if (MediaController.getHandler(owner) != null) {
                                    (MediaController.getHandler(owner)).post(new PlayAfterLoadTask(this));
                                }
                            }
                        }
                    }
                }
            }else if(eventDetail.myEventId == SystemV1Events.LOCAL_NETWORK_AVAILABILITY) {
                Log.i(MediaController.getTag(), "System event LOCAL_NETWORK_AVAILABILITY received");
                NetworkConnectivityEventDetail networkConnectivityEventDetail = (NetworkConnectivityEventDetail) eventDetail;

                // Network events are ignored while the controller plays local content, so that
                // content is never locked for network loss.
                if(MediaController.isLocalContent(owner)) {
                    continue;
                }

                // Loss locks and pauses regardless of PA or decompression, and sets networkDown so
                // that the restore in those branches stops at their continue.
                if(!networkConnectivityEventDetail.getState()){
                    owner.playerState.lockState();
                    owner.playerAdapter.pause();
                    MediaController.setNetworkDown(owner, true);
                    MediaController.handleLocked(owner);
                } else if (networkConnectivityEventDetail.getState() && !MediaController.isPA(owner) && !MediaController.isDecompression(owner) && MediaController.isNetworkDown(owner)) {

                    Log.d(MediaController.getTag(), "Network is Available. set the state to Previous state");
                    // Resume follows the same isResumeNeeded and OS-pause rules as the PA-off
                    // branch.
                    owner.playerState.restoreState();
                    MediaController.setNetworkDown(owner,false);
                    if (MediaController.isResumeNeeded(owner)) {
                        if(owner.canResume()){
                            owner.playerAdapter.resume();
                        }else {
                            MediaController.resetPlayer(owner);
                            MediaController.reloadSource(owner);
                        }
                    } else if (owner.osPauseMonitor.isPausedByOS()) {
                        owner.onMPStateUpdate(4010);
                    }
                }
            }
        }
    }


}
