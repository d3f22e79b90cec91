/*
 * Holds the Nexus fields of a profile, mapped from JSON keys of the same names. Each field carries
 * @Expose, so it is still handled by a Gson instance set to process only exposed fields. Equality,
 * hashing and toString cover every field except maskedNumber. Both expiry checks parse
 * expirationDate through DateUtils and compare it with the start of tomorrow.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import com.solvilio.util.DateUtils
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import org.joda.time.DateTime

class Nexus : BaseModel() {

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

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true

        if (other !is Nexus)
            return false

        // maskedNumber is left out here and in hashCode, so two records that differ only in the
        // masked form are equal. Any new field must be added to both lists together.
        return with(EqualsBuilder()) {
            append(number, other.number)
            append(nationality, other.nationality)
            append(gender, other.gender)
            append(issuingCountry, other.issuingCountry)
            append(surname, other.surname)
            append(givenName, other.givenName)
            append(encryptedNumber, other.encryptedNumber)
            append(dateOfBirth, other.dateOfBirth)
            append(expirationDate, other.expirationDate)
            isEquals
        }
    }

    override fun hashCode(): Int = with(HashCodeBuilder()) {
        append(number)
        append(nationality)
        append(gender)
        append(issuingCountry)
        append(surname)
        append(givenName)
        append(encryptedNumber)
        append(dateOfBirth)
        append(expirationDate)
        toHashCode()
    }

    /**
     * The cutoff is the start of tomorrow, so an expiry that parses to any moment today already
     * counts as expired. A null parse result gives false.
     */
    val isExpired: Boolean
        get() =
            DateUtils.parseDate(expirationDate)?.isBefore(
                with(DateTime()) {
                    withTimeAtStartOfDay()
                        .plusDays(1)
                }
            ) ?: false

    /**
     * Uses the same cutoff moved numMonths ahead. With numMonths 6, anything expiring up to the
     * end of the day six months out is true, including dates already past.
     */
    fun isExpiringSoon(numMonths: Int): Boolean =
        DateUtils.parseDate(expirationDate)?.isBefore(
            with(DateTime()) {
                withTimeAtStartOfDay()
                    .plusDays(1)
                    .plusMonths(numMonths)
            }
        ) ?: false

    override fun toString(): String =
        with(ToStringBuilder(this)) {
            append("number", number)
            append("encryptedNumber", encryptedNumber)
            append("nationality", nationality)
            append("issuingCountry", issuingCountry)
            append("expirationDate", expirationDate)
            append("surname", surname)
            append("givenName", givenName)
            append("dateOfBirth", dateOfBirth)
            append("gender", gender)
            toString()
        }

    companion object {
        /**
         * The number is limited to nine characters. NEXUS_VALID_CHARACTERS accepts any run of
         * digits, including none, while NEXUS_VALID_PATTERN needs exactly nine digits.
         */
        const val NEXUS_NUMBER_MAX_LENGTH = 9
        const val NEXUS_VALID_CHARACTERS = "[0-9]*"
        const val NEXUS_VALID_PATTERN = "[0-9]{9}"
    }
}
