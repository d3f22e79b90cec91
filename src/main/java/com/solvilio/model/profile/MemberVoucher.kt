/*
 * Holds one loyalty voucher as read by Gson, where each field accepts either a short key or a
 * voucher-prefixed alternate key. Derived flags classify the voucher by its trimmed,
 * case-insensitive category and status text. Date checks go through DateUtils.parseDate and
 * Joda-Time, and redemption details come from the nested VoucherRedemption. Identity rests on
 * number and status alone, so two vouchers that differ only in name or expiry compare equal and
 * hash alike.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import com.solvilio.util.DateUtils
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.joda.time.DateTime

@Suppress("TooManyFunctions")
class MemberVoucher : BaseModel() {

    @SerializedName(value = "category", alternate = ["voucherCategory"])
    var category: String? = null

    @SerializedName(value = "description", alternate = ["voucherDescriptionDisplay"])
    var description: String? = null

    @SerializedName(value = "expiryDate", alternate = ["voucherExpiryDate"])
    var expiryDate: String? = null

    @SerializedName(value = "learnMoreUrl", alternate = ["voucherURLDisplay"])
    var learnMoreUrl: String? = null

    @SerializedName(value = "name", alternate = ["voucherNameDisplay"])
    var name: String? = null

    @SerializedName(value = "number", alternate = ["voucherNumber"])
    var number: String? = null

    @SerializedName(value = "status", alternate = ["voucherStatus"])
    var status: String? = null

    @SerializedName(value = "type", alternate = ["voucherType"])
    var type: String? = null

    /**
     * A null value makes isRedeemable false and makes eligibleAirportCodes an empty list.
     */
    var voucherRedemption: VoucherRedemption? = null

    /** How many vouchers of this kind the member holds (one unless the service says more). */
    @SerializedName(value = "quantity", alternate = ["voucherQuantity"])
    var quantity: Int = 1

    @SerializedName(value = "accountNumber", alternate = ["voucherAccountNumber"])
    var accountNumber: String? = null

    /** Where or when the voucher can be used, as the service words it. */
    @SerializedName(value = "validOnDisplay", alternate = ["voucherValidOnDisplay"])
    var validOnDisplay: String? = null

    /**
     * The cutoff is the start of the day after today, moved numMonths ahead. With the default of
     * 3, an expiry anywhere up to the end of the day three months from today counts, and so does
     * an expiry already in the past. When parseDate gives null, the result is false.
     */
    fun isExpiringSoon(numMonths: Int = NUM_MONTHS_FOR_COMPANION_EXPIRING_SOON): Boolean =
        DateUtils.parseDate(expiryDate)?.isBefore(
            with(DateTime.now()) {
                withTimeAtStartOfDay()
                    .plusDays(1)
                    .plusMonths(numMonths)
            }
        ) ?: false

    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> false
            // This compares exact classes, so a subclass instance never equals a MemberVoucher.
            // hashCode uses the same two fields, which keeps equals and hashCode consistent.
            other.javaClass != MemberVoucher::class.java -> false
            else -> {
                val voucher = other as MemberVoucher
                with(EqualsBuilder()) {
                    append(this@MemberVoucher.number, voucher.number)
                    append(this@MemberVoucher.status, voucher.status)
                    isEquals
                }
            }
        }
    }

    val eligibleAirportCodes: List<String>
        get() {
            // Splits the comma list and trims each piece, so " YYZ, YUL" gives [YYZ, YUL]. Pieces
            // that are empty after trimming are kept as empty strings.
            val airports = voucherRedemption?.airportCodes?.split(",") ?: return emptyList()
            return airports.mapTo(mutableListOf()) { it.trim() }
        }

    override fun hashCode(): Int {
        val builder = HashCodeBuilder(17, 37)
        builder.append(number)
        builder.append(status)
        return builder.toHashCode()
    }

    val isAvailable: Boolean
        get() = "Available".equals(status?.trim(), ignoreCase = true)

    val isCompanion: Boolean
        get() = "Companion".equals(category?.trim(), ignoreCase = true)

    val isLounge: Boolean
        get() = "Lounge".equals(category?.trim(), ignoreCase = true)

    val isPrs: Boolean
        get() = "Seat".equals(category?.trim(), ignoreCase = true)

    /**
     * Requires the Companion category and a flag that is exactly true; a null redemption or a null
     * flag counts as false.
     */
    val isRedeemable: Boolean
        get() = isCompanion && voucherRedemption?.isRedeemableFlag == true

    companion object {
        const val NUM_MONTHS_FOR_COMPANION_EXPIRING_SOON = 3

        /** The currency that companion vouchers are redeemed in. */
        const val CURRENCY_CODE = "CAD"
    }
}
