/*
 * Stand-in for the app's start-up services (InitializationApi, part of AirlineServer): the state of
 * a version of the app, from appVersions.json: per platform, a version below "unsupportedBelow" is
 * UNSUPPORTED, one below "deprecatedBelow" DEPRECATED, any other SUPPORTED; and the airline's app
 * configuration, appConfiguration.json, served as stored with these services' own address in its
 * URLs that point at them.
 */
package com.solvilio.airline

import com.google.gson.JsonObject

class AppVersionRoutes(private val server: AirlineServer) : Routes {
    override fun answer(call: Call): Answer? {
        if (call.method == "GET" && call.path == "/api/nativeapp/appConfiguration") {
            return Answer(200, server.store.read("appConfiguration").toString().replace(Regex("https://127\\.0\\.0\\.1:\\d+/"), "https://127.0.0.1:${server.port}/"))
        }
        if (call.method != "GET" || call.path != "/api/nativeapp/appVersionState") return null
        val limits = server.store.read("appVersions").asJsonObject.getAsJsonObject(call.query["platform"].orEmpty())
            ?: return Answer.error(404, "not_found", "no app for that platform")
        val version = call.query["version"]?.toIntOrNull() ?: return Answer.error(400, "invalid_request", "no version given")
        val state = when {
            version < limits.get("unsupportedBelow").asInt -> "UNSUPPORTED"
            version < limits.get("deprecatedBelow").asInt -> "DEPRECATED"
            else -> "SUPPORTED"
        }
        return Answer.json(JsonObject().apply { addProperty("appVersionState", state) })
    }
}
