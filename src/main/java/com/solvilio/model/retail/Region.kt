/*
 * Models a region with an id, a list of identifier strings, and a display name looked up by
 * resource name each time it is read. Equality and hashing use only id, so two regions with the
 * same id match in sets and maps whatever their other fields hold.
 */
package com.solvilio.model.retail

import android.content.res.Resources
import com.solvilio.model.BaseModel
import com.solvilio.ApplicationContext
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

class Region (

    id: String,

    displayNameResourceId: String,

    identifiers: Array<String>

) : BaseModel() {

    var id: String? = id

    var displayNameResourceId: String? = displayNameResourceId

    var identifiers: Array<String>? = identifiers

    // falls back to the id (or an empty string) when there is no display name resource
    val displayName: String
    get() = displayNameResourceId?.let{
        // The resource name is resolved in the app's own package under the "string" type.
        val identifier = stringResources.getIdentifier(it, resourceType, appPackageName)
        stringResources.getString(identifier)
    } ?: id ?: ""

    override fun equals(other: Any?): Boolean {
        if( other == null) {
            return false
        }
        // Requires the exact Region class. Two regions whose ids are both null compare equal.
        if(other::class.java != Region::class.java) {
            return false
        }
        val otherRegion = other as Region
        val equalsBuilder = EqualsBuilder()
        equalsBuilder.append(id, otherRegion.id)
        return equalsBuilder.isEquals
    }

    override fun hashCode(): Int {
        val hashCodeBuilder = HashCodeBuilder(17, 37)
        hashCodeBuilder.append(this.id)
        return hashCodeBuilder.toHashCode()
    }

    /**
     * These values are read once when the class is initialized, so ApplicationContext must already
     * supply a context before Region is first used.
     */
    companion object {
        val appPackageName: String = ApplicationContext.getContext().packageName
        val stringResources: Resources = ApplicationContext.getContext().resources
        const val resourceType = "string"
    }
}
