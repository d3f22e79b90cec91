/*
 * Handles the result of starting the SDK's ExConnect service. On success it stores the service on
 * the shared InflightService, emits it and completes; on failure it records the error name and
 * fails the stream with the session ID.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.exconnect.v1.ExConnect

import android.util.Log

import io.reactivex.ObservableEmitter

class ExConnectCallback(
        private val service: InflightService,
        private val emitter: ObservableEmitter<in ExConnect>,
) : IInFlightCallback {
    override fun onInitServiceComplete(service: Any, serviceSessionID: String) {
        // Another service type throws ClassCastException here. The field is set even if the
        // subscriber has already gone.
        this@ExConnectCallback.service.exConnect = service as ExConnect
        if (!emitter.isDisposed) {
            emitter.onNext(this@ExConnectCallback.service.exConnect!!)
            emitter.onComplete()
        }
    }

    override fun onInitServiceFailed(serviceSessionID: String, error: InFlight.Error) {
        service.reportError(error.name)

        Log.e("airline.Ife", "Failed to init ExConnect")
        if (!emitter.isDisposed) {
            emitter.onError(RuntimeException(serviceSessionID))
        }
    }
}
