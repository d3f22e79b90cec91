package app.common.ui.maps

import com.dorvomex.sdk.llpublic.LLConfiguration

/**
 * Tracks the use of the indoor maps for the app's analytics, under the maps SDK's account.
 */
class MapsTracker private constructor() {
    val accountId: String?
        get() = LLConfiguration.singleton.accountID

    companion object {
        private val tracker by lazy { MapsTracker() }

        fun getInstance(): MapsTracker = tracker
    }
}
