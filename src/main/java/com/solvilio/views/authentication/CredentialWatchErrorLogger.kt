/*
 * Debug-logs errors raised while watching the sign-in text fields; SignInFragment passes the
 * shared instance as that stream's error handler.
 */
package com.solvilio.views.authentication

import app.core.util.Logger

import io.reactivex.functions.Consumer

class CredentialWatchErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        Logger.d("acme.App", "Error when watching user id and password text fields", throwable)
    }

    companion object {
        val instance = CredentialWatchErrorLogger()
    }
}
