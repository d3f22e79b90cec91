/*
 * Gson deserializer that turns a JSON string into a Date by trying five formats in a fixed order
 * and returning the first that parses. It throws JsonParseException only when every format fails.
 * Each field is one format, built once per deserializer and reused on every call.
 */
package com.solvilio.inflight

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class CustomDateDeserializer : JsonDeserializer<Date> {
    /**
     * Medium date and time in US style, tried fourth. On a device whose default locale is US it
     * repeats the third attempt.
     */
    private val usDateTimeFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US)
    private val monthDayYearFormat: SimpleDateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm:ss")
    private val localDateTimeFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
    /**
     * The trailing Z is a literal character, and the time is read as UTC; this format is tried
     * last.
     */
    private val isoUtcFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private val isoOffsetFormat: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Date {
        val asString = jsonElement.asString
        try {
            return isoOffsetFormat.withOffsetParsed().parseDateTime(asString).toDate()
        } catch (e: Exception) {
        }
        // DateFormat.parse(String) can stop before the end of the text, so an earlier format may
        // accept a string meant for a later one. Reorder these attempts with care.
        try {
            return monthDayYearFormat.parse(asString)!!
        } catch (e: Exception) {
        }
        try {
            return localDateTimeFormat.parse(asString)!!
        } catch (e: ParseException) {
        }
        try {
            return usDateTimeFormat.parse(asString)!!
        } catch (e: ParseException) {
        }
        return try {
            isoUtcFormat.parse(asString)!!
        } catch (e: ParseException) {
            throw JsonParseException("")
        }
    }
}
