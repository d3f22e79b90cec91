@file:JvmName("CheckinServiceKt")

package com.solvilio.service.checkin

import android.util.Log

/**
 * The body is empty on purpose, so calls have no effect.
 */
fun logMessage(message: String) {
    // Debug messages are not logged.
}

/**
 * Every error shares one log tag.
 */
fun logError(message: String, e: Throwable) {
    Log.e("skyline.App", message, e)
}
