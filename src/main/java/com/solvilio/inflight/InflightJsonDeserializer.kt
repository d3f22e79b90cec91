/*
 * Gson deserializer whose kind picks the result. Kind 0 parses a string such as
 * 2024-05-01T10:00:00+0200 into a Joda DateTime that keeps the parsed offset. Any other kind reads
 * the string as a TimeZone id.
 */
package com.solvilio.inflight

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.TimeZone
import org.joda.time.format.DateTimeFormat

class InflightJsonDeserializer(private val kind: Int) : JsonDeserializer<Any> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Any =
    when(kind){
        0 -> DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed()
                .parseDateTime(json.asString)
        else -> TimeZone.getTimeZone(json.asJsonPrimitive.asString)
    }
}
