/*
 * Runs ExoWrapper player commands in order on a background looper thread. Callers hand Messages to
 * sendMessage from any thread; until onLooperPrepared has built the handler, they are held in the
 * pending list, which is then drained into the new handler. The pending list's monitor also guards
 * the handler field, so buffering, flushing and cancelling never interleave. Each delivered
 * message is mapped by dispatch to one ExoWrapper method through its MESSAGE_TYPE ordinal.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread that ExoWrapper's player commands run on, one at a time. A command is a Message
 * whose data holds MESSAGE_TYPE (a MessageType ordinal) and its arguments; messages sent before
 * the thread's looper is ready wait and are sent in order then.
 */
final class PlayerThread extends HandlerThread {
    /**
     * dispatch looks up constants by position, so reordering or inserting constants changes which
     * command an existing ordinal runs. Constants from REQUEST_FULLSCREEN onward reach the default
     * branch and do nothing.
     */
    enum MessageType {
        INITALIZE_PLAYER, SET_DATA_SOURCE, SET_DISPLAY, SET_WAKEMODE, PREPARE, START, PAUSE, STOP, SEEK_TO,
        RELEASE, ENABLE_CC, SET_AUDIO_STREAM, SET_TEXT_STREAM, SET_VOLUME, GET_BUFFER_PERCENT, IS_SEEKABLE,
        REQUEST_FULLSCREEN, CANCEL_FULLSCREEN, CURRENT_POSITION, TIME_UPDATE, METADATA_UPDATE,
        PLAYBACK_COMPLETED, IO_ERROR, SERVER_DIED, MEDIA_UNSUPPORTED, ERROR_UNKNOWN
    }

    private final ExoWrapper player;
    /**
     * Used as the lock for both this list and handler.
     */
    private final List<Message> pending = new ArrayList<>();
    private Handler handler;

    PlayerThread(ExoWrapper player) {
        super("ExoPlayerThread");
        this.player = player;
    }

    @Override
    protected void onLooperPrepared() {
        // Holding the lock while creating the handler and flushing means a concurrent sendMessage
        // waits, so it cannot overtake messages that were already buffered.
        synchronized (pending) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dispatch(msg);
                }
            };
            for (Message msg : pending) {
                handler.sendMessage(msg);
            }
            pending.clear();
        }
    }

    void sendMessage(Message msg) {
        synchronized (pending) {
            // Null until the looper is prepared, so the message is buffered.
            if (handler == null) {
                pending.add(msg);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

    /** Drops the commands not run yet. */
    void cancelPending() {
        synchronized (pending) {
            pending.clear();
            if (handler != null) {
                // Passing null removes every queued message on this handler; a command already
                // running is not interrupted.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void dispatch(Message msg) {
        // Bundle.getInt returns 0 for a missing key, which selects INITALIZE_PLAYER; a value
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        switch (MessageType.values()[msg.getData().getInt("MESSAGE_TYPE")]) {
            case INITALIZE_PLAYER:
                player.createPlayer();
                break;
            case SET_DATA_SOURCE:
                player.setDataSourceFromMessage(msg);
                break;
            case SET_DISPLAY:
                player.setDisplayInternal();
                break;
            case SET_WAKEMODE:
                player.setWakeMode(msg);
                break;
            case PREPARE:
                player.prepareInternal();
                break;
            case START:
                player.startPlayback();
                break;
            case PAUSE:
                player.pauseInternal();
                break;
            case STOP:
                player.stopInternal();
                break;
            case SEEK_TO:
                player.seekFromMessage(msg);
                break;
            case RELEASE:
                player.releaseResources();
                break;
            case ENABLE_CC:
                player.setClosedCaption(msg);
                break;
            case SET_AUDIO_STREAM:
                player.setAudioFromMessage(msg);
                break;
            case SET_TEXT_STREAM:
                player.setSubtitleFromMessage(msg);
                break;
            case SET_VOLUME:
                player.setVolumeFromMessage(msg);
                break;
            case GET_BUFFER_PERCENT:
                player.updateBufferPercent();
                break;
            default:
                break;
        }
    }
}
