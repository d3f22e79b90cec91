/*
 * Wraps a list of Title lookup entries as one BaseModel payload.
 */
package com.solvilio.model

data class TitleContainer(
    val titles: List<Title>
) : BaseModel()
