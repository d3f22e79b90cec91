/*
 * Stand-in for the indoor-maps SDK's servers (the venue asset server and the analytics event hub),
 * which can't be had here: a small HTTP server on this machine's loopback that serves the demo
 * venue of DemoVenue.kt and keeps the analytics events posted to it. Point the SDK at it with the
 * system property "dorvomex.baseURL" (VenueServer.start() sets it).
 */
package com.dorvomex.venueserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class VenueServer private constructor(private val server: HttpServer) {
    val baseURL = "http://127.0.0.1:${server.address.port}/"

    /** The bodies of the analytics batches posted so far. */
    val postedEvents = CopyOnWriteArrayList<String>()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val segments = path.trim('/').split('/')
        val (status, type, body) = when {
            // accounts/{account}/v5.json: the account's venues with their newest version and files
            segments.size == 3 && segments[0] == "accounts" && segments[2] == "v5.json" ->
                ok(JSONObject().put(DemoVenue.VENUE_ID, JSONObject().put("assetVersion", DemoVenue.ASSET_VERSION).put("files", files())).toString())
            // accounts/{account}/{venue}/{version}/v5/keyList-{venue}.json
            segments.size == 6 && segments[0] == "accounts" && segments[5] == "keyList-${segments[2]}.json" && segments[2] == DemoVenue.VENUE_ID ->
                ok(JSONArray(DemoVenue.keys().filterNot { it.startsWith("spritesheet") }).toString())
            segments.size == 2 && segments[0] == "files" && DemoVenue.file(segments[1]) != null ->
                Triple(200, if (segments[1].endsWith(".png")) "image/png" else "application/json", DemoVenue.file(segments[1])!!)
            // v3/azureServicebusCredentials/{account}/{scope}: where and how to post events
            segments.size == 4 && segments[0] == "v3" && segments[1] == "azureServicebusCredentials" ->
                ok(JSONObject().put("url", baseURL + "events/" + segments[2]).put("headers", JSONObject().put("Authorization", "SharedAccessSignature demo"))
                    .put("maxMessageLengthBytes", 262144).toString())
            segments.size == 2 && segments[0] == "events" && exchange.requestMethod == "POST" -> {
                postedEvents.add(exchange.requestBody.readBytes().decodeToString())
                Triple(201, "text/plain", ByteArray(0))
            }
            else -> Triple(404, "text/plain", "not found".toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    private fun ok(json: String) = Triple(200, "application/json", json.toByteArray())

    private fun files() = JSONObject(DemoVenue.keys().associateWith { baseURL + "files/" + it })

    companion object {
        /** Starts a server on a free loopback port and points the SDK at it. */
        fun start(): VenueServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val venueServer = VenueServer(server)
            server.createContext("/") { exchange ->
                try {
                    venueServer.handle(exchange)
                } catch (t: Throwable) {
                    exchange.sendResponseHeaders(500, -1)
                    exchange.close()
                }
            }
            server.start()
            System.setProperty("dorvomex.baseURL", venueServer.baseURL)
            return venueServer
        }
    }
}
