/*
 * Part of the stand-in for the indoor-maps SDK's servers: the one venue they serve, "dmx", a small
 * terminal of two levels with six POIs and a walking graph (stairs and an elevator between the
 * levels), in the file formats that the SDK's DataTransformationLogic.kt reads.
 */
package com.dorvomex.venueserver

import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object DemoVenue {
    const val VENUE_ID = "dmx"
    const val ASSET_VERSION = "1.0"

    private fun pos(lat: Double, lng: Double) = JSONObject().put("lat", lat).put("lng", lng)

    private val levels = listOf(Triple("b1-l0", "Arrivals", 0), Triple("b1-l1", "Departures", 1))

    // id, name, category, level, lat, lng
    private val pois = listOf(
        listOf("gate-a1", "Gate A1", "gate", "b1-l1", 47.4508, 8.5590),
        listOf("gate-a2", "Gate A2", "gate", "b1-l1", 47.4508, 8.5610),
        listOf("coffee", "Coffee Corner", "food.coffee", "b1-l1", 47.4503, 8.5600),
        listOf("baggage", "Baggage Claim", "baggage", "b1-l0", 47.4495, 8.5595),
        listOf("info", "Information Desk", "info", "b1-l0", 47.4495, 8.5605),
        listOf("restroom", "Restrooms", "restroom", "b1-l0", 47.4492, 8.5600)
    )

    // id, level, lat, lng
    private val nodes = listOf(
        listOf("e0", "b1-l0", 47.4490, 8.5600), listOf("b0", "b1-l0", 47.4495, 8.5595), listOf("i0", "b1-l0", 47.4495, 8.5605),
        listOf("r0", "b1-l0", 47.4492, 8.5600), listOf("el0", "b1-l0", 47.4500, 8.5598), listOf("st0", "b1-l0", 47.4500, 8.5602),
        listOf("el1", "b1-l1", 47.4500, 8.5598), listOf("st1", "b1-l1", 47.4500, 8.5602), listOf("c1", "b1-l1", 47.4503, 8.5600),
        listOf("g1", "b1-l1", 47.4508, 8.5590), listOf("g2", "b1-l1", 47.4508, 8.5610)
    )

    // from, to, seconds, type, accessible; each is walkable both ways
    private val edges = listOf(
        listOf("e0", "r0", 30, "Ground", true), listOf("r0", "b0", 25, "Ground", true), listOf("r0", "i0", 25, "Ground", true),
        listOf("b0", "el0", 30, "Ground", true), listOf("i0", "st0", 30, "Ground", true), listOf("el0", "st0", 20, "Ground", true),
        listOf("el0", "el1", 40, "Elevator", true), listOf("st0", "st1", 15, "Stairs", false), listOf("el1", "st1", 20, "Ground", true),
        listOf("el1", "c1", 25, "Ground", true), listOf("st1", "c1", 25, "Ground", true), listOf("c1", "g1", 40, "Ground", true),
        listOf("c1", "g2", 40, "Ground", true)
    )

    private val icons = listOf("gate" to Color(0x1565C0), "food" to Color(0xEF6C00), "baggage" to Color(0x6A1B9A), "info" to Color(0x2E7D32), "restroom" to Color(0x00838F))

    /** The JSON assets of the venue version, by key. */
    private val jsonFiles: Map<String, String> by lazy {
        mapOf(
            "venueData-$VENUE_ID" to venueData(), "poi-$VENUE_ID" to poisJSON(), "nav-$VENUE_ID" to navJSON(),
            "theme" to theme(), "style" to style(), VENUE_ID to background()
        ) + levels.associate { (id, _, _) -> id to levelFeatures(id) }
    }

    /** The keys of the key list: the JSON assets. */
    fun keys() = jsonFiles.keys.toList() + "spritesheet.png" + "spritesheet.json"

    fun file(key: String): ByteArray? = when (key) {
        "spritesheet.png" -> spriteSheetPNG()
        "spritesheet.json" -> spriteSheetJSON().toByteArray()
        else -> jsonFiles[key]?.toByteArray()
    }

    private fun venueData() = JSONObject()
        .put("name", "Demo Airport").put("airportCode", "DMX").put("displayName", "Demo Airport Terminal").put("category", "airport")
        .put("center", pos(47.4500, 8.5600)).put("radius", 150).put("defaultOrdinal", 1).put("enableGrab", false)
        .put("hasDynamicPOIs", false).put("queueTypes", JSONArray())
        .put("buildings", JSONArray().put(JSONObject().put("id", "b1").put("name", "Terminal").put("center", pos(47.4500, 8.5600))
            .put("bounds", JSONArray(listOf(pos(47.4488, 8.5585), pos(47.4512, 8.5585), pos(47.4512, 8.5615), pos(47.4488, 8.5615))))
            .put("defaultLevelId", "b1-l1")
            .put("levels", JSONArray(levels.map { (id, name, ordinal) -> JSONObject().put("id", id).put("name", name).put("details", "Terminal").put("ordinal", ordinal) }))))
        .toString()

    private fun poisJSON() = JSONObject(pois.associate { p ->
        p[0] as String to JSONObject().put("name", p[1]).put("category", p[2]).put("levelId", p[3]).put("position", pos(p[4] as Double, p[5] as Double))
            .put("keywords", JSONArray(listOf(p[2].toString().substringBefore('.'), p[2].toString().substringAfter('.'))))
            .put("description", if (p[0] == "coffee") "Espresso, tea and pastries." else null)
            .put("phone", if (p[0] == "info") "+41 00 000 00 00" else null)
    }).toString()

    private fun navJSON() = JSONObject()
        .put("nodes", JSONArray(nodes.map { JSONObject().put("id", it[0]).put("levelId", it[1]).put("position", pos(it[2] as Double, it[3] as Double)) }))
        .put("edges", JSONArray(edges.flatMap { e ->
            listOf(e[0] to e[1], e[1] to e[0]).map { (a, b) ->
                JSONObject().put("src", a).put("dst", b).put("transitTime", e[2]).put("type", e[3]).put("accessible", e[4])
            }
        })).toString()

    private fun square(lat: Double, lng: Double, d: Double) = JSONObject().put("type", "Polygon").put("coordinates", JSONArray().put(JSONArray(
        listOf(JSONArray(listOf(lng - d, lat - d)), JSONArray(listOf(lng + d, lat - d)), JSONArray(listOf(lng + d, lat + d)), JSONArray(listOf(lng - d, lat + d)), JSONArray(listOf(lng - d, lat - d)))
    )))

    private fun levelFeatures(levelID: String) = JSONObject().put("type", "FeatureCollection").put("features", JSONArray(
        pois.filter { it[3] == levelID }.map { p ->
            JSONObject().put("type", "Feature").put("geometry", square(p[4] as Double, p[5] as Double, 0.0002))
                .put("properties", JSONObject().put("id", p[0]).put("levelId", levelID).put("type", "poi"))
        }
    )).toString()

    private fun background() = JSONObject().put("type", "FeatureCollection").put("features", JSONArray().put(
        JSONObject().put("type", "Feature").put("geometry", square(47.4500, 8.5600, 0.0012)).put("properties", JSONObject().put("id", "b1").put("type", "section"))
    )).toString()

    private fun style() = JSONObject().put("version", 8).put("name", "Demo").put("sources", JSONObject()).put("layers", JSONArray()
        .put(JSONObject().put("id", "background").put("type", "background").put("paint", JSONObject().put("background-color", "#E8EEF2")))
        .put(JSONObject().put("id", "llPOIPolygons").put("type", "fill").put("source", "llOrdinalSource").put("paint", JSONObject().put("fill-color", "#CFD8DC"))
            .put("metadata", JSONObject().put("selection", JSONObject().put("fill-color",
                JSONObject().put("default", "#CFD8DC").put("selected", "#1565C0").put("unselected", "#ECEFF1")))))
        .put(JSONObject().put("id", "llPOILabels").put("type", "symbol").put("source", "llOrdinalSource").put("layout", JSONObject().put("text-field", JSONArray(listOf("get", "name")))))
        .put(JSONObject().put("id", "llNavLines").put("type", "line").put("source", "llNavSource").put("paint", JSONObject().put("line-color", "#1565C0")))
    ).toString()

    private fun theme() = JSONObject()
        .put("light", JSONObject().put("background", JSONObject().put("background-color", "#E8EEF2")))
        .put("dark", JSONObject().put("background", JSONObject().put("background-color", "#263238"))).toString()

    private fun spriteSheetJSON() = JSONObject(icons.mapIndexed { i, (name, _) ->
        name to JSONObject().put("x", i * 32).put("y", 0).put("width", 32).put("height", 32).put("pixelRatio", 1)
    }.toMap()).toString()

    /** One solid square per category, in its colour. */
    private fun spriteSheetPNG(): ByteArray {
        val image = BufferedImage(32 * icons.size, 32, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        icons.forEachIndexed { i, (_, color) ->
            graphics.color = color
            graphics.fillRect(i * 32, 0, 32, 32)
        }
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
