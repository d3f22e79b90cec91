/*
 * Holds a traveller number in plain, encrypted and masked forms, mapped to JSON keys through Gson
 * annotations, with a pattern for validating typed numbers.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

class KnownTraveller : BaseModel() {
    @Expose
    @SerializedName("number")
    var number: String? = null
    @Expose
    @SerializedName("encryptedNumber")
    var encryptedNumber: String? = null
    @Expose
    @SerializedName("maskedNumber")
    var maskedNumber: String? = null

    /**
     * Only number and encryptedNumber count, so two objects that differ just in maskedNumber are
     * equal and hash alike; toString leaves maskedNumber out as well.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is KnownTraveller) {
            return false
        }
        return EqualsBuilder().append(number, other.number).append(encryptedNumber, other.encryptedNumber).isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder().append(number).append(encryptedNumber).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("number", number).append("encryptedNumber", encryptedNumber).toString()
    }

    companion object {

        const val KNOWN_TRAVELLER_NUMBER_MAX_LENGTH = 15
        /**
         * Allows 1 to 15 ASCII letters or digits, such as AB12CD; the pattern has no anchors, so a
         * whole-string check needs a full-match call.
         */
        const val KNOWN_TRAVELLER_NUMBER_VALID_PATTERN = "[a-zA-Z0-9]{1,$KNOWN_TRAVELLER_NUMBER_MAX_LENGTH}"
    }
}
