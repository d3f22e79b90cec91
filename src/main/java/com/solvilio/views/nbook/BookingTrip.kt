/*
 * Describes a trip being booked: its type, a list of segments, passenger counts by age group, a
 * cabin, and optional coupon, campaign and voucher data. Derived properties read the first and
 * last segments to check one-way and round-trip validity and to build a date title, so segments
 * must not be empty. Equality covers the type, the segments and the three counts only. Trips sort
 * newest created first.
 */
package com.solvilio.views.nbook

import com.google.gson.annotations.Expose
import com.solvilio.model.nbook.AircraftCabin
import com.solvilio.model.profile.MemberVoucher

import com.solvilio.util.formatNBookDate
import com.solvilio.util.formatNBookDateRange
import com.solvilio.util.formatNBookDateWithYear

import org.apache.commons.lang3.builder.ToStringBuilder

import org.joda.time.DateTime

import java.io.Serializable

class BookingTrip : Serializable, Comparable<BookingTrip> {

    /**
     * Set at construction and left out of equals and hashCode. It is used only for ordering and
     * toString.
     */
    @Expose var created: DateTime = DateTime.now()
    @Expose var bookingType: BookingType? = null

    /**
     * Starts with one blank segment so firstSegment and lastSegment have something to read.
     */
    @Expose var segments: List<BookingSegment> = listOf(BookingSegment())
    @Expose var adults = 1
    @Expose var children = 0
    @Expose var infants = 0
    @Expose var preferredCabin: AircraftCabin? = null

    var couponCode: String? = null
    var campaignContext: CampaignContext? = null
    var voucher: MemberVoucher? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingTrip

        if (bookingType != other.bookingType) return false
        if (segments != other.segments) return false
        if (adults != other.adults) return false
        if (children != other.children) return false
        if (infants != other.infants) return false

        return true
    }

    override fun hashCode(): Int {
        // A null bookingType hashes to 0 through Kotlin's nullable hashCode extension.
        var result = bookingType.hashCode()
        result = 31 * result + segments.hashCode()
        result = 31 * result + adults
        result = 31 * result + children
        result = 31 * result + infants
        return result
    }

    override fun toString(): String = ToStringBuilder(this)
        .append("segments", segments)
        .append("adults", adults)
        .append("children", children)
        .append("infants", infants)
        .append("couponCode", couponCode)
        .append("voucher", voucher)
        .append("preferredCabin", preferredCabin)
        .append("created", created.formatNBookDateWithYear())
        .toString()

    /**
     * Reads the first segment before checking size, so it needs a non-empty list. Infants alone
     * never make the trip valid, since passengerCount excludes them.
     */
    val isValidOneWayTrip: Boolean get() = segments.first().let {
        segments.size == 1 &&
        !it.originCity.isNullOrBlank() &&
        !it.destinationCity.isNullOrBlank() &&
        it.departingDate != null &&
        it.returningDate == null &&
        (passengerCount > 0)
    }

    val isValidRoundTrip: Boolean get() = segments.first().let {
        segments.size == 1 &&
        !it.originCity.isNullOrBlank() &&
        !it.destinationCity.isNullOrBlank() &&
        it.departingDate != null &&
        it.returningDate != null &&
        (passengerCount > 0)
    }

    val firstSegment: BookingSegment
        get() = segments.first()

    val lastSegment: BookingSegment
        get() = segments.last()

    /**
     * Infants are left out here but counted in guestCount.
     */
    val passengerCount: Int get() = adults + children

    val guestCount: Int get() = adults + children + infants

    val bookingDatesTitle: String get() {
        val localDate1 = firstSegment.departingDate
        // For ONE_WAY or a null type the second date is null, which yields an empty title unless
        // the type is ONE_WAY.
        val localDate2 = when (bookingType) {
            BookingType.ROUND_TRIP -> firstSegment.returningDate
            BookingType.MULTI_CITY -> lastSegment.departingDate
            else -> null
        }

        // Returns before the null check, so the departure date is passed to formatNBookDate even
        // when it is unset.
        if (bookingType == BookingType.ONE_WAY) {
            return localDate1.formatNBookDate()
        }

        if (localDate1 != null && localDate2 != null) {
            // The year is only shown when either date is outside the current year.
            val isCountYear = DateTime.now().year().get().let { year ->
                localDate1.year().get() == year && localDate2.year().get() == year
            }
            // Example: if both dates fall in the current year, isCountYear is true and false is
            // passed. If either date falls in another year, true is passed.
            return localDate1.formatNBookDateRange(localDate2, !isCountYear)
        }

        return ""
    }

    val hasCoupon: Boolean get() = !couponCode.isNullOrBlank()

    val hasVoucher: Boolean get() = voucher != null

    /**
     * Compares another against this, reversing natural order so later-created trips sort first.
     */
    override fun compareTo(another: BookingTrip): Int = another.created.compareTo(created)
}
