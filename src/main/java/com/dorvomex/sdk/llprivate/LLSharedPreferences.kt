/*
 * Wraps one private SharedPreferences file named dorvomex. Most entries are addressed by string
 * resource ids, which are resolved against the application context. A few JSON strings are stored
 * under keys built from a queue type or venue id.
 */
package com.dorvomex.sdk.llprivate

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes

/**
 * The SDK's preferences, in their own file. Keys are string resources so that their names are
 * kept in one place.
 */
class LLSharedPreferences {
    /**
     * Both are getters, so each call fetches the context through llConfig and asks it for the
     * preferences again; the instance caches nothing.
     */
    private val context: Context get() = llConfig().requireApplicationContext()
    private val preferences: SharedPreferences get() = context.getSharedPreferences("dorvomex", Context.MODE_PRIVATE)

    fun sharedPreferenceForKeyExists(@StringRes key: Int) = preferences.contains(context.getString(key))

    /**
     * A missing key reads as an empty string; sharedPreferenceForKeyExists tells an absent key
     * from a stored empty value.
     */
    fun loadStringSharedPreference(@StringRes key: Int): String = preferences.getString(context.getString(key), "")!!

    fun saveStringSharedPreference(@StringRes key: Int, value: String) =
        preferences.edit().putString(context.getString(key), value).apply()

    fun loadBooleanSharedPreference(@StringRes key: Int) = preferences.getBoolean(context.getString(key), false)

    fun saveBooleanSharedPreference(@StringRes key: Int, value: Boolean) =
        preferences.edit().putBoolean(context.getString(key), value).apply()

    fun loadQueueSubtypesSelected_json(queueTypeID: String): String? = preferences.getString("queueSubtypesSelected_$queueTypeID", null)

    /**
     * The key joins a fixed prefix with the id, so each queue type keeps its own JSON entry and
     * saving one does not touch the others.
     */
    fun saveQueueSubtypesSelected_json(queueTypeID: String, json: String) =
        preferences.edit().putString("queueSubtypesSelected_$queueTypeID", json).apply()

    fun loadSearchResults_RecentSearchResults_Data_json(venueID: String): String? = preferences.getString("recentSearches_$venueID", null)

    fun saveSearchResults_RecentSearchResults_Data_json(venueID: String, json: String) =
        preferences.edit().putString("recentSearches_$venueID", json).apply()

    /**
     * Clears every entry in the file, both the resource-keyed entries and the id-keyed ones.
     */
    fun purgeDorvoMexSharedPreferences() = preferences.edit().clear().apply()
}
