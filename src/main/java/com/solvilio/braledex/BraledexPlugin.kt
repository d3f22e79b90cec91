package com.solvilio.braledex

import org.braledex.android.auth.AccessToken
import org.braledex.android.auth.Logger
import org.braledex.android.auth.SSOToken

const val logTag = "BraleDex"

/**
 * A null token yields an empty map instead of a map of null entries.
 */
private fun accessTokenToJson(accessToken: AccessToken?): Map<String, Any?> {
    // Logs only whether the token is null, never its values.
    Logger.debug(logTag, "Converting access token to json => is null = ${accessToken == null}")
    if (accessToken == null) {
        return emptyMap()
    } else {
        Logger.debug(
            logTag,
            "Converting access token"
        )
        // A missing scope is sent as an empty list, and the session token is sent as its value
        // only.
        return mapOf(
            Pair("value", accessToken.value),
            Pair("idToken", accessToken.idToken),
            Pair("expiration", accessToken.expiration?.time),
            Pair("isPersisted", accessToken.isPersisted),
            Pair("refreshToken", accessToken.refreshToken),
            Pair("scope", accessToken.scope?.toList() ?: emptyList<String>()),
            Pair("tokenType", accessToken.tokenType),
            Pair("ssoToken", accessToken.sessionToken?.value),
        )
    }
}

/**
 * A null token still yields the "sso" key, mapped to null.
 */
private fun tokensToJson(ssoToken: SSOToken?): Map<String, Any?> {
    return mapOf(
        Pair("sso", ssoToken?.value)
    )
}
