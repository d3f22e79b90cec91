/*
 * Stand-in for the airline's native-app services (part of AirlineServer): the phone numbers of each
 * contact line (flight, vacation, baggage), from phonenumbers.json.
 */
package com.solvilio.airline

class NativeAppServicesRoutes(private val server: AirlineServer) : Routes {
    override fun answer(call: Call): Answer? {
        val line = call.path.removePrefix("/api/nativeapp/phonenumber/")
        if (call.method != "GET" || line == call.path) return null
        val numbers = server.store.read("phonenumbers").asJsonObject.get(line)
            ?: return Answer.error(404, "not_found", "no contact line $line")
        return Answer.json(numbers)
    }
}
