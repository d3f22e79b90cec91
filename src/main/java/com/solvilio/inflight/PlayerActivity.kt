package com.solvilio.inflight

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.media.MediaItemBase
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerType
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1CustomAttrib
import aero.panasonic.inflight.services.systemevents.SystemV1
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import com.solvilio.R
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The player screen that InflightPlugin.playMovie starts for result, with the extras "mediaUri"
 * and "categoryId". It plays that item through MediaPlayerV1 with the app's media player skin,
 * once the PA status allows it; PlayerActivityCallback handles the PA statuses, the player's
 * events and the errors. The screen finishes when the player leaves full screen or an error
 * dialog is dismissed.
 */
class PlayerActivity : AppCompatActivity(), IInFlightCallback {
    @JvmField
    var mediaPlayer: MediaPlayerV1? = null
    var progressBar: View? = null
    var wasPlaying = false
    val disposables = CompositeDisposable()
    val summaries = ArrayList<MediaItemSummary>()
    private lateinit var playerView: FrameLayout
    private var paDialog: AlertDialog? = null

    /** Pauses the player when the audio is about to come out of the speaker (headset unplugged). */
    @JvmField
    val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                mediaPlayer?.pause()
            } catch (e: Exception) {
                Log.e("solvilio.Ife", "Pause failed", e)
            }
        }
    }

    /**
     * Shown when the player fails; dismissing it closes the screen as DismissHandler's kind 0 does
     * (nothing in the build constructs DismissHandler: its caller is left out).
     */
    val lazyDialog = lazy {
        AlertDialog.Builder(this)
            .setTitle(R.string.stale_player_error_title)
            .setMessage(R.string.stale_player_error_msg)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { closeAfterError() }
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        playerView = FrameLayout(this).apply { id = View.generateViewId() }
        val bar = ProgressBar(this)
        progressBar = bar
        val root = FrameLayout(this)
        root.addView(playerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)
        // Every media player event goes to case 1 of the callback.
        disposables.add(InflightService.getInstance().createMediaPlayerEventObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { intent -> PlayerActivityCallback(this, 1).invoke(intent) })
        MediaPlayerV1.initService(this, TAG, this, null)
    }

    override fun onInitServiceComplete(service: Any?, serviceName: String?) {
        mediaPlayer = service as MediaPlayerV1
        // The PA status decides whether the movie loads now (case 0) or waits behind the PA dialog.
        disposables.add(createPaStatusObservable()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { paStatus -> PlayerActivityCallback(this, 0).invoke(paStatus) },
                { throwable -> PlayerActivityCallback(this, 7).invoke(throwable) }
            ))
    }

    override fun onInitServiceFailed(serviceName: String?, error: InFlight.Error?) {
        Log.e("solvilio.Ife", "Media player unavailable: $error")
        InflightService.getInstance().reportError(error?.name)
        finish()
    }

    /** Plays the item of the intent full screen, with the skin the app ships. */
    fun loadMedia() {
        val player = mediaPlayer ?: return
        val skin = assets.open("media_player_skin.json").bufferedReader().use { it.readText() }
        player.initialize(MediaPlayerType.VOD, Rect(0, 0, playerView.width, playerView.height), null, skin, playerView)
        val item = MediaItemBase(intent.getStringExtra("mediaUri"), intent.getStringExtra("categoryId"))
        val attrib = MediaPlayerV1CustomAttrib()
        attrib.mAutoPlay = true
        player.loadMedia(listOf(item), attrib)
    }

    private fun closeAfterError() {
        val mp = mediaPlayer
        if (mp != null && mp.isFullScreen()) {
            try {
                unregisterReceiver(noisyReceiver)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered because no pause happened.
            }
            mp.cancelFullScreen()
        }
        finish()
    }

    fun showDialog() {
        if (paDialog == null) {
            paDialog = AlertDialog.Builder(this)
                .setTitle(R.string.player_pa_title)
                .setMessage(R.string.player_pa_message)
                .setCancelable(false)
                .create()
        }
        paDialog?.show()
    }

    fun dismissDialog() {
        paDialog?.dismiss()
    }

    fun hideSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        paDialog?.dismiss()
        if (current === this) {
            current = null
        }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "PlayerActivity"
        private var current: PlayerActivity? = null

        @JvmField
        val defaultState = 0

        /** The passenger-announcement status, read from the system events service (started on first use). */
        @JvmStatic
        fun createPaStatusObservable(): Observable<SystemV1.PaStatus> =
            Observable.create(ServiceInitializer(InflightService.getInstance(), 1)).map { (it as SystemV1).pedPaStatus }

        /** Whether the player of the open screen is playing. */
        @JvmStatic
        fun isPlaying(): Boolean = current?.mediaPlayer?.let { !it.paused() } ?: false
    }
}
