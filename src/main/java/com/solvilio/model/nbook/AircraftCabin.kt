/*
 * Gson model for an aircraft cabin; @field:Expose places the annotation on backing fields, where
 * Gson reads it.
 */
package com.solvilio.model.nbook

import com.google.gson.annotations.Expose

data class AircraftCabin(@Expose var cabinCodes: List<String>? = null,
                         @field:Expose var code: String? = null,
                         @field:Expose var display: String? = null,
                         @field:Expose var lang: String? = null)
