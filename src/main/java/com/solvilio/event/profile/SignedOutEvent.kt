/*
 * Signed-out event; dueToInvalidToken is false unless the caller sets it.
 */
package com.solvilio.event.profile

data class SignedOutEvent(val dueToInvalidToken: Boolean = false)
