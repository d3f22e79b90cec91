/*
 * Carries a message and an optional cause up to Exception; the cause defaults to null.
 */
package com.dorvomex.sdk.llprivate

class LLException(message: String, cause: Throwable? = null) : Exception(message, cause)
