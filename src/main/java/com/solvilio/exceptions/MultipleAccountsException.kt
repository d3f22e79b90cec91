/*
 * Unchecked exception with an optional integer error code, null when omitted.
 */
package com.solvilio.exceptions

class MultipleAccountsException(val errorCode: Int? = null) : RuntimeException()
