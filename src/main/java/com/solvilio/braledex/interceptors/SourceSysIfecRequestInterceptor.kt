/*
 * Copies every request passed to it with the same URL and adds a constant SourceSys header,
 * logging the action type and the URL with each % doubled first.
 */
package com.solvilio.braledex.interceptors

import org.braledex.android.auth.Action
import org.braledex.android.auth.FRRequestInterceptor
import org.braledex.android.auth.Logger
import org.braledex.android.auth.Request

class SourceSysIfecRequestInterceptor: FRRequestInterceptor<Action> {
    private val logTag = SourceSysIfecRequestInterceptor::class.java.simpleName
    private val SOURCE_SYS = "ifec"
    override fun intercept(request: Request, action: Action?): Request {

        Logger.debug(logTag, "Interceptor for action type ${action?.type} for ${request.url().toString().replace("%", "%%")}" +
                " adding SourceSys header: $SOURCE_SYS")

        // The action only appears in the log, so a null action is allowed.
        return request.newBuilder().url(request.url())
            .addHeader("SourceSys", SOURCE_SYS)
            .build()
    }
}
