/*
 * A coded value paired with its display text.
 */
package com.solvilio.model

interface LookupValue {
    val text: String
    val code: String
}
