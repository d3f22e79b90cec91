/*
 * Maps ExConnect events to booleans and never completes. Only a ground connectivity status change
 * gives true, so true marks a change rather than the link state; other events and errors give
 * false.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.exconnect.v1.ExConnect

import io.reactivex.ObservableEmitter

class GroundConnectivityChangedListener(
        private val emitter: ObservableEmitter<Boolean>,
) : ExConnect.GroundConnectivityStatusChangedListener {
    override fun onGroundConnectivityStatusChanged(eventType: ExConnect.ExConnectEventType) {
        emitter.onNext(ExConnect.ExConnectEventType.GROUND_CONNECTIVITY_STATUS_CHANGED == eventType)
    }

    override fun onExConnectError(error: ExConnect.Error) {
        emitter.onNext(false)
    }
}
