/*
 * Describes one postal address in the profile, mapped to JSON keys through Gson annotations, with
 * a typed kind that defaults to home. The nested enum keeps the wire text for each kind and a
 * lookup from that text back to the constant. Equality, hashing and the text form all cover the
 * seven stored fields.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

class Address : BaseModel() {
    /**
     * Resolved through fromValue when each Address is built, so a new one is HOME unless
     * reassigned.
     */
    @Expose
    @SerializedName("type")
    var type: Type = Type.fromValue("Home")
    @Expose
    @SerializedName("line1")
    var line1: String? = null
    @Expose
    @SerializedName("line2")
    var line2: String? = null
    @Expose
    @SerializedName("city")
    var city: String? = null
    @Expose
    @SerializedName("province")
    var province: String? = null
    @Expose
    @SerializedName("country")
    var country: String? = null
    @Expose
    @SerializedName("postalCode")
    var postalCode: String? = null

    enum class Type private constructor(value: String) {
        @SerializedName("Home")
        HOME("Home"),
        @SerializedName("Business")
        BUSINESS("Business");

        private val value: String

        init {
            this.value = value
        }

        fun value(): String {
            return value
        }

        /**
         * Returns the wire text, so a printed Address shows type=Home rather than the constant
         * name.
         */
        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * Filled once from values() in the init block below, keyed by the wire text such as
             * Home, so lookups are exact and case-sensitive.
             */
            private val CONSTANTS = HashMap<String, Type>()

            init {
                for (c in values()) {
                    CONSTANTS.put(c.value, c)
                }
            }

            /**
             * Returns the constant whose text equals the argument, so Business gives BUSINESS; any
             * other string, including home or BUSINESS, throws IllegalArgumentException carrying
             * that string.
             */
            fun fromValue(value: String): Type {
                return CONSTANTS[value] ?: throw IllegalArgumentException(value)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is Address) {
            return false
        }
        val rhs = other as Address?
        return EqualsBuilder()
                .append(country, rhs?.country)
                .append(province, rhs?.province)
                .append(city, rhs?.city)
                .append(postalCode, rhs?.postalCode)
                .append(type, rhs?.type)
                .append(line2, rhs?.line2)
                .append(line1, rhs?.line1)
                .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder().append(country).append(province).append(city).append(postalCode).append(type).append(line2).append(line1).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("type", type).append("line1", line1).append("line2", line2).append("city", city).append("province", province).append("country", country).append("postalCode", postalCode).toString()
    }
}
