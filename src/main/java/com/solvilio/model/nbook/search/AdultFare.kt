/*
 * Holds an adult fare's lowest starting price and its price breakdown, with Gson mapping each
 * property from its annotated JSON key.
 */
package com.solvilio.model.nbook.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdultFare (
    @SerializedName("lowestFromPrice") var lowestFromPrice : String?,
    @SerializedName("priceDetails") var priceDetails : List<PriceDetail>?
) : Serializable
