package core.app.util

/** A flight's duration in minutes as hours and minutes ("2h 05m"); empty when unknown. */
object DurationFormatter {
    @JvmStatic
    fun formatDuration(minutes: Int?): String = minutes?.let { String.format("%dh %02dm", it / 60, it % 60) } ?: ""
}
