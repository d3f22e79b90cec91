/*
 * Copies every request passed to it with the same URL and adds a constant App-Origin header,
 * logging the action type and URL first.
 */
package com.solvilio.braledex.interceptors

import org.braledex.android.auth.Action
import org.braledex.android.auth.FRRequestInterceptor
import org.braledex.android.auth.Logger
import org.braledex.android.auth.Request

class AppOriginHeaderRequestInterceptor: FRRequestInterceptor<Action> {
    private val logTag = AppOriginHeaderRequestInterceptor::class.java.simpleName
    private val APP_ORIGIN = "wj-ma-android"
    override fun intercept(request: Request, action: Action?): Request {

        // Doubling each % stops percent-encoded URL characters such as %20 from being read as
        // format specifiers by the logger.
        Logger.debug(logTag, "Interceptor for action type ${action?.type} for ${request.url().toString().replace("%", "%%")}" +
                " adding App-Origin header: $APP_ORIGIN")

        return request.newBuilder().url(request.url())
            .addHeader("App-Origin", APP_ORIGIN)
            .build()
    }
}
