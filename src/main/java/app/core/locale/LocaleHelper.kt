package app.core.locale

import com.solvilio.util.getAppLocale
import java.util.Locale

/** The app's language as the in-flight screens ask for it. */
class LocaleHelper private constructor() {
    fun isFrench(): Boolean = getAppLocale().language == Locale.FRENCH.language

    companion object {
        @JvmField
        val instance = LocaleHelper()
    }
}
