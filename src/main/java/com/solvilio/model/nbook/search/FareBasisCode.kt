/*
 * Wraps a single nullable fare basis code string in a serializable data class.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class FareBasisCode (
    var code : String?
) : Serializable
