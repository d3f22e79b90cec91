/*
 * Models one booking and derives the display and timing facts the app needs from its itinerary.
 * The trip holds confirmed origin-destinations, which contain segments and then legs, plus a
 * separate list of unconfirmed legs, and nearly every computed property rereads these lists on
 * each access. A trip's shape is classed from the number and direction of its origin-destinations
 * as one-way, return or multi-city, and that class selects the titles and date formats built from
 * Android string resources. Flight status lists are matched back onto legs and segments by origin
 * code, flight number and departure day, which mutates those objects in place. The nested Builder
 * fills one blank Trip through chained calls and returns that same instance.
 */
package com.solvilio.model.trip

import com.solvilio.R
import com.solvilio.model.Airport
import com.solvilio.model.BaseModel
import com.solvilio.model.Flight
import com.solvilio.model.flightstatus.FlightStatusDayList
import com.solvilio.model.profile.Profile

import com.solvilio.ApplicationContext

import com.solvilio.util.DateUtils
import com.solvilio.util.formatNBookDate
import com.solvilio.util.formatNBookDateRange

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

import org.joda.time.DateTime

import java.util.Date

/**
 * Identity is the pnr alone, through equals and hashCode. The itinerary lists are replaced
 * wholesale, for example by the Builder, and are never edited through the trip.
 */
open class Trip constructor(

    var eligibility: EligibilityResponse? = null,

    open var pnr: String,

    var aaaPseudoCityCode: String? = null,

    open var guests: List<Guest>,

    open var originDestinations: List<OriginDestination>,

    open var unconfirmedLegs: List<Leg>,

    var bookingNumber: String? = null,

    open var fullyUnconfirmed: Boolean,

    var priorityCode: String

) : BaseModel() {

    /**
     * Blank trip used by the Builder, with empty lists and fullyUnconfirmed false, so every
     * list-based property starts from zero entries.
     */
    constructor() : this(
        pnr = "",
        guests = emptyList(),
        originDestinations = emptyList(),
        unconfirmedLegs = emptyList(),
        fullyUnconfirmed = false,
        priorityCode = ""
    )

    /**
     * Read only by canBeDeleted, where the value 410 marks the trip as deletable.
     */
    var updateFailureHTTPCode: Int? = null

    /**
     * Filled by linkToProfile with the guest whose solvilioId matches the signed-in profile.
     */
    var profileGuest: Guest? = null

    var created: Date? = null
    var lastUpdateFailed: Date? = null

    open var name: String? = null
        set(value) {
            // Empty strings are stored as null, so readers need only a null check.
            field = if (value.isNullOrEmpty()) null else value
        }

    /**
     * Non-null only for exactly one origin-destination or a return trip, and in both cases it is
     * the first one. Three legs A to B, B to C and C to D give null, and so does an empty list,
     * because count 0 is not 1 and cannot be a return.
     */
    val destination: OriginDestination?
        get() = if (originDestinations.count() != 1 && !isReturnTrip) null else
            firstOriginDestination

    /**
     * For a return trip this is the first leg's destination, the far city. It falls back from the
     * city name to the airport code and then to an empty string.
     */
    val destinationCity: String
        get() {
            val destinationOd = destination
            return destinationOd?.destinationAirport?.city
                    ?: destinationOd?.destinationAirportCode
                    ?: ""
        }

    /**
     * Scans in itinerary order and returns the first origin-destination whose check-in and flight
     * status are available, or null if none is.
     */
    val firstCheckInOD: OriginDestination?
        get() {
            for (od in originDestinations) {
                if (od.isCheckinAndFlightStatusAvailable) {
                    return od
                }
            }
            return null
        }

    open val firstOriginDestination: OriginDestination?
        get() = originDestinations.firstOrNull()

    val firstUnconfirmedLeg: Leg?
        get() = unconfirmedLegs.firstOrNull()

    /**
     * True from 24 hours before the first departure until 6 hours after the final arrival. The
     * start is inclusive and the end exclusive. Departure at 10:00 on day 2 makes the trip current
     * from 10:00 on day 1.
     */
    val isCurrent: Boolean
        get() = !isUnconfirmedOnly
                && tripDeparture != null
                && tripArrival != null
                && !DateTime().isBefore(tripDeparture!!.plusHours(-CURRENT_TRIP_HOURS_MAX_TO_DEPARTURE))
                && DateTime().isBefore(tripArrival!!.plusHours(CURRENT_TRIP_HOURS_MAX_AFTER_ARRIVAL))

    /**
     * Judged by the last origin-destination only, and false when there is none.
     */
    val isFlown: Boolean
        get() = lastOriginDestination?.isFlown ?: false

    /**
     * Inherits isPast's requirement that tripArrival is non-null.
     */
    open val isUpcoming: Boolean
        get() = !isPast

    /**
     * The first origin-destination that arrived less than 2 hours ago or is still ahead. On a
     * return trip whose outbound arrived 3 hours ago this yields the return leg. It is null once
     * every one is past that mark.
     */
    open val nextOriginDestination: OriginDestination?
        get() {
            for (od in originDestinations) {
                if (od.numberOfHoursSinceArrival < 2) {
                    return od
                }
            }
            return null
        }

    /**
     * Uses the same destination as destinationCity, so both are blank for multi-city trips.
     */
    val originCity: String
        get() {
            val destinationOd = destination
            return destinationOd?.originAirport?.city
                    ?: destinationOd?.originAirportCode
                    ?: ""
        }

    open val originDestinationTitle: String
        get() {
            // The branches are checked in priority order. Any unconfirmed leg shows the raw pnr,
            // even when confirmed legs exist.
            return if (hasUnconfirmedLegs()) {
                pnr
            } else if (isMultiCity) {
                val context = ApplicationContext.getApplicationContext()
                val resources = context.resources
                resources.getText(R.string.trips_multiple_cities).toString()
            } else if (isReturnTrip) {
                val originCity = firstOriginDestination?.originAirport?.city ?: ""
                val originOd = if (originCity.isBlank())
                    firstOriginDestination?.originAirportCode ?: "—"
                else
                    firstOriginDestination?.originAirport?.city
                val destinationCity = lastOriginDestination?.originAirport?.city
                val destinationOd = if (destinationCity.isNullOrBlank())
                    lastOriginDestination?.originAirportCode ?: "—"
                else
                    lastOriginDestination?.originAirport?.city
                val context = ApplicationContext.getApplicationContext()
                val title = context.resources.getString(R.string.trip_origin_destination_title,
                    originOd,
                    destinationOd)
                title
            } else {
                val originCity = firstOriginDestination?.originAirport?.city ?: ""
                val originOd = if (originCity.isBlank())
                    firstOriginDestination?.originAirportCode ?: "—"
                else
                    firstOriginDestination?.originAirport?.city
                val destinationCity = lastOriginDestination?.destinationAirport?.city
                val destinationOd = if (destinationCity.isNullOrBlank())
                    lastOriginDestination?.destinationAirportCode ?: "—"
                else
                    lastOriginDestination?.destinationAirport?.city
                val context = ApplicationContext.getApplicationContext()
                val title = context.resources.getString(R.string.trip_origin_destination_title,
                    originOd,
                    destinationOd)
                title
            }
        }

    /**
     * Counts days from now to the next origin-destination's departure. Zero or fewer shows the
     * today string. Otherwise it says departing when that origin-destination is the first or the
     * trip is multi-city, and returning when it is not. A return whose outbound is done and whose
     * return leaves in 3 days gives the returning plural with 3. With no next origin-destination
     * the title is empty.
     */
    open val timeFrameTitle: String
        get() {
            val od = nextOriginDestination
            var title = ""
            if (od != null) {
                val numberOfDays = DateUtils.daysBetween(DateTime(), od.departureDateTime)
                val sameDeparture = (firstOriginDestination?.departureDateTime == od.departureDateTime)

                if (numberOfDays <= 0) {
                    val context = ApplicationContext.getApplicationContext()
                    val resources = context.resources
                    title = resources.getString(R.string.flight_status_today)
                } else {
                    val label = if (sameDeparture || isMultiCity)
                        R.plurals.trips_departing_in_days
                    else R.plurals.trips_returning_in_days
                    val context = ApplicationContext.getApplicationContext()
                    val resources = context.resources
                    title = resources.getQuantityString(label, numberOfDays, numberOfDays)
                }

            }
            return title
        }

    val lastOriginDestination: OriginDestination?
        get() = originDestinations.lastOrNull()

    val lastUnconfirmedLeg: Leg?
        get() = unconfirmedLegs.lastOrNull()

    /**
     * Return and multi-city trips show a range from first departure to final arrival, and one-way
     * trips show only the departure date. The title is empty if either end is missing.
     */
    open val tripDatesTitle: String
        get() {
            val departureDate = tripDeparture
            val arrivalDate = tripArrival
            return if (departureDate != null && arrivalDate != null) {
                if (isReturnTrip || isMultiCity) {
                    departureDate.formatNBookDateRange(arrivalDate, true)
                } else {
                    departureDate.formatNBookDate()
                }
            } else {
                ""
            }
        }

    /**
     * When not fullyUnconfirmed, the last confirmed arrival wins and the unconfirmed leg is only a
     * fallback. When fullyUnconfirmed, whichever exists is used, and if both exist the later one
     * wins. A confirmed arrival at 18:00 against an unconfirmed one at 21:00 yields 21:00.
     */
    val tripArrival: DateTime?
        get() {
            val lastOriginDestination = lastOriginDestination
            val lastUnconfirmedLeg = lastUnconfirmedLeg

            if (!fullyUnconfirmed) {
                return lastOriginDestination?.arrivalDateTime ?:
                        lastUnconfirmedLeg?.arrivalDateTime
            } else if (lastOriginDestination == null) {
                return lastUnconfirmedLeg?.arrivalDateTime
            } else if (lastUnconfirmedLeg == null) {
                return lastOriginDestination?.arrivalDateTime
            } else {
                return if (lastOriginDestination.arrivalDateTime
                        .isAfter(lastUnconfirmedLeg.arrivalDateTime)
                ) lastOriginDestination.arrivalDateTime
                else lastUnconfirmedLeg.arrivalDateTime
            }
        }

    /**
     * Comes from confirmed origin-destinations only, so an unconfirmed-only trip has no departure,
     * and isCurrent is false for it.
     */
    val tripDeparture: DateTime?
        get() = firstOriginDestination?.departureDateTime

    /**
     * A plain equality test against one fixed pseudo city code.
     */
    val isDynamicPackageBooking: Boolean
        get() = aaaPseudoCityCode == "GKU"

    /**
     * Requires tripArrival to be non-null, and stays true until 48 hours after arrival.
     */
    val isEligibleForPushNotification: Boolean
        get() = DateTime().isBefore(tripArrival!!.plusHours(ELIGIBLE_PUSH_NOTIFICATION_HOURS_AFTER_ARRIVAL))

    val isGDS: Boolean
        get() = aaaPseudoCityCode == "TTY"

    /**
     * False when there is no eligibility response or no hold item.
     */
    val isHoldTheFare: Boolean
        get() = (eligibility?.hold?.eligible ?: false)

    /**
     * True whenever destination is null, which includes a trip with no origin-destinations and any
     * two-part trip that does not mirror.
     */
    val isMultiCity: Boolean
        get() = destination == null

    /**
     * True as soon as one segment of the next origin-destination passes isSolviLioFlight. It is
     * false when there is no next origin-destination or it has no segments.
     */
    open val isNextOriginDestinationSolviLioOperated: Boolean
        get() {
            val nextOd = nextOriginDestination
            val segments = nextOd?.segments
            if (segments != null) {
                for (segment in segments) {
                    if (segment.isSolviLioFlight()) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Requires tripArrival to be non-null, and turns true exactly 2 hours after the final arrival.
     */
    val isPast: Boolean
        get() = !DateTime().isBefore(tripArrival!!.plusHours(PAST_TRIP_HOURS_AFTER_ARRIVAL))

    val isReturnTrip: Boolean
        get() {
            // Needs exactly two origin-destinations whose airport codes mirror each other. A to B
            // then B to A is a return, while A to B then B to C is not.
            return if (originDestinations.count() == 2
                && (firstOriginDestination?.originAirportCode
                        == lastOriginDestination?.destinationAirportCode
                        && firstOriginDestination?.destinationAirportCode
                        == lastOriginDestination?.originAirportCode)
            ) true else false
        }

    /**
     * Any non-empty priority code marks the booking as standby.
     */
    val isStandby: Boolean
        get() = !priorityCode.isNullOrEmpty()

    /**
     * True only with no confirmed origin-destinations and at least one unconfirmed leg.
     */
    val isUnconfirmedOnly: Boolean
        get() = originDestinations.isEmpty() && unconfirmedLegs.isNotEmpty()

    val isSolviLioVacation: Boolean
        get() = !bookingNumber.isNullOrEmpty()

    /**
     * A null code gives false, so only a recorded 410 failure allows deletion.
     */
    fun canBeDeleted(): Boolean {
        return updateFailureHTTPCode != null && updateFailureHTTPCode == 410
    }

    /**
     * Two trips are equal only when both are of the same class and their pnr values
     * match. No other field is compared, so a refreshed copy of a booking equals the stale one.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        } else if (other.javaClass != javaClass) {
            return false
        } else {
            other as Trip
            return EqualsBuilder().append(pnr, other.pnr).isEquals
        }
    }

    /**
     * Returns the first origin-destination for which match accepts the given one, in itinerary
     * order.
     */
    fun findMatching(odToFind: OriginDestination): OriginDestination? {
        for (od in originDestinations) {
            if (od.match(odToFind)) {
                return od
            }
        }

        return null
    }

    /**
     * Skips non-flight segments and legs, and suppresses only consecutive repeats of a flight
     * number within one origin-destination. Flight numbers 100, 100, 200 call the action twice.
     * 100, 200, 100 call it three times, and the tracker resets at each origin-destination.
     */
    fun forEachFlightLeg(action: LegAction) {
        for (od in originDestinations) {
            var previousFlightNum: Int? = null

            for (s in od.segments) {
                if (!s.isFlight) {
                    continue
                }
                for (l in s.legs) {
                    if (l.isFlight && l.flightNumber != previousFlightNum) {
                        action.action(l)
                        previousFlightNum = l.flightNumber
                    }
                }
            }
        }
    }

    /**
     * The same walk as forEachFlightLeg, restricted to segments that pass isSolviLioFlight.
     */
    open fun forEachSolviLioFlightLeg(action: LegAction) {
        for (od in originDestinations) {
            var previousFlightNum: Int? = null

            for (s in od.segments) {
                // A skipped segment leaves previousFlightNum unchanged. So a SolviLio leg after a
                // skipped segment is still compared with the last visited leg.
                if (!s.isFlight || !s.isSolviLioFlight) {
                    continue
                }
                for (l in s.legs) {
                    if (l.isFlight && l.flightNumber != previousFlightNum) {
                        action.action(l)
                        previousFlightNum = l.flightNumber
                    }
                }
            }
        }
    }

    /**
     * Collects the equipment label of every flight leg, with an empty string where it is missing,
     * and returns it only when all legs share one value. "X", "X" gives "X" and "X", "Y" gives
     * null. A single leg with no label gives "" rather than null, and a trip with no legs gives
     * null.
     */
    fun getAircraftType(): String? {
        val aircraftTypes: MutableList<String> = mutableListOf()
        for (od in originDestinations) {
            val segmentAircraftTypes =
                od.flightSegments.flatMap { segment -> segment.legs.filter { leg -> leg.isFlight }.map { leg -> leg.flightServices?.getEquipmentDisplayLabel() ?: "" } }

            aircraftTypes.addAll(segmentAircraftTypes)
        }

        if (aircraftTypes.filter { s -> s.isNullOrBlank() }.size > 1) {
            // Show blank aircraft type in a multi-leg flight if aircraft type is missing in more than one leg
            return null
        }

        val distinctAircraftTypes = aircraftTypes.distinct()
        return if (distinctAircraftTypes.count() == 1) distinctAircraftTypes[0] else null
    }

    open fun getCheckInTitle(): String {
        val od = nextOriginDestination
        val context = ApplicationContext.getApplicationContext()
        val resources = context.resources
        val title: String

        title = if (od != null) {
            // One day is subtracted so that a departure 3 days away shows the plural with 2. A
            // departure 1 day away gives 0 and falls back to the plain check-in title, as does a
            // missing next origin-destination.
            val numberOfDays = DateUtils.daysBetween(DateTime(), od.departureDateTime) - 1
            if (numberOfDays > 0) {
                resources.getQuantityString(R.plurals.trip_header_checkin_days, numberOfDays, numberOfDays)
            } else {
                resources.getString(R.string.trip_header_checkin)
            }
        } else {
            resources.getString(R.string.trip_header_checkin)
        }

        return title
    }

    fun hasConfirmedLegs(): Boolean {
        return originDestinations.isNotEmpty()
    }

    /**
     * True if any origin-destination reports a pass in the wallet, and false for an empty
     * itinerary.
     */
    fun hasPassInWallet(): Boolean = originDestinations.any { od ->
        od.hasPassInWallet()
    }

    fun hasUnconfirmedLegs(): Boolean {
        return unconfirmedLegs.isNotEmpty()
    }

    /**
     * Compares each unconfirmed leg's status with one fixed literal, and is false when there are
     * no unconfirmed legs.
     */
    fun hasUnconfirmedWKStatus(): Boolean {
        return unconfirmedLegs.any { leg ->
            leg.status != null && leg.status == "WK"
        }
    }

    /**
     * Hashes only the pnr, which agrees with equals, so trips can be set and map keys by booking.
     */
    override fun hashCode(): Int = HashCodeBuilder(17, 37).append(pnr).toHashCode()

    fun linkToProfile(profile: Profile?) {
        if (profile == null) {
            return
        }
        // Takes the last guest whose non-empty solvilioId matches. Without a match profileGuest is
        // reset to null. A null profile leaves profileGuest as it was.
        var guest = guests.findLast { g ->
            !g.solvilioId.isNullOrEmpty()
                    && g.solvilioId == profile.solvilioId
        }
        profileGuest = guest
    }

    /**
     * Airports are resolved by code from the map. At the origin-destination and segment levels a
     * code missing from the map sets the airport to null and overwrites any earlier value, while
     * empty leg codes are skipped and keep whatever the leg had. Only segments typed "flight",
     * ignoring case, are touched.
     */
    fun setAirports(airportMap: Map<String, Airport>) {
        for (od in originDestinations) {
            od.destinationAirport = airportMap[od.destinationAirportCode]
            od.originAirport = airportMap[od.originAirportCode]

            for (segment in od.segments) {
                if (segment.type.equals("flight", true)) {
                    segment.originAirport = airportMap[segment.originAirportCode]
                    segment.destinationAirport = airportMap[segment.destinationAirportCode]
                    for (leg in segment.legs) {
                        if (!leg.originAirportCode.isNullOrEmpty()) {
                            leg.originAirport = airportMap[leg.originAirportCode]
                        }
                        if (!leg.destinationAirportCode.isNullOrEmpty()) {
                            leg.destinationAirport = airportMap[leg.destinationAirportCode]
                        }
                    }
                }
            }
        }
    }

    /**
     * The days are processed in the order tomorrow, today, yesterday. If flights from two days
     * match the same leg, the yesterday assignment is the one kept.
     */
    open fun findAndUpdateLeg(flightStatusDayList: FlightStatusDayList) {
        val tomorrow = flightStatusDayList.tomorrow
        findAndUpdateLeg(tomorrow.flights)

        val today = flightStatusDayList.today
        findAndUpdateLeg(today.flights)

        val yesterday = flightStatusDayList.yesterday
        findAndUpdateLeg(yesterday.flights)
    }

    private fun findAndUpdateLeg(flights: Array<Flight>) {
        for (flight in flights) {
            val orig = flight.departureAirportCode
            val flightNumber = flight.flightNumber
            val estDep = flight.scheduledGateDeparture
            val leg = findLegByDeparture(orig, flightNumber, estDep)
            // Flights with no matching leg are ignored, and a match replaces the leg's previous
            // flight.
            leg?.let { it.flight = flight }
        }
    }

    /**
     * Uses the same day order as findAndUpdateLeg, so a later day's match overwrites the segment's
     * status fields.
     */
    open fun findAndUpdateSegment(flightStatusDayList: FlightStatusDayList) {
        val tomorrow = flightStatusDayList.tomorrow
        findAndUpdateSegment(tomorrow.flights)

        val today = flightStatusDayList.today
        findAndUpdateSegment(today.flights)

        val yesterday = flightStatusDayList.yesterday
        findAndUpdateSegment(yesterday.flights)
    }

    private fun findAndUpdateSegment(flights: Array<Flight>) {
        for (flight in flights) {
            val orig = flight.departureAirportCode
            val flightNumber = flight.flightNumber
            val schedDep = flight.scheduledGateDeparture
            val segment = findSegmentByDeparture(orig, flightNumber, schedDep)
            if (segment != null) {
                // The refresh timestamp is set on every match, even when no status value changes.
                segment.lastUpdatedDepartureRefreshTimestamp = DateTime.now().toDate()
                segment.status = flight.status

                segment.updatedDepartureDateTime = flight.estimatedGateDeparture
                segment.isDelayed = flight.isDepartureDelayed
                segment.cancelled = flight.isCancelled
                segment.isLanded = flight.isLanded
                segment.earlyDeparture = flight.isDepartureEarly
                // An actual arrival is preferred over an estimated one. When neither exists, the
                // earlier updated arrival is kept.
                if (flight.actualGateArrival != null) {
                    segment.updatedArrivalDateTime = flight.actualGateArrival
                } else if (flight.estimatedGateArrival != null) {
                    segment.updatedArrivalDateTime = flight.estimatedGateArrival
                }
            }
        }
    }

    private fun findLegByDeparture(
        originAirportCode: String,
        flightNumber: String,
        estimatedDeparture: DateTime
    ): Leg? {
        // Narrows the candidates to flight segments with the flight number, then legs from the
        // given origin, then legs on the same day as the given time that are flights. The first
        // hit in itinerary order wins, and null means no match.
        val matchingLegs = originDestinations
            .flatMap { od -> od.flightSegments }
            .filter { s -> s.isFlightNumber(flightNumber) }
            .flatMap { s -> s.legs.asList() }
            .filter { l -> l.originAirportCode.compareTo(originAirportCode) == 0 }
            .firstOrNull { l ->
                DateUtils.daysBetween(l.departureDateTime, estimatedDeparture) == 0
                        && l.isFlight()
            }

        return matchingLegs
    }

    private fun findSegmentByDeparture(
        originAirportCode: String,
        flightNumber: String,
        estimatedDeparture: DateTime
    ): Segment? {
        // Filters on the segment's own origin, flight number and departure day. It returns the
        // first match in itinerary order, or null.
        val matchingSegments = originDestinations
            .flatMap { od -> od.flightSegments }
            .filter { s -> s.originAirportCode == originAirportCode }
            .filter { s ->
                s.isFlightNumber(flightNumber)
                        && (DateUtils.daysBetween(s.departureDateTime, estimatedDeparture)
                                == 0)
            }
            .firstOrNull()

        return matchingSegments
    }

    /**
     * Callback handed each selected leg by the forEach walks.
     */
    interface LegAction {
        fun action(leg: Leg)
    }

    /**
     * Every setter mutates the single held Trip, and build returns that same instance. Calls made
     * on the Builder after build still change the returned trip.
     */
    class Builder {
        private var trip = Trip()

        /**
         * Stamps creation and update times and fills defaults. The final assignment leaves an
         * eligibility response whose cxl, info and seat point to one shared eligible item. The set
         * methods replace items instead of mutating them, so changing one flag does not affect the
         * others.
         */
        constructor() {
            trip.created = Date()
            trip.setLastUpdateTimeToNow()
            trip.aaaPseudoCityCode = "YYC"
            trip.priorityCode = ""
            trip.unconfirmedLegs = listOf<Leg>()
            trip.guests = listOf<Guest>()
            trip.originDestinations = listOf<OriginDestination>()
            trip.eligibility = EligibilityResponse()
            this.setChangeEligibility(true)
            this.setCancelEligibility(true)
            this.setSeatsEligibility(true)
            this.setInfoEligibility(true)
            val response = EligibilityResponse()
            val item = EligibilityResponseItem()
            item.eligible = true
            response.cxl = item
            response.info = item
            response.seat = item
            trip.eligibility = response
        }

        /**
         * Wraps an existing trip, and changes land on it directly rather than on a copy.
         */
        constructor(trip: Trip) {
            this.trip = trip
        }

        private fun getEligibilityResponseItem(eligible: Boolean): EligibilityResponseItem {
            return EligibilityResponseItem().apply { this.eligible = eligible }
        }

        fun add(guest: Guest): Builder {
            // A new list is built so the list object held before is never mutated.
            val newGuests = mutableListOf<Guest>()
            newGuests.addAll(trip.guests)
            newGuests.add(guest)

            trip.guests = newGuests

            return this
        }

        fun add(originDestination: OriginDestination): Builder {
            // Appends by copying into a new read-only list, so the list held before stays
            // unchanged.
            trip.originDestinations = originDestination
                .let {
                    val newList = trip.originDestinations.toMutableList()
                    newList.add(it)
                    newList.toList()
                }
            return this
        }

        fun build(): Trip {
            return trip
        }

        /**
         * Does nothing when the trip has no eligibility response. The other eligibility setters
         * behave the same through safe calls.
         */
        fun setCancelEligibility(eligible: Boolean) : Builder {
            if (trip.eligibility != null) {
                trip.eligibility!!.cxl = this.getEligibilityResponseItem(eligible)
            }
            return this
        }

        fun setChangeEligibility(eligible: Boolean) : Builder {
            trip.eligibility?.chg = this.getEligibilityResponseItem(eligible)
            return this
        }

        fun setInfoEligibility(eligible: Boolean) : Builder {
            trip.eligibility?.info = this.getEligibilityResponseItem(eligible)
            return this
        }

        fun setPnr(pnr: String): Builder {
            trip.pnr = pnr

            return this
        }

        fun setSeatsEligibility(eligible: Boolean) : Builder {
            trip.eligibility?.seat = this.getEligibilityResponseItem(eligible)
            return this
        }
    }

    companion object {
        /**
         * All four values are in hours. They are used by isCurrent, isEligibleForPushNotification
         * and isPast.
         */
        const val CURRENT_TRIP_HOURS_MAX_AFTER_ARRIVAL = 6
        const val CURRENT_TRIP_HOURS_MAX_TO_DEPARTURE = 24
        const val ELIGIBLE_PUSH_NOTIFICATION_HOURS_AFTER_ARRIVAL = 48
        const val PAST_TRIP_HOURS_AFTER_ARRIVAL = 2

        /**
         * Visits only legs on segments that pass isSolviLioFlight, through forEachSolviLioFlightLeg.
         */
        fun forEachFlightLegInTrips(trips: Iterable<Trip>, action: LegAction) {
            for (trip in trips) {
                trip.forEachSolviLioFlightLeg(action)
            }
        }
    }

}
