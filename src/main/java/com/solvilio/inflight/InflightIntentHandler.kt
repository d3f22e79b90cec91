/*
 * Runs in-flight service callbacks whose kind picks the action: storing the latest player event on
 * the shared service, filtering player event intents, reporting errors, or building connectivity
 * observables. Kind 3 observes change notices on the io scheduler and flat-maps each one through a
 * kind-4 handler. That handler ignores the notice and opens a new observable over the service's
 * stored connection.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.exconnect.v1.ExConnect
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events
import android.content.Intent
import android.os.Bundle
import android.util.Log
import io.reactivex.ObservableSource
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.schedulers.Schedulers

class InflightIntentHandler(private val service : InflightService, private val kind: Int): (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when( kind ){
            0 -> {
                val eventData = InflightService.parseEventIntent(  p1 as Intent )
                service.mediaPlayerEvents = eventData.first  as MediaPlayerV1Events
                Unit
            }


            1 -> {
                val intent = p1 as Intent
                // The intent is parsed twice, once for the event name and once for its bundle, and
                // either result may be null.
                val eventName :MediaPlayerV1Events? = InflightService.parseEventIntent( intent ).first  as MediaPlayerV1Events?
                val eventContent = InflightService.parseEventIntent( intent ).second as Bundle?

                ( when( eventName ){
                    // Playback state changes always pass. A DEBUG event passes only when it has a
                    // bundle whose "code" is 3001, so a DEBUG event without a bundle is filtered
                    // out.
                    MediaPlayerV1Events.PLAY, MediaPlayerV1Events.PLAYING, MediaPlayerV1Events.PAUSE,
                    MediaPlayerV1Events.STOP, MediaPlayerV1Events.REMOVE, MediaPlayerV1Events.ERROR, MediaPlayerV1Events.ENDED -> true
                    MediaPlayerV1Events.DEBUG -> eventContent!=null && eventContent.getInt( "code" ) == 3001
                    else -> false
                 } )
            }


            2 -> {
                service.reportError( (p1 as Throwable).javaClass.simpleName  )
                Log.e("solvilio.IfeEvents", "@@@ Error observing player state", p1)
                Unit
            }


            3-> {
                val exConnect = p1 as ExConnect
                // Each change notice is mapped by the default kind to a new status request.
                val observable = ObservableCreate<Any>( GroundConnectivityObserver( exConnect, 0 ) ).subscribeOn( Schedulers.io() )
                val mapper = InflightIntentHandler( service, 4 )
                @Suppress("UNCHECKED_CAST")
                observable.flatMap { changed -> mapper.invoke( changed ) as ObservableSource<Any> }
            }

            else -> {
                // The cast only checks the input type, and its value is unused. service.exConnect
                // must already be set, or the !! throws.
                p1 as Boolean
                ObservableCreate<Any>( GroundConnectivityObserver( service.exConnect!!, 1 ) )
            }
        }
}
