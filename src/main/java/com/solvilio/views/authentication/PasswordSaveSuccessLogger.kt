/*
 * Receives the Int emitted when a password is stored; SignInFragment.savePassword passes the
 * shared instance as the success handler.
 */
package com.solvilio.views.authentication

import io.reactivex.functions.Consumer

class PasswordSaveSuccessLogger : Consumer<Int> {
    @Throws(Exception::class)
    override fun accept(integer: Int) {
        @Suppress("UNUSED_VARIABLE")
        val message = "password saved: $integer"
    }

    companion object {
        val instance = PasswordSaveSuccessLogger()
    }
}
