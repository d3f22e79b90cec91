/*
 * Stand-in for the airline's profile service (part of AirlineServer): the signed-in member's
 * profile sections, as members.json holds them under "sections", served to the holder of a valid
 * access token (else 403). Each answer sets the WebSEAL session cookie of that token.
 */
package com.solvilio.airline

class ProfileRoutes(private val server: AirlineServer) : Routes {
    private val paths = Regex("/webseal/api/ips/v2/guests/(me)|/webseal/api/ips/v[23]/guests/my/(?:rewardsAccount/)?(\\w+)")

    override fun answer(call: Call): Answer? {
        val match = paths.matchEntire(call.path) ?: return null
        if (call.method != "GET") return null
        val id = server.oauth.memberOf(call) ?: return Answer.error(403, "invalid_token", "no valid access token")
        val section = match.groupValues[1].ifEmpty { match.groupValues[2] }
        val json = server.store.find("members", "id", id)!!.getAsJsonObject("sections").get(section)
            ?: return Answer.error(404, "not_found", "no section $section")
        return Answer(200, json.toString(), mapOf("Set-Cookie" to server.oauth.sessionCookie(call)))
    }
}
