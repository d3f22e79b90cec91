/*
 * Stand-in for the airline's sign-in service (part of AirlineServer): the OAuth 2.0 token endpoint.
 * The password grant gives tokens for a member of members.json (by id or email) with the right password, and sets
 * WebSEAL's session cookie; the refresh grant trades a refresh token for new ones. Access tokens last
 * the setting solvilio.services.tokenSeconds (default 1800). The user info endpoint names the
 * member of a valid access token.
 */
package com.solvilio.airline

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class OAuthRoutes(private val server: AirlineServer) : Routes {
    private class Grant(val memberId: String, val expiresAt: Long)

    private val accessTokens = ConcurrentHashMap<String, Grant>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    override fun answer(call: Call): Answer? {
        if (call.path == "/webseal/sso/mga/sps/oauth/oauth20/userinfo") return userInfo(call)
        if (call.method != "POST" || call.path != "/webseal/sso/mga/sps/oauth/oauth20/token") return null
        if (call.form["client_id"].isNullOrEmpty()) return Answer.error(401, "invalid_client", "no client_id")
        return when (call.form["grant_type"]) {
            "password" -> {
                val member = server.store.find("members", "id", call.form["username"]) ?: emailOwner(call.form["username"])
                if (member == null || member.get("password").asString != call.form["password"]) {
                    Answer.error(400, "invalid_grant", "wrong id or password")
                } else {
                    issue(member.get("id").asString)
                }
            }
            "refresh_token" -> refreshTokens.remove(call.form["refresh_token"].orEmpty())?.let(::issue)
                ?: Answer.error(400, "invalid_grant", "unknown refresh token")
            else -> Answer.error(400, "unsupported_grant_type", "grant_type must be password or refresh_token")
        }
    }

    private fun issue(memberId: String): Answer {
        val seconds = Integer.getInteger("solvilio.services.tokenSeconds", 1800)
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = Grant(memberId, System.currentTimeMillis() + seconds * 1000L)
        refreshTokens[refresh] = memberId
        val json = JsonObject().apply {
            addProperty("access_token", access)
            addProperty("refresh_token", refresh)
            addProperty("token_type", "Bearer")
            addProperty("scope", "profile")
            addProperty("expires_in", seconds)
        }
        return Answer(200, json.toString(), mapOf("Set-Cookie" to sessionCookie("Bearer $access")))
    }

    private fun userInfo(call: Call): Answer {
        val id = memberOf(call) ?: return Answer.error(401, "invalid_token", "no valid access token")
        val profile = server.store.find("members", "id", id)!!.getAsJsonObject("sections").getAsJsonObject("coreProfile")
        val given = profile.get("givenName")?.asString
        val family = profile.get("surname")?.asString
        return Answer.json(JsonObject().apply {
            addProperty("sub", id)
            addProperty("name", listOfNotNull(given, family).joinToString(" "))
            addProperty("given_name", given)
            addProperty("family_name", family)
        })
    }

    /** The member who signs in with [email], if any. */
    fun emailOwner(email: String?): JsonObject? = server.store.read("members").asJsonArray.map { it.asJsonObject }.firstOrNull {
        email != null && it.getAsJsonObject("sections").getAsJsonObject("coreProfile")?.get("emailAddress")?.asString.equals(email, true)
    }

    /** The member whose unexpired access token the call carries ("Authorization: Bearer <token>"), or null. */
    fun memberOf(call: Call): String? {
        val token = call.header("Authorization")?.removePrefix("Bearer ") ?: return null
        val grant = accessTokens[token] ?: return null
        return grant.memberId.takeIf { System.currentTimeMillis() < grant.expiresAt }
    }

    /** WebSEAL's session cookie for the access token that the call carries. */
    fun sessionCookie(call: Call) = sessionCookie(call.header("Authorization").orEmpty())

    private fun sessionCookie(authorization: String) =
        "PD-S-SESSION-ID=" + UUID.nameUUIDFromBytes(authorization.toByteArray()) + "; Path=/; Secure; HttpOnly"
}
