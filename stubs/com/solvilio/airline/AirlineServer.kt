/*
 * Stand-in for the airline's web services (sign-in, profile, trips, ...), which can't be had here:
 * an HTTPS server on this machine's loopback that answers the endpoints of the app's Retrofit
 * interfaces (com.solvilio.api) from the plain data files beside it (members.json, bookings.json).
 * Each API area is one Routes class, registered in the list below. Its certificate comes from a
 * CA made at start (rootCertificate); the host (the start command, the tests) makes the JVM trust it.
 */
package com.solvilio.airline

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.cert.X509Certificate
import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.Executors

/** A request as the routes see it: the path is the whole path, e.g. /api/triplookup/itinerary. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    private val headers: Map<String, List<String>>,
    /** The request's body as it came (a JSON body is read from here). */
    val body: String,
    private val rawQuery: String?,
) {
    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()

    /** Every value of a query parameter that is repeated (a=1&a=2), in order. */
    fun queryAll(name: String): List<String> = rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.map { it.split('=', limit = 2) }
        .filter { URLDecoder.decode(it[0], "UTF-8") == name }.map { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
}

/** A status, a JSON body and extra headers. */
class Answer(val status: Int, val body: String, val headers: Map<String, String> = emptyMap()) {
    companion object {
        fun json(json: JsonElement) = Answer(200, json.toString())

        /** An error as the airline's services give it: an OAuth-style error code and its description. */
        fun error(status: Int, error: String, description: String) =
            Answer(status, JsonObject().apply { addProperty("error", error); addProperty("error_description", description) }.toString())
    }
}

/** One API area: answers the calls that are its own, null for the others. */
fun interface Routes {
    fun answer(call: Call): Answer?
}

/**
 * The data files, read from beside this class at start and kept for the run: an update is stored here and read back.
 * A time written "now+<ISO duration><offset>" (e.g. "now+PT20H-0800": a flight that leaves 20 hours after the first
 * read) is that time of the run, in that offset.
 */
class Store {
    private val files = HashMap<String, JsonElement>()

    @Synchronized
    fun read(name: String): JsonElement = files.getOrPut(name) {
        JsonParser.parseString(AirlineServer::class.java.getResourceAsStream("$name.json")!!.reader().use { it.readText() }
            .replace(Regex("now\\+(PT\\w+)([+-]\\d{4})")) { time ->
                OffsetDateTime.now(ZoneOffset.of(time.groupValues[2])).truncatedTo(ChronoUnit.MINUTES).plus(Duration.parse(time.groupValues[1]))
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
            })
    }.deepCopy()

    @Synchronized
    fun write(name: String, json: JsonElement) {
        files[name] = json.deepCopy()
    }

    /** The entry of the list [name] whose [key] is [value] (case-insensitive), or null. */
    fun find(name: String, key: String, value: String?): JsonObject? =
        read(name).asJsonArray.map { it.asJsonObject }.firstOrNull { it.get(key)?.asString.equals(value, true) && value != null }
}

class AirlineServer private constructor(private val server: HttpsServer, val rootCertificate: X509Certificate) {
    val store = Store()
    val oauth = OAuthRoutes(this)

    /** Every API area; another area is one more entry. */
    private val routes: List<Routes> = listOf(oauth, ProfileRoutes(this), TripsRoutes(this), MemberRoutes(this), NativeAppServicesRoutes(this), BookingRoutes(this), AppVersionRoutes(this), CheckinRoutes(this), InflightMenuRoutes(this))

    val port get() = server.address.port

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val form = if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) pairs(body) else emptyMap()
        val call = Call(exchange.requestMethod, exchange.requestURI.path, pairs(exchange.requestURI.rawQuery), form, exchange.requestHeaders, body, exchange.requestURI.rawQuery)
        val answer = routes.firstNotNullOfOrNull { it.answer(call) } ?: Answer.error(404, "not_found", "no service at ${call.path}")
        val bytes = answer.body.toByteArray()
        // JSON unless the answer names its own type (the check-in page is HTML)
        if (answer.headers.keys.none { it.equals("Content-Type", true) }) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        answer.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun pairs(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (name, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    companion object {
        private var running: AirlineServer? = null

        /** Starts the services on [port] of the loopback (once per process) with a certificate for 127.0.0.1 and localhost. */
        @JvmStatic
        @Synchronized
        fun start(port: Int): AirlineServer = running ?: run {
            val root = HeldCertificate.Builder().certificateAuthority(0).commonName("Airline services stand-in CA").build()
            val certificate = HeldCertificate.Builder().signedBy(root).commonName("127.0.0.1")
                .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build()
            val tls = HandshakeCertificates.Builder().heldCertificate(certificate, root.certificate).build()
            val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            https.httpsConfigurator = HttpsConfigurator(tls.sslContext())
            https.executor = Executors.newCachedThreadPool { Thread(it, "airline-services").apply { isDaemon = true } }
            val airline = AirlineServer(https, root.certificate)
            https.createContext("/") { exchange ->
                try {
                    airline.handle(exchange)
                } catch (t: Throwable) {
                    exchange.sendResponseHeaders(500, -1)
                    exchange.close()
                }
            }
            https.start()
            running = airline
            airline
        }
    }
}
