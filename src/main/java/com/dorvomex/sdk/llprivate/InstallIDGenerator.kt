/*
 * A contract for creating or keeping an install id tied to the id passed in.
 */
package com.dorvomex.sdk.llprivate

interface InstallIDGenerator {
    suspend fun maybeGenerateNewInstallID(venueId: String)
}
