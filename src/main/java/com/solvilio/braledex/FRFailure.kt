/*
 * Gson-serialized failure record holding a code, the raw message, a readable reason and a
 * classified FailureType.
 */
package com.solvilio.braledex

import com.google.gson.annotations.SerializedName

data class FRFailure(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("failureMessage")
    val failureMessage: String?,
    @SerializedName("failureReason")
    val failureReason: String?,
    @SerializedName("failureType")
    val failureType: FailureType
)
