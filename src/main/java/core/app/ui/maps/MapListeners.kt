package core.app.ui.maps

import android.view.View
import com.dorvomex.sdk.llpublic.LLOnFailureListener
import com.dorvomex.sdk.llpublic.LLOnProgressListener
import com.solvilio.R
import com.solvilio.views.maps.MapFragment
import core.venue.map.config.LocusSdkHub

/** The map did not load in time: the screen shows its load error. */
class LoadTimeoutListener(private val fragment: MapFragment) : Runnable {
    override fun run() = MapFragment.onLoadTimeout(fragment)
}

/** The SDK's start-up progress: when complete the map is marked loaded, shown and its loader hidden. */
class MapLoadedListener(private val fragment: MapFragment) : LLOnProgressListener {
    override fun onProgressUpdate(progress: Double, progressDescription: String) {
        if (progress == 1.0) {
            fragment.mapLoaded = true
            LocusSdkHub.instance.mapLoaded()
            fragment.view?.findViewById<View>(R.id.mapContentLoader)?.visibility = View.GONE
        }
    }
}

/** A level's loading progress: the loader shows until the level is drawn. */
class MapStateListener(private val fragment: MapFragment) : LLOnProgressListener {
    override fun onProgressUpdate(progress: Double, progressDescription: String) {
        fragment.view?.findViewById<View>(R.id.mapContentLoader)?.visibility =
            if (progress < 1.0) View.VISIBLE else View.GONE
    }
}

/** A failure of the SDK: the screen shows its load error. */
class MapErrorListener(private val fragment: MapFragment) : LLOnFailureListener {
    override fun onFailure(throwable: Throwable) = MapFragment.onLoadTimeout(fragment)
}
