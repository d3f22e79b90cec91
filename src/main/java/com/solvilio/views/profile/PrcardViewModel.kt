/*
 * Bundles travel documents with the country and gender lists. Java serialization works only if
 * TravelDocuments and the list elements are serializable too.
 */
package com.solvilio.views.profile

import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.profile.TravelDocuments
import java.io.Serializable

data class PrcardViewModel(
    val travelDocuments: TravelDocuments,
    val countries: List<Country>,
    val genders: List<Gender>
) : Serializable
