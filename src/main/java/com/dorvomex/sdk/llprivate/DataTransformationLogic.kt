/*
 * Turns the venue's downloaded JSON into the SDK's model, turns saved state back into text, and
 * lays out where assets live on disk. Model building runs in dependency order: extractBuildings
 * creates the Levels, extractPOIs and extractNavNodes resolve "levelId" against those Levels, and
 * extractNavEdges then resolves "src", "dst" and "poiId" against the nodes and POIs already built.
 * Routing helpers pick the node nearest a location and filter edges by accessibility and selected
 * queue subtypes. The map-styling part slices the sprite sheet into icons and rewrites the Mapbox
 * style for light or dark mode. Most functions work only on their arguments, but
 * deriveSecurityLanesForSecurityPOIs changes the POIs it is given.
 */
package com.dorvomex.sdk.llprivate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dorvomex.sdk.llpublic.LLVenueFiles
import com.dorvomex.sdk.llpublic.LLVenueList
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.style.expressions.Expression
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Locale

// How the SDK's files look on disk and in the venue's assets, and how they become its model.
//
// venueData: {"name", "airportCode", "displayName", "category", "center": {"lat","lng"}, "radius",
//   "defaultOrdinal", "enableGrab", "hasDynamicPOIs", "hasSecurityWaitTimePOIs",
//   "queueTypes": [{"id","name","subtypes": [{"id","name","default"}]}],
//   "buildings": [{"id","name","center","bounds": [{"lat","lng"}...],"defaultLevelId",
//                  "levels": [{"id","name","details","ordinal"}]}]}
// pois: {"<poiID>": {"name","category","levelId","position","description","images","keywords",
//   "programmaticKeywords","phone","links": [{"type","url","label"}],"radius","isNavigable",
//   "queue": {"queueType","queueSubtype"}}}
// nav: {"nodes": [{"id","levelId","position"}], "edges": [{"src","dst","transitTime","type",
//   "accessible","queueType","queueSubtype","poiId","closed"}]}

//region paths

fun venueAssetPath(accountID: String, venueID: String, assetVersion: String, assetFormatVersion: String, diskName: String, extension: String, separator: Char): String =
    listOf("", "accounts", accountID, venueID, assetVersion, assetFormatVersion, diskName + extension).joinToString(separator.toString())

/**
 * The leading empty element makes the path start with the separator, so account "a1" with '/'
 * gives "/accounts/a1/venueList.json".
 */
fun venueListPath(accountID: String, separator: Char): String =
    listOf("", "accounts", accountID, "venueList.json").joinToString(separator.toString())

/**
 * The leading empty element puts a separator between the cache directory's text and "accounts",
 * giving <cache dir>/accounts/<accountID>/<venueID>. That is the level just above assetVersion in
 * venueAssetPath's layout.
 */
fun getAssetVersionsDir(accountID: String, venueID: String) =
    File(llCacheDirForDorvoMex().toString() + listOf("", "accounts", accountID, venueID).joinToString(File.separator))

/** A key may hold characters a file name can't; they become '_'. */
fun deriveDiskNameForKey(venueID: String, key: String): String = key.replace(Regex("[^A-Za-z0-9._-]"), "_")

/**
 * Each cache key names a kind of file and its venue. deriveDiskNameForKey leaves letters and '-'
 * alone, so venue "v1" gives the disk name "nav-v1".
 */
fun keyNav(venueID: String) = "nav-$venueID"

/**
 * Same pattern as keyNav: venue "v1" gives "poi-v1".
 */
fun keyPOIs(venueID: String) = "poi-$venueID"

/**
 * Same pattern: venue "v1" gives "venueData-v1".
 */
fun keyVenueData(venueID: String) = "venueData-$venueID"

/**
 * SpriteSheetFileDownloaderImpl puts this name before the file name it is given and looks the
 * result up in the venue files; with the extensions below that gives "spritesheet.png" and
 * "spritesheet.json".
 */
fun spriteSheetFileNameWithoutExtension() = "spritesheet"

/**
 * extractCategoryBitmapsFromSpriteSheet needs both of these files: the PNG holds the pixels and
 * the JSON holds the rectangles.
 */
fun spriteSheetFileExtensions() = listOf(".png", ".json")

/**
 * A null LLVenueFiles and a key it lacks both end in an LLException naming the key and the venue,
 * so callers never receive a null URL.
 */
fun assetKeyURL(venueID: String?, key: String?, llVenueFiles: LLVenueFiles?): String =
    llVenueFiles?.get(key) ?: throw LLException("No URL for asset |$key| of venue |$venueID|")

/** Asset versions are dotted numbers; "1.10" is newer than "1.9". */
fun parseAssetVersion(assetVersion: String): AssetVersion = AssetVersion(assetVersion.split('.').map { it.toIntOrNull() ?: 0 })

/**
 * Holds the numeric parts of a version. parseAssetVersion has already turned any non-numeric part
 * into 0, so "1.x" compares as "1.0".
 */
class AssetVersion(private val parts: List<Int>) : Comparable<AssetVersion> {
    // Compares part by part from the left and stops at the first difference, so "1.10" against
    // "1.9" returns a positive value because 10 > 9.
    override fun compareTo(other: AssetVersion): Int {
        // Runs over the longer of the two lists, so an extra trailing part still counts.
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            // A part that one side lacks counts as 0, which makes "2" and "2.0.0" compare equal.
            val c = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            // The sign of the first unequal part decides the whole comparison; later parts are
            // never looked at.
            if (c != 0) return c
        }
        // Reached only when every position, padded with zeros, matched.
        return 0
    }
}

/**
 * Strict: equal versions, including "2" against "2.0", give false.
 */
fun assetVersionXIsNewerThanY(x: String, y: String) = parseAssetVersion(x) > parseAssetVersion(y)

/**
 * True for equal versions as well, so "2.0" against "2" gives true.
 */
fun assetVersionXIsNewerThanOrEqualToY(x: String, y: String) = parseAssetVersion(x) >= parseAssetVersion(y)

/** The keys of a key list that this SDK reads: those of no other platform ("ios-", "web-"). */
fun filterKeyListForDesiredKeys(venueID: String, keyList: List<String>): List<String> =
    keyList.filterNot { it.startsWith("ios-") || it.startsWith("web-") }

//endregion

//region venue list and files

fun venueListJSONtoObj(json: String): LLVenueList = Gson().fromJson(json, LLVenueList::class.java)

/**
 * Gson writes the object's fields, and venueListJSONtoObj reads the same text back.
 */
fun venueListObjToJSON(venueList: LLVenueList): String = Gson().toJson(venueList)

fun venueFilesObjToJSON(venueFiles: LLVenueFiles): String = Gson().toJson(venueFiles)

/**
 * Gson maps the object's members onto the fields of LLVenueFiles; the result is declared nullable.
 */
fun extractLLVenueFilesFromFilesJsonObject(jsonObject: JsonObject): LLVenueFiles? = Gson().fromJson(jsonObject, LLVenueFiles::class.java)

//endregion

//region venue

private fun JsonObject.string(name: String, default: String = "") = get(name)?.takeUnless { it.isJsonNull }?.asString ?: default

/**
 * Reads a nested {"lat","lng"} object. If the object or either coordinate is missing this throws
 * rather than giving a default, so every field read through it is required.
 */
private fun JsonObject.latLng(name: String) = getAsJsonObject(name).let { LatLng(it.get("lat").asDouble, it.get("lng").asDouble) }

/**
 * The string helper falls back to its default when the field is absent or JSON null, so a venue
 * without a name is named by its venueID.
 */
fun extractVenueName(venueID: String, venueJSON: JsonObject) = venueJSON.string("name", venueID)

/**
 * An absent code gives the helper's default.
 */
fun extractAirportCode(venueID: String, venueJSON: JsonObject) = venueJSON.string("airportCode")

/**
 * Falls back in two steps: "displayName", then "name", then the venueID.
 */
fun extractVenueDetails(venueID: String, venueJSON: JsonObject) = venueJSON.string("displayName", extractVenueName(venueID, venueJSON))

/**
 * An absent category gives "venue".
 */
fun extractVenueCategory(venueID: String, venueJSON: JsonObject) = venueJSON.string("category", "venue")

fun determineVenueCenterAsLatLng(venueID: String, venueJSON: JsonObject) = venueJSON.latLng("center")

/**
 * An absent radius gives 500.
 */
fun determineVenueRadius(venueID: String, venueJSON: JsonObject) = venueJSON.get("radius")?.asInt ?: 500

/**
 * An absent default ordinal gives 0.
 */
fun determineDefaultOrdinal(venueID: String, venueJSON: JsonObject) = venueJSON.get("defaultOrdinal")?.asInt ?: 0

/**
 * An absent flag means false.
 */
fun extractEnableGrab(venueID: String, venueJSON: JsonObject) = venueJSON.get("enableGrab")?.asBoolean ?: false

/**
 * An absent flag means false, as for enableGrab.
 */
fun determineHasDynamicPOIs(venueID: String, venueJSON: JsonObject) = venueJSON.get("hasDynamicPOIs")?.asBoolean ?: false

/**
 * An absent flag means false here too.
 */
fun determineHasDynamicSecurityWaitTimePOIs(venueID: String, venueJSON: JsonObject) = venueJSON.get("hasSecurityWaitTimePOIs")?.asBoolean ?: false

/**
 * A venue without "queueTypes" has none. A queue type that is present must carry a "subtypes"
 * array, or getAsJsonArray returns null and the map call fails.
 */
fun determineQueueTypes(venueID: String, venueJSON: JsonObject): List<QueueType> =
    venueJSON.getAsJsonArray("queueTypes")?.map { it.asJsonObject }?.map { queueType ->
        QueueType(queueType.string("id"), queueType.string("name"), queueType.getAsJsonArray("subtypes").map { it.asJsonObject }.map {
            // A subtype is the default only when "default" is true; an absent field means false.
            QueueSubtype(it.string("id"), it.string("name"), it.get("default")?.asBoolean ?: false)
        })
    } ?: listOf()

/**
 * "buildings" is required. An absent "bounds" gives an empty list, and an absent "defaultLevelId"
 * stays null.
 */
fun extractBuildings(venueID: String, venueJSON: JsonObject): List<Building> =
    venueJSON.getAsJsonArray("buildings").map { it.asJsonObject }.map { buildingJSON ->
        val building = Building(
            buildingJSON.string("id"), buildingJSON.string("name"), buildingJSON.latLng("center"),
            buildingJSON.getAsJsonArray("bounds")?.map { p -> p.asJsonObject.let { LatLng(it.get("lat").asDouble, it.get("lng").asDouble) } } ?: listOf(),
            buildingJSON.get("defaultLevelId")?.asString
        )
        // Levels are set after the Building exists because each Level takes its building as its
        // last argument.
        building.levels = buildingJSON.getAsJsonArray("levels").map { it.asJsonObject }.map {
            // "ordinal" is required, and a level without it throws.
            Level(it.string("id"), it.string("name"), it.string("details"), it.get("ordinal").asInt, building)
        }
        building
    }

//endregion

//region POIs and navigation

fun extractPOIs(buildings: List<Building>, poisJSON: JsonObject, locale: Locale, queueTypes: List<QueueType>?): List<POI> {
    // Level ids are looked up across all buildings at once; if two levels share an id, associateBy
    // keeps the last one.
    val levelsByID = buildings.flatMap { it.levels }.associateBy { it.id }
    // A missing string array gives an empty list.
    fun strings(json: JsonObject, name: String) = json.getAsJsonArray(name)?.map { it.asString } ?: listOf()
    // Each key of the POI object is a POI's id, and mapNotNull drops every entry for which the
    // block below returns null.
    return poisJSON.entrySet().mapNotNull { (poiID, element) ->
        val json = element.asJsonObject
        // A POI whose "levelId" matches no known level is dropped silently instead of failing the
        // whole extraction.
        val level = levelsByID[json.string("levelId")] ?: return@mapNotNull null
        // When absent, radius becomes 30, showWindow true, isNavigable true, and queue null;
        // "position" is required.
        POI(
            poiID, json.string("name"), level, json.latLng("position"), json.string("category"),
            json.get("description")?.asString, strings(json, "images"), strings(json, "keywords"),
            strings(json, "programmaticKeywords"), json.get("phone")?.asString,
            json.getAsJsonArray("links")?.map { it.asJsonObject }?.map {
                // The link type is upper-cased with Locale.ROOT to match a LinkType constant, so
                // "abc" is looked up as "ABC". A type with no matching constant makes valueOf
                // throw, which fails the whole extraction.
                Link(LinkType.valueOf(it.string("type").uppercase(Locale.ROOT)), it.string("url"), it.get("label")?.asString)
            } ?: listOf(),
            json.get("radius")?.asInt ?: 30,
            json.get("showWindow")?.asBoolean ?: true,
            json.get("isNavigable")?.asBoolean ?: true,
            json.getAsJsonObject("queue")?.entrySet()?.associate { it.key to it.value.asString }
        )
    }
}

fun extractNavNodes(navJSON: JsonObject, buildings: List<Building>): List<NavNode> {
    val levelsByID = buildings.flatMap { it.levels }.associateBy { it.id }
    return navJSON.getAsJsonArray("nodes").map { it.asJsonObject }.map {
        // Unlike POIs, a node on an unknown level is not skipped: getValue throws
        // NoSuchElementException.
        NavNode(it.string("id"), it.latLng("position"), levelsByID.getValue(it.string("levelId")))
    }
}

/**
 * Needs the nodes from extractNavNodes and the POIs from extractPOIs, because edges refer to both
 * by id.
 */
fun extractNavEdges(navJSON: JsonObject, navNodes: List<NavNode>, pois: List<POI>): List<NavEdge> {
    val nodesByID = navNodes.associateBy { it.id }
    val poisByID = indexPOIsByID(pois)
    return navJSON.getAsJsonArray("edges").map { it.asJsonObject }.map {
        // The endpoints and "transitTime" are required, and getValue throws for an unknown node
        // id. "type" defaults to Ground and must name a NavSegmentType constant exactly.
        // "accessible" defaults to true and "closed" to false. An unknown "poiId" leaves the edge
        // without a POI.
        NavEdge(
            nodesByID.getValue(it.string("src")), nodesByID.getValue(it.string("dst")),
            it.get("transitTime").asDouble,
            NavSegmentType.valueOf(it.string("type", NavSegmentType.Ground.name)),
            it.get("accessible")?.asBoolean ?: true,
            it.get("queueType")?.asString, it.get("queueSubtype")?.asString,
            it.get("poiId")?.asString?.let { id -> poisByID[id] },
            it.get("closed")?.asBoolean ?: false
        )
    }
}

/**
 * If two POIs share an id, the last one wins.
 */
fun indexPOIsByID(pois: List<POI>): Map<String, POI> = pois.associateBy { it.id }

/**
 * The id is directional: the edge a->b and the edge b->a get different ids.
 */
fun navEdgeHashId(originNavNode: NavNode, destinationNavNode: NavNode) = "${originNavNode.id}->${destinationNavNode.id}"

/**
 * Within each origin's group, edges keep their list order; a node with no outgoing edge gets no
 * entry.
 */
fun indexNavEdgesByOrigin(navEdges: List<NavEdge>): Map<NavNode, List<NavEdge>> = navEdges.groupBy { it.originNavNode }

/**
 * If two edges join the same nodes in the same direction, only the last one is kept.
 */
fun indexNavEdgesByHashId(navEdges: List<NavEdge>): Map<String, NavEdge> = navEdges.associateBy { navEdgeHashId(it.originNavNode, it.destinationNavNode) }

/**
 * Searches the list linearly and throws NoSuchElementException when no edge joins the two nodes in
 * that direction.
 */
fun findNavEdgeByOriginAndDestination(navEdges: List<NavEdge>, originNavNode: NavNode, destinationNavNode: NavNode): NavEdge =
    navEdges.first { it.originNavNode == originNavNode && it.destinationNavNode == destinationNavNode }

/**
 * Calls toString on each edge and joins the results with single spaces.
 */
fun navEdgesToString(navPath: NavPath) = navPath.navEdges.joinToString(" ") { it.toString() }

/** A closed edge is passable only when nothing else is: it costs a day. */
fun makeClosedEdgesTheSlowestOptionButNotInfinitelySlow(navEdge: NavEdge) =
    if (navEdge.isTemporarilyClosed) navEdge.transitTime + 86400.0 else navEdge.transitTime

/**
 * The key does not depend on order: queue types are sorted by id and subtype ids are sorted within
 * each. So Accessible with {security: [b, a]} always gives "Accessible|security:a,b", whatever
 * order the map or lists came in.
 */
fun calculateCacheKeyForNavEdgesFiltered(selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>, accessibilityType: NavAccessibilityType) =
    accessibilityType.name + "|" + selectedQueueSubtypes.entries.sortedBy { it.key.id }
        .joinToString("|") { (queueType, subtypes) -> queueType.id + ":" + subtypes.map { it.id }.sorted().joinToString(",") }

/**
 * The edges a route may take: no inaccessible ones for an accessible route, and through a queue
 * only the selected subtypes of that queue type.
 */
fun filterNavEdges(navEdges: List<NavEdge>, selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>, accessibilityType: NavAccessibilityType): List<NavEdge> {
    // Edges hold queue ids as strings, so the selection is turned into ids before comparing.
    val selectedByQueueTypeID = selectedQueueSubtypes.entries.associate { (queueType, subtypes) -> queueType.id to subtypes.map { it.id } }
    // An edge passes when the route need not be accessible or the edge is accessible, and also
    // when it has no queue type, or its queue type has no selection (the lookup gives null, not
    // false), or its subtype is selected. With {security: [pre]}, a security edge of subtype std
    // is dropped while a customs edge stays.
    return navEdges.filter { edge ->
        (accessibilityType != NavAccessibilityType.Accessible || edge.accessible) &&
            (edge.queueTypeID == null || selectedByQueueTypeID[edge.queueTypeID]?.contains(edge.queueSubtypeID) != false)
    }
}

/** The node nearest to where the route starts, on the start's level. */
fun determineOriginNavNode(navNodes: List<NavNode>, origin: LLLocation): NavNode? = closestNavNode(navNodes, origin)

/**
 * Uses the same rule as determineOriginNavNode.
 */
fun determineDestinationNavNode(navNodes: List<NavNode>, destination: LLLocation): NavNode? = closestNavNode(navNodes, destination)

/**
 * Only nodes whose level ordinal equals the location's count, in any building. Returns null when
 * no node is on that ordinal, and on a tie minByOrNull keeps the first node.
 */
private fun closestNavNode(navNodes: List<NavNode>, location: LLLocation) =
    navNodes.filter { it.level.ordinal == location.level.ordinal }.minByOrNull { it.latLng.distanceTo(location.latLng) }

//endregion

//region searches and queues

/** Recent searches as JSON: POIs by their id, suggestions by their text. */
fun recentSearchesObjToJSON(recentSearches: List<SearchResult>): String = JSONArray(recentSearches.map {
    // The when has no else branch, so it compiles only while SearchResultPOI and SearchSuggestion
    // are the only kinds of SearchResult; a new kind needs a branch here.
    when (it) {
        is SearchResultPOI -> JSONObject().put("poiId", it.poi.id)
        is SearchSuggestion -> JSONObject().put("suggestion", it.searchSuggestion)
    }
}).toString()

/** POIs the venue no longer has are dropped. */
fun recentSearchesJSONToObj(json: String, poisByID: Map<String, POI>): List<SearchResult> {
    // Malformed text throws JSONException rather than giving an empty list.
    val array = JSONArray(json)
    return (0 until array.length()).map { array.getJSONObject(it) }.mapNotNull {
        // An entry with "poiId" is kept only if the venue still has that POI. Any other entry must
        // carry "suggestion", or getString throws.
        if (it.has("poiId")) poisByID[it.getString("poiId")]?.let { poi -> SearchResultPOI(poi) } else SearchSuggestion(it.getString("suggestion"))
    }
}

/**
 * Only the ids are stored, for example ["pre","std"], so rebuilding the objects needs the venue's
 * current subtypes.
 */
fun queueSubtypesObjToJSON(queueSubtypes: List<QueueSubtype>): String = JSONArray(queueSubtypes.map { it.id }).toString()

/**
 * Rebuilds from the venue's current subtypes: the result follows the order of queueSubtypes, and
 * stored ids that are no longer present are ignored.
 */
fun queueSubtypesJSONToObj(json: String, queueSubtypes: List<QueueSubtype>): List<QueueSubtype> {
    val ids = JSONArray(json).let { array -> (0 until array.length()).map { array.getString(it) } }
    return queueSubtypes.filter { it.id in ids }
}

/** A custom action's value lists the searches it stands for, separated by '|'. */
fun parseCustomActionValue(value: String): List<String> = value.split('|').map { it.trim() }.filter { it.isNotEmpty() }

/**
 * Builds an action with an empty value and no icon.
 */
fun createGrabFoodOrderingCustomAction() = CustomAction("Order Food", CustomActionBehavior.Grab, "", null)

/** "food.coffee" belongs to "food"; a category without a dot has none. */
fun extractSuperCategoryFromCategory(category: String): String? = category.substringBeforeLast('.', "").ifEmpty { null }

/** Each POI of a security queue gets the other lanes (POIs of the same queue type) as its securityLanes. */
fun deriveSecurityLanesForSecurityPOIs(pois: List<POI>, mapOfPlacemarksWithSecurityLanes: Map<String, POI>, queueTypes: List<QueueType>) {
    // Only queue types the venue declares count; a POI with any other queue type is left alone.
    val queueTypeIDs = queueTypes.map { it.id }.toSet()
    // Candidate lanes come from the map's values, not from pois, so a POI must be in the map to be
    // offered as a lane.
    val lanes = mapOfPlacemarksWithSecurityLanes.values.filter { it.queue?.get("queueType") in queueTypeIDs }
    // Changes the POIs in place. With A, B and C all in queue type security, A gets [B, C]; a POI
    // that is the only one of its type gets an empty list.
    pois.filter { it.queue?.get("queueType") in queueTypeIDs }.forEach { poi ->
        poi.securityLanes = lanes.filter { it.id != poi.id && it.queue?.get("queueType") == poi.queue?.get("queueType") }
    }
}

//endregion

//region map styling

/** The category icons of the sprite sheet: its JSON names each icon's rectangle in the PNG. */
fun extractCategoryBitmapsFromSpriteSheet(pngFile: File, jsonFile: File): Map<String, Bitmap> {
    // The whole PNG is read into memory before decoding.
    val png = pngFile.readBytes()
    // An image that cannot be decoded gives an empty map, not an error.
    val sheet = BitmapFactory.decodeByteArray(png, 0, png.size) ?: return mapOf()
    // Each key of the JSON is an icon name whose value holds x, y, width and height.
    val index = JSONObject(jsonFile.readText())
    return index.keys().asSequence().associateWith { name ->
        val r = index.getJSONObject(name)
        // createBitmap throws IllegalArgumentException when the rectangle reaches outside the
        // sheet.
        Bitmap.createBitmap(sheet, r.getInt("x"), r.getInt("y"), r.getInt("width"), r.getInt("height"))
    }
}

/**
 * The selection rules of the style's layers: a layer's "metadata" may hold "selection":
 * {"<property>": {"default": expr, "selected": expr, "unselected": expr}}.
 */
fun deriveMapBoxLayerPropertySelectionRules(styleJSON: JsonObject): Map<String, List<MapboxLayerPropertySelectionRule>> =
    styleJSON.getAsJsonArray("layers").map { it.asJsonObject }.mapNotNull { layer ->
        val selection = layer.getAsJsonObject("metadata")?.getAsJsonObject("selection") ?: return@mapNotNull null
        // Layers without metadata.selection are skipped. A kept layer must have an "id", and if
        // two layers share one, toMap keeps the last.
        layer.get("id").asString to selection.entrySet().map { (property, rule) ->
            val r = rule.asJsonObject
            // Each property rule needs all three expressions; a missing one passes null to
            // expression and fails there.
            MapboxLayerPropertySelectionRule(property, expression(r.get("default")), expression(r.get("selected")), expression(r.get("unselected")))
        }
    }.toMap()

/**
 * A JSON array is read as a Mapbox expression. Any other value must be a primitive: numbers become
 * numeric literals and everything else becomes a string literal.
 */
private fun expression(json: JsonElement): Expression =
    if (json.isJsonArray) Expression.Converter.convert(json.asJsonArray) else Expression.literal(json.asJsonPrimitive.let { if (it.isNumber) it.asNumber else it.asString })

/** The theme's paint values by layer, for light (false) and dark (true) mode. */
fun deriveMapBoxThemeRules(themeJSON: JsonObject): Map<Boolean, Map<String, Map<String, Any>>> =
    mapOf(false to "light", true to "dark").mapValues { (_, mode) ->
        themeJSON.getAsJsonObject(mode)?.entrySet()?.associate { (layerID, properties) ->
            layerID to properties.asJsonObject.entrySet().associate { it.key to (Gson().fromJson(it.value, Any::class.java) as Any) }
        } ?: mapOf()
    }

/**
 * The style as the map loads it: the sprite sheet read from disk and the theme's paint values for
 * the mode applied to their layers.
 */
fun transformStyleJSON(accountID: String, venueID: String, assetVersion: String, styleJSON: String, darkMode: Boolean, mapboxThemeRules: Map<Boolean, Map<String, Map<String, Any>>>): String {
    val style = JsonParser.parseString(styleJSON).asJsonObject
    // With an empty extension the path is the sprite's base name; Mapbox appends ".json" and
    // ".png" to a style's sprite URL itself.
    val spriteSheet = fileForAssetKey(accountID, venueID, assetVersion, spriteSheetFileNameWithoutExtension(), "")
    // Replaces whatever sprite URL the style had with a local file URL.
    style.addProperty("sprite", "file://" + spriteSheet.path)
    // If the mode has no rules, the layers are left unchanged.
    val rules = mapboxThemeRules[darkMode] ?: mapOf()
    // Every layer must have an "id" here, even a layer with no theme values.
    style.getAsJsonArray("layers").map { it.asJsonObject }.forEach { layer ->
        rules[layer.get("id").asString]?.forEach { (property, value) ->
            val paint = layer.getAsJsonObject("paint") ?: JsonObject().also { layer.add("paint", it) }
            // Overwrites any paint value already in the style, with Gson turning the stored Any
            // back into JSON.
            paint.add(property, Gson().toJsonTree(value))
        }
    }
    return style.toString()
}

//endregion

/**
 * The custom actions of the search screen, from a JSON array in the assets:
 * [{"name", "behavior": "Search"|"POI"|"Grab", "value", "icon"}].
 */
fun loadCustomActions(pathRelativeToAssetsDir: String): List<CustomAction> {
    // Needs the application context from llConfig, and malformed JSON throws JSONException.
    val json = JSONArray(readAssetFromAssetsDirectoryAsString(llConfig().requireApplicationContext(), pathRelativeToAssetsDir))
    return (0 until json.length()).map { json.getJSONObject(it) }.map {
        // "behavior" must match a CustomActionBehavior constant exactly, case included, or valueOf
        // throws. A missing "value" becomes "", and a missing or empty "icon" becomes null.
        CustomAction(it.getString("name"), CustomActionBehavior.valueOf(it.getString("behavior")), it.optString("value"), it.optString("icon").ifEmpty { null })
    }
}
