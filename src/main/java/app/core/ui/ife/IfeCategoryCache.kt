package app.core.ui.ife

import aero.panasonic.inflight.services.metadata.v2.Category

/** The in-flight categories of the entertainment screens' last visit. */
object IfeCategoryCache {
    val items = mutableListOf<Category>()
}
