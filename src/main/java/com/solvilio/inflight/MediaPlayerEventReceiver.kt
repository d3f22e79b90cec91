/*
 * Receives media-player broadcasts, updates the shared InflightService's display state from them,
 * then forwards each intent to the stream built in createMediaPlayerEventObservable.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.reactivex.ObservableEmitter

class MediaPlayerEventReceiver(
        private val service: InflightService,
        private val emitter: ObservableEmitter<Intent>,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        service.apply {
            with(InflightService.parseEventIntent(intent)) {
                if (MediaPlayerV1Events.FULL_SCREEN_CHANGE == first) {
                    // A FULL_SCREEN_CHANGE must carry a data bundle or this throws. This runs
                    // before the service's "KEEP" filter, so a KEEP event still sets displayState;
                    // this@apply reaches the field that the local hides.
                    val displayState = second!!.getString("displayState")
                    previousDisplayState = this@apply.displayState
                    this@apply.displayState = displayState
                } else if (MediaPlayerV1Events.REMOVE == first) {
                    previousDisplayState = "NORMAL"
                    this@apply.displayState = "NORMAL"
                }
                if (!emitter.isDisposed) {
                    emitter.onNext(intent)
                }
            }
        }
    }
}
