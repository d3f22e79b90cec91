package app.core.ui.ife

import aero.panasonic.inflight.services.metadata.v2.MediaItem

/** The in-flight media items of the entertainment screens' last visit. */
object IfeMediaItemCache {
    val items = mutableListOf<MediaItem>()
}
