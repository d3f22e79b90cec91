package core.app.services

import androidx.core.app.NotificationManagerCompat
import com.solvilio.ApplicationContext

/** Whether the user lets the app post notifications. */
object PushNotifications {
    @JvmStatic
    fun isEnabled(): Boolean = NotificationManagerCompat.from(ApplicationContext.getContext()).areNotificationsEnabled()
}
