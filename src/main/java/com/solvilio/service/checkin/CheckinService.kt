package com.solvilio.service.checkin

import android.net.Uri
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.solvilio.api.CheckInApiClient
import com.solvilio.api.PaymentApiClient
import app.main.services.TripsService
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.trip.Trip
import com.solvilio.data.json.Json
import com.solvilio.model.checkin.BoardingPassData
import com.solvilio.model.checkin.BoardingPassRequest
import com.solvilio.model.checkin.PassengerSegment
import com.solvilio.model.checkin.PaymentReceiptData
import com.solvilio.util.getAppLocale
import com.solvilio.views.checkin.CheckInFragmentArgs
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.zip.GZIPInputStream

class CheckinService {

    internal var checkInApi: CheckInApiClient? = null
    internal var paymentApi: PaymentApiClient? = null
    private var boardingPassPath = ""
    private var paymentReceiptPath = ""

    /**
     * Points the check-in and payment calls at the services that a check-in screen is opened with;
     * a native entry names none: the configuration's check-in API serves both (as ApiBuilder reads it).
     */
    fun start(args: CheckInFragmentArgs) {
        val configured = ConfigurationManager.getInstance().dciConfiguration.checkinApiBaseUrl
        checkInApi = CheckInApiClient(args.checkInApiBaseUrl ?: configured, args.checkInTimeout)
        paymentApi = PaymentApiClient(args.paymentApiBaseUrl ?: configured, args.checkInTimeout)
        boardingPassPath = args.boardingPassPath
        paymentReceiptPath = args.paymentReceiptPath
    }

    /** The image boarding passes of a check-in link (its body names the passengers' segments). */
    fun getBoardingPass(uri: Uri): Observable<BoardingPassData> =
        Observable.defer { checkInApi!!.checkInApi.boardingPass(boardingPassPath, boardingPassRequest(uri, "image")) }

    /** The PDF boarding passes of a check-in link. */
    fun getBoardingPassPdf(uri: Uri): Observable<BoardingPassData> = Observable.defer {
        checkInApi!!.checkInApi.pdfBoardingPass(boardingPassPath, jsonBody(Json.getGson().toJson(boardingPassRequest(uri, "pdf"))))
    }

    /** The PDF payment receipt of a check-in link (its body names the payment). */
    fun getReceiptPdf(uri: Uri): Observable<PaymentReceiptData> =
        Observable.defer { paymentApi!!.paymentApi.receipt(paymentReceiptPath, jsonBody(parseDbpIdsFromUri(uri) ?: "{}")) }

    private fun boardingPassRequest(uri: Uri, mediaType: String): BoardingPassRequest {
        val segments: List<PassengerSegment> = parseDbpIdsFromUri(uri)
            ?.let { Json.getGson().fromJson(it, object : TypeToken<List<PassengerSegment>>() {}.type) } ?: emptyList()
        return BoardingPassRequest(mediaType, getAppLocale().language, segments)
    }

    private fun jsonBody(json: String) = json.toRequestBody("application/json".toMediaType())

    companion object {
        private var instance: CheckinService? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): CheckinService {
            if (instance == null) {
                instance = CheckinService()
            }
            return instance!!
        }

        /**
         * Parses the dbpIds from the deep link event and returns them as a String. If the uri
         * has no body or its data cannot be unzipped, null will be returned.
         *
         * @param uri the uri parsed from the deep link event.
         * @return the decoded and unzipped string from the [Uri]'s body parameter.
         */
        fun parseDbpIdsFromUri(uri: Uri): String? {
            var idString: String? = null
            if (uri.getQueryParameter("body") != null) {
                // URL decoding turns every '+' into a space, and '+' is a valid Base64 character,
                // so spaces are changed back before decoding.
                val urlEncodedBody = URLDecoder.decode(uri.getQueryParameter("body"), "UTF-8")
                val base64EncodedBody = urlEncodedBody.replace(" ", "+")
                // Decoding errors here are outside the try block and reach the caller. Only unzip
                // failures below produce null.
                val base64DecodedBody = Base64.decode(base64EncodedBody, Base64.DEFAULT)
                try {
                    idString = gunzipToString(base64DecodedBody)
                } catch (throwable: Throwable) {
                    logError("Error getting dbp ids from DCI body data", throwable)
                }
            }
            return idString
        }

        /**
         * Throws IOException when the bytes are not valid gzip data.
         */
        @Throws(IOException::class)
        fun gunzipToString(bytes: ByteArray): String {
            val reader = GZIPInputStream(ByteArrayInputStream(bytes)).bufferedReader(Charsets.UTF_8)
            // use closes the reader, and with it the gzip stream, even when reading fails.
            return reader.use { it.readText() }
        }
    }

    /** The configuration's check-in page, which a native entry opens. */
    fun getCheckinUrl(): String = ConfigurationManager.getInstance().dciConfiguration.checkinUrl

    /**
     * The parameters that open check-in on a booking, added to a check-in page's query: its PNR,
     * the last name it is booked under and its number of guests.
     */
    fun buildUrlParams(lastName: String?, pnr: String?, guestCount: Int): String =
        "&pnr=" + Uri.encode(pnr) + "&lastName=" + Uri.encode(lastName) + "&guests=" + guestCount

    /** The mobile check-in page of a booking. */
    fun buildCheckInUrl(lastName: String?, pnr: String?, guestCount: Int): String =
        ConfigurationManager.getInstance().checkInConfiguration.mobileCheckinUrl + buildUrlParams(lastName, pnr, guestCount)

    /** The kept trips that have a flight open for check-in (from 24 hours before departure). */
    fun observeNext24HourCheckins(): Observable<List<Trip>> =
        Observable.fromCallable { TripsService.getInstance().tripsForCheckIn }
}
