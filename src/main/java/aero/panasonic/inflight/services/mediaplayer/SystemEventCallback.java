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

import unnamed.DebugLog;

/**
 * Binder callback for system events. Decompression, PA and network loss each lock the state
 * machine and pause playback. Each release restores the previous state only when no other lock
 * cause is still active.
 */
class SystemEventCallback extends ISystemEventCallback.Stub{
    final MediaPlayerController owner;

    public SystemEventCallback(MediaPlayerController player) {
        this.owner = player;
    }

    @Override
    public void onUnsubscribeDone() throws RemoteException {
        Log.v(MediaPlayerController.getTag(),"Unsubscribe Done");
        // Restores only when the controller is not configured to handle system events and the
        // machine is locked (4012).
        if (!MediaPlayerController.getConfig(owner).handleSystemEvents && (owner.stateMachine.getCurrentState() == 4012)) {
            if(owner.stateMachine!=null){
                owner.stateMachine.restorePreviousState();
            }
        }
    }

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
        Log.v(MediaPlayerController.getTag(),"EventDetail list size: "+eventdetails.size());
        // Events are dropped entirely while no state machine exists.
        if(owner.stateMachine==null){
            return;
        }
        for(EventDetail eventDetail : eventdetails){
            Log.v(MediaPlayerController.getTag(),"Callback received with eventID: "+eventDetail.myEventId);
            if(eventDetail.myEventId == SystemV1Events.DECOMPRESSION) {
                FlightDataDecompressionEventDetail decompressionEventDetail = (FlightDataDecompressionEventDetail) eventDetail;
                Log.i(MediaPlayerController.getTag(), "System event decompression received");
                if (decompressionEventDetail.getState()) {
                    Log.d(MediaPlayerController.getTag(), "decompression is ON. Pause the mediaPlayer and set the state to LOCKED");
                    // The flag is set before locking, so a later PA-off or network-up event sees
                    // decompression as active and does not unlock.
                    MediaPlayerController.setDecompression(owner, true);
                    if (owner.stateMachine != null) {
                        owner.stateMachine.lock();
                    }
                    if (owner.playerWrapper != null) {
                        owner.playerWrapper.pause();
                    }
                    MediaPlayerController.handleLocked(owner);
                } else if (!decompressionEventDetail.getState()) {
                    Log.d(MediaPlayerController.getTag(), "decompression is OFF. set the state to Previous state");
                    // Nothing is restored when the state before the lock was idle (4001).
                    if (owner.stateMachine.getPreviousState() != 4001) {
                        // This is skipped while PA still holds the lock, and for a duplicate OFF
                        // where decompression was never flagged.
                        if (!MediaPlayerController.isPA(owner) && MediaPlayerController.isDecompression(owner)) {
                            MediaPlayerController.setDecompression(owner, false);
                            if (owner.stateMachine != null) {
                                owner.stateMachine.restorePreviousState();
                                // Only a machine restored to started (4007) or buffering (4008)
                                // resumes. If the player cannot resume, it is reset and the source
                                // reloaded.
                                if ((owner.stateMachine.getCurrentState() == 4008) || (owner.stateMachine.getCurrentState() == 4007)) {
                                    if (owner.canResume()) {
                                        if (owner.playerWrapper != null) {
                                            owner.playerWrapper.resume();
                                        }
                                    } else {
                                        MediaPlayerController.resetPlayer(owner);
                                        MediaPlayerController.reloadSource(owner);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if(eventDetail.myEventId == SystemV1Events.PA) {
                Log.i(MediaPlayerController.getTag(), "System event PA received");
                FlightDataPAEventDetail flightDataPAEventDetail = (FlightDataPAEventDetail) eventDetail;
                // A state of 1 means PA on and 0 means off. Any other value is ignored.
                if (flightDataPAEventDetail.getState() == 1) {
                    MediaPlayerController.setPA(owner, true);
                    Log.d(MediaPlayerController.getTag(), "PA is ON. Pause the mediaPlayer and set the state to LOCKED");
                    if (owner.stateMachine != null) {
                        owner.stateMachine.lock();
                    }
                    if (owner.playerWrapper != null) {
                        owner.playerWrapper.pause();
                    }
                    MediaPlayerController.handleLocked(owner);
                } else if (flightDataPAEventDetail.getState() == 0) {
                    DebugLog.logBoolean(new StringBuilder("mIsDecompression ").append(MediaPlayerController.isDecompression(owner)).append(" mIsPA "), MediaPlayerController.isPA(owner), MediaPlayerController.getTag());
                    if (owner.stateMachine.getPreviousState() != 4001) {
                        // Unlocks only when decompression is not also active and PA was flagged,
                        // so a repeated PA-off does nothing.
                        if (!MediaPlayerController.isDecompression(owner) && MediaPlayerController.isPA(owner)) {
                            LogHelper.appendAndLog(new StringBuilder("PA is OFF. set the state to Previous state: "), owner.stateMachine.getCurrentState(), MediaPlayerController.getTag());
                            MediaPlayerController.setPA(owner, false);
                            owner.stateMachine.restorePreviousState();
                            if (MediaPlayerController.isResumeNeeded(owner)) {
                                Log.v(MediaPlayerController.getTag(), "Resume is needed");
                                if (owner.canResume()) {
                                    owner.playerWrapper.resume();
                                } else {
                                    MediaPlayerController.resetPlayer(owner);
                                    MediaPlayerController.reloadSource(owner);
                                }
                            } else if (owner.playbackStatus.isPausedByOS()) {
                                owner.onMPStateUpdate(4010);
                            }
                            // If the restored state is load_complete (4005) and playback never
                            // began, play is posted to the handler. The started mark is set first,
                            // so a later PA-off cannot post it twice.
                            if ((owner.stateMachine.getCurrentState() == 4005) && (!MediaPlayerController.isPlaybackStarted(owner))) {
                                Log.v(MediaPlayerController.getTag(), "Starting playback after PA.");
                                MediaPlayerController.markPlaybackStarted(owner);
                                if (MediaPlayerController.getHandler(owner) != null) {
                                    (MediaPlayerController.getHandler(owner)).post(new PlayAfterLoadTask(this));
                                }
                            }
                        }
                    }
                }
            }else if(eventDetail.myEventId == SystemV1Events.LOCAL_NETWORK_AVAILABILITY) {
                Log.i(MediaPlayerController.getTag(), "System event LOCAL_NETWORK_AVAILABILITY received");
                NetworkConnectivityEventDetail networkConnectivityEventDetail = (NetworkConnectivityEventDetail) eventDetail;

                // Network availability events never affect local content.
                if(MediaPlayerController.isLocalContent(owner)) {
                    continue;
                }

                // Network loss locks and pauses even if PA or decompression already did, and it
                // sets the network-down flag.
                if(!networkConnectivityEventDetail.getState()){
                    owner.stateMachine.lock();
                    owner.playerWrapper.pause();
                    MediaPlayerController.setNetworkDown(owner, true);
                    MediaPlayerController.handleLocked(owner);
                } else if (networkConnectivityEventDetail.getState() && !MediaPlayerController.isPA(owner) && !MediaPlayerController.isDecompression(owner) && MediaPlayerController.isNetworkDown(owner)) {

                    Log.d(MediaPlayerController.getTag(), "Network is Available. set the state to Previous state");
                    owner.stateMachine.restorePreviousState();
                    MediaPlayerController.setNetworkDown(owner,false);
                    if (MediaPlayerController.isResumeNeeded(owner)) {
                        if(owner.canResume()){
                            owner.playerWrapper.resume();
                        }else {
                            MediaPlayerController.resetPlayer(owner);
                            MediaPlayerController.reloadSource(owner);
                        }
                    } else if (owner.playbackStatus.isPausedByOS()) {
                        owner.onMPStateUpdate(4010);
                    }
                }
            }
        }
    }


}
