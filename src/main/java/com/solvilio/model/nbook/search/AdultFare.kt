package com.solvilio.model.nbook.search

import com.google.gson.annotations.SerializedName

data class AdultFare (
    @SerializedName("lowestFromPrice") var lowestFromPrice : String?,
    @SerializedName("priceDetails") var priceDetails : List<PriceDetail>?
)
