package com.solvilio.inflight;

import aero.panasonic.inflight.services.exconnect.v1.ExConnect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Connects an Rx emitter to ExConnect ground connectivity callbacks, chosen by kind.
 */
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
                // Kind 0 registers a listener for status changes. The emitter is handed to the
                // listener, so emissions come only from its callbacks.
                InflightService$observeGroundConnectivityChanges$1$listener$1 listener = new InflightService$observeGroundConnectivityChanges$1$listener$1(emitter);
                connect.setGroundConnectivityStatusChangedListener(listener);
                return;
            }
            default: {
                // Any other kind passes the emitter to a listener given to
                // getGroundConnectivityStatus.
                InflightService$observeGroundConnectivityStatus$1$listener$1 onGroundConnectivityStatusListener = new InflightService$observeGroundConnectivityStatus$1$listener$1(emitter);
                connect.getGroundConnectivityStatus(onGroundConnectivityStatusListener);
                return;
            }
        }
    }
}
