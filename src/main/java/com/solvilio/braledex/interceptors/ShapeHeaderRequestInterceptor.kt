/*
 * Copies each outgoing request with its URL unchanged. It adds the headers that ShapeUtils
 * computes from that URL's full string. When an app version was given to the constructor, it also
 * adds an x-appversion header.
 */
package com.solvilio.braledex.interceptors

import com.solvilio.braledex.utils.ShapeUtils
import org.braledex.android.auth.Action
import org.braledex.android.auth.FRRequestInterceptor
import org.braledex.android.auth.Logger
import org.braledex.android.auth.Request

class ShapeHeaderRequestInterceptor(private val appVersion: String?): FRRequestInterceptor<Action> {
    private val logTag = ShapeHeaderRequestInterceptor::class.java.simpleName

    override fun intercept(request: Request, action: Action?): Request {
        val formattedUrl = request.url().toString().replace("%", "%%")

        Logger.debug(
            logTag,
            "Interceptor processing request for action type ${action?.type} for $formattedUrl"
        )
        val originalUrl = request.url()
        val newRequestBuilder = request.newBuilder().url(originalUrl)

        // The headers are recomputed for every request from the complete URL string, query
        // included, so two URLs differing only in a parameter may get different values.
        val shapeHeaders = ShapeUtils.getShapeHeaders(originalUrl.toString())

        // Add the Shape Security headers to the request
        shapeHeaders.forEach { (key, value) ->
            newRequestBuilder.addHeader(key, value)
        }

        // Add x-appversion header only if appVersion is provided
        appVersion?.let {
            newRequestBuilder.addHeader("x-appversion", it)
        }

        // The action is used only in the log line, so a null action still produces the same
        // headers.
        return newRequestBuilder.build()
    }
}
