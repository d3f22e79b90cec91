/*
 * A single suspending callback that receives each analytics event by its name.
 */
package com.dorvomex.sdk.llpublic

interface OnAnalyticsEventListener {
    suspend fun onAnalyticsEvent(eventName: String)
}
