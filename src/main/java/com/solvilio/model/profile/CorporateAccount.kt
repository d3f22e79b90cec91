/*
 * Records a user's role within a corporation and the corporation's ID, mapped to JSON keys through
 * Gson annotations. Unlike the other profile models it does not extend BaseModel, and both fields
 * start null. Its role enum carries wire text that may contain a space, which Gson uses for JSON
 * and fromValue uses for lookup.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

class CorporateAccount {
    @Expose
    @SerializedName("corporateRole")
    var corporateRole: CorporateRole? = null
    @Expose
    @SerializedName("corporationId")
    var corporationId: String? = null

    enum class CorporateRole private constructor(value: String) {
        @SerializedName("Traveller")
        TRAVELLER("Traveller"),
        @SerializedName("Administrator")
        ADMINISTRATOR("Administrator"),
        @SerializedName("Travel Arranger")
        TRAVEL_ARRANGER("Travel Arranger");

        private val value: String

        init {
            this.value = value
        }

        fun value(): String {
            return value
        }

        override fun toString(): String {
            return value
        }

        companion object {
            private val CONSTANTS = HashMap<String, CorporateRole>()

            init {
                for (c in values()) {
                    CONSTANTS.put(c.value, c)
                }
            }

            /**
             * Exact, case-sensitive match on the text, so "Travel Arranger" gives TRAVEL_ARRANGER
             * while "TRAVEL_ARRANGER" throws IllegalArgumentException.
             */
            fun fromValue(value: String): CorporateRole {
                return CONSTANTS[value] ?: throw IllegalArgumentException(value)
            }
        }
    }

    /**
     * Two accounts are equal when both the ID and the role match, two nulls counting as a match;
     * hashCode uses the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is CorporateAccount) {
            return false
        }
        val rhs = other as CorporateAccount?
        return EqualsBuilder().append(corporationId, rhs?.corporationId).append(corporateRole, rhs?.corporateRole).isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder().append(corporationId).append(corporateRole).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("corporationId", corporationId).append("corporateRole", corporateRole).toString()
    }
}
