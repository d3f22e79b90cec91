/*
 * Gson-mapped holder for an optional access token or a failure.
 */
package com.solvilio.braledex

import com.google.gson.annotations.SerializedName

data class BraledexAuthHeader(
    @SerializedName("accessToken")
    val accessToken: String? = null,
    @SerializedName("failure")
    val failure: FRFailure? = null
)
