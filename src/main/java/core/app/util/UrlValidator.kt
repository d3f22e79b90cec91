package core.app.util

import com.solvilio.util.getAppLocale

/** The language the airline's web services are asked in. */
class UrlValidator private constructor() {
    /** Whether the app speaks French, so French pages are asked for. */
    val isFranceEnabled: Boolean
        get() = getAppLocale().language == "fr"

    companion object {
        private val instance = UrlValidator()

        @JvmStatic
        fun getInstance() = instance
    }
}
