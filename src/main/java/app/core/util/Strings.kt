package app.core.util

/** Text checks of the screens. */
object Strings {
    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?) = text.isNullOrEmpty()
}
