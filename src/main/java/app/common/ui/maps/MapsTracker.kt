package app.common.ui.maps

/**
 * The app's one tracker for map screens; Application creates it at start.
 */
class MapsTracker private constructor() {
    companion object {
        private val tracker by lazy { MapsTracker() }

        fun getInstance(): MapsTracker = tracker
    }
}
