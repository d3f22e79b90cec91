/*
 * Gson adapter that converts the SDK's MediaPlayerV1.Bookmark to and from JSON by passing the JSON
 * text through org.json, which the Bookmark constructor and toJson use.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

class Json {
    class BookmarkSerializer : JsonDeserializer<Any?>, JsonSerializer<Any?> {

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any? {
            val bookmarkJson = json.toString()
            // A JSONException, such as for text that is not a JSON object, is printed and yields
            // null instead of failing Gson's parse.
            return try {
                val jsonObject = JSONObject(bookmarkJson)
                MediaPlayerV1.Bookmark(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }

        override fun serialize(src: Any?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            // A src that is not a Bookmark fails this cast with an exception.
            val bookmarkJson = (src as MediaPlayerV1.Bookmark).toJson()
            return JsonParser.parseString(bookmarkJson.toString())
        }
    }
}
