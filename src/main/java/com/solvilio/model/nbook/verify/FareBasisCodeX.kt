/*
 * Has the same single nullable code as FareBasisCode but is a distinct type, so the two never
 * compare equal.
 */
package com.solvilio.model.nbook.verify

data class FareBasisCodeX (var code: String?)
