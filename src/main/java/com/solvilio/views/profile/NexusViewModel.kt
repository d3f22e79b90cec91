/*
 * Bundles travel documents with the country and gender lists into one Serializable value.
 */
package com.solvilio.views.profile

import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.profile.TravelDocuments

import java.io.Serializable

data class NexusViewModel(
    val travelDocuments: TravelDocuments,
    val countries: List<Country>,
    val genders: List<Gender>
) : Serializable
