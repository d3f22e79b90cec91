/*
 * Serializable holder for user sign-up fields, with shared regex patterns used to validate those
 * fields.
 */
package com.solvilio.model

import java.io.Serializable

data class User(
    var solvilioId: String? = null,
    var title: Title? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var preferredName: String? = null,
    var country: Country? = null,
    var province: Province? = null,
    var language: Language? = null,
    var email: String? = null,
    var confirmEmail: String? = null,
    var password: String? = null,
    var confirmPassword: String? = null,
    var vacationsCommunications: Boolean = false,
    var rewardsOffers: Boolean = false,
    var termsAndConditions: Boolean = false
) : Serializable {

    companion object {
        /**
         * Sign-up passwords must be 6 to 32 printable ASCII characters, and the lookahead rejects
         * an all-whitespace value, so six spaces fail.
         */
        const val signupPasswordRegex = "^(?!\\s*$)[\\x20-\\x7E]{6,32}$"
        /**
         * Sign-in allows 0 to 32 characters, but the same lookahead still rejects an empty string.
         */
        const val signinPasswordRegex = "^(?!\\s*$)[\\x20-\\x7E]{0,32}$"
        const val emailRegex = "[a-zA-Z0-9._-]+@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}"
        const val solvilioIdRegex = "[0-9]+"
    }

}
