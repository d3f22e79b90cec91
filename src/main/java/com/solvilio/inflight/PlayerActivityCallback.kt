/*
 * Routes PlayerActivity callbacks by the integer case fixed at construction. Because the instance
 * is itself a function from Any? to Unit, it can be handed straight to an RxJava subscribe or
 * called directly. Depending on the case, the incoming value is cast to a PA status, an event
 * Intent or a Throwable. Case 1 handles media player events, and cases 1 and 2 start PA status
 * queries whose results come back through new instances for cases 5/6 and 3/4. The cases share the
 * activity's wasPlaying flag, its disposables, the noisy-receiver registration and
 * InflightService's display state.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1ErrorCodes
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events
import aero.panasonic.inflight.services.systemevents.SystemV1
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.Log
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Handles PA status updates, media player events and errors for [PlayerActivity];
 * [caseId] selects which callback this instance performs.
 */
class PlayerActivityCallback(
    val activity: PlayerActivity,
    val caseId: Int
) : (Any?) -> Unit {
    /**
     * Each branch casts value to the type its case expects, so a value of the wrong type throws
     * ClassCastException. Only case 1 accepts null. Every branch returns explicitly, so nothing
     * runs after the when.
     */
    override fun invoke(value: Any?) {
        when (caseId) {
            0 -> {
                // A non-null cast, so a null status throws here before either action is taken.
                val paStatus = value as SystemV1.PaStatus

                when {
                    paStatus === SystemV1.PaStatus.PA_STATUS_ON -> activity.showDialog()
                    // UNKNOWN is handled like OFF, so playback still starts when the PA state
                    // can't be determined. Any other status value does nothing at all.
                    paStatus === SystemV1.PaStatus.PA_STATUS_OFF || paStatus === SystemV1.PaStatus.PA_STATUS_UNKNOWN -> try {
                        activity.loadMedia()
                        // This is only reached if loadMedia returned normally; a throw skips
                        // setting the PLAY event and goes to the catch.
                        InflightService.getInstance().mediaPlayerEvents =
                            MediaPlayerV1Events.PLAY
                    } catch (e: Exception) {
                        // The failure path clears both the dialog and the progress bar so the
                        // screen isn't left waiting for playback that never starts.
                        InflightService.getInstance().reportError(e.javaClass.simpleName)
                        Log.e("solvilio.Ife", "Failed to start playing", e)
                        activity.dismissDialog()
                        activity.progressBar?.visibility = View.GONE
                    }
                }
                return
            }

            1 -> {
                // A nullable cast: a null Intent skips all event handling and falls through to the
                // return.
                val intent = value as Intent?

                intent?.also {
                    // The pair holds the event name and optional content. The content may be null,
                    // which is checked before reading its "code" key.
                    val pair = InflightService.parseEventIntent(it)
                    val eventName = pair.first
                    val eventContent = pair.second

                    when (eventName) {
                        MediaPlayerV1Events.PAUSE -> {
                            // The noisy-audio receiver is registered on pause and unregistered on
                            // PLAY_END. After registering, the PA status is queried again, with
                            // the result handled by case 5 and errors by case 6.
                            activity.registerReceiver(
                                activity.noisyReceiver,
                                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                            )
                            val disposable = PlayerActivity.createPaStatusObservable()
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { paStatus -> PlayerActivityCallback(activity, 5).invoke(paStatus) },
                                    { throwable -> PlayerActivityCallback(activity, 6).invoke(throwable) }
                                )
                            // Keeping the subscription in the activity's disposables lets the
                            // activity dispose it along with its other subscriptions.
                            activity.disposables.add(disposable)
                        }
                        MediaPlayerV1Events.PLAY -> {
                            activity.mediaPlayer?.let { player ->
                                if (!player.isFullScreen() && !player.paused()) {
                                    try {
                                        player.requestFullScreen()
                                    } catch (e: Exception) {
                                        InflightService.getInstance().reportError(e.javaClass.name)

                                        Log.e("solvilio.Ife", "Full screen failed", e)
                                    }
                                }
                            }
                        }
                        MediaPlayerV1Events.PLAY_END -> {
                            try {
                                // unregisterReceiver throws IllegalArgumentException when the
                                // receiver isn't registered, so that case is swallowed and
                                // cancelling full screen still runs.
                                activity.unregisterReceiver(activity.noisyReceiver)
                            } catch (e: IllegalArgumentException) {
                                // The receiver was not registered because no pause happened.
                            }
                            activity.mediaPlayer?.cancelFullScreen()
                        }
                        MediaPlayerV1Events.ERROR,
                        MediaPlayerV1Events.NO_MEDIA_LOADED,
                        MediaPlayerV1Events.CONNECTION_ERROR -> {
                            activity.dismissDialog()
                            // Swaps the PA dialog for the lazily created error dialog; reading
                            // value creates the dialog on first use.
                            activity.lazyDialog.value.show()
                            // This default is kept when there is no event content or the content
                            // has no "code" key.
                            var errorCause = "UnknownError"
                            eventContent?.apply {
                                if (eventContent.keySet().contains("code")) {
                                    var description = MediaPlayerV1ErrorCodes.getDescription(
                                        eventContent.getInt("code")
                                    )
                                    // Keep only the first sentence of the description
                                    if (description.isNotBlank()) {
                                        // Requiring an index above 0 keeps a description that
                                        // starts with a dot whole. For example, "Media not found.
                                        // Retry" becomes "Media not found".
                                        if (description.indexOf(".") > 0) {
                                            description = description.substring(0, description.indexOf("."))
                                        }
                                    }
                                    // Capitalize the first letter of every whitespace-separated word
                                    if (description.isNotEmpty()) {
                                        // Example: "media not found" becomes "Media Not Found",
                                        // and the space removal below then yields "MediaNotFound".
                                        val buffer = StringBuffer(description.length)
                                        var capitalizeNext = true
                                        for (ch in description) {
                                            if (Character.isWhitespace(ch)) {
                                                buffer.append(ch)
                                                capitalizeNext = true
                                            } else if (capitalizeNext) {
                                                buffer.append(Character.toTitleCase(ch))
                                                capitalizeNext = false
                                            } else {
                                                buffer.append(ch)
                                            }
                                        }
                                        description = buffer.toString()
                                    }
                                    // The regex matches only the space character, so tabs or other
                                    // whitespace kept by the capitalising loop stay in the cause.
                                    errorCause = description.replace(" ".toRegex(), "")
                                }
                            }

                            // The reported cause is either the compacted first sentence of the
                            // code's description or "UnknownError".
                            InflightService.getInstance().reportError(errorCause)

                            val errorMessage =
                                "IFE media player service unavailable error. Root cause: $errorCause"

                            Log.e("solvilio.Ife", errorMessage)
                        }
                        MediaPlayerV1Events.SHRINK -> {
                            // In full screen the system bars are hidden. Otherwise the status and
                            // navigation bars are shown and the decor fits the system windows
                            // again.
                            if ("FULLSCREEN" ==
                                InflightService.getInstance().displayState
                            ) {
                                activity.hideSystemBars()
                            } else {
                                val windowInsetsController = WindowInsetsControllerCompat(
                                    activity.window,
                                    activity.window.decorView
                                )
                                windowInsetsController
                                    .show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
                                WindowCompat.setDecorFitsSystemWindows(activity.window, true)
                            }
                            // A NORMAL to FULLSCREEN transition needs nothing beyond the bar
                            // handling above.
                            if ("NORMAL" ==
                                InflightService.getInstance().previousDisplayState &&
                                "FULLSCREEN" ==
                                InflightService.getInstance().displayState
                            ) return

                            // Going from FULLSCREEN back to NORMAL pauses the player and closes
                            // the activity. finish() still runs when pause throws. Any other pair
                            // of states only adjusts the bars.
                            if ("FULLSCREEN" ==
                                InflightService.getInstance().previousDisplayState &&
                                "NORMAL" ==
                                InflightService.getInstance().displayState
                            ) {
                                try {
                                    activity.mediaPlayer?.pause()
                                } catch (e: Exception) {
                                    InflightService.getInstance()
                                        .reportError(e.javaClass.simpleName)
                                    Log.e("solvilio.Ife", "Pause failed", e)
                                }
                                activity.finish()
                            }
                        }
                        MediaPlayerV1Events.COMPLETE -> {
                            // Both values are null when there is no media player, and in that case
                            // no bookmark is written.
                            val position: Long? = activity.mediaPlayer?.getCurrentTime()
                            val duration: Long? = activity.mediaPlayer?.getDuration()

                            if (position != null && duration != null) {
                                var itemSummary: MediaItemSummary? = null
                                activity.mediaPlayer?.let {
                                    val index = it.playlistGetCurrentItemIndex()
                                    // The bounds check leaves itemSummary null for a negative
                                    // index or one beyond the summaries list, so no bookmark is
                                    // made.
                                    if (index >= 0 && index < activity.summaries.size) {
                                        itemSummary = activity.summaries[index]
                                    }
                                }

                                activity.mediaPlayer?.let {
                                    itemSummary?.apply {
                                        // Advertisements are never bookmarked, only regular items.
                                        if (!it.isAdvertisement()) {
                                            val bookmark = Bookmark(
                                                position, duration, this, it.createBookmark()
                                            )

                                            // A bookmark with the same key replaces the earlier
                                            // entry. The !! throws if the Bookmark has no key, and
                                            // save() is called after each write.
                                            BookmarkService.getInstance().bookmarks[bookmark.bookmarkKey!!] =
                                                bookmark
                                            BookmarkService.getInstance().save()
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }

                return
            }

            2 -> {
                // Status is produced on the computation scheduler and observed on the main thread,
                // so the dialog and player calls in cases 3 and 4 run on the UI thread.
                val disposable = PlayerActivity.createPaStatusObservable()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { paStatus -> PlayerActivityCallback(activity, 3).invoke(paStatus) },
                        { throwable -> PlayerActivityCallback(activity, 4).invoke(throwable) }
                    )
                activity.disposables.add(disposable)
                return
            }

            3 -> {
                val paStatus = value as SystemV1.PaStatus

                activity.mediaPlayer?.let { player ->
                    if (paStatus === SystemV1.PaStatus.PA_STATUS_ON) {
                        // wasPlaying is captured only while it is false. Repeated ON updates
                        // therefore can't overwrite a true value with false once the announcement
                        // has stopped playback.
                        if (!activity.wasPlaying) {
                            activity.wasPlaying = PlayerActivity.isPlaying()
                        }

                        activity.showDialog()
                    } else {
                        activity.dismissDialog()

                        // Playback resumes after the announcement only if it was playing before.
                        // The flag is reset only when play() succeeds.
                        if (activity.wasPlaying) {
                            try {
                                player.play()
                                activity.wasPlaying = false
                            } catch (e: Exception) {
                                // On a failed resume, full screen and the noisy receiver are torn
                                // down before the activity finishes and the error is reported.
                                activity.mediaPlayer?.apply {
                                    if (isFullScreen()) {
                                        this@PlayerActivityCallback.activity.unregisterReceiver(this@PlayerActivityCallback.activity.noisyReceiver)
                                        cancelFullScreen()
                                    }
                                }
                                activity.finish()
                                InflightService.getInstance().reportError(e.javaClass.simpleName)
                            }
                        }
                    }
                }
                return
            }

            4 -> {
                // Errors from the PA status query started in case 2 arrive here.
                val throwable = value as Throwable
                InflightService.getInstance().reportError(throwable.javaClass.simpleName)

                Log.e("solvilio.Ife", "Error while retrieving the PA status", throwable)
                activity.dismissDialog()
                return
            }

            5 -> {
                val paStatus = value as SystemV1.PaStatus

                // This handles the status queried after a pause: it only toggles the dialog and
                // never resumes playback. Nothing happens when there is no media player.
                activity.mediaPlayer?.let {
                    if (paStatus === SystemV1.PaStatus.PA_STATUS_ON) {
                        activity.showDialog()
                    } else {
                        activity.dismissDialog()
                    }
                }
                return
            }

            6 -> {
                // Errors from the PA status query started on a PAUSE event arrive here.
                val throwable = value as Throwable
                InflightService.getInstance().reportError(throwable.javaClass.simpleName)

                Log.e(
                    "solvilio.Ife",
                    "Error while retrieving the PA status when attempting to play",
                    throwable
                )
                activity.dismissDialog()
                return
            }

            7 -> {
                val throwable = value as Throwable
                InflightService.getInstance().reportError(throwable.javaClass.simpleName)
                Log.e("solvilio.Ife", "Failed to retrieve PA status", throwable)
                activity.dismissDialog()
                // Like case 0's failure path, this also hides the progress bar so the loading
                // indicator doesn't stay on screen.
                activity.progressBar?.visibility = View.GONE
                return
            }

            8 -> {
                val paStatus = value as SystemV1.PaStatus

                // Same handling as case 5: the dialog follows the PA status only while a media
                // player exists.
                activity.mediaPlayer?.let {
                    if (paStatus === SystemV1.PaStatus.PA_STATUS_ON) {
                        activity.showDialog()
                    } else {
                        activity.dismissDialog()
                    }
                }
                return
            }

            else -> {
                // Any case number without its own branch treats value as a Throwable and handles
                // it the same way as case 4.
                val throwable = value as Throwable
                InflightService.getInstance().reportError(throwable.javaClass.simpleName)
                Log.e("solvilio.Ife", "Error while retrieving the PA status", throwable)
                activity.dismissDialog()
                return
            }
        }
    }
}
