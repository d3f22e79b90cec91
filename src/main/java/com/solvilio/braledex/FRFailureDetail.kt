/*
 * Gson-serialized wrapper around an optional failure URL string.
 */
package com.solvilio.braledex

import com.google.gson.annotations.SerializedName

data class FRFailureDetail(
    @SerializedName("failureUrl")
    val failureUrl: String?
)
