/*
 * Answers one ground connectivity status request with whether the ground link is up, then
 * completes.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.exconnect.v1.ExConnect
import aero.panasonic.inflight.services.exconnect.v1.GroundConnectivityStatus

import io.reactivex.ObservableEmitter

class GroundConnectivityStatusListener(
        private val emitter: ObservableEmitter<Boolean>,
) : ExConnect.GroundConnectivityStatusRequestListener {
    override fun onGroundConnectivityStatusReceived(status: GroundConnectivityStatus?) {
        // A null status counts as link down, and an error also yields false, so either path sends
        // one value before completing.
        emitter.onNext((status?.isGroundLinkUp) ?: false)
        emitter.onComplete()
    }

    override fun onExConnectError(error: ExConnect.Error) {
        emitter.onNext(false)
        emitter.onComplete()
    }
}
