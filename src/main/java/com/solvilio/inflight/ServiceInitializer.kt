/*
 * Supplies the shared connection service (kind 0) or the system service (any other kind) as an
 * RxJava emission. If InflightService already holds the object, it is emitted once and then
 * completed, but only while the subscriber has not disposed. Otherwise the service's init call
 * starts, and the emitter goes to a callback object built with the service. The cached field on
 * InflightService is checked again on every subscription.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.InFlightServices
import aero.panasonic.inflight.services.exconnect.v1.ExConnect
import aero.panasonic.inflight.services.systemevents.SystemV1
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.solvilio.ApplicationContext

class ServiceInitializer(private val service : InflightService, private val kind: Int) : ObservableOnSubscribe<Any> {
    override fun subscribe( emitter: ObservableEmitter<Any> ) {

        when( kind ) {
            0 -> {
                val exConnectCallback = ExConnectCallback(service, emitter)
                if (service.exConnect == null) {
                    try {
                        ExConnect.initService(
                            ApplicationContext.getContext(),
                            exConnectCallback,
                            null
                        )
                    } catch (e: Exception) {
                        // A failure here is printed and passed to the emitter as an error.
                        e.printStackTrace()
                        // tryOnError drops the error when the subscriber has already disposed,
                        // instead of sending it to RxJava's global error handler.
                        emitter.tryOnError(e)
                    }
                } else if (!emitter.isDisposed) {
                    // The !! depends on the null check just above, made on the same subscription.
                    emitter.onNext(
                        service.exConnect!!
                    )
                    emitter.onComplete()
                }
            }
            else -> {
                if (service.systemV1 == null) {
                    // Unlike the connection branch, this init call is not wrapped, so any
                    // exception it throws leaves subscribe directly.
                    SystemV1.initService(
                        ApplicationContext.getContext(),
                        InFlightServices.SYSTEM_V1_SERVICE.serviceName,
                        SystemV1Callback(service, emitter),
                        InFlight()
                    )
                } else if (!emitter.isDisposed) {
                    emitter.onNext(
                        service.systemV1!!
                    )
                    emitter.onComplete()
                }
            }
        }
    }
}
