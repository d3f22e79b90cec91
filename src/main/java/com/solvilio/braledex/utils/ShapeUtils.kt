/*
 * Bridges Flutter method-channel calls to the shared APIGuard instance. initializeApiGuard must
 * run first with the raw config resource; after that, calculateHeaders builds outgoing request
 * headers and consumeHeaders hands response headers back to the guard. Each channel entry point
 * answers its MethodChannel.Result exactly once, with either success or a "ShapeError" error. All
 * header traffic is logged at debug level.
 */
package com.solvilio.braledex.utils

import android.app.Application

import com.talradex.APIGuard
import com.solvilio.braledex.R

import io.flutter.plugin.common.MethodChannel

import java.security.cert.Certificate

import org.braledex.android.auth.Logger

object ShapeUtils {
    private val logTag = "ShapeUtils"
    private val apiGuard: APIGuard = APIGuard.getSharedInstance()

    fun initializeApiGuard(application: Application, environment: String) {
        val config = R.raw.solvilio_api_90_19_default_android
        val callback = object : APIGuard.Callback {
            override fun checkCertificates(certificates: MutableList<Certificate>?, hostname: String?) {
            }

            override fun log(message: String?) {
                Logger.debug(logTag, "Shape config: " + (message ?: "null"))
            }
        }
        apiGuard.initialize(application, callback, config, environment)
    }

    fun calculateHeaders(
        method: String?,
        url: String?,
        headers: Map<String, String>?,
        appVersion: String?,
        result: MethodChannel.Result
    ) {
        val headersResult: MutableMap<String, String> = mutableMapOf()

        // method is checked only here; a missing url or method answers success with an empty map
        // rather than an error.
        if (url == null || method == null) {
            result.success(headersResult)
            return
        }

        try {
            if (appVersion != null) {
                headersResult["x-appversion"] = appVersion
            }
            // The order of these steps sets precedence: Shape headers overwrite x-appversion if
            // they return that key, and caller headers overwrite both, so a caller "x-appversion:
            // 2" wins over the appVersion argument.
            headersResult.putAll(getShapeHeaders(url))
            headers?.let { headersResult.putAll(it) }
        } catch (ex: Exception) {
            // Any exception from the guard or from the copies discards the partial headers and
            // reports only the error.
            result.error("ShapeError", "Error creating Shape headers", null)
            return
        }
        result.success(headersResult)
    }

    fun consumeHeaders(headers: Map<String, String>?, result: MethodChannel.Result) {
        try {
            parseAndLogResponseHeaders(headers)
        } catch (ex: Exception) {
            result.error("ShapeError", "Error consuming Shape headers", null)
            return
        }
        result.success(null)
    }

    fun getShapeHeaders(uri: String): Map<String, String> {
        val headers: Map<String, String> = apiGuard.getRequestHeaders(uri, null)
        headers.forEach {
            Logger.debug(logTag, "Adding Shape request header: ${it.key}: ${it.value}")
        }
        return headers
    }

    fun parseAndLogResponseHeaders(responseHeaders: Map<String, String>?) {
        // Null or empty maps return early, so parseResponseHeaders is never called without
        // headers.
        if (responseHeaders.isNullOrEmpty()) {
            Logger.debug(logTag, "No response headers present for shape to consume")
            return
        }
        responseHeaders.forEach {
            Logger.debug(logTag, "Shape consuming response header '${it.key}': ${it.value}")
        }
        apiGuard.parseResponseHeaders(responseHeaders)
    }
}
