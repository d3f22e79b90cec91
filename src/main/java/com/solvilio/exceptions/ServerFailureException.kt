/*
 * Unchecked exception with an optional integer error code, null by default.
 */
package com.solvilio.exceptions

class ServerFailureException(val errorCode: Int? = null) : RuntimeException()
