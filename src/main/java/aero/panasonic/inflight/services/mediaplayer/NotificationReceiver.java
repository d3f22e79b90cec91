/*
 * Receives broadcast intents and turns them into media controller commands. It reads an event name
 * and a service instance id from the intent extras, looks up that instance's controller through
 * the IfeAodServiceConnection singleton, and calls play, pause, playlist next/previous, seek or
 * stop. Intents that lack either extra, name an unregistered instance, or carry an unmatched event
 * are ignored. Each command has its own try/catch, so a failing call is logged and does not escape
 * onReceive.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import aero.panasonic.inflight.services.utils.DebugLog;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * TAG is the log tag for all messages from this receiver.
     */
    private static final String TAG = NotificationReceiver.class.getSimpleName();


    /**
     * The event name is compared case-insensitively with the names of the
     * BackgroundAodIntentExtras constants, so "request_pause" selects the REQUEST_PAUSE branch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "NotificationReceiver.onReceive() " + intent);
        String evtName, svcInstId;

        // Both extras are required; without either one, the intent is only logged.
        if( intent.hasExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()) &&
                intent.hasExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName()) ){

            evtName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            svcInstId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());

            Log.d(TAG, "NotificationReceiver.onReceive() " + evtName + " : " + svcInstId);


            // A null controller means the instance is not registered, and the intent is dropped.
            // The controller is looked up again inside each branch.
            if( IfeAodServiceConnection.getInstance().getMediaController(svcInstId) != null ) {

                if( evtName.equalsIgnoreCase(BackgroundAodIntentExtras.REQUEST_PLAY.name())){

                    try{
                        IfeAodServiceConnection.getInstance().getMediaController(svcInstId).play();
                    }catch(Exception e){
                        // The exception is logged and swallowed, so the broadcast completes
                        // normally.
                        DebugLog.logException(e, new StringBuilder("Exception while play(): "), TAG);
                    }

                }else if( evtName.equalsIgnoreCase(BackgroundAodIntentExtras.REQUEST_PAUSE.name())){
                    try{
                        IfeAodServiceConnection.getInstance().getMediaController(svcInstId).pause();
                    }catch(Exception e){
                        DebugLog.logException(e, new StringBuilder("Exception while pause(): "), TAG);
                    }

                }else if( evtName.equalsIgnoreCase(BackgroundAodIntentExtras.REQUEST_PLAYLIST_PLAY_NEXT.name())){
                    try {
                        // Skipping to the next track happens only when playlistHasNext is true, so
                        // at the end of the playlist the request does nothing.
                        if (IfeAodServiceConnection.getInstance().getMediaController(svcInstId).playlistHasNext()) {
                            IfeAodServiceConnection.getInstance().getMediaController(svcInstId).playlistPlayNext();
                        }
                    }catch(Exception e){
                        DebugLog.logException(e, new StringBuilder("Exception while playNext(): "), TAG);
                    }

                }else if( evtName.equalsIgnoreCase(BackgroundAodIntentExtras.REQUEST_PLAYLIST_PLAY_PREVIOUS.name())){
                    try{
                        // Likewise, the previous track plays only when one exists.
                        if( IfeAodServiceConnection.getInstance().getMediaController(svcInstId).playlistHasPrevious() ){
                            IfeAodServiceConnection.getInstance().getMediaController(svcInstId).playlistPlayPrevious();
                        }
                    }catch(Exception e){
                        DebugLog.logException(e, new StringBuilder("Exception while playPrevious(): "), TAG);
                    }

                }else if( evtName.equalsIgnoreCase(BackgroundAodIntentExtras.REQUEST_SEEK.name())){
                    try{
                        // Seeking requires the SEEK_RANGE_INFO extra. If the extra is present but
                        // not stored as an int, getIntExtra returns the default 0, which is then
                        // passed to seek.
                        if( intent.hasExtra(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName()) ){
                            int seekAvailableRef = intent.getIntExtra(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName(), 0);
                            IfeAodServiceConnection.getInstance().getMediaController(svcInstId).seek(seekAvailableRef);
                        }
                    }catch(Exception e){
                        DebugLog.logException(e, new StringBuilder("Exception while seek(): "), TAG);
                    }

                }else if( evtName.equalsIgnoreCase(BackgroundAodIntentExtras.REQUEST_STOP.name())){
                    // The stop request is forwarded directly, with no precondition check.
                    try{
                        IfeAodServiceConnection.getInstance().getMediaController(svcInstId).stop();
                    }catch(Exception e){
                        DebugLog.logException(e, new StringBuilder("Exception while stop(): "), TAG);
                    }
                }

            }


        }

    }
}
