/*
 * Holds a user's profile, each field mapped to a JSON key through Gson annotations, plus shared
 * Android input filters for editing its name, address and email fields. Equality and hashing cover
 * every stored field, password and both lists included, while the text form hides the password.
 * The name properties are recomputed from the stored fields on each read.
 */
package com.solvilio.model.profile

import android.text.InputFilter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import app.core.input.RegexInputFilter
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

open class AccountDetails : BaseModel() {
    @Expose
    @SerializedName("emailAddress")
    open var emailAddress: String? = null
    @Expose
    @SerializedName("password")
    open var password: String? = null
    @Expose
    @SerializedName("dateOfBirth")
    open var dateOfBirth: String? = null
    @Expose
    @SerializedName("languagePreference")
    open var languagePreference: String? = null
    @Expose
    @SerializedName("gender")
    open var gender: String? = null
    @Expose
    @SerializedName("givenName")
    open var givenName: String? = null
    @Expose
    @SerializedName("preferredName")
    open var preferredName: String? = null
    @Expose
    @SerializedName("surname")
    open var surname: String? = null
    @Expose
    @SerializedName("namePrefix")
    open var namePrefix: String? = null
    @Expose
    @SerializedName("middleName")
    open var middleName: String? = null
    @Expose
    @SerializedName("countryOfResidence")
    open var countryOfResidence: String? = null
    @Expose
    @SerializedName("homeAirport")
    open var homeAirport: String? = null
    @Expose
    @SerializedName("addressList")
    open var addressList: List<Address> = ArrayList()
    @Expose
    @SerializedName("phoneList")
    open var phoneList: MutableList<Phone> = ArrayList()

    open val firstName: String?
        get() = givenName

    open val lastName: String?
        get() = surname

    /**
     * Built on every read from preferredName and surname with one space between, so Sam and Lee
     * give "Sam Lee", and a null part appears as the text null.
     */
    open val name: String
        get() = "$preferredName $lastName"

    /**
     * Compares all fourteen stored fields, the same set hashCode uses, so equal objects hash
     * alike; the lists compare element by element through each element's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is AccountDetails) {
            return false
        }
        val rhs = other as AccountDetails?
        return EqualsBuilder()
                .append(gender, rhs?.gender)
                .append(givenName, rhs?.givenName)
                .append(dateOfBirth, rhs?.dateOfBirth)
                .append(phoneList, rhs?.phoneList)
                .append(countryOfResidence, rhs?.countryOfResidence)
                .append(languagePreference, rhs?.languagePreference)
                .append(emailAddress, rhs?.emailAddress)
                .append(password, rhs?.password)
                .append(surname, rhs?.surname)
                .append(namePrefix, rhs?.namePrefix)
                .append(addressList, rhs?.addressList)
                .append(middleName, rhs?.middleName)
                .append(preferredName, rhs?.preferredName)
                .append(homeAirport, rhs?.homeAirport)
                .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder().append(gender).append(givenName).append(dateOfBirth).append(phoneList).append(countryOfResidence).append(languagePreference).append(emailAddress).append(password).append(surname).append(namePrefix).append(addressList).append(middleName).append(preferredName).append(homeAirport).toHashCode()
    }

    /**
     * A set password prints as four asterisks and a missing one as null, so the real value never
     * appears in this text.
     */
    override fun toString(): String {
        return ToStringBuilder(this).append("emailAddress", emailAddress).append("password", if (password == null) null else "****").append("dateOfBirth", dateOfBirth).append("languagePreference", languagePreference).append("gender", gender).append("givenName", givenName).append("preferredName", preferredName).append("surname", surname).append("namePrefix", namePrefix).append("middleName", middleName).append("countryOfResidence", countryOfResidence).append("homeAirport", homeAirport).append("addressList", addressList).append("phoneList", phoneList).toString()
    }

    /**
     * The basic name pattern needs a leading ASCII letter followed only by ASCII letters or
     * spaces; the given, middle and last name filters use it.
     */
    companion object {
        // Constants for the name fields.
        const val nameRegexPattern = "^[a-zA-Z][a-zA-Z ]*"
        /**
         * Full check for a preferred name: either empty, or a run of letters, marks, dashes,
         * spaces and apostrophes that does not start with a space or dash and ends with at least
         * one letter or mark.
         */
        const val preferredNameRegexPattern = "^$|\\A(?!\\p{Zs}|\\p{Pd})[\\p{L}\\p{Pd}\\p{M}\\p{Zs}'\u2019]*[\\p{L}\\p{M}]+\\z"
        /**
         * Looser pattern for text being typed: any run of the same characters, with no rule on the
         * first or last one, so "Anne-" matches here though the full pattern above rejects it.
         */
        const val preferredNameRegexInputPattern = "\\A[\\p{L}\\p{Pd}\\p{M}\\p{Zs}'\u2019]*\\z"
        /**
         * Each array pairs a length cap with a regex filter; given and preferred names stop at 20
         * characters, middle names at 15 and surnames at 30.
         */
        val defaultNameFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), RegexInputFilter(nameRegexPattern))
        val preferredNameFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), RegexInputFilter(AccountDetails.preferredNameRegexInputPattern))
        val middleNameFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(15), RegexInputFilter(nameRegexPattern))
        val lastNameFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(30), RegexInputFilter(nameRegexPattern))

        // Constants for address, city, postal code and email fields
        val addressFilters = arrayOf(InputFilter.LengthFilter(64))
        /**
         * Plain length caps with no character rule: addresses 64, cities 30, postal codes 16 and
         * emails 50 characters.
         */
        val cityFilters = arrayOf(InputFilter.LengthFilter(30))
        val postalCodeFilters = arrayOf(InputFilter.LengthFilter(16))
        val emailFilters = arrayOf(InputFilter.LengthFilter(50))
    }
}
