/*
 * Holds a profile's passport fields for Gson and implements Serializable directly instead of
 * extending BaseModel. copy builds a field-by-field duplicate, while equals and hashCode compare
 * ten of the eleven fields and exclude maskedNumber. The two expiry checks share one rule: the
 * cutoff is the start of tomorrow, and isExpiringSoon pushes it forward by a number of months.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.util.DateUtils
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import org.joda.time.DateTime
import java.io.Serializable

class Passport : Serializable {

    @SerializedName("dateOfBirth")
    @Expose
    var dateOfBirth: String? = null

    @SerializedName("encryptedNumber")
    @Expose
    var encryptedNumber: String? = null

    @SerializedName("expirationDate")
    @Expose
    var expirationDate: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("givenName")
    @Expose
    var givenName: String? = null

    @SerializedName("issuingCountry")
    @Expose
    var issuingCountry: String? = null

    @SerializedName("maskedNumber")
    @Expose
    var maskedNumber: String? = null

    @SerializedName("nationality")
    @Expose
    var nationality: String? = null

    @SerializedName("number")
    @Expose
    var number: String? = null

    @SerializedName("surname")
    @Expose
    var surname: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /** A copy with the same values, which the passport form keeps to compare and reset. */
    fun copy(): Passport = Passport().also {
        // Every field is copied, maskedNumber included, even though equals ignores it. A new field
        // needs a line here as well as in equals, hashCode and toString.
        it.dateOfBirth = dateOfBirth
        it.encryptedNumber = encryptedNumber
        it.expirationDate = expirationDate
        it.gender = gender
        it.givenName = givenName
        it.issuingCountry = issuingCountry
        it.maskedNumber = maskedNumber
        it.nationality = nationality
        it.number = number
        it.surname = surname
        it.type = type
    }

    /**
     * Defaults to six months. The cutoff is the start of tomorrow plus numMonths, so any parsed
     * expiry before it is true, including past ones, and a null parse result is false.
     */
    fun isExpiringSoon(numMonths: Int = 6): Boolean =
        DateUtils.parseDate(expirationDate)?.isBefore(
            with(DateTime.now()) {
                withTimeAtStartOfDay()
                    .plusDays(1)
                    .plusMonths(numMonths)
            }
        ) ?: false

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true

        if (other !is Passport)
            return false

        // type takes part here, unlike in Nexus, so two passports that differ only in type are not
        // equal.
        return with(EqualsBuilder()) {
            append(number, other?.number)
            append(nationality, other?.nationality)
            append(gender, other?.gender)
            append(issuingCountry, other?.issuingCountry)
            append(surname, other?.surname)
            append(givenName, other?.givenName)
            append(encryptedNumber, other?.encryptedNumber)
            append(dateOfBirth, other?.dateOfBirth)
            append(type, other?.type)
            append(expirationDate, other?.expirationDate)
            isEquals
        }
    }

    /**
     * Hashes the same ten fields that equals compares, in the same order, so equal passports share
     * a hash.
     */
    override fun hashCode(): Int = with(HashCodeBuilder()) {
        append(number)
        append(nationality)
        append(gender)
        append(issuingCountry)
        append(surname)
        append(givenName)
        append(encryptedNumber)
        append(dateOfBirth)
        append(type)
        append(expirationDate)
        toHashCode()
    }

    /**
     * An expiry that parses to any time today is already before the start of tomorrow, so it
     * counts as expired.
     */
    val isExpired: Boolean
        get() =
            DateUtils.parseDate(expirationDate)?.isBefore(
                with(DateTime.now()) {
                    withTimeAtStartOfDay()
                        .plusDays(1)
                }
            ) ?: false

    /**
     * Lists the same fields that equals compares and leaves out maskedNumber.
     */
    override fun toString(): String =
        with(ToStringBuilder(this)) {
            append("number", number)
            append("encryptedNumber", encryptedNumber)
            append("nationality", nationality)
            append("type", type)
            append("issuingCountry", issuingCountry)
            append("expirationDate", expirationDate)
            append("surname", surname)
            append("givenName", givenName)
            append("dateOfBirth", dateOfBirth)
            append("gender", gender)
            toString()
        }
}
