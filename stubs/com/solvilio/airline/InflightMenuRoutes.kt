/*
 * Stand-in for the airline's in-flight menu service (part of AirlineServer): the menu of a flight
 * is the portal page of its departure airport's menu in inflightMenus.json, for that flight and in
 * the locale's language; a departure without a menu is not found (404).
 */
package com.solvilio.airline

import com.google.gson.JsonPrimitive

class InflightMenuRoutes(private val server: AirlineServer) : Routes {
    override fun answer(call: Call): Answer? {
        if (call.method != "GET" || call.path != "/inflightMenuUrl/menu") return null
        val menu = server.store.find("inflightMenus", "departure", call.query["departure"])
            ?: return Answer.error(404, "not_found", "no in-flight menu for that departure")
        val language = call.query["locale"].orEmpty().substringBefore('_').ifEmpty { "en" }
        return Answer.json(JsonPrimitive("${menu.get("path").asString}?flight=${call.query["flightNumber"].orEmpty()}&lang=$language"))
    }
}
