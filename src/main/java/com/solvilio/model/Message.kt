/*
 * Mutable message holder whose four fields default to null, so any may be absent.
 */
package com.solvilio.model

data class Message(
        var code: String? = null,
        var messageType: String? = null,
        var tag: String? = null,
        var shortText: String? = null
)
