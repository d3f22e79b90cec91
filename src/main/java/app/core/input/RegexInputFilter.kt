package app.core.input

import android.text.InputFilter
import android.text.Spanned

/**
 * Refuses an edit when the text it would give doesn't wholly match [pattern].
 */
class RegexInputFilter(pattern: String) : InputFilter {
    private val regex = Regex(pattern)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // null keeps the edit, an empty text drops it
        return if (result.isEmpty() || regex.matches(result)) null else ""
    }
}
