/*
 * Gson serializer that writes a Joda DateTime (kind 0) or a java.util.Date (kind 1) using the same
 * pattern the deserializer parses. Any other kind writes a TimeZone as its id string.
 */
package com.solvilio.inflight

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class InflightJsonSerializer(private val kind: Int) : JsonSerializer<Any> {
    override fun serialize(src: Any, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        when(kind){
            0 -> JsonPrimitive((src as DateTime).toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")))
            // The Date is printed from its epoch millis by a formatter with no zone set, so the
            // offset written is that of the JVM default zone.
            1 -> JsonPrimitive(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").print((src as Date).time))
            else -> JsonPrimitive((src as TimeZone).id)
        }
}
