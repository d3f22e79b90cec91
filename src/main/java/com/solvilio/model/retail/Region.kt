package com.solvilio.model.retail

import android.content.res.Resources
import com.solvilio.model.BaseModel
import app.core.util.context.AppUtils
import m.a.a.a.d.a_2 as EqualsBuilder
import m.a.a.a.d.b as HashCodeBuilder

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
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        val identifier = stringResources.getIdentifier(it, resourceType, appPackageName)
        stringResources.getString(identifier)
    } ?: id ?: ""

    override fun equals(other: Any?): Boolean {
        if( other == null) {
            return false
        }
        // Exact class comparison, so a subclass instance never equals a Region.
        if(other::class.java != Region::class.java) {
            return false
        }
        val otherRegion = other as Region
        val equalsBuilder = EqualsBuilder()
        // Equality rests on id alone; hashCode below hashes only id, so equal regions hash alike.
        equalsBuilder.a(id, otherRegion.id)
        return equalsBuilder.a
    }

    override fun hashCode(): Int {
        val hashCodeBuilder = HashCodeBuilder(17, 37)
        hashCodeBuilder.a(this.id)
        return hashCodeBuilder.b
    }

    companion object {
        /**
         * Resolved once on first use of Region, so the application context must already exist.
         */
        val appPackageName: String = AppUtils.applicationContext().packageName
        val stringResources: Resources = AppUtils.applicationContext().resources
        const val resourceType = "string"
    }
}
