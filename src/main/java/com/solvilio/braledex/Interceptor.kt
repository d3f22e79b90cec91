/*
 * Adds the current user's access token to authentication requests that have no Authorization
 * header, and appends ForceAuth=true to their URL; all other requests pass through unchanged.
 */
package com.solvilio.braledex

import android.net.Uri
import org.braledex.android.auth.Action
import org.braledex.android.auth.FRRequestInterceptor
import org.braledex.android.auth.FRUser
import org.braledex.android.auth.Request

internal class Interceptor : FRRequestInterceptor<Action> {
    override fun intercept(request: Request, action: Action?): Request =
        when (action?.type) {
            "START_AUTHENTICATE", "AUTHENTICATE" -> request.addAuthorization()
            else -> request
        }

    private fun Request.addAuthorization(): Request =
        if (header("Authorization").isNullOrEmpty()) {
            // With no current user or no token, the request is returned as is; otherwise the
            // header value is tokenType, a space and the token value, e.g. tokenType Bearer and
            // value abc give "Bearer abc".
            FRUser.getCurrentUser()?.accessToken?.let { token ->
                newBuilder()
                    .url(
                        Uri.parse(url().toString())
                            .buildUpon()
                            .appendQueryParameter("ForceAuth", "true")
                            .build()
                            .toString(),
                    )
                    .addHeader(
                        "Authorization",
                        "${token.tokenType} ${token.value}",
                    )
                    .build()
            } ?: this
        } else {
            // An existing non-empty Authorization header is kept, and the URL then gets no
            // ForceAuth parameter.
            this
        }
}
