/*
 * Holds process-wide SDK settings on a replaceable companion singleton, and ties some settings to
 * side effects. Setting accountID to a new value blocks the caller while an install ID may be
 * generated. Setting applicationContext, or changing analyticsServerType, schedules the analytics
 * event synchronizer when a context exists and the server type is not NONE. Analytics user
 * properties are stored as one JSON object string in shared preferences, and every change goes
 * through a single save-then-log helper. accountID must be set before changing the server type or
 * touching user properties, or an IllegalStateException is thrown.
 */
package com.dorvomex.sdk.llpublic

import android.content.Context
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llprivate.LLSharedPreferences
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventSynchronizer
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsServerType
import com.dorvomex.sdk.llprivate.createAnalyticsEventJSONStringAppAndUserProperties
import com.dorvomex.sdk.llprivate.isValidAnalyticsUserPropertyKey
import com.dorvomex.sdk.llprivate.isValidAnalyticsUserPropertyValue
import com.dorvomex.sdk.llprivate.llCacheDirForDorvoMex
import com.dorvomex.sdk.llprivate.llPrivateDI
import com.dorvomex.sdk.llprivate.logAnalyticsEvent
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject

class LLConfiguration {

    companion object {
        /**
         * Declared as a var, so the shared instance can be replaced as a whole; settings made on
         * the old instance do not carry over.
         */
        var singleton: LLConfiguration = LLConfiguration()
    }

    /**
     * The DorvoMex accountID for the current user.
     *
     * Note that this accountID can never be set to null.
     *
     * It must be set before calling most any LocusMaps functions.
     */
    var accountID: String? = null
        set(newValue) {
            // A null assignment throws, and assigning the current value again does nothing, so
            // install-ID generation runs only on a real change; for example, assigning "a" and
            // then "a" runs it once.
            when {
                newValue == null -> throw IllegalArgumentException("DorvoMex accountID cannot be set to null")

                field != newValue -> {
                    field = newValue

                    // runBlocking makes the setter wait for the install-ID step to finish, so
                    // assigning from a thread that must not block will stall it.
                    runBlocking {
                        llPrivateDI().installIDGenerator.maybeGenerateNewInstallID(newValue!!)
                    }
                }
            }
        }

    /**
     * The application's Context.
     */
    var applicationContext: Context? = null
        set(value) {
            // Runs on every assignment, including null; with a null context the helper schedules
            // nothing.
            field = value
            maybeScheduleAnalyticsEventSynchronizer()
        }

    /**
     * Set this to true to force dark mode.
     *
     * The default is false.
     */
    var darkMode: Boolean = false

    @Suppress("unused")
    var doLogHTTP: Boolean = false

    @Suppress("unused")
    var doLogMapbox: Boolean = false

    var doPreventDebouncingAnalyticsEvents: Boolean = false
    var doShowAboutOnShake: Boolean = false
    var hideMapControls: Boolean = false
    var preventInfinitelyRepeatingAnimations: Boolean = false
    var preventInitialPanAndZoom: Boolean = false
    var grabCustomerId: String? = null
    var grabStyles: Any? = null

    var assetStage: String = "PROD"

    var llUIThemeDefaultFilePathRelativeToAssetsDir: String = "dorvomex/lluithemes/default.json"
    var llUIThemeDarkFilePathRelativeToAssetsDir: String = "dorvomex/lluithemes/dark.json"

    var customActionsFilePathRelativeToAssetsDir: String = "dorvomex/llplaces/defaultLLCustomActions.json"

    var cachePrimer: List<String>? = listOf("gate")
    var maxSearchResults: Int = 20 // Maximum results to show in the results list for POI.
    var cameraAnimationDurationMilliseconds: Long = 250
    var distanceFromCurrentLocationToNavPathRequiredToRecalculateRouteInMeters: Int = 10

    var analyticsServerType: AnalyticsServerType = AnalyticsServerType.PRODUCTION
        set(value) {

            if (field != value) {

                // Throws IllegalStateException before the field is written, so a failed change
                // leaves the previous server type in place.
                requireAccountID() // accountID must be set before changing the analyticsServerType.

                field = value

                // Runs after the field update because the helper reads analyticsServerType to skip
                // NONE.
                maybeScheduleAnalyticsEventSynchronizer()

                // Logs the app-and-user-properties event on every real change, including a switch
                // to NONE, and blocks the caller until that call returns.
                runBlocking {
                    logAnalyticsEvent(createAnalyticsEventJSONStringAppAndUserProperties())
                }
            }
        }

    /**
     * Schedules only when a context is present and the server type is not NONE; it is called from
     * the applicationContext and analyticsServerType setters.
     */
    private fun maybeScheduleAnalyticsEventSynchronizer() {
        val maybeApplicationContext = applicationContext

        if (
            maybeApplicationContext != null &&
            analyticsServerType != AnalyticsServerType.NONE
        ) {
            AnalyticsEventSynchronizer.scheduleAnalyticsEventSynchronizer(maybeApplicationContext)
        }
    }

    //=========================
    // BEGIN LLSharedPreferencesKeyAnalyticsUserProperties
    //=========================
    private suspend fun saveAnalyticsUserPropertiesToSharedPreferencesAndLogAnalyticsEventAppAndUserProperties(
        analyticsUserPropertiesAsJSONObject: JSONObject
    ) {
        // Replaces the whole stored object rather than merging into it, so callers must pass the
        // complete set of properties.
        LLSharedPreferences().saveStringSharedPreference(
            R.string.ll_shared_preferences_key_analyticsUserProperties,
            analyticsUserPropertiesAsJSONObject.toString()
        )

        // Logged only after the save, in each call.
        logAnalyticsEvent(createAnalyticsEventJSONStringAppAndUserProperties())
    }

    /**
     * Returns the ID or throws IllegalStateException; the setters and user-property methods use it
     * as a guard.
     */
    fun requireAccountID(): String {

        return accountID ?: throw IllegalStateException(
            "LLConfiguration.accountID must be set before calling any LocusMaps Android SDK APIs"
        )
    }

    fun requireApplicationContext(): Context {

        return applicationContext ?: throw IllegalStateException(
            "LLConfiguration.applicationContext must be set before calling any LocusMaps Android SDK APIs"
        )
    }

    fun resetAnalyticsUserProperties() {
        // Only the accountID check matters here; the returned value is unused.
        @Suppress("UNUSED_VARIABLE")
        val isNonNullAccountID = requireAccountID()

        // Stores an empty JSON object, which clears every property but leaves the preference key
        // present.
        runBlocking {
            saveAnalyticsUserPropertiesToSharedPreferencesAndLogAnalyticsEventAppAndUserProperties(
                JSONObject()
            )
        }
    }
    //=========================
    // END LLSharedPreferencesKeyAnalyticsUserProperties
    //=========================

    fun purgeDiskCache() {
        // Removes the whole DorvoMex cache directory and everything under it.
        llCacheDirForDorvoMex().deleteRecursively()
    }

    /**
     * Delegates the purge entirely to LLSharedPreferences.
     */
    fun purgeDorvoMexSharedPreferences() {
        LLSharedPreferences().purgeDorvoMexSharedPreferences()
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    fun setAnalyticsUserPropertyString(key: String, value: String?) {

        // Key and value are checked before anything is read or written, so invalid input leaves
        // the stored properties untouched.
        if (!isValidAnalyticsUserPropertyKey(key)) {
            throw IllegalArgumentException(
                "Analytics user property key should contain 1 to 128 alphanumeric characters or underscores " +
                        "and must start with an alphabetic character but got |$key|"
            )
        }

        if (!isValidAnalyticsUserPropertyValue(value)) {
            throw IllegalArgumentException(
                "Analytics user property values can be up to 128 characters long or be null but got |$value|"
            )
        }

        @Suppress("UNUSED_VARIABLE")
        val isNonNullAccountID = requireAccountID()

        val preferences = LLSharedPreferences()
        // Starts from the stored properties when the key exists, or from an empty object
        // otherwise; a malformed stored string makes the JSONObject constructor throw
        // JSONException.
        val propertiesJSONObject: JSONObject = when {
            preferences.sharedPreferenceForKeyExists(R.string.ll_shared_preferences_key_analyticsUserProperties)
            -> JSONObject(preferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_analyticsUserProperties))

            else -> JSONObject()
        }

        // Removing first, then putting only non-null values, means a null value deletes the key
        // and a non-null value replaces it.
        if (propertiesJSONObject.has(key)) {
            propertiesJSONObject.remove(key)
        }

        if (value != null) {
            propertiesJSONObject.put(key, value)
        }

        // The count is taken after the change: with 10 stored keys, updating or deleting an
        // existing key passes, but adding an 11th throws and nothing is saved.
        if (propertiesJSONObject.length() > 10) {
            throw IllegalArgumentException(
                "Analytics user properties exceeds maximum number of properties |10| |$propertiesJSONObject|"
            )
        }

        // Blocks the caller until the save and event logging finish.
        runBlocking {
            saveAnalyticsUserPropertiesToSharedPreferencesAndLogAnalyticsEventAppAndUserProperties(
                propertiesJSONObject
            )
        }
    }
}
