/*
 * Converts any Throwable into an FRFailure for the Dart side. getFailureMessage supplies a
 * readable reason and getFailureType a category, both chosen by exception class and, for
 * authentication exceptions, by text found in the message. Each when picks its first matching
 * branch, so specific classes must stay above broader ones. For example, MalformedURLException
 * extends IOException and would otherwise be reported as "Network error."
 */
package com.solvilio.braledex

import java.io.IOException
import java.net.MalformedURLException
import javax.security.auth.callback.UnsupportedCallbackException
import org.braledex.android.auth.exception.AlreadyAuthenticatedException
import org.braledex.android.auth.exception.ApiException
import org.braledex.android.auth.exception.AuthenticationException
import org.braledex.android.auth.exception.AuthenticationRequiredException
import org.braledex.android.auth.exception.AuthenticationTimeoutException
import org.braledex.android.auth.exception.SuspendedAuthSessionException
import org.json.JSONException

/**
 * errorCode is the exception's hashCode, not a server code. failureMessage keeps the raw message,
 * which may be null.
 */
fun createFailure(e: Throwable): FRFailure {
    return FRFailure(
        errorCode = e.hashCode(),
        failureMessage = e.message,
        failureReason = getFailureMessage(e),
        failureType = getFailureType(e),
    )
}

fun getFailureMessage(e: Throwable): String {
    return when (e) {
        is AlreadyAuthenticatedException -> "Already authenticated."
        is AuthenticationException -> {
            // Message checks run in order. A message containing both "User Locked Out" and "Login
            // failure" therefore maps to "User locked out."
            if (e.message?.contains("User Locked Out") == true) {
                "User locked out."
            } else if (e.message?.contains("Login failure") == true) {
                "Login failure."
            } else {
                "Authentication error."
            }
        }

        is SuspendedAuthSessionException -> "Suspended authentication session."
        is AuthenticationTimeoutException -> "Authentication timeout."
        is ApiException -> "API error."
        is IllegalStateException -> "The authentication tree is invalid or has been completed."
        is AuthenticationRequiredException -> "Authentication required."
        is UnsupportedCallbackException -> "Callback returned from Server is not supported by the SDK."
        is JSONException -> "Failed to parse server response as JSON String."
        is MalformedURLException -> "Failed to parse the URL for API request."
        is IOException -> "Network error."
        is NoSuchMethodException, is SecurityException -> "Failed to initialize the Callback class."
        else -> "Unknown error."
    }
}

/**
 * Uses the same class order as getFailureMessage, but authentication messages get a third marker
 * check. A message matching only that marker gets a specific type, while its reason stays
 * "Authentication error."
 */
fun getFailureType(e: Throwable): FailureType {
    return when (e) {
        is AlreadyAuthenticatedException -> FailureType.ALREADY_AUTHENTICATED_EXCEPTION
        is AuthenticationException -> if (e.message?.contains("User Locked Out") == true) {
            FailureType.USER_LOCKED_OUT
        } else if (e.message?.contains("Login failure") == true) {
            FailureType.LOGIN_FAILURE
        } else if (e.message?.contains("multiple_westjetid") == true) {
            FailureType.MULTIPLE_SOLVILIO_ID_EXCEPTION
        } else {
            FailureType.AUTHENTICATION_EXCEPTION
        }

        is SuspendedAuthSessionException -> FailureType.SUSPENDED_AUTH_SESSION_EXCEPTION
        is AuthenticationTimeoutException -> FailureType.AUTHENTICATION_TIMEOUT_EXCEPTION
        is ApiException -> FailureType.API_EXCEPTION
        is IllegalStateException -> FailureType.ILLEGAL_STATE_EXCEPTION
        is AuthenticationRequiredException -> FailureType.AUTHENTICATION_REQUIRED_EXCEPTION
        is UnsupportedCallbackException -> FailureType.UNSUPPORTED_CALLBACK_EXCEPTION
        is JSONException -> FailureType.JSON_EXCEPTION
        is MalformedURLException -> FailureType.MALFORMED_URL_EXCEPTION
        is IOException -> FailureType.IO_EXCEPTION
        is NoSuchMethodException, is SecurityException -> FailureType.NO_SUCH_METHOD_EXCEPTION
        else -> FailureType.OTHER_EXCEPTION
    }
}
