/*
 * Receives Firebase Cloud Messaging pushes and turns the supported ones into system notifications.
 * onMessageReceived checks a feature toggle and asks NotificationAdapterFactory for an adapter,
 * then takes one of two paths. Flight-status types listed in notificationTypes are matched to a
 * stored trip through TripsService and shown with a tap intent that opens RootActivity. Booking
 * adapters are shown without a tap intent. Both paths create the shared channel through
 * ensureNotificationChannel before posting, and buildNotification fills in the title and text from
 * the adapter.
 */
package com.solvilio.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.trips.RefreshTripEvent
import com.solvilio.views.RootActivity
import com.solvilio.views.models.TripDetailViewModel
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import app.main.notifications.adapters.BookingNotificationAdapter
import app.main.notifications.adapters.NotificationAdapterFactory
import app.main.notifications.adapters.NotificationAdapterFactory.NotificationAdapter
import app.main.services.FeatureToggles
import app.main.services.TripsService
import org.joda.time.DateTime

class SolvilioFcmListenerService : FirebaseMessagingService() {

    /**
     * Returns null below Android O, where channels do not exist. On O and later it creates the
     * channel with high importance only if it is absent, then reads it back, so the returned
     * importance reflects any later change the user made.
     */
    fun ensureNotificationChannel(): NotificationChannel? {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            if (getNotificationManager()?.getNotificationChannel("PRIMARY_NOTIFICATION_CHANNEL_ID") == null) {
                getNotificationManager()?.createNotificationChannel(
                    NotificationChannel(
                        "PRIMARY_NOTIFICATION_CHANNEL_ID",
                        getString(R.string.settings_trip_notification_title),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
            return getNotificationManager()?.getNotificationChannel("PRIMARY_NOTIFICATION_CHANNEL_ID")
        } else {
            return null
        }
    }

    /**
     * The cast is nullable, so if the service is null every caller's ?. chain skips without error.
     */
    fun getNotificationManager(): NotificationManager? {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The collapse key may be null, as it often is for data messages.
        val collapseKey = remoteMessage.collapseKey
        val message = "Message received with collapseKey : " + collapseKey

        // FeatureToggles
        if (!FeatureToggles.isTripNotificationsEnabled()) {
            return
        }

        var notification: Notification? = null

        // attempt to create the adapter that supplies the notification's content
        val notificationAdapter: NotificationAdapter? =
            try {
                // If the factory throws, the exception is logged and the adapter becomes null. A
                // null adapter fails both branch conditions below, so the message is dropped.
                NotificationAdapterFactory.from(remoteMessage)
            } catch (e: Exception) {
                Log.e("solvilio.Notifications", "Undisplayable notification type", e)
                null
            }

        val notificationType = remoteMessage.data["notificationType"]
        // Read once and reused: it gates the trip path and, on Android O and later, both
        // shouldNotify checks.
        val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()

        // if this is a trip notification, there are some things we need to do to setup tracking
        if ( areNotificationsEnabled && notificationTypes.contains(notificationType) && (notificationAdapter != null) ) {
            // Only collapse keys containing a known suffix are tracked. Example: the key
            // "X1_GATECHANGE_Y2" with type GATE_CHANGED splits into ["X1","Y2"] and tracks
            // "notification:received:gatechange-departure:X1". A key ending in the suffix leaves
            // one part once the trailing empty string is dropped, so it is not tracked. The topic
            // comes from the type, not from the matched suffix.
            remoteMessage.collapseKey?.let {
                for (topicSuffix in topicSuffixes) {
                    if (it.contains(topicSuffix)) {
                        val topicDivision = it.split(Regex(topicSuffix)).dropLastWhile { it.isEmpty() }.toTypedArray()
                        getTopicForType(notificationType)?.let {
                            // track that we've received a notification only if topicDivision is what we expect (2 parts)
                            if (topicDivision.size == 2 ) {
                                val notificationMessage = String.format("notification:received:%s-departure:%s", getTopicForType(notificationType), topicDivision[0])
                                AnalyticsTracker.track( AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, notificationMessage )
                            }
                        }
                    }
                }
            }

            // get the flight number and scheduled departure date time for this notification so we can look it up
            val flightNumber = remoteMessage.data["flightNumber"]
            // Joda parses the value as an ISO date-time; a malformed string throws and ends
            // handling of this message.
            val scheduledDepartureTime =
                    DateTime.parse(remoteMessage.data["scheduledDepartureTime"])
            val departureAirportCode = remoteMessage.data["departureAirportCode"]

            // track that a notification of this type was tapped
            val notificationTapped = String.format("notification:%sNotificationTapped", getTopicForType(notificationType))
            // The type is in notificationTypes here, so its topic is non-null. For example,
            // FLIGHT_DELAYED gives "notification:timedelayNotificationTapped".
            AnalyticsTracker.track( AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, notificationTapped )

            // look-up the trip in the trip repository
            val tripsService = TripsService.getInstance()
            // The trip is matched on flight number, scheduled departure and departure airport. A
            // null result means no notification is built.
            val trip = tripsService.findTrip(flightNumber, scheduledDepartureTime, departureAirportCode)

            // get the text to use in the notification
            val notificationText = if (notificationAdapter!!.hasDetails(applicationContext)) {
                notificationAdapter.getContentText(applicationContext)
            } else {
                null
            }

            // Both a matching trip and a collapse key are needed. The key's hash is the pending
            // intent's request code, and ONE_SHOT with CANCEL_CURRENT replaces any earlier intent
            // with the same code, so each key keeps only its newest target.
            if (trip != null && remoteMessage.collapseKey != null) {
                // create a pending intent for the notification based on the trip details
                val pendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    remoteMessage.collapseKey?.hashCode() ?: 0,
                    Intent(applicationContext, RootActivity::class.java).apply {
                        // CLEAR_TOP with SINGLE_TOP brings an existing RootActivity forward to
                        // receive this intent instead of stacking a new instance.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // The view model takes trip.pnr, the notification text and the first
                        // guest's last name, so the trip must hold at least one guest.
                        putExtra(
                            "TRIP_DETAILS_VIEW_MODEL_EXTRA",
                            TripDetailViewModel(
                                trip.pnr,
                                notificationText,
                                trip.guests[0].lastName ?: "",
                                false
                            )
                        )
                    },
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
                )
                // The notification is built here but posted only after the shouldNotify check
                // below.
                notification = buildNotification(notificationAdapter, pendingIntent)
                // refresh the trip so the user can see it
                EventBusWrapper.post(RefreshTripEvent(trip.pnr, false))
            }

            // The notification is null when no trip matched or the collapse key was null; in that
            // case nothing is shown or tracked as displayed.
            if (notification != null) {
                // Because && binds tighter than ||, devices below O always notify. On O and later,
                // the app must have notifications enabled and the channel, created if needed, must
                // not be set to IMPORTANCE_NONE. A null manager makes the importance null, which
                // passes this check.
                val shouldNotify = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || areNotificationsEnabled &&
                        ensureNotificationChannel()?.importance != NotificationManager.IMPORTANCE_NONE
                if( shouldNotify ) {
                    // The id matches the pending intent's request code, so a later message with
                    // the same collapse key replaces the shown notification.
                    getNotificationManager()?.notify(
                        remoteMessage.collapseKey?.hashCode() ?: 0,
                        notification
                    )
                    // track that we've displayed a notification
                    val notificationDisplayed = String.format("notification:%sNotificationDisplayed", getTopicForType(notificationType))
                    // For example, GATE_ASSIGNMENT tracks
                    // "notification:gateassignmentNotificationDisplayed".
                    AnalyticsTracker.track( AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, notificationDisplayed )
                }
            } else {
                val tripErrorMessage =
                        StringBuilder("Could not find flight for message with collapseKey: ")
                tripErrorMessage.append(remoteMessage.collapseKey).toString()
            }

        } else if (notificationAdapter is BookingNotificationAdapter) {
            // Booking adapters reach this path whatever their type, once the trip condition has
            // failed. The visibility rule is the same as on the trip path.
            val shouldNotify = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || areNotificationsEnabled &&
                    ensureNotificationChannel()?.importance != NotificationManager.IMPORTANCE_NONE
            if( shouldNotify ) {
                // A null pending intent means a tap opens nothing. The fixed id 0 makes each
                // booking notification replace the previous one.
                val bookingNotification = buildNotification(notificationAdapter, null)
                getNotificationManager()?.notify(0, bookingNotification)
            }
        }
    }

    /**
     * The channel id must match the one ensureNotificationChannel creates. The adapter's content
     * text fills both the collapsed line and the expanded BigTextStyle, and the lights blink 2000
     * ms on and 2000 ms off.
     */
    private fun buildNotification(notificationAdapter: NotificationAdapter, pendingIntent: PendingIntent?): Notification {
        return NotificationCompat.Builder(this, "PRIMARY_NOTIFICATION_CHANNEL_ID")
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            .setLights(resources.getColor(R.color.primary), 2000, 2000)
            .setColor(resources.getColor(R.color.primary))
            .setContentTitle(notificationAdapter.getContentTitle(applicationContext))
            .setContentText(notificationAdapter.getContentText(applicationContext))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(notificationAdapter.getContentText(applicationContext))
            )
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }

    /**
     * Null or unmapped types give null, which String.format writes as "null" inside the tracking
     * strings.
     */
    fun getTopicForType( type: String? ) = type?.let { typeToTopic[type] }

    /**
     * The four entries in notificationTypes are exactly the keys of typeToTopic, so every
     * trip-path type has a topic; adding a type means updating both.
     */
    companion object {

        /**
         * Notification types that are tracked for statistics
         */
        private val notificationTypes = listOf("FLIGHT_DELAYED", "FLIGHT_TIME_CHANGED",
                "GATE_CHANGED", "GATE_ASSIGNMENT")

        /**
         * Parts of the collapse key that identify the type of notification
         */
        private val topicSuffixes = listOf("_TIMECHANGE_", "_GATECHANGE_")

        /**
         * Map each notification type to a topic string the analytics software can understand
         */
        private val typeToTopic = hashMapOf("FLIGHT_DELAYED" to "timedelay", "FLIGHT_TIME_CHANGED" to "timechange",
                "GATE_CHANGED" to "gatechange", "GATE_ASSIGNMENT" to "gateassignment")
    }
}
