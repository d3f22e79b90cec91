/*
 * Wraps the list of Gender entries in a single model object.
 */
package com.solvilio.model

data class GenderContainer(
        val genders: List<Gender>
) : BaseModel()
