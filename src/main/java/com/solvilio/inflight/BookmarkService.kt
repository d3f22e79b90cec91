/*
 * Keeps a single in-memory map of video bookmarks keyed by BookmarkKey and persists it as JSON in
 * the app's cache directory. The first getInstance call builds the service, and its constructor
 * loads the file, prunes old entries and rewrites the file if any were pruned. The map can be
 * changed through bookmarks but is replaced only internally, and save writes the whole map over
 * the file. Failures while reading or writing are logged and passed to InflightService by
 * exception class name rather than thrown.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type
import java.util.Date
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.Months
import com.solvilio.ApplicationContext

class BookmarkService private constructor() {
    private val cacheDir: File = ApplicationContext.getContext().cacheDir
    /**
     * Stays an empty map when the file is missing or fails to load, because only a successful
     * parse replaces it.
     */
    var bookmarks = HashMap<BookmarkKey, Bookmark>()
        private set

    init {
        val movieBookmarksFile = File(cacheDir, "VideoBookmarks.json")
        if (movieBookmarksFile.exists()) {
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader(movieBookmarksFile))

                val sb = StringBuilder()
                var line: String? = reader.readLine()
                while (line != null) {
                    sb.append(line)
                    line = reader.readLine()
                }

                // Relies on the companion's gson, which is set up before any instance exists, and
                // on complex map-key serialization to rebuild the BookmarkKey keys.
                bookmarks = gson.fromJson(sb.toString(), bookmarkMapType)

                removeExpired()
            } catch (e: Exception) {
                InflightService.getInstance().reportError(e.javaClass.simpleName)
                Log.e("acmeair.Ife", "Couldn't read bookmarks", e)
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                        InflightService.getInstance().reportError(e.javaClass.simpleName)
                        Log.e("acmeair.Ife", "Couldn't close the bookmark reader", e)
                    }
                }
            }
        }
    }

    // Drops bookmarks created more than six months ago and saves if any were removed
    private fun removeExpired() {
        // Keys are collected first because removing from the map while iterating its keys would
        // throw ConcurrentModificationException.
        val removeKeys = ArrayList<BookmarkKey>()
        val datetime = DateTime.now()
        for (key in bookmarks.keys) {
            val bookmark = bookmarks[key]
            val created = bookmark?.created
            // monthsBetween counts whole months, so a bookmark created on 1 January is kept on 15
            // July (six months) and removed on 2 August (seven); entries without a creation time
            // are kept.
            if (created != null && Months.monthsBetween(created, datetime).isGreaterThan(Months.SIX)) {
                removeKeys.add(key)
            }
        }

        if (removeKeys.isNotEmpty()) {
            for (key in removeKeys) {
                bookmarks.remove(key)
            }
            save()
        }
    }

    fun save() {
        val movieBookmarksFile = File(cacheDir, "VideoBookmarks.json")
        var writer: BufferedWriter? = null
        try {
            // FileWriter truncates the file, so the new JSON replaces any earlier content.
            writer = BufferedWriter(FileWriter(movieBookmarksFile))
            writer.write(gson.toJson(bookmarks))
        } catch (e: IOException) {
            InflightService.getInstance().reportError(e.javaClass.simpleName)
            Log.e("acmeair.Ife", "Couldn't write bookmarks", e)
        } finally {
            if (writer != null) {
                try {
                    writer.close()
                } catch (e: IOException) {
                    InflightService.getInstance().reportError(e.javaClass.simpleName)
                    Log.e("acmeair.Ife", "Couldn't close the bookmark writer", e)
                }
            }
        }
    }

    companion object {
        private val gson: Gson
        private val bookmarkMapType: Type = object : TypeToken<HashMap<BookmarkKey, Bookmark>>() {}.type
        private var sharedInstance: BookmarkService? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): BookmarkService {
            // @Synchronized makes the check and the creation atomic, so concurrent first calls
            // still build one instance.
            if (sharedInstance == null) {
                sharedInstance = BookmarkService()
            }
            return sharedInstance as BookmarkService
        }

        init {
            val gsonBuilder = GsonBuilder()
            // TimeZone, DateTime and Date are each registered with a separate serializer and
            // deserializer, so both directions are customised.
            gsonBuilder.setLenient().registerTypeAdapter(TimeZone::class.java,
                    InflightJsonSerializer(2)).registerTypeAdapter(TimeZone::class.java, InflightJsonDeserializer(1))

            gsonBuilder.registerTypeAdapter(DateTime::class.java,
                    InflightJsonDeserializer(0)).registerTypeAdapter(DateTime::class.java,
                    InflightJsonSerializer(0))

            gsonBuilder.registerTypeAdapter(Date::class.java, CustomDateDeserializer())
                    .registerTypeAdapter(Date::class.java,
                            InflightJsonSerializer(1))
            // enableComplexMapKeySerialization writes the map as key/value pairs with each
            // BookmarkKey as a JSON object, since its default toString would not round-trip.
            gson = gsonBuilder.setLenient().enableComplexMapKeySerialization().registerTypeAdapter(MediaPlayerV1.Bookmark::class.java,
                    Json.BookmarkSerializer()).create()
        }
    }

}
