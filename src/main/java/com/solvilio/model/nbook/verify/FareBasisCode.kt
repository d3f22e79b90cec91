/*
 * Wraps one nullable, mutable code; equality compares only that code.
 */
package com.solvilio.model.nbook.verify

data class FareBasisCode (var code: String?)
