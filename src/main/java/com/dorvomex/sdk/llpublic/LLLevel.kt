/*
 * Exposes an internal level's name, id, ordinal and details through read-only getters, and wraps
 * its building in a public LLBuilding.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.Level

/**
 * Public wrapper exposing the properties of an internal [Level].
 */
class LLLevel(private val level: Level) {

    fun getName(): String {
        return level.name
    }

    fun getId(): String {
        return level.id
    }

    fun getOrdinal(): Int {
        return level.ordinal
    }

    fun getDetails(): String {
        return level.details
    }

    fun getBuilding(): LLBuilding {
        // Each call constructs a new wrapper rather than reusing one.
        return LLBuilding(level.building)
    }

    override fun toString(): String {
        // Prints the id, not the name.
        return getId()
    }

}
