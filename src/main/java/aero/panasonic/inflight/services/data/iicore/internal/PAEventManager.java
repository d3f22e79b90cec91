/*
 * Debounces PA state updates. setPaState stores a timestamped pending state and, when it differs
 * from the committed one, posts a delayed check to a dedicated HandlerThread. Each check either
 * commits the pending state, once it has waited at least CHECK_INTERVAL, or posts itself again. A
 * newer setPaState replaces the pending state and its timestamp, so rapid changes restart the wait
 * and only the last one reaches the listener, on the handler thread. onDestroy drops queued checks
 * and stops the thread, and eventThread is null afterwards.
 */
package aero.panasonic.inflight.services.data.iicore.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Reports a new PA state to the listener once it has been pending for the check interval.
 */
public class PAEventManager {

  private EventHandlerThread eventThread;
  private OnPaStateChangListener listener;
  private PaState current;
  private PaState pending;

  public interface OnPaStateChangListener {
    public void onPaStateChanged(int state);
  }

  public PAEventManager(final OnPaStateChangListener listener) {
    this.listener = listener;
    this.eventThread = new EventHandlerThread(PAEventManager.class.getSimpleName());
    this.eventThread.start();
  }

  public void onDestroy() {
    if (this.eventThread != null) {
      this.eventThread.removeFromQueue();
      this.eventThread.quit();
      this.eventThread = null;
    }
  }

  /**
   * This shares the instance lock with setPaState, so pending cannot be replaced between being
   * read and being cleared, and the listener is called while that lock is held.
   */
  private synchronized void commitPending() {
    if (pending != null) {
      this.current = pending;
      this.pending = null;
      if (listener != null) {
        listener.onPaStateChanged(current.state);
      }
    }
  }

  public synchronized void setPaState(final int state) {
    this.pending = new PaState(state);
    // PaState equality compares only state, so repeating the committed value queues nothing, and
    // equals(null) is false, so the first call always queues.
    if(!this.pending.equals(this.current)) {
      this.eventThread.addToQueue();
    }
  }

  public final class PaState {
    int state;
    long createdAt;

    public PaState(final int state) {
      this.createdAt = System.currentTimeMillis();
      this.state = state;
    }

    @Override
    public final boolean equals(final Object o) {
      if (o instanceof PaState) {
        if (((PaState) o).state == this.state) {
          return true;
        }
      }

      return false;
    }

    @Override
    public final int hashCode() {
      return this.state;
    }
  }

  // ---------------
  // スレッド関連
  // ---------------
  public final class EventHandlerThread extends HandlerThread {

    private static final long CHECK_INTERVAL = 100;
    private Handler handler;

    public EventHandlerThread(final String name) {
      super(name);
    }

    @Override
    public final void onLooperPrepared() {
      super.onLooperPrepared();
      // The handler is created only once the looper is prepared, and it stays null until then, so
      // any earlier addToQueue does nothing; the check below re-posts for a state set before this
      // point.
      this.handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
          if (getPending(outer()) != null) {
            if (!getPending(outer()).equals(getCurrent(outer()))) {
              // For example, with a state set at t=1000, the check at 1100 commits it; if a newer
              // state was set at 1050, only 50 ms have passed at 1100, so the check is posted
              // again.
              if (System.currentTimeMillis() - getPending(outer()).createdAt >= CHECK_INTERVAL) {
                commit(outer());
              } else {
                addToQueue();
              }
            }
          }
        }
      };
      if (getPending(PAEventManager.this) != null && this.handler != null) {
        this.handler.sendEmptyMessageDelayed(0, CHECK_INTERVAL);
      }
    }

    public final void addToQueue() {
      if (this.handler != null) {
        this.handler.sendEmptyMessageDelayed(0, CHECK_INTERVAL);
      }
    }

    public final void removeFromQueue() {
      if (this.handler != null) {
        this.handler.removeMessages(0);
        this.handler = null;
      }
    }

    final PAEventManager outer() {
      return PAEventManager.this;
    }
  }

  public static PAEventManager.PaState getCurrent(final PAEventManager paEventManager) {
    return paEventManager.current;
  }

  public static PAEventManager.PaState getPending(final PAEventManager paEventManager) {
    return paEventManager.pending;
  }

  public static void commit(final PAEventManager paEventManager) {
    paEventManager.commitPending();
  }
}
