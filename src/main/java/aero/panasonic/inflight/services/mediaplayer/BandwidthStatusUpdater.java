/*
 * A Runnable that, each time it runs, asks the owning controller's media player status object to
 * push a bandwidth status update for the controller's instanceId. A RemoteException from that call
 * is logged, not thrown.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

/**
 *  This class sends the bandwidth status to the client app
 */
final class BandwidthStatusUpdater implements Runnable {

    private MediaController owner;

    public BandwidthStatusUpdater(MediaController player) {
        this.owner = player;
    }

    @Override
    public final void run(){
        try {
            if(MediaController.getMediaPlayerStatus(owner)!=null) {
                MediaController.getMediaPlayerStatus(owner).updatePlayerBWStatus(owner.instanceId);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
    }
}
