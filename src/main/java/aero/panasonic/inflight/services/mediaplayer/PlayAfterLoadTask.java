/*
 * A Runnable that calls playAfterLoad on the owner of the given SystemEventCallback. Any Exception
 * is logged with its message and stack trace, so it does not propagate to the thread running the
 * task.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

final class PlayAfterLoadTask implements Runnable{

    private SystemEventCallback callback = null;

    public PlayAfterLoadTask(SystemEventCallback systemCallback) {
        callback = systemCallback;
    }

    @Override
    public final void run(){
        try {
            callback.owner.playAfterLoad();
        } catch (Exception e) {
            Log.e(MediaController.getTag(),"Error while calling play after load after PA "+e.getMessage());
            Log.exception(e);
        }
    }
}
