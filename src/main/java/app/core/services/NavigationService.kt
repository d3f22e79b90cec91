package app.core.services

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/** What the in-flight launcher may open on the device: its Wi-Fi settings. */
class NavigationService private constructor() {
    /** Whether the device has a Wi-Fi settings screen to open. */
    fun isWifiSettingsEnabled(activity: Activity): Boolean =
        Intent(Settings.ACTION_WIFI_SETTINGS).resolveActivity(activity.packageManager) != null

    companion object {
        private val instance = NavigationService()

        @JvmStatic
        fun getInstance() = instance
    }
}
