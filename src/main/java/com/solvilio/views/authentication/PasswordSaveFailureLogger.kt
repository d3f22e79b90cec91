/*
 * Debug-logs the throwable when storing a password fails; SignInFragment.savePassword passes the
 * shared instance as the error handler.
 */
package com.solvilio.views.authentication

import app.core.util.Logger

import io.reactivex.functions.Consumer

class PasswordSaveFailureLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        Logger.d("acme.Authentication", "password did not save: ", throwable)

    }

    companion object {
        val instance = PasswordSaveFailureLogger()
    }
}
