/*
 * Stand-in for the airline's trip lookup (part of AirlineServer): a booking of bookings.json is
 * found by its PNR and the last name of one of its guests; any other pair is not found (404).
 */
package com.solvilio.airline

class TripsRoutes(private val server: AirlineServer) : Routes {
    override fun answer(call: Call): Answer? {
        if (call.method != "GET" || call.path != "/api/triplookup/itinerary") return null
        val lastName = call.query["lastname"]
        val trip = server.store.find("bookings", "pnr", call.query["pnr"])
        if (trip == null || trip.getAsJsonArray("guests").none { it.asJsonObject.get("lastName").asString.equals(lastName, true) }) {
            return Answer.error(404, "not_found", "no booking with that PNR and last name")
        }
        return Answer.json(trip)
    }
}
