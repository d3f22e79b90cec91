/*
 * Stand-in for the airline's booking services (part of AirlineServer): flight search, the retail
 * service's origins, deals, daily low prices and pricing details, the airport data service, the
 * home-airport and country lists of values, the point of sale's currencies and the tax labels.
 * Flights come from the schedule (schedule.json: flights by route, departure time, duration and
 * weekdays), fares from the fare table (fares.json: a base fare per route, cabin and fare bundle
 * factors, weekday and late-booking factors, taxes, promo codes, currency rates); the airports,
 * countries and tax labels from airports.json, countries.json and tax-labels.json.
 */
package com.solvilio.airline

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Locale

class BookingRoutes(private val server: AirlineServer) : Routes {
    private val schedule get() = server.store.read("schedule").asJsonObject.getAsJsonArray("flights").map { it.asJsonObject }
    private val fares get() = server.store.read("fares").asJsonObject
    private val airports get() = server.store.read("airports").asJsonObject.getAsJsonArray("airportdata").map { it.asJsonObject }
    private val countries get() = server.store.read("countries").asJsonArray.map { it.asJsonObject }

    override fun answer(call: Call): Answer? {
        val path = call.path
        return when {
            call.method == "POST" && path.endsWith("/bookingservices/mobile/flightsearch") ->
                Answer.json(flightSearch(JsonParser.parseString(call.body).asJsonObject))
            call.method != "GET" -> null
            path.endsWith("/api/airports") -> Answer.json(server.store.read("airports"))
            path.endsWith("/api/lov/WJ_HOME_AIRPORT") ->
                Answer.json(values(airports.map { it.get("code").asString to it.get("name").asString }))
            path.endsWith("/api/lov/COUNTRY") ->
                Answer.json(values(countries.map { it.get("code").asString to it.get("name").asString }))
            path.endsWith("/pointofsale/pcc/all") -> Answer.json(JsonObject().apply {
                add("values", JsonArray().apply {
                    countries.forEach { add(obj("countryCode" to it.get("code").asString, "currencyCode" to it.get("currency").asString)) }
                })
            })
            path.contains("/assets/i18n/tax-labels/") -> {
                val lang = path.substringAfterLast('/').removeSuffix(".json")
                server.store.read("tax-labels").asJsonObject.get(lang)?.let { Answer.json(it) }
                    ?: Answer.error(404, "not_found", "no tax labels in $lang")
            }
            path.endsWith("/origins") -> Answer.json(JsonArray().apply { schedule.map { it.get("from").asString }.distinct().sorted().forEach { add(it) } })
            path.endsWith("/sweetdeals") -> Answer.json(deals(call))
            path.endsWith("/multipleDailyLowPrice") -> Answer.json(dailyLowPrices(call))
            path.endsWith("/pricingDetails") -> Answer.json(pricingDetails(call))
            else -> null
        }
    }

    /**
     * The flights of the route on each day from three days before the date asked to three after,
     * and, for a round trip, of the way back around the return date.
     */
    private fun flightSearch(request: JsonObject): JsonObject {
        val origin = request.string("o")
        val destination = request.string("d")
        val currency = request.string("currency") ?: "CAD"
        val promo = request.string("promoCode")
        val flights = JsonArray()
        fun week(from: String?, to: String?, date: String?) {
            if (from == null || to == null || date == null) return
            val day = LocalDate.parse(date)
            for (offset in -3L..3L) flights.add(flightsOn(from, to, day.plusDays(offset), currency, promo))
        }
        week(origin, destination, request.string("date"))
        week(destination, origin, request.string("roundTripDate"))
        return JsonObject().apply {
            add("flights", flights)
            addProperty("pointOfSale", currency)
        }
    }

    private fun flightsOn(from: String, to: String, day: LocalDate, currency: String, promo: String?): JsonObject {
        val options = JsonArray()
        var lowest: Double? = null
        if (!day.isBefore(LocalDate.now())) {
            for (flight in operating(from, to, day)) {
                val option = option(flight, day, currency, promo)
                options.add(option)
                val price = basicFare(from, to, day, currency, promo)
                lowest = minOf(lowest ?: price, price)
            }
        }
        return JsonObject().apply {
            addProperty("departAirportCode", from)
            addProperty("arrivalAirportCode", to)
            addProperty("flightDate", day.toString())
            addProperty("currency", currency)
            addProperty("flightSearchId", "$from$to$day")
            addProperty("promoCodeApplied", promo != null && fares.getAsJsonObject("promoCodes").has(promo))
            lowest?.let { addProperty("lowestFromPrice", money(it)) }
            add("flightOptions", options)
        }
    }

    private fun operating(from: String, to: String, day: LocalDate) = schedule.filter {
        it.get("from").asString == from && it.get("to").asString == to &&
            it.get("days").asString.contains(day.dayOfWeek.value.toString())
    }

    private fun zone(code: String): ZoneId =
        ZoneId.of(airports.firstOrNull { it.get("code").asString == code }?.get("timezone")?.asString ?: "UTC")

    /** A flight of the schedule on a day: its times in each airport's zone, and its fares. */
    private fun option(flight: JsonObject, day: LocalDate, currency: String, promo: String?): JsonObject {
        val from = flight.get("from").asString
        val to = flight.get("to").asString
        val minutes = flight.get("minutes").asLong
        val departs = LocalDateTime.of(day, LocalTime.parse(flight.get("departs").asString))
        val arrives = departs.atZone(zone(from)).plusMinutes(minutes).withZoneSameInstant(zone(to)).toLocalDateTime()
        val number = flight.get("flight").asString
        val duration = obj("hrs" to minutes / 60, "mins" to minutes % 60)
        val segment = obj(
            "originCode" to from, "destinationCode" to to,
            "departureDate" to day.toString(), "departureDateRaw" to departs.toString(), "departureTime" to departs.toLocalTime().toString(),
            "arrivalDate" to arrives.toLocalDate().toString(), "arrivalDateRaw" to arrives.toString(), "arrivalTime" to arrives.toLocalTime().toString(),
            "arrivalDaysAhead" to ChronoUnit.DAYS.between(day, arrives.toLocalDate()),
            "flightNumber" to number.drop(2), "operatingAirline" to number.take(2), "marketingAirline" to number.take(2),
            "operatingAirlineName" to "SolviLio", "numberOfStops" to 0, "segmentIndex" to 0, "sequence" to 1,
            "equipmentCode" to flight.get("equipment").asString
        ).apply {
            add("totalFlightDuration", duration)
            add("flightServices", JsonObject().apply {
                addProperty("equipmentType", flight.get("equipment").asString)
                add("equipmentLabels", obj("short" to flight.get("equipment").asString, "long" to flight.get("equipment").asString))
                add("inflightSvc", JsonArray())
                add("mealSvc", JsonObject())
            })
        }
        val prices = JsonArray()
        var order = 0
        for (cabin in fares.getAsJsonArray("cabins").map { it.asJsonObject }) {
            for (bundle in cabin.getAsJsonArray("bundles").map { it.asJsonObject }) {
                val base = fare(from, to, day, currency, promo) * bundle.get("factor").asDouble
                val taxes = fares.getAsJsonArray("taxes").map { it.asJsonObject }.map { it.get("code").asString to base * it.get("rate").asDouble }
                prices.add(JsonObject().apply {
                    addProperty("fareType", bundle.get("name").asString)
                    addProperty("fareSortOrder", order++)
                    add("cabinCodes", JsonArray().apply { add(cabin.get("code").asString) })
                    addProperty("baseFareAmount", round(base))
                    addProperty("totalFareAmount", round(base + taxes.sumOf { it.second }))
                    addProperty("seatsAvailable", fares.get("seats").asInt)
                    add("taxInfo", JsonObject().apply {
                        addProperty("totalTaxAmount", round(taxes.sumOf { it.second }))
                        add("taxBreakDown", JsonArray().apply { taxes.forEach { add(obj("taxCode" to it.first, "amount" to round(it.second))) } })
                    })
                })
            }
        }
        return JsonObject().apply {
            add("adultFare", JsonObject().apply {
                addProperty("lowestFromPrice", money(basicFare(from, to, day, currency, promo)))
                add("priceDetails", prices)
            })
            add("flightDetails", obj(
                "flightId" to "$number-$day",
                "flightSummaryDeparture" to departs.toLocalTime().toString(), "flightSummaryDepartureRaw" to departs.toString(),
                "flightSummaryArrival" to arrives.toLocalTime().toString(), "flightSummaryArrivalRaw" to arrives.toString(),
                "flightSummaryStops" to "Nonstop", "daysAhead" to ChronoUnit.DAYS.between(day, arrives.toLocalDate()).toString()
            ).apply {
                add("flightSummaryOperatingAirlines", JsonArray().apply { add("SolviLio") })
                add("totalTravelDuration", duration)
                add("flightSegments", JsonArray().apply { add(segment) })
            })
        }
    }

    /**
     * The adult base fare of the route on a day: the table's fare for the route (either way), by
     * the weekday's factor, dearer when booked less than the advance days ahead, less a promo
     * code's discount, in the currency asked.
     */
    private fun fare(from: String, to: String, day: LocalDate, currency: String, promo: String?): Double {
        val routes = fares.getAsJsonObject("routes")
        val base = (routes.get("$from-$to") ?: routes.get("$to-$from"))?.asDouble ?: return 0.0
        val weekday = fares.getAsJsonObject("weekdayFactors").get(day.dayOfWeek.value.toString()).asDouble
        val late = if (ChronoUnit.DAYS.between(LocalDate.now(), day) < fares.get("advanceDays").asLong) fares.get("lateBookingFactor").asDouble else 1.0
        val discount = promo?.let { fares.getAsJsonObject("promoCodes").get(it)?.asDouble } ?: 0.0
        val rate = fares.getAsJsonObject("currencyRates").get(currency)?.asDouble ?: 1.0
        return base * weekday * late * (1 - discount) * rate
    }

    /** The lowest fare with taxes: the cheapest bundle. */
    private fun basicFare(from: String, to: String, day: LocalDate, currency: String, promo: String?): Double {
        val base = fare(from, to, day, currency, promo)
        return base * (1 + fares.getAsJsonArray("taxes").sumOf { it.asJsonObject.get("rate").asDouble })
    }

    private fun currencyOf(country: String?) =
        countries.firstOrNull { it.get("code").asString.equals(country, true) }?.get("currency")?.asString ?: "CAD"

    /** Each trip's lowest price: the cheapest flights out (and back) for all its guests. */
    private fun dailyLowPrices(call: Call): JsonArray {
        val origins = call.queryAll("origin")
        val destinations = call.queryAll("destination")
        val originDates = call.queryAll("originDate")
        val returnDates = call.queryAll("returnDate")
        val guests = call.queryAll("numberOfPassengers")
        val currency = currencyOf(call.query["sourceCountryCode"])
        return JsonArray().apply {
            origins.indices.forEach { i ->
                val out = LocalDate.parse(originDates[i])
                val back = returnDates.getOrNull(i)?.takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it) }
                val from = origins[i]
                val to = destinations[i]
                if (operating(from, to, out).isEmpty() || (back != null && operating(to, from, back).isEmpty())) return@forEach
                val count = guests.getOrNull(i)?.toIntOrNull() ?: 1
                val price = (basicFare(from, to, out, currency, null) + (back?.let { basicFare(to, from, it, currency, null) } ?: 0.0)) * count
                add(obj(
                    "origin" to from, "destination" to to, "originDateMonth" to out.toString(), "numberOfPassengers" to count,
                    "price" to money(price), "currency" to currency
                ).apply { back?.let { addProperty("destinationDateMonth", it.toString()) } })
            }
        }
    }

    /** The lowest price of each day of the month of the date asked, per guest and for all. */
    private fun pricingDetails(call: Call): JsonArray {
        val from = call.query["origin"] ?: return JsonArray()
        val to = call.query["destination"] ?: return JsonArray()
        // a day of the month ("2030-01-10"), or the month itself ("2030-01") as the older calendar asks
        val month = LocalDate.parse(call.query["date"]!!.let { if (it.length == 7) "$it-01" else it }).withDayOfMonth(1)
        val guests = call.query["numberOfPassengers"]?.toIntOrNull() ?: 1
        val currency = currencyOf(call.query["sourceCountryCode"])
        val days = JsonObject()
        var low: Double? = null
        for (d in 0 until month.lengthOfMonth()) {
            val day = month.plusDays(d.toLong())
            val status = when {
                day.isBefore(LocalDate.now()) -> "past"
                operating(from, to, day).isEmpty() -> "unscheduled"
                else -> "available"
            }
            val perGuest = basicFare(from, to, day, currency, null)
            if (status == "available") low = minOf(low ?: perGuest, perGuest)
            days.add(day.dayOfMonth.toString(), obj(
                "day" to day.dayOfMonth.toString(), "currency" to currency, "status" to status,
                "pricePerGuest" to money(perGuest), "price" to money(perGuest * guests)
            ))
        }
        return JsonArray().apply {
            add(obj("origin" to from, "destination" to to, "date" to month.toString(), "currency" to currency).apply {
                low?.let { addProperty("low", money(it)) }
                add("day", days)
            })
        }
    }

    /** The cheapest day of the next 30 to each destination flown from the origin. */
    private fun deals(call: Call): JsonObject {
        val origin = call.query["origin"]
        val currency = currencyOf(call.query["sourceCountryCode"])
        val today = LocalDate.now().plusDays(1)
        val featured = JsonArray()
        schedule.filter { it.get("from").asString == origin }.map { it.get("to").asString }.distinct().sorted().forEach { to ->
            val best = (0L until 30L).map { today.plusDays(it) }.filter { operating(origin!!, to, it).isNotEmpty() }
                .minByOrNull { basicFare(origin!!, to, it, currency, null) } ?: return@forEach
            featured.add(obj(
                "destination" to to, "currency" to currency, "date" to today.toString(), "lowestDate" to best.toString(),
                "price" to money(basicFare(origin!!, to, best, currency, null))
            ))
        }
        return JsonObject().apply {
            addProperty("date", today.toString())
            origin?.let { addProperty("origin", it) }
            add("featured", featured)
            addProperty("currentPageIndex", call.query["page"]?.toIntOrNull() ?: 0)
            addProperty("lastPage", true)
        }
    }

    private fun values(pairs: List<Pair<String, String>>) = JsonObject().apply {
        add("result", JsonArray().apply { pairs.forEach { add(obj("value" to it.first, "displayValue" to it.second)) } })
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun obj(vararg fields: Pair<String, Any>) = JsonObject().apply {
        fields.forEach { (name, value) ->
            when (value) {
                is Number -> addProperty(name, value)
                is Boolean -> addProperty(name, value)
                else -> addProperty(name, value.toString())
            }
        }
    }

    private fun round(amount: Double) = Math.round(amount * 100) / 100.0

    private fun money(amount: Double) = String.format(Locale.ROOT, "%.2f", amount)
}
