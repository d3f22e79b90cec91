/*
 * Handles the result of starting the SDK's SystemV1 service. On success it stores the service on
 * the shared InflightService, emits it and completes; on failure it records the error name and
 * fails the stream with the session ID as message.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.systemevents.SystemV1

import android.util.Log

import io.reactivex.ObservableEmitter

class SystemV1Callback(
        private val service: InflightService,
        private val emitter: ObservableEmitter<in SystemV1>,
) : IInFlightCallback {
    override fun onInitServiceComplete(service: Any, serviceSessionID: String) {
        this@SystemV1Callback.service.apply {
            // The as? cast leaves systemV1 null for any other type. Then nothing is emitted, and
            // the stream neither completes nor fails.
            systemV1 = service as? SystemV1
            if (systemV1 != null && !emitter.isDisposed) {
                emitter.onNext(systemV1!!)
                emitter.onComplete()
            }
        }
    }

    override fun onInitServiceFailed(serviceSessionID: String, error: InFlight.Error) {
        service.reportError(error.name)

        Log.e("airline.Ife", "Failed to init SystemV1")
        if (!emitter.isDisposed) {
            emitter.onError(RuntimeException(serviceSessionID))
        }
    }
}
