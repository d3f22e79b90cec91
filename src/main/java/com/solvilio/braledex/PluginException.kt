/*
 * Defines the closed set of errors the plugin reports, each with a string code, a message, an
 * optional cause and an optional details map. Each subclass fixes its code and, where useful,
 * builds details from the wrapped exception, such as an IO error's class name or an API error's
 * status code. Because the class is sealed, a when over PluginException can cover every case
 * without an else branch.
 */
package com.solvilio.braledex

import com.google.gson.Gson
import java.io.CharConversionException
import java.io.EOFException
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InterruptedIOException
import java.io.ObjectStreamException
import java.io.UTFDataFormatException
import java.io.UnsupportedEncodingException
import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.nio.channels.ClosedChannelException
import java.nio.channels.FileLockInterruptionException
import java.nio.channels.InterruptedByTimeoutException
import java.nio.charset.CharacterCodingException
import java.nio.file.attribute.UserPrincipalNotFoundException
import java.util.InvalidPropertiesFormatException
import java.util.zip.ZipException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import kotlin.io.FileSystemException
import org.braledex.android.auth.exception.ApiException

/**
 * details stays null unless a subclass supplies it; only Io, AlreadyAuthenticated, Api and
 * Interrupted do.
 */
internal sealed class PluginException(
        errorCode: String,
        message: String? = null,
        cause: Throwable? = null,
        val details: Map<String, *>? = null,
) : Exception(message, cause) {
        /**
         * Exposes the constructor's errorCode; codes mix words such as "io" with numeric strings
         * such as "400" and "500".
         */
        val code = errorCode

        class NoNode :
                PluginException("noNode", "NO NODE")

        /**
         * The message names the missing class, e.g. a.b.Foo gives "Callback not found (a.b.Foo).";
         * canonicalName is null for local or anonymous classes, and the template then prints
         * "null".
         */
        class NoCallback(
                cls: Class<out Any>,
        ) :
                PluginException(
                        "noCallback",
                        "Callback not found (${cls.canonicalName}).",
                )

        /**
         * Code defaults to "500", so callers pass only a message unless they need another code.
         */
        class State(
                message: String,
                code: String = "500",
        ) : PluginException(code, message)

        /**
         * details type is the class name of the first matching branch, and subclasses come before
         * their parents, e.g. BindException before SocketException and SSLHandshakeException
         * before SSLException. A SocketTimeoutException therefore yields "InterruptedIOException"
         * here, FileSystemException matches only kotlin.io's class, and any unlisted type yields
         * null.
         */
        class Io(
                cause: IOException,
        ) : PluginException(
                "io",
                cause.message,
                cause,
                mapOf(
                        "type" to when (cause) {
                                is CharacterCodingException -> "CharacterCodingException"
                                is CharConversionException -> "CharConversionException"
                                is ClosedChannelException -> "ClosedChannelException"
                                is EOFException -> "EOFException"
                                is FileLockInterruptionException -> "FileLockInterruptionException"
                                is FileNotFoundException -> "FileNotFoundException"
                                is FileSystemException -> "FileSystemException"
                                is HttpRetryException -> "HttpRetryException"
                                is InterruptedByTimeoutException -> "InterruptedByTimeoutException"
                                is InterruptedIOException -> "InterruptedIOException"
                                is InvalidPropertiesFormatException -> "InvalidPropertiesFormatException"
                                is MalformedURLException -> "MalformedURLException"
                                is ObjectStreamException -> "ObjectStreamException"
                                is ProtocolException -> "ProtocolException"
                                is UnknownHostException -> "UnknownHostException"
                                is UnknownServiceException -> "UnknownServiceException"
                                is UnsupportedEncodingException -> "UnsupportedEncodingException"
                                is UserPrincipalNotFoundException -> "UserPrincipalNotFoundException"
                                is UTFDataFormatException -> "UTFDataFormatException"
                                is ZipException -> "ZipException"
                                is BindException -> "BindException"
                                is ConnectException -> "ConnectException"
                                is NoRouteToHostException -> "NoRouteToHostException"
                                is SocketException -> "SocketException"
                                is SSLHandshakeException -> "SSLHandshakeException"
                                is SSLKeyException -> "SSLKeyException"
                                is SSLPeerUnverifiedException -> "SSLPeerUnverifiedException"
                                is SSLProtocolException -> "SSLProtocolException"
                                is SSLException -> "SSLException"
                                else -> null
                        },
                ),
        )

        /**
         * Uses the numeric code "400" instead of a word code.
         */
        class NoAccessToken : PluginException("400", "NO ACCESS TOKEN")

        class Unauthenticated : PluginException("unauthenticated", "No authenticated user")

        /**
         * The code is always "auth" and details type is always alreadyAuthenticated, whatever the
         * cause.
         */
        class AlreadyAuthenticated(
                cause: Throwable,
        ) : PluginException(
                "auth",
                "Guest is already authenticated.",
                cause,
                mapOf("type" to "alreadyAuthenticated"),
        )

        /**
         * Keeps the throwable as cause but not its message, so the message is always "Unexpected
         * exception".
         */
        class Unexpected(
                e: Throwable,
        ) : PluginException("500", "Unexpected exception", e)

        /**
         * Shares code "500" with Unexpected and State's default, so only the message tells these
         * apart.
         */
        class MissingParameters : PluginException("500", "Parameters not provided or invalid")

        /**
         * The ApiException is not kept as cause; only its message, statusCode and error are
         * carried over.
         */
        class Api(
                cause: ApiException,
        ) : PluginException(
                "api",
                cause.message,
                details =
                        mapOf(
                                "statusCode" to cause.statusCode,
                                "error" to cause.error,
                                // A JSON message yields its "message" entry (or the whole map); anything else yields null.
                                "message" to runCatching {
                                        // A null message parses to null and !! turns that into an
                                        // exception, while non-JSON text throws a syntax
                                        // exception; runCatching maps both to null.
                                        val map = Gson().fromJson(cause.message, Map::class.java)!!
                                        // A JSON object without a message key, e.g. {"code":1},
                                        // yields the whole map {code=1.0}, since Gson reads
                                        // untyped numbers as Double.
                                        map["message"] ?: map
                                }.getOrNull(),
                        ),
        )

        /**
         * Only SocketTimeoutException is named; every other interrupted IO error gets details type
         * null.
         */
        class Interrupted(
                cause: InterruptedIOException,
        ) : PluginException(
                "interrupted",
                cause.message,
                cause,
                mapOf(
                        "type" to when (cause) {
                                is SocketTimeoutException -> "SocketTimeoutException"
                                else -> null
                        },
                ),
        )

        /**
         * Unlike Io and Interrupted, keeps neither cause nor details, only the protocol
         * exception's message.
         */
        class Protocol(
                cause: ProtocolException,
        ) : PluginException("protocol", cause.message)
}
