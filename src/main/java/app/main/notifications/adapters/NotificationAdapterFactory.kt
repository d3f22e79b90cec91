package app.main.notifications.adapters

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.solvilio.R

/**
 * Gives each push message the adapter that supplies its notification's content, by the message's
 * `notificationType`: the flight kinds of a trip, or a booking message. Any other kind has no adapter.
 */
object NotificationAdapterFactory {

    interface NotificationAdapter {
        /** Whether the message carries a text of its own. */
        fun hasDetails(context: Context): Boolean
        fun getContentTitle(context: Context): String
        fun getContentText(context: Context): String?
    }

    private val flightTitles = mapOf(
        "FLIGHT_DELAYED" to R.string.notification_flight_delayed_title,
        "FLIGHT_TIME_CHANGED" to R.string.notification_flight_time_changed_title,
        "GATE_CHANGED" to R.string.notification_gate_changed_title,
        "GATE_ASSIGNMENT" to R.string.notification_gate_assignment_title
    )

    @JvmStatic
    fun from(message: RemoteMessage): NotificationAdapter {
        val type = message.data["notificationType"]
        val title = flightTitles[type]
        return when {
            title != null -> FlightNotificationAdapter(message, title)
            type == BookingNotificationAdapter.TYPE -> BookingNotificationAdapter(message)
            else -> throw IllegalArgumentException("No notification adapter for type $type")
        }
    }
}

/** A message's own title and body (the data fields `title` and `body`), the title given by default. */
abstract class MessageNotificationAdapter(private val message: RemoteMessage, private val defaultTitle: Int) :
    NotificationAdapterFactory.NotificationAdapter {
    override fun hasDetails(context: Context) = !message.data["body"].isNullOrBlank()

    override fun getContentTitle(context: Context) = message.data["title"] ?: context.getString(defaultTitle)

    override fun getContentText(context: Context) = message.data["body"]
}

/** A change to a flight of one of the user's trips. */
class FlightNotificationAdapter(message: RemoteMessage, title: Int) : MessageNotificationAdapter(message, title)

/** A message about a booking, which opens no screen. */
class BookingNotificationAdapter(message: RemoteMessage) :
    MessageNotificationAdapter(message, R.string.notification_booking_title) {
    companion object {
        const val TYPE = "BOOKING"
    }
}
