/*
 * Stand-in for the airline's member services (part of AirlineServer): the signed-in member's
 * profile updates (account details, travel documents, payment cards, password), sign-up, and the
 * lookup lists of the profile forms (profile_values.json, by list and language). An update is
 * checked, stored in members.json's data and read back by the profile routes; answers take the
 * profile persistence form ({solvilioId, requestId, status, responseMessages}).
 */
package com.solvilio.airline

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Routes each call by path and method: a GET of a lookup list takes the list name and the language
 * from the two parts of the file name, a sign-up POST builds a whole new member, and a PUT under
 * the member's own path needs the token's member and picks a check-and-merge function by scenario.
 * Updates run inside changeMember, which holds the store's lock, reads the members, lets the merge
 * function edit one section in place, and writes the array back only when that function returns no
 * refusal message. Sign-up, password and section outcomes are answered through persisted, whose
 * status also serves as the code of its single message.
 */
class MemberRoutes(private val server: AirlineServer) : Routes {
    private val guests = "/webseal/api/ips/v2/guests"
    private val values = Regex("/profileValuesBaseUrl/([A-Z_]+)_(\\w+)\\.json")
    private val passwordRule = Regex("^(?!\\s*$)[\\x20-\\x7E]{6,32}$")
    private val firstTierProgram = """{"currentTier": {"tier": "Teal", "tierDisplay": "Teal", "flightEarnRate": 2, "vacationEarnRate": 2},
        "nextTier": {"tier": "Silver", "tierDisplay": "Silver", "state": "Qualifying", "requiredForNextTier": 3000, "requiredForNextTierPercent": 0,
        "flightEarnRate": 3, "vacationEarnRate": 3, "requiredSpend": 3000}, "currentAnniversary": {"currentQualifyingSpend": 0}, "milestoneQualifyingSpend": 0}"""
    private val emailRule = Regex("[a-zA-Z0-9._-]+@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}")

    /** The number each document of this kind carries: a NEXUS card's 9 digits, a PR card's 9 letters or digits. */
    private val cardNumberRules = mapOf("nexus" to Regex("[0-9]{9}"), "permanentResidentCard" to Regex("[a-zA-Z0-9]{9}"))

    override fun answer(call: Call): Answer? {
        values.matchEntire(call.path)?.let { match ->
            if (call.method != "GET") return null
            val list = server.store.read("profile_values").asJsonObject.getAsJsonObject(match.groupValues[2])
                ?.get(match.groupValues[1]) ?: return Answer.error(404, "not_found", "no list ${match.groupValues[0]}")
            return Answer.json(list)
        }
        if (call.method == "POST" && call.path == guests && call.query["scenario"] == "GUEST_WSAPP_SIGNUP") return signUp(call)
        if (call.method != "PUT" || !call.path.startsWith("$guests/my")) return null
        val id = server.oauth.memberOf(call) ?: return Answer.error(403, "invalid_token", "no valid access token")
        val body = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject
        return when {
            call.path == "$guests/my/changePassword" -> changePassword(id, body)
            call.path != "$guests/my" -> null
            call.query["scenario"] == "GUEST_WSAPP_UPDATE" -> emailInUse(id, body) ?: update(id, "coreProfile", body.getAsJsonObject("coreProfile"), ::checkAccount)
            call.query["scenario"] == "GUEST_WSAPP_UPDATETRAVELDOCS" -> update(id, "travelDocuments", body.getAsJsonObject("travelDocuments"), ::mergeTravelDocuments)
            call.query["scenario"] == "GUEST_WSAPP_UPDATEPAYMENT" -> update(id, "paymentCardList", body, ::mergePaymentCards)
            else -> Answer.error(400, "invalid_request", "unknown scenario ${call.query["scenario"]}")
        }
    }

    /** Applies [changes] to the member's [section] through [merge], which answers the error message of a refused change. */
    private fun update(id: String, section: String, changes: JsonObject?, merge: (JsonObject, JsonObject) -> String?): Answer {
        if (changes == null) return persisted(id, "ERROR", "no $section in the request")
        return changeMember(id) { member ->
            val sections = member.getAsJsonObject("sections")
            val stored = sections.getAsJsonObject(section) ?: JsonObject().also { sections.add(section, it) }
            merge(stored, changes)
        }
    }

    private fun changeMember(id: String, change: (JsonObject) -> String?): Answer = synchronized(server.store) {
        val members = server.store.read("members").asJsonArray
        val member = members.map { it.asJsonObject }.first { it.get("id").asString == id }
        val refused = change(member)
        if (refused == null) server.store.write("members", members)
        persisted(id, if (refused == null) "OK" else "ERROR", refused)
    }

    /** An email that another member signs in with is refused as a duplicate account, as sign-up refuses it. */
    private fun emailInUse(id: String, body: JsonObject): Answer? =
        body.getAsJsonObject("coreProfile")?.get("emailAddress")?.takeIf { !it.isJsonNull }?.asString
            ?.let { server.oauth.emailOwner(it) }?.takeIf { it.get("id").asString != id }
            ?.let { persisted(id, "DUPLICATE_ACCOUNT", "an account with this email exists") }

    /** Names and email may not be emptied, nor an email be malformed. */
    private fun checkAccount(stored: JsonObject, changes: JsonObject): String? {
        for (name in listOf("givenName", "surname", "emailAddress")) {
            if (changes.has(name) && changes.get(name).let { it.isJsonNull || it.asString.isBlank() }) return "$name is required"
        }
        changes.get("emailAddress")?.asString?.let { email ->
            if (!email.matches(emailRule)) return "the email address is not valid"
        }
        changes.entrySet().forEach { (name, value) -> stored.add(name, value) }
        return null
    }

    /** A section given empty is removed; a number sent is kept masked, an unsent one stays as stored. */
    private fun mergeTravelDocuments(stored: JsonObject, changes: JsonObject): String? {
        changes.get("passportList")?.asJsonArray?.let { passports ->
            val kept = JsonArray()
            for (passport in passports.map { it.asJsonObject }) {
                for (name in listOf("issuingCountry", "surname", "givenName", "expirationDate")) {
                    if (passport.get(name)?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank()) return "passport $name is required"
                }
                kept.add(withMaskedNumber(passport))
            }
            if (kept.map { it.asJsonObject.get("issuingCountry").asString }.toSet().size < kept.size()) return "one passport per issuing country"
            stored.add("passportList", kept)
        }
        for (name in listOf("nexus", "redress", "permanentResidentCard", "knownTraveller")) {
            val document = changes.get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: continue
            if (document.entrySet().none { !it.value.isJsonNull }) { stored.remove(name); continue }
            cardNumberRules[name]?.let { rule ->
                for (field in listOf("surname", "givenName", "expirationDate")) {
                    if (document.get(field)?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank()) return "$name $field is required"
                }
                val number = document.get("number")?.takeIf { !it.isJsonNull }?.asString
                if (number == null && document.get("maskedNumber") == null) return "$name number is required"
                if (number != null && !number.contains('*') && !number.matches(rule)) return "$name number is not valid"
            }
            stored.add(name, withMaskedNumber(document))
        }
        return null
    }

    private fun mergePaymentCards(stored: JsonObject, changes: JsonObject): String? {
        val cards = JsonArray()
        for (card in changes.getAsJsonArray("paymentCardList") ?: JsonArray()) {
            val number = card.asJsonObject.remove("cardNumber")?.takeIf { !it.isJsonNull }?.asString
            if (number != null && !number.contains('*') && !number.matches(Regex("[0-9]{12,19}"))) return "the card number is not valid"
            if (card.asJsonObject.get("cardHolderName")?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank()) return "the name on the card is required"
            if (card.asJsonObject.get("expireDate")?.takeIf { !it.isJsonNull }?.asString?.matches(Regex("(0[1-9]|1[0-2])/[0-9]{2}")) != true) {
                return "the expiry must be a month and year (MM/yy)"
            }
            if (number != null) card.asJsonObject.addProperty("maskedCardNumber", "*".repeat(maxOf(0, number.length - 4)) + number.takeLast(4))
            if (card.asJsonObject.get("maskedCardNumber") == null) return "a card number is required"
            cards.add(card)
        }
        stored.add("paymentCardList", cards)
        return null
    }

    /** The document with a number sent replaced by its masked form; a document sent without one keeps the masked number it carries. */
    private fun withMaskedNumber(document: JsonObject): JsonObject {
        val number = document.remove("number")?.takeIf { !it.isJsonNull }?.asString
        document.remove("encryptedNumber")
        if (number != null && !number.contains('*')) {
            document.addProperty("maskedNumber", "*".repeat(maxOf(0, number.length - 4)) + number.takeLast(4))
        }
        return document
    }

    private fun changePassword(id: String, body: JsonObject): Answer {
        val member = server.store.find("members", "id", id)!!
        if (member.get("password").asString != body.get("oldPassword")?.asString) {
            return persisted(id, "OLD_PASSWORD_INCORRECT", "the current password is not right")
        }
        val new = body.get("password")?.asString.orEmpty()
        return changeMember(id) { stored ->
            when {
                !passwordRule.matches(new) -> "the new password must have 6 to 32 characters"
                new != body.get("verifyPassword")?.asString -> "the new passwords differ"
                else -> null.also { stored.addProperty("password", new) }
            }
        }
    }

    /**
     * A new member from the sign-up form (email, password, the names sent) with every section that a signed-in
     * profile reads: a home address in the country and province sent, at the first tier with nothing earned, in a
     * rewards year from the day of sign-up that the tier lasts; an email already used is refused.
     */
    private fun signUp(call: Call): Answer {
        val user = JsonParser.parseString(call.body.ifEmpty { "{}" }).asJsonObject
        val email = user.get("email")?.asString.orEmpty()
        val password = user.get("password")?.asString.orEmpty()
        if (!email.contains('@') || !passwordRule.matches(password)) {
            return persisted(null, "ERROR", "an email and a valid password are required")
        }
        synchronized(server.store) {
            val members = server.store.read("members").asJsonArray
            if (server.oauth.emailOwner(email) != null) {
                return persisted(null, "DUPLICATE_ACCOUNT", "an account with this email exists")
            }
            val id = (members.maxOf { it.asJsonObject.get("id").asString.toLong() } + 1).toString()
            val (yearStart, yearEnd) = LocalDate.now().let { listOf(it, it.plusYears(1).minusDays(1)) }
                .map { it.atTime(12, 0).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")) }
            val core = JsonObject().apply {
                addProperty("emailAddress", email)
                user.get("firstName")?.let { add("givenName", it) }
                user.get("lastName")?.let { add("surname", it) }
                user.get("preferredName")?.let { add("preferredName", it) }
                add("addressList", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("type", "Home")
                        for (part in listOf("country", "province")) {
                            user.get(part)?.takeIf { it.isJsonObject }?.asJsonObject?.get("code")?.let { add(part, it) }
                        }
                    })
                })
                add("phoneList", JsonArray())
            }
            members.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("password", password)
                add("sections", JsonObject().apply {
                    add("me", JsonObject().apply { addProperty("solvilioId", id); addProperty("accountStatus", "ACTIVE") })
                    add("coreProfile", core)
                    add("reservationLocatorList", JsonObject().apply { add("reservationLocatorList", JsonArray()) })
                    add("rewardsAccount", JsonObject().apply { addProperty("availableVouchers", 0); addProperty("tier", "Teal"); addProperty("wsdBalance", 0); addProperty("tierEndDate", yearEnd) })
                    add("programDetails", JsonParser.parseString(firstTierProgram).asJsonObject.apply {
                        getAsJsonObject("currentAnniversary").apply { addProperty("currentAnniversaryStartDate", yearStart); addProperty("currentAnniversaryEndDate", yearEnd) }
                    })
                    add("travelBank", JsonObject().apply { addProperty("accountBalance", 0); addProperty("accountCurrency", "CAD") })
                    add("travelDocuments", JsonObject().apply { add("passportList", JsonArray()) })
                    add("paymentCardList", JsonObject().apply { add("paymentCardList", JsonArray()) })
                    add("vouchers", JsonObject().apply { add("vouchers", JsonArray()) })
                })
            })
            server.store.write("members", members)
            return persisted(id, "OK", null)
        }
    }

    private fun persisted(id: String?, status: String, message: String?): Answer = Answer.json(JsonObject().apply {
        addProperty("solvilioId", id)
        addProperty("requestId", UUID.randomUUID().toString())
        addProperty("status", status)
        add("responseMessages", JsonArray().apply {
            if (message != null) add(JsonObject().apply {
                addProperty("code", status)
                addProperty("messageType", "ERROR")
                addProperty("shortText", message)
            })
        })
    })
}
