/*
 * Unchecked exception carrying an optional integer error code, defaulting to null.
 */
package com.solvilio.exceptions

class UnauthorizedException(val errorCode: Int? = null) : RuntimeException()
