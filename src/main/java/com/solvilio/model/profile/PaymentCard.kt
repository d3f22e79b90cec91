/*
 * Holds a stored payment card for Gson and checks its expiry by month. The cardCode field stays a
 * plain String. The nested CardCode enum maps the two-letter codes to constants, for Gson through
 * SerializedName and for code through fromValue. Equality and hashing cover six fields and leave
 * out maskedCardNumber.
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

class PaymentCard : BaseModel() {

    enum class CardCode(val value: String) {

        @SerializedName("VI")
        VISA("VI"),

        @SerializedName("CA")
        MASTERCARD("CA"),

        @SerializedName("AX")
        AMEX("AX"),

        @SerializedName("DS")
        DISCOVER("DS"),

        @SerializedName("DC")
        DINERS_CLUB("DC"),

        @SerializedName("TP")
        TP("TP");

        /**
         * Returns the code, so string templates and concatenation produce "VI" rather than the
         * constant name VISA.
         */
        override fun toString() =
            value

        fun value(): String =
            value

        companion object {

            /**
             * Filled once by the companion init from every constant, keyed by its two-letter
             * value. Lookups are case-sensitive: "VI" gives VISA, while "vi" throws.
             */
            private val CONSTANTS = HashMap<String, CardCode>()

            init {
                CardCode.values().forEach { CONSTANTS[it.value] = it }
            }

            /**
             * Throws IllegalArgumentException with the unknown code as its message instead of
             * returning null.
             */
            @Throws(IllegalArgumentException::class)
            fun fromValue(value: String) =
                CONSTANTS[value] ?: throw IllegalArgumentException(value)
        }
    }

    @SerializedName("cardAddress")
    @Expose
    var cardAddress: CardAddress? = null

    @SerializedName("cardCode")
    @Expose
    var cardCode: String? = null

    @SerializedName("cardHolderName")
    @Expose
    var cardHolderName: String? = null

    @SerializedName("cardNickname")
    @Expose
    var cardNickname: String? = null

    @SerializedName("cardNumber")
    @Expose
    var cardNumber: String? = null

    @SerializedName("expireDate")
    @Expose
    var expireDate: String? = null

    @SerializedName("maskedCardNumber")
    @Expose
    var maskedCardNumber: String? = null

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true

        if (other !is PaymentCard)
            return false

        return with(EqualsBuilder()) {
            append(cardAddress, other.cardAddress)
            append(cardNickname, other.cardNickname)
            append(cardHolderName, other.cardHolderName)
            append(cardCode, other.cardCode)
            append(expireDate, other.expireDate)
            append(cardNumber, other.cardNumber)
            isEquals
        }
    }

    override fun hashCode(): Int = with(HashCodeBuilder()) {
        append(cardAddress)
        append(cardNickname)
        append(cardHolderName)
        append(cardCode)
        append(expireDate)
        append(cardNumber)
        toHashCode()
    }

    /**
     * Compares the start of the current month with the parsed expiry. If parseMonthYear yields the
     * first of the expiry month, a card expiring this month is not expired, because equal instants
     * are not "after". A card from last month is expired.
     */
    val isExpired: Boolean
        get() =
            DateTime().withDayOfMonth(1).withTimeAtStartOfDay().isAfter(DateUtils.parseMonthYear(expireDate))

    /**
     * The cutoff is the first of the month numMonths ahead. With numMonths 2, an expiry parsed
     * into this month or next is true, as is a past one. A null parse result gives false.
     */
    fun isExpiringSoon(numMonths: Int): Boolean =
        DateUtils.parseMonthYear(expireDate)?.isBefore(
            DateTime()
                .withDayOfMonth(1)
                .withTimeAtStartOfDay()
                .plusMonths(numMonths)
        ) ?: false

    override fun toString(): String = with(ToStringBuilder(this)) {
        append("cardNickname", cardNickname)
        append("cardHolderName", cardHolderName)
        append("cardNumber", cardNumber)
        append("cardCode", cardCode)
        append("expireDate", expireDate)
        append("cardAddress", cardAddress)
        toString()
    }

    companion object {
        /**
         * CC_NUMBER_VALID_PATTERN requires 12 to 19 digits, and its upper bound matches
         * CC_NUMBER_MAX_LENGTH. CC_NUMBER_VALID_CHARACTERS also accepts shorter or empty runs of
         * digits.
         */
        const val CC_HOLDER_NAME_MAX_LENGTH = 64
        const val CC_NUMBER_MAX_LENGTH = 19
        const val CC_NUMBER_VALID_CHARACTERS = "[0-9]*"
        const val CC_NUMBER_VALID_PATTERN = "[0-9]{12,19}"
    }
}
