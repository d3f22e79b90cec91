/*
 * Stand-in for the airline's digital check-in (part of AirlineServer): the check-in web page of a
 * booking of bookings.json, and the check-in and payment APIs that the app's check-in screen calls
 * (CheckinApi, PaymentApi). The page lists each guest's flights with the app's links
 * (airlineapp://dci/pass/jpg|pdf, airlineapp://dci/receipt/pdf), whose body names the passengers'
 * segments (gzip, Base64); the APIs draw the boarding passes (PNG or PDF) and the receipt (PDF) of
 * the segments asked for from the booking. Without a booking the page asks for one (PNR and last
 * name). The payment API answers under the check-in API's address too, where the app's native
 * entry (ApiBuilder.buildPaymentApi) points it.
 */
package com.solvilio.airline

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.Base64
import java.util.zip.GZIPOutputStream
import javax.imageio.ImageIO

class CheckinRoutes(private val server: AirlineServer) : Routes {
    override fun answer(call: Call): Answer? = when {
        call.method == "GET" && call.path == "/checkin/" && call.query["pnr"] == null -> Answer(200, "<html><body><h1>Check-in</h1>" +
            "<form action=\"/checkin/\"><input name=\"pnr\" placeholder=\"Booking reference\"> <input name=\"lastName\" placeholder=\"Last name\"> " +
            "<button>Find my booking</button></form></body></html>", html)
        call.method == "GET" && call.path == "/checkin/" -> page(call.query["pnr"], call.query["lastName"])
        call.method == "POST" && call.path == "/checkin-api/boardingpass" -> passes(JsonParser.parseString(call.body).asJsonObject)
        call.method == "POST" && call.path in setOf("/payment-api/receipt", "/checkin-api/receipt") -> receipt(JsonParser.parseString(call.body).asJsonArray)
        else -> null
    }

    /** A guest's flight: ids as the page's links name them, "<PNR>.<guest>" and "<PNR>.<leg>.<segment>". */
    private class Seat(val booking: JsonObject, val guestIndex: Int, val segmentId: String, val segment: JsonObject) {
        val pnr: String = booking.get("pnr").asString
        val guest: JsonObject = booking.getAsJsonArray("guests")[guestIndex].asJsonObject
        val passengerId = "$pnr.${guestIndex + 1}"
        val name get() = "${guest.get("firstName").asString} ${guest.get("lastName").asString}"
        val flight get() = segment.get("marketingAirlineCode").asString + segment.get("flightNumber").asString
        val route get() = "${segment.get("originAirportCode").asString} - ${segment.get("destinationAirportCode").asString}"
        val departure: String get() = segment.get("departureDateTime").asString.substring(0, 19)
    }

    private fun seats(booking: JsonObject): List<Seat> =
        booking.getAsJsonArray("originDestinations").flatMapIndexed { leg, od ->
            od.asJsonObject.getAsJsonArray("segments").mapIndexedNotNull { index, segment ->
                segment.asJsonObject.takeIf { it.get("type")?.asString == "flight" }?.let { "${booking.get("pnr").asString}.${leg + 1}.${index + 1}" to it }
            }
        }.flatMap { (segmentId, segment) ->
            booking.getAsJsonArray("guests").mapIndexed { guest, _ -> Seat(booking, guest, segmentId, segment) }
        }

    private fun page(pnr: String?, lastName: String?): Answer {
        val booking = server.store.find("bookings", "pnr", pnr)
        if (booking == null || booking.getAsJsonArray("guests").none { it.asJsonObject.get("lastName").asString.equals(lastName, true) }) {
            return Answer(404, "<html><body><p>No booking with that PNR and last name.</p></body></html>", html)
        }
        val seats = seats(booking)
        val all = body(seats.map { it.passengerId to it.segmentId })
        val rows = seats.joinToString("") { seat ->
            val one = body(listOf(seat.passengerId to seat.segmentId))
            "<li>${seat.name}: ${seat.flight} ${seat.route} ${seat.departure} " +
                "<a href=\"airlineapp://dci/pass/jpg?pnr=${seat.pnr}&body=$one\">Boarding pass</a></li>"
        }
        return Answer(200, "<html><body><h1>Check-in ${booking.get("pnr").asString}</h1><ul>$rows</ul>" +
            "<a href=\"airlineapp://dci/pass/pdf?pnr=$pnr&body=$all\">All boarding passes (PDF)</a> " +
            "<a href=\"airlineapp://dci/receipt/pdf?pnr=$pnr&body=$all\">Receipt (PDF)</a></body></html>", html)
    }

    /** The passengers' segments as a link's body: JSON, gzip, Base64, URL-encoded. */
    private fun body(ids: List<Pair<String, String>>): String {
        val json = JsonArray().apply { ids.forEach { (p, s) -> add(JsonObject().apply { addProperty("passengerId", p); addProperty("segmentId", s) }) } }
        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(json.toString().toByteArray()) } }.toByteArray()
        return URLEncoder.encode(Base64.getEncoder().encodeToString(zipped), "UTF-8")
    }

    /** The seats that a request's passenger segments name. */
    private fun requested(segments: JsonArray): List<Seat> = segments.map { it.asJsonObject }.mapNotNull { asked ->
        val pnr = asked.get("segmentId").asString.substringBefore('.')
        server.store.find("bookings", "pnr", pnr)?.let { seats(it) }
            ?.firstOrNull { it.passengerId == asked.get("passengerId").asString && it.segmentId == asked.get("segmentId").asString }
    }

    private fun passes(request: JsonObject): Answer {
        val seats = requested(request.getAsJsonArray("passengerSegments"))
        if (seats.isEmpty()) return Answer.error(404, "not_found", "no passenger segment of a booking")
        val pdf = request.get("boardingPassMediaType").asString == "pdf"
        val media = if (pdf) listOf(media("pdf", "application/pdf", "BoardingPasses.pdf", pdf(seats.map { passLines(it) }), seats))
        else seats.map { media("image", "image/png", "${it.pnr}_${it.passengerId}_${it.segmentId}.png", png(it), listOf(it)) }
        return Answer.json(JsonObject().apply { add("data", JsonObject().apply { add("boardingPassesMedia", JsonArray().apply { media.forEach(::add) }) }) })
    }

    private fun media(type: String, iana: String, filename: String, bytes: ByteArray, seats: List<Seat>) = JsonObject().apply {
        add("boardingPassMediaData", JsonObject().apply {
            addProperty("boardingPassMediaType", type); addProperty("data", Base64.getEncoder().encodeToString(bytes))
            addProperty("encoding", "base64"); addProperty("filename", filename); addProperty("ianaMediaType", iana)
        })
        add("passengerSegments", JsonArray().apply {
            seats.forEach { seat ->
                add(JsonObject().apply {
                    addProperty("passengerId", seat.passengerId); addProperty("segmentId", seat.segmentId)
                    addProperty("sabreNameNumber", "${seat.guestIndex + 1}.1")
                    add("passengerName", JsonObject().apply { addProperty("givenName", seat.guest.get("firstName").asString); addProperty("lastName", seat.guest.get("lastName").asString) })
                    add("segmentRoute", JsonObject().apply {
                        addProperty("originAirportCode", seat.segment.get("originAirportCode").asString)
                        addProperty("destinationAirportCode", seat.segment.get("destinationAirportCode").asString)
                        addProperty("marketingCarrierCode", seat.segment.get("marketingAirlineCode").asString)
                        addProperty("marketingFlightNumber", seat.segment.get("flightNumber").asString)
                        addProperty("scheduledDepartureDateTimeLocal", seat.departure)
                    })
                })
            }
        })
    }

    private fun passLines(seat: Seat) = listOf("BOARDING PASS", seat.name, "${seat.flight}  ${seat.route}", "Departs ${seat.departure}", "Booking ${seat.pnr}")

    /** A boarding pass drawn as an image: its lines, and a code block that stands for the barcode. */
    private fun png(seat: Seat): ByteArray {
        val image = BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE; g.fillRect(0, 0, 600, 300)
        g.color = Color(11, 111, 184); g.fillRect(0, 0, 600, 50)
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 24)
        passLines(seat).forEachIndexed { i, line -> g.color = if (i == 0) Color.WHITE else Color.BLACK; g.drawString(line, 20, 35 + i * 50) }
        g.color = Color.BLACK
        "${seat.passengerId}/${seat.segmentId}".hashCode().let { bits -> (0 until 32).forEach { if (bits shr it and 1 == 1) g.fillRect(440 + (it % 8) * 16, 90 + (it / 8) * 16, 16, 16) } }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun receipt(segments: JsonArray): Answer {
        val seats = requested(segments)
        if (seats.isEmpty()) return Answer.error(404, "not_found", "no passenger segment of a booking")
        val lines = listOf("RECEIPT", "Booking ${seats[0].pnr}") + seats.map { "${it.name}  ${it.flight} ${it.route}  check-in 0.00" } + "Total paid 0.00"
        return Answer.json(JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("data", Base64.getEncoder().encodeToString(pdf(listOf(lines))))
                addProperty("encoding", "base64"); addProperty("ianaMediaType", "application/pdf")
            })
        })
    }

    /** A PDF of one page per entry, each its lines of text. */
    private fun pdf(pages: List<List<String>>): ByteArray {
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val kids = pages.map { lines ->
            val text = lines.mapIndexed { i, l -> "BT /F1 14 Tf 40 ${780 - i * 24} Td (${l.replace("(", "\\(").replace(")", "\\)")}) Tj ET" }.joinToString("\n")
            objects += "<< /Length ${text.length} >>\nstream\n$text\nendstream"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${objects.size} 0 R >>"
            "${objects.size} 0 R"
        }
        objects[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ")}] /Count ${kids.size} >>"
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private companion object {
        val html = mapOf("Content-Type" to "text/html; charset=utf-8")
    }
}
