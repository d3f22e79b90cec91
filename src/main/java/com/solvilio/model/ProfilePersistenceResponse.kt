/*
 * Holds a profile save reply; status "ok" in any letter case means success, while a null status
 * means failure.
 */
package com.solvilio.model

data class ProfilePersistenceResponse(
    var solvilioId: String? = null,
    var requestId: String? = null,
    var status: String? = null,
    var responseMessages: List<Message>? = null
) {
    fun isOk(): Boolean = status.equals("OK", ignoreCase = true)
    fun isNotOk(): Boolean = !isOk()
}
