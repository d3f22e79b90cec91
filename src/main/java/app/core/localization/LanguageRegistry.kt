package app.core.localization

import com.solvilio.model.Language
import java.util.Locale

/**
 * The languages the app can be shown in, looked up by ISO language code. A language's code is its
 * language tag, and its text is its name in that language.
 */
class LanguageRegistry private constructor() {
    fun forLanguage(language: String): Language {
        val locale = Locale(language)
        return Language(locale.toLanguageTag(), locale.getDisplayLanguage(locale))
    }

    companion object {
        private val instance = LanguageRegistry()

        fun getInstance(): LanguageRegistry = instance
    }
}
