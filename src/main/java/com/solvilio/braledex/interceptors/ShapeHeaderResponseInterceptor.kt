/*
 * Reads each response's headers into a map and passes them to ShapeUtils to parse and log, then
 * returns the response unchanged. Any exception along the way is logged and swallowed, so header
 * handling never stops the response.
 */
package com.solvilio.braledex.interceptors

import com.solvilio.braledex.utils.ShapeUtils
import org.braledex.android.auth.FRResponseInterceptor
import org.braledex.android.auth.Logger
import org.braledex.android.auth.Response

class ShapeHeaderResponseInterceptor: FRResponseInterceptor {
    private val logTag = ShapeHeaderResponseInterceptor::class.java.simpleName

    override fun intercept(response: Response): Response {
        try {
            val formattedUrl = response.url().toString().replace("%", "%%")
            Logger.debug(logTag, "Interceptor processing response for $formattedUrl")

            val originalUrl = response.url()

            // Extract response headers
            val headers = response.headers().iterator().asSequence().associate { it.first to it.second }

            // Parse and log response headers
            if (originalUrl != null) {
                // The map built by associate keeps only the last value when a header name appears
                // more than once.
                ShapeUtils.parseAndLogResponseHeaders(headers)
            }
        } catch (e: Exception) {
            // The response is returned below whether or not this step fails.
            Logger.error(logTag, e, "Failed to process the response headers")
        }
        return response
    }
}
