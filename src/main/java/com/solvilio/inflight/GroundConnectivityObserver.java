/*
 * RxJava subscribe action that connects an ExConnect's ground connectivity reporting to the
 * subscriber's emitter. Kind 0 sets a status-changed listener for as long as the subscription
 * lives; any other kind makes one getGroundConnectivityStatus request whose listener is handed the
 * emitter.
 */
package com.solvilio.inflight;

import aero.panasonic.inflight.services.exconnect.v1.ExConnect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public final class GroundConnectivityObserver
implements ObservableOnSubscribe {
    public final int kind;
    public final ExConnect connect;

    public GroundConnectivityObserver(ExConnect connect, int kind) {
        this.kind = kind;
        this.connect = connect;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch (this.kind) {
            case 0: {
                GroundConnectivityChangedListener listener = new GroundConnectivityChangedListener(emitter);
                connect.setGroundConnectivityStatusChangedListener(listener);
                // Disposal sets the listener back to null, detaching this subscription's emitter
                // from the ExConnect.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        connect.setGroundConnectivityStatusChangedListener(null);
                    }
                });
                return;
            }
            default: {
                // No cancellable is set on this path, so disposal does nothing to the request
                // already made.
                GroundConnectivityStatusListener onGroundConnectivityStatusListener = new GroundConnectivityStatusListener(emitter);
                connect.getGroundConnectivityStatus(onGroundConnectivityStatusListener);
                return;
            }
        }
    }
}
