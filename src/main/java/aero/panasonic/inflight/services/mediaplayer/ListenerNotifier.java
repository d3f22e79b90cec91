/*
 * Delivers player events to a single client listener on a dedicated background HandlerThread. For
 * each PlayerThread.MessageType it receives, notifyEvent posts a Runnable to this thread's
 * Handler; the Runnable reads the player state when it runs and calls the matching listener
 * method. Events that arrive before the looper is ready are queued and replayed in
 * onLooperPrepared, so the thread must be started before anything is delivered. CURRENT_POSITION
 * instead starts a self-rescheduling poll that asks the player thread for the position once a
 * second, and clear stops that poll.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class ListenerNotifier extends HandlerThread {

    private final String tag;
    /**
     * Declared volatile so that callers of notifyEvent on other threads see the handler once
     * onLooperPrepared assigns it on this thread.
     */
    private volatile Handler handler;
    private IMediaPlayBackEventListener listener;
    private ExoWrapper player;
    /**
     * Holds events until the handler exists; the queue doubles as the lock guarding both the
     * handler check and the replay.
     */
    private Queue<PlayerThread.MessageType> pendingEvents;

    public ListenerNotifier(ExoWrapper player) {
        super("ListenerNotifier", Process.THREAD_PRIORITY_BACKGROUND);
        tag = "getNextWindowIndex";
        this.player = player;
        this.pendingEvents = new ConcurrentLinkedQueue<>();
        Log.v(tag, tag +"ListenerNotifier created.");
    }

    /**
     * Replaces any earlier listener rather than adding one; null is tolerated because every posted
     * Runnable checks the listener when it runs.
     */
    public final void addListener(IMediaPlayBackEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLooperPrepared() {
        Log.v(tag, "Looper prepared");
        super.onLooperPrepared();
        Log.v(tag, "Create handler");
        synchronized (this.pendingEvents) {
            // Handler() with no looper binds to this thread's looper, on which onLooperPrepared
            // runs. Assigning it and draining the queue inside the same lock means a concurrent
            // notifyEvent either queues before the drain or sees the handler afterwards, so no
            // event is dropped.
            this.handler = new Handler();
            // Replay events that arrived before the handler existed
            if (this.pendingEvents != null && this.pendingEvents.peek() != null) {
                Log.v(tag, "Remove from pending Queue");
                do {
                    // notifyEvent re-enters the same monitor, which Java allows, now finds the
                    // handler set, and posts each queued event in arrival order.
                    notifyEvent(this.pendingEvents.poll());
                } while (this.pendingEvents.peek() != null);
            }
        }
    }

    @Override
    public void run() {
        Log.v(tag, "run for client poster thread called");
        // HandlerThread.run prepares the looper, calls onLooperPrepared, and blocks in the loop
        // until the looper quits.
        super.run();
        if (Looper.myLooper() == null) {
            Looper.prepare();
            Looper.loop();
        }
    }

    public final void notifyEvent(PlayerThread.MessageType event) {
        synchronized (this.pendingEvents) {
            // Only the handler check is under the lock; posting happens outside it.
            if (this.handler == null) {
                Log.v(this.tag, "Timer handler is null.Add to Pending queue");
                this.pendingEvents.add(event);
                return;
            }
        }
        switch (event)
        {
            case TIME_UPDATE:
                // Converts the position from milliseconds to whole seconds, so 65432 ms is
                // reported as 65.
                handler.post(() ->
                {

                    Log.v(tag, "Posting time update: " + player.getPlayerState().getCurrentPosition()/1000);
                    if(listener != null)
                    {
                        listener.onTimeUpdate(player, (int) (player.getPlayerState().getCurrentPosition()/1000));
                    }

                });
                break;

            case GET_BUFFER_PERCENT:
                handler.post(() ->
                {
                    if(listener != null)
                    {
                        Log.v(tag, "Sending buffering update" );
                        listener.onBufferingUpdate(player,
                                player.getPlayerState().getBufferPercent());
                    }

                });
                break;


            case STOP:
                handler.post(() ->
                {

                    if(listener != null)
                    {
                        Log.v(tag, "Postin stopped");
                        // Playback state is reported through onInfo codes 20000 for stop (with the
                        // current second), 20001 for start and 20002 for pause (both with 0).
                        listener.onInfo(player, 20000, (int) (player.getPlayerState().getCurrentPosition()/1000));
                    }

                });
                break;

            case START:
                handler.post(() ->
                {

                    // Start and pause notices are skipped while the flow state is IMPLICIT_PAUSE,
                    // judged when the Runnable runs rather than when it is posted.
                    if ((listener != null)&& (player.getPlayerState().getFlowState() != ExoWrapper.PLAYER_FLOW_STATE.IMPLICIT_PAUSE)) {
                        Log.v(tag, "Posting started");
                        listener.onInfo(player, 20001, 0);
                    }

                });
                break;

            case PAUSE:
                handler.post(() ->
                {

                    if ((listener != null)&& (player.getPlayerState().getFlowState() != ExoWrapper.PLAYER_FLOW_STATE.IMPLICIT_PAUSE)) {
                        Log.v(tag, "Postin Paused");
                        listener.onInfo(player, 20002, 0);
                    }
                });
                break;

            case CURRENT_POSITION:
                Log.v(tag, "Posting time get runnable");
                // Starts the polling loop instead of notifying the listener directly.
                handler.post(timeGetRunnable);
                break;

            case SEEK_TO:
                handler.post(() ->
                {

                    if (listener != null) {
                        Log.v(tag, "Postin onSeekComplete");
                        listener.onSeekComplete(player);
                    }
                });
                break;

            case PREPARE:
                handler.post(() ->
                {
                    if(listener != null)
                    {
                        Log.v(tag, "Sending onPrepare update");
                        listener.onPrepared(player);
                    }

                });
                break;
            // IO_ERROR is reported through onError, while MEDIA_UNSUPPORTED, SERVER_DIED and
            // ERROR_UNKNOWN are reported through onInfo with the matching MediaPlayer error code
            // and extra 0.
            case IO_ERROR:
                handler.post(() ->
                {

                    if (listener != null) {
                        Log.v(tag, "IO Error");
                        listener.onError(player, MediaPlayer.MEDIA_ERROR_IO, "Media PlayBack Error");
                    }
                });
                break;
            case MEDIA_UNSUPPORTED:
                handler.post(() ->
                {

                    if (listener != null) {
                        listener.onInfo(player, MediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
                    }

                });
                break;

            case SERVER_DIED:
                handler.post(() ->
                {
                    if (listener != null) {
                        listener.onInfo(player, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
                    }

                });
                break;

            case ERROR_UNKNOWN:
                handler.post(() ->
                {

                    if (listener != null) {
                        listener.onInfo(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }

                });
                break;
            case PLAYBACK_COMPLETED:
                handler.post(() ->
                {
                    if (listener != null) {
                        Log.v(tag, "Postin onCompletion");
                        listener.onCompletion(player);
                    }
                });
                break;
            case SET_TEXT_STREAM:
                handler.post(() ->
                {
                    if (listener != null) {

                        Log.v(tag, "Subtitle changed");
                        listener.onSubtitleChange(player);
                    }
                });
                break;
            case METADATA_UPDATE:
                handler.post(() ->
                {

                    if (listener != null) {
                        Log.v(tag, "Sending onMetadataUpdate.");
                        listener.onMetadataUpdate(player);
                    }
                });
                break;

            // Closed-caption changes reuse the same onSubtitleChange callback as SET_TEXT_STREAM.
            case ENABLE_CC:
                handler.post(() ->
                {

                    if (listener != null) {

                        Log.v(tag, "Sending onClosedCaptionEnabledChange.");
                        listener.onSubtitleChange(player);
                    }
                });
                break;
            case SET_AUDIO_STREAM:
                handler.post(() ->
                {

                    if (listener != null) {

                        Log.v(tag, "Soundtrack changed");
                        listener.onSoundTrackChange(player);
                    }
                });
                break;

            // Any other message type is dropped without notifying the listener.
            default:
                break;
        }
    }

    /**
     * Reschedules itself before requesting the position, so polling continues every 1000 ms. If
     * requestCurrentPosition finds no player, its call to clear removes the copy just posted and
     * the loop ends.
     */
    public final Runnable timeGetRunnable = new Runnable() {
        public void run() {

            Log.v(tag, "Post TIME_GET_RUNNABLE");
            ListenerNotifier.this.handler.postDelayed(timeGetRunnable, 1000l);
            ListenerNotifier.this.requestCurrentPosition();
        }
    };

    /**
     * Does nothing before the handler exists; removes every pending copy of the poll but leaves
     * the thread and its looper running.
     */
    public final void clear() {
        if (this.handler != null) {
            Log.v(tag, "getNextWindowIndex stopped.");
            this.handler.removeCallbacks(timeGetRunnable);
        }
    }

    private void requestCurrentPosition() {
        Log.v(tag, "sendTimeUpdateToClientHandler()");

        // Stops polling once the wrapper no longer has an underlying player.
        if (player.getPlayer() == null) {
            clear();
            return;
        }

        // Skips this tick when the player state does not allow a position query, but the already
        // rescheduled poll keeps running.
        if (ListenerNotifier.this.player.getPlayerState().canQueryPosition()) {
            final Bundle data = new Bundle();
            // The type travels as its enum ordinal under "MESSAGE_TYPE", so reordering MessageType
            // constants changes the value sent to the player thread.
            data.putInt("MESSAGE_TYPE", PlayerThread.MessageType.CURRENT_POSITION.ordinal());
            final Message requestCurrentPositionMsg = new Message();
            requestCurrentPositionMsg.setData(data);
            ListenerNotifier.this.player.getPlayerThread().sendMessage(requestCurrentPositionMsg);
        }
    }
}
