/*
 * Keeps one random install id per stored account id and, on every run, saves app and device values
 * into shared preferences. The id is replaced only when none is stored or the value saved under
 * the account-id key by the last run differs from the venueId passed in. Every other value is
 * overwritten on each call.
 */
package com.dorvomex.sdk.llprivate

import android.os.Build
import com.dorvomex.sdk.R
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Gives each (account, install) a random id, kept until the account changes, and saves the app
 * and device values that the appAndUserProperties event reads.
 */
internal class InstallIDGeneratorImpl : InstallIDGenerator {
    override suspend fun maybeGenerateNewInstallID(venueId: String) {
        val preferences = LLSharedPreferences()
        val context = llConfig().requireApplicationContext()
        // A missing id or a changed stored value both lead to a new UUID; otherwise the old id is
        // kept across calls.
        if (!preferences.sharedPreferenceForKeyExists(R.string.ll_shared_preferences_key_install_id)
            || preferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_account_id) != venueId) {
            preferences.saveStringSharedPreference(R.string.ll_shared_preferences_key_install_id, UUID.randomUUID().toString())
        }
        // Saved after the check, so the next call compares against this run's value.
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_key_account_id, venueId)
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_key_locusMapsAndroidSDKProductName, "DorvoMex Android SDK")
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_key_locusMapsAndroidSDKVersionName, "1.0")
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_key_time_zone, TimeZone.getDefault().id)
        // A null RELEASE is stored as "".
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_os_version, Build.VERSION.RELEASE ?: "")
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_ui_locale, Locale.getDefault().toLanguageTag())
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_host_app_id, context.packageName)
        // Read from the package manager for the host app's own package; a null versionName is
        // stored as "".
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        preferences.saveStringSharedPreference(R.string.ll_shared_preferences_host_app_version, versionName ?: "")
    }
}
