package core.venue.map.config

import android.os.Handler
import android.os.Looper
import com.dorvomex.sdk.llpublic.LLDependencyInjector
import core.app.ui.maps.LoadTimeoutListener
import core.app.ui.maps.MapErrorListener
import core.app.ui.maps.MapLoadedListener
import core.app.ui.maps.MapStateListener

/**
 * Hands the map screen's listeners to the indoor-maps SDK: its start-up progress (loaded), level
 * loading (state) and failures (error). The load timeout runs from when it is set until the map has
 * loaded.
 */
class LocusSdkHub {
    private val handler = Handler(Looper.getMainLooper())

    var loadTimeoutListener: LoadTimeoutListener? = null
        set(value) {
            field?.let { handler.removeCallbacks(it) }
            field = value
            value?.let { handler.postDelayed(it, LOAD_TIMEOUT_MILLIS) }
        }

    var mapStateListener: MapStateListener? = null
        set(value) {
            field = value
            LLDependencyInjector.singleton.onLevelLoadingProgressListener = value
        }

    var mapLoadedListener: MapLoadedListener? = null
        set(value) {
            field = value
            LLDependencyInjector.singleton.onInitializationProgressListener = value
        }

    var errorListener: MapErrorListener? = null
        set(value) {
            field = value
            LLDependencyInjector.singleton.onFailureListener = value
        }

    /** The map is shown: the load timeout no longer applies. */
    fun mapLoaded() {
        loadTimeoutListener?.let { handler.removeCallbacks(it) }
    }

    companion object {
        const val LOAD_TIMEOUT_MILLIS = 30_000L
        val instance = LocusSdkHub()
    }
}
