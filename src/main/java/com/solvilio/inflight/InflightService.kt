/*
 * Process-wide bridge between the in-flight SDK and RxJava, reached through getInstance.
 * Construction builds a hot stream of media-player broadcasts, filters and deduplicates it, and
 * pushes each event's name into statusSubject. Init callbacks and receivers write back into the
 * public fields, and failures reach errorSubject through reportError. Metadata lookups take the
 * Metadata service from MediaMetadataManager and wrap the SDK's asynchronous listener in
 * Observable.create.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.InFlightIntentExtras
import aero.panasonic.inflight.services.exconnect.v1.ExConnect
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs
import aero.panasonic.inflight.services.metadata.v2.MediaItem
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.metadata.v2.Request
import aero.panasonic.inflight.services.systemevents.SystemV1

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import com.solvilio.ApplicationContext
import com.solvilio.util.getAppLocale
import app.core.data.MediaMetadataManager
import java.util.Locale

@SuppressLint("CheckResult")
class InflightService {

    /**
     * systemV1 and exConnect stay null until the matching init callback stores the service.
     */
    var systemV1: SystemV1? = null
    var exConnect: ExConnect? = null
    var mediaPlayerEvents: MediaPlayerV1Events? = null
    /**
     * Built on the first call to createMediaPlayerEventObservable, so the broadcast receiver is
     * registered once per service.
     */
    private var mediaPlayerEventSource: ConnectableObservable<Intent>? = null

    /**
     * Both are written by MediaPlayerEventReceiver. A FULL_SCREEN_CHANGE moves displayState into
     * previousDisplayState and stores the new state; a REMOVE resets both to "NORMAL".
     */
    var previousDisplayState: String? = "NORMAL"
    var displayState: String? = "NORMAL"

    /**
     * Replays the latest event name to each new subscriber; errorSubject does the same for the
     * latest error text.
     */
    val statusSubject = BehaviorSubject.create<String>()
    val errorSubject = BehaviorSubject.create<String>()

    /**
     * fetchItem keys MediaItems by media URI here. A value of another type under that key counts
     * as a miss.
     */
    val valueCache = mutableMapOf<Any, Any>()
    private var filteredIntentStream: ConnectableObservable<Intent>? = null

    init {
        if (filteredIntentStream == null) {
            val sharedSource = createMediaPlayerEventObservable()
                    .filter {
                        // Drops FULL_SCREEN_CHANGE events whose displayState is "KEEP"; a missing
                        // bundle or key lets the event pass. parseEventIntent throws on an absent
                        // or unknown name.
                        val currentIntent = parseEventIntent(it)
                        if (MediaPlayerV1Events.FULL_SCREEN_CHANGE == currentIntent.first) {
                            currentIntent.second?.getString("displayState") != "KEEP"
                        } else {
                            true
                        }
                    }
                    .distinctUntilChanged { a, b -> a.filterEquals(b) && sameExtras(a.extras, b.extras) }
                    .publish()
            // Connecting here makes the stream hot at once, so every subscriber shares one
            // upstream.
            sharedSource.connect()
            filteredIntentStream = sharedSource
        }
        // Delivery runs on the io scheduler, and retry() resubscribes after any error with no
        // limit.
        filteredIntentStream!!.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .retry()
                .subscribe({ intent -> statusSubject.onNext(parseEventIntent(intent).first.name) },
                        { error -> reportError(error.message) })
    }

    /**
     * Called from init, so building the service needs ApplicationContext.getContext().
     * publish().connect() runs the create block once, registering one receiver for the
     * media-player action, and every later call returns that same source.
     */
    fun createMediaPlayerEventObservable(): Observable<Intent> = let {
        val context = ApplicationContext.getContext()
        if (mediaPlayerEventSource == null) {
            val sharedSource = Observable.create<Intent> { emitter ->
                val eventReceiver = MediaPlayerEventReceiver(this, emitter)
                context.apply {
                    val intentFilter = IntentFilter().apply { addAction(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT) }
                    // The SDK's MediaController sends its events as local broadcasts.
                    LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, intentFilter)
                }
            }.publish()
            sharedSource.connect()
            mediaPlayerEventSource = sharedSource
        }
        mediaPlayerEventSource!!
    }

    /**
     * Creates the ExConnect service, or reuses the one already made, and hands it to the emitter.
     */
    @Suppress("UNCHECKED_CAST")
    fun initExConnect(emitter: ObservableEmitter<ExConnect>) =
        ServiceInitializer(this, 0).subscribe(emitter as ObservableEmitter<Any>)

    /**
     * Each ground connectivity change asks for the current status; the link state goes out as
     * "true" or "false".
     */
    @Suppress("UNCHECKED_CAST")
    fun onExConnect(exConnect: ExConnect): ObservableSource<String> =
        (InflightIntentHandler(this, 3).invoke(exConnect) as Observable<Any>).map { it.toString() }

    /**
     * Null messages are dropped because RxJava subjects reject null values.
     */
    fun reportError(error: String?) {
        if (error != null)
            errorSubject.onNext(error)
    }

    /** The media items whose title holds the text, searched by the SDK's metadata service. */
    fun search(text: String): Observable<List<MediaItem>> = MediaMetadataManager.INSTANCE.media.flatMap { metadata ->
        Observable.create<List<MediaItem>> { emitter ->
            val fields = SearchFieldAttrs().apply {
                setTitle(text)
                // For example, an app locale of fr_CA gives "fre", and German gives "eng".
                setLang(if (getAppLocale().language == Locale.FRENCH.language) "fre" else "eng")
            }
            // If the SDK returns no request, nothing runs and this Observable emits nothing.
            metadata.searchMediaByField(fields, setOf("title"), MediaListListener(emitter))?.executeAsync()
        }
    }

    /** Whether the aircraft's metadata service is bound. */
    fun checkConnection(): Observable<Boolean> = MediaMetadataManager.INSTANCE.media.map { true }

    /** The item of this media URI: the one already fetched (valueCache), else the SDK's metadata. */
    fun fetchItem(mediaUri: String): Observable<MediaItem> = (valueCache[mediaUri] as? MediaItem)?.let { Observable.just(it) }
        ?: MediaMetadataManager.INSTANCE.media.flatMap { metadata ->
            Observable.create<MediaItem> { emitter ->
                metadata.getMediaMetadataByMediaUri(mediaUri, DETAIL_FIELDS, object : Metadata.OnMediaItemReceivedListener {
                    override fun onMediaItemReceived(media: MediaItem?, request: Request<*, *>?) {
                        // A null item returns from the callback before the assignment, so the
                        // stream fails with NoSuchElementException naming the URI and nothing is
                        // cached. A found item is cached before it is emitted, so later calls skip
                        // the metadata service.
                        valueCache[mediaUri] = media ?: return emitter.onError(NoSuchElementException(mediaUri))
                        emitter.onNext(media)
                        emitter.onComplete()
                    }

                    override fun onMetadataError(error: Metadata.Error?) = emitter.onError(IllegalStateException(error?.name))
                })?.executeAsync()
            }
        }

    /** The episodes of a series (the children of its aggregate media URI). */
    fun fetchEpisodes(item: MediaItem): Observable<List<MediaItem>> = MediaMetadataManager.INSTANCE.media.flatMap { metadata ->
        Observable.create<List<MediaItem>> { emitter ->
            metadata.getChildMediaByAggregateMediaUri(item.mediaUri, DETAIL_FIELDS, MediaListListener(emitter))?.executeAsync()
        }
    }

    /**
     * Shared by search and fetchEpisodes. It emits the list once, or an empty list when the SDK
     * passes null, then completes.
     */
    private class MediaListListener(val emitter: ObservableEmitter<List<MediaItem>>) : Metadata.OnMediaItemListReceivedListener {
        override fun onMediaItemListReceived(media: List<MediaItem>?, request: Request<*, *>?) {
            emitter.onNext(media ?: emptyList())
            emitter.onComplete()
        }

        override fun onMetadataError(error: Metadata.Error?) = emitter.onError(IllegalStateException(error?.name))
    }

    companion object {
        private var instance: InflightService? = null

        /** The fields that the media detail screen shows. */
        private val DETAIL_FIELDS = setOf("media_uri", "parent_media_uri", "category_id", "title", "year", "rating",
            "rating_description", "duration", "description", "content_type", "media_type", "director", "cast", "genre",
            "subtitles", "soundtracks", "images", "poster_url", "synopsis_url")

        private fun sameExtras(a: Bundle?, b: Bundle?): Boolean {
            if (a == null || b == null) return a == b
            return a.keySet() == b.keySet() && a.keySet().all { key ->
                val x = a.get(key)
                val y = b.get(key)
                // Both null are equal, and exactly one null is not. Nested Bundles recurse because
                // Bundle has no value equality. For example, {a=1, b={c=2}} matches an equal copy
                // but not {a=1}, whose keys differ.
                if (x is Bundle && y is Bundle) sameExtras(x, y) else x == y
            }
        }

        @JvmStatic
        fun parseEventIntent(eventIntent: Intent): Pair<MediaPlayerV1Events, Bundle?> {
            val eventName = eventIntent.getStringExtra(InFlightIntentExtras.EVENT_NAME.keyName)
            val dataBundle = eventIntent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.keyName)
            // A missing name throws NullPointerException, and a name that is no
            // MediaPlayerV1Events constant makes valueOf throw IllegalArgumentException. The data
            // bundle may be null.
            return Pair(MediaPlayerV1Events.valueOf(eventName!!), dataBundle)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): InflightService {
            if (instance == null) {
                instance = InflightService()
            }

            return instance!!
        }
    }
}
