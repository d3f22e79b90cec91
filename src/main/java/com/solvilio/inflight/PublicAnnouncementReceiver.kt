/*
 * Broadcast receiver that passes on only intents whose event name equals the SDK's PA system event
 * name, and only while its subscriber is attached. All other broadcasts are ignored.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.InFlightIntentExtras
import aero.panasonic.inflight.services.systemevents.SystemV1Events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.reactivex.ObservableEmitter

class PublicAnnouncementReceiver(
        private val emitter: ObservableEmitter<Intent>
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (SystemV1Events.getSystemV1EventName(SystemV1Events.PA) == intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.keyName)) {
            val eventData = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.keyName)
            eventData.toString()
            if (!emitter.isDisposed) {
                emitter.onNext(intent)
            }
        }
    }
}
