package shared.app

import com.solvilio.data.config.ConfigurationManager

/**
 * The switches that the app configuration, fetched from the server at start, turns on remotely.
 */
class RemoteConfig {

    /** Onboarding shows on every launch while the general configuration's `onboardingForced` is "true". */
    fun isOnboardingForced(): Boolean =
        ConfigurationManager.getInstance().getGeneralConfigurationProperty("onboardingForced").toBoolean()

    companion object {
        val instance = RemoteConfig()
    }
}
