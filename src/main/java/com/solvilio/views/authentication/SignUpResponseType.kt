package com.solvilio.views.authentication

/** How a sign-up ended, as the sign-up screens tell it apart. */
enum class SignUpResponseType {
    SUCCESS, PENDING, DUPLICATE_ACCOUNT, NO_CONNECTION, ERROR
}
