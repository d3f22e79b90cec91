/*
 * Builds analytics events as JSON strings. Each event builder turns its arguments into an
 * event-specific property map and passes it to createAnalyticsEventsJSONString. That function adds
 * the shared envelope (type, generated id, version "1", install id, timestamp) and serializes the
 * result with org.json. Every position goes through locationToJSONObject and
 * makeLocationJSONObject, so each one has the same lat, lng, ordinal, floorId and structureId
 * shape. Only the app-and-user-properties event reads its values from LLSharedPreferences instead
 * of parameters, so it reflects whatever those preferences hold at call time. No state is kept
 * between calls.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.R
import com.mapbox.mapboxsdk.camera.CameraPosition
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the install, account, product, OS, locale and host-app values from shared preferences on
 * every call; nothing is cached, so a preference written later shows up in the next event.
 */
internal fun createAnalyticsEventJSONStringAppAndUserProperties(): String {
    val llSharedPreferences = LLSharedPreferences()

    val installId = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_install_id)

    val accountId = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_account_id)

    val productName = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_locusMapsAndroidSDKProductName)

    val productVersion = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_locusMapsAndroidSDKVersionName)

    val deviceTimezone = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_key_time_zone)

    val deviceOSVersion = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_os_version)

    val uiLocale = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_ui_locale)

    val hostAppId = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_host_app_id)

    val hostAppVersion = llSharedPreferences.loadStringSharedPreference(R.string.ll_shared_preferences_host_app_version)

    val hostAppPropertiesKey = R.string.ll_shared_preferences_key_analyticsUserProperties
    // Host-app properties are stored as JSON text: when the key exists it is parsed into a
    // JSONObject, which throws JSONException if the text is not a JSON object; when the key is
    // absent an empty object is sent.
    val hostAppProperties = if (llSharedPreferences.sharedPreferenceForKeyExists(hostAppPropertiesKey))
        hostAnalyticsUserPropertiesStringToJSONObject(llSharedPreferences.loadStringSharedPreference(hostAppPropertiesKey))
    else
        JSONObject()

    // deviceOSName is fixed to "Android" and the browser and kiosk fields are always null here;
    // the stored account id is sent under the key shortAccountId.
    return createAnalyticsEventsJSONString(
        "appAndUserProperties", "1", installId, mapOf(
            "shortAccountId" to accountId,
            "productName" to productName,
            "productVersion" to productVersion,
            "deviceTimezone" to deviceTimezone,
            "deviceOSName" to "Android",
            "deviceOSVersion" to deviceOSVersion,
            "uiLocale" to uiLocale,
            "browserName" to null,
            "browserVersion" to null,
            "kioskName" to null,
            "kioskLocation" to null,
            "hostAppId" to hostAppId,
            "hostAppVersion" to hostAppVersion,
            "hostAppProperties" to hostAppProperties
        )
    )
}

/**
 * Describes one route request: fromPosition and toPosition carry the origin and destination with
 * their optional entity ids, while userPosition is the separate current location and is null when
 * none is given.
 */
internal fun createAnalyticsEventJSONStringDirections(
    installID: String,
    venueID: String,
    currentLocation: LLLocation?,
    origin: LLLocation,
    destination: LLLocation,
    accessibleRoute: Boolean,
    routedThroughQueues: List<String>,
    location: String?,
    programmatic: Boolean
,
    originEntityId: String?,
    destinationEntityId: String?): String {

    // Unlike the entityView, externalAction and search builders, this one takes a programmatic
    // flag, so the mapping is inverted: true gives "prog" and false gives "user".
    val initiation = if (programmatic) "prog" else "user"

    return createAnalyticsEventsJSONString(
        "directions", "1", installID, mapOf(
            "initiation" to initiation,
            "venueId" to venueID,
            "referrer" to location,
            "userPosition" to locationToJSONObject(currentLocation),
            "fromPosition" to navigationPointToJSONObject(origin, originEntityId),
            "toPosition" to navigationPointToJSONObject(destination, destinationEntityId),
            "routedThroughQueues" to routedThroughQueues,
            "accessibleRoute" to accessibleRoute
        )
    )
}

/**
 * entityId defaults to null, so a caller that omits it sends an entityView event with a null
 * entityId.
 */
internal fun createAnalyticsEventJSONStringEntityView(
    installID: String,
    venueID: String,
    entityId: String?=null,
    currentLocation: LLLocation?,
    userInitiated: Boolean,
    referrer: String?,
    actionTypes: List<String>
): String {

    val initiation = if (userInitiated) "user" else "prog"

    return createAnalyticsEventsJSONString(
        "entityView", "1", installID, mapOf(
            "initiation" to initiation,
            "venueId" to venueID,
            "actionTypes" to actionTypes,
            "referrer" to referrer,
            "entityId" to entityId,
            "userPosition" to locationToJSONObject(currentLocation)
        )
    )
}

/**
 * The defaults cover a user acting from an entity view: userInitiated true gives "user", referrer
 * is "entityView" and actionValue is null.
 */
internal fun createAnalyticsEventJSONStringExternalAction(
    installID: String,
    venueID: String,
    entityId: String? = null,
    currentLocation: LLLocation?,
    userInitiated: Boolean = true,
    referrer: String? = "entityView",
    actionType: String,
    actionValue: String? = null
): String {
    val initiation = if (userInitiated) "user" else "prog"
    return createAnalyticsEventsJSONString("externalAction", "1", installID, mapOf(
        "initiation" to initiation,
        "venueId" to venueID,
        "actionType" to actionType,
        "actionValue" to actionValue,
        "referrer" to referrer,
        "entityId" to entityId,
        "userPosition" to locationToJSONObject(currentLocation)
    ))
}

/**
 * The center is the camera target, but its ordinal comes from levelOrdinal rather than from level.
 * Its floorId and structureId are null when level is null. heading is the camera bearing and pitch
 * is its tilt.
 */
internal fun createAnalyticsEventJSONStringMapImpression(installID: String,
                                                venueID: String,
                                                level: Level?,
                                                cameraPosition: CameraPosition,
                                                levelOrdinal: Int,
                                                radius: Int?,
                                                zoomLevel: Double?,
                                                visibleEntityIDs: List<String>,
                                                location: LLLocation?): String {
    return createAnalyticsEventsJSONString(
        "mapImpression", "1", installID, mapOf(
            "venueId" to venueID,
            "center" to makeLocationJSONObject(
                cameraPosition.target.latitude,
                cameraPosition.target.longitude,
                levelOrdinal,
                level?.id,
                level?.building?.id
            ),
            "radius" to radius,
            "zoomLevel" to zoomLevel,
            "heading" to cameraPosition.bearing,
            "pitch" to cameraPosition.tilt,
            "visibleEntities" to JSONArray(visibleEntityIDs),
            "userPosition" to locationToJSONObject(location)
        )
    )
}

/**
 * This is the only builder that forwards a caller timestamp; passing null lets the envelope
 * generate one.
 */
internal fun createAnalyticsEventJSONStringSearch(
    installID: String,
    venueID: String,
    currentLocation: LLLocation?,
    userInitiated: Boolean,
    referrer: String?,
    searchMethod: String?,
    query: String,
    entities: List<String>,
    timestamp: String?
): String {
    val initiation = if (userInitiated) "user" else "prog"
    return createAnalyticsEventsJSONString(
        "search", "1", installID, mapOf(
            "initiation" to initiation,
            "venueId" to venueID,
            "referrer" to referrer,
            "searchMethod" to searchMethod,
            "query" to query,
            "entities" to entities,
            "userPosition" to locationToJSONObject(currentLocation)
        ),
        timestamp
    )
}

/**
 * currentLocation is non-null here, so userPosition is always an object in this event.
 */
internal fun createAnalyticsEventJSONStringUserPosition(
    installID: String,
    venueID: String,
    currentLocation: LLLocation,
    userPositionSource: String
): String {

    return createAnalyticsEventsJSONString(
        "userPosition", "1", installID, mapOf(
            "venueId" to venueID,
            "userPositionSource" to userPositionSource,
            "userPosition" to locationToJSONObject(currentLocation)
        )
    )
}

/**
 * urlReferrer and referrerInstallId are always sent as null by this builder.
 */
internal fun createAnalyticsEventJSONStringVenueLoad(
    installID: String,
    venueID: String,
    assetVersion: String,
    remote: Boolean
): String {
    return createAnalyticsEventsJSONString(
        "venueLoad", "1", installID, mapOf(
            "venueId" to venueID, //   Short string identifying venue.
            "venueVersion" to assetVersion, //    string    Version of venue assets.
            "venueFormat" to "v5", //    string    We’ll use ‘v5’.
            "remote" to remote, //    boolean   True if venue assets loaded from server (rather than bundled).
            "urlReferrer" to null,
            "referrerInstallId" to null
        )
    )
}

/**
 * Builds the common envelope and merges the event properties after it with Kotlin's map plus
 * operator, so an event property whose key matches an envelope field replaces that field. Example:
 * eventType "userPosition", version "1", install id "abc" and mapOf("venueId" to "v1") give one
 * flat object with _eventType, _eventId, _eventVersion, installId, timestamp and venueId.
 */
internal fun createAnalyticsEventsJSONString(
    eventType: String,
    eventTypeVersion: String,
    installID: String,
    propertiesSpecificToEventType: Map<String, Any?>,
    timestamp: String? = null
): String {
    val map = mapOf(
        "_eventType" to eventType, //    string    Indicates specific type of this event.
        "_eventId" to generateAnalyticsEventsUUID(), //    string    UUID for this particular event.
        "_eventVersion" to eventTypeVersion, //    string    Version of the event type.
        "installId" to installID, //    string    Install identifier.
        "timestamp" to (timestamp ?: generateAnalyticsEventsTimestamp())//    Date      Generated when no timestamp is given.
    ) + propertiesSpecificToEventType
    // toString() without an indent argument gives compact JSON with no line breaks.
    return JSONObject(map).toString()
}

/**
 * Parses the stored host-app property text; the org.json constructor throws JSONException when the
 * text is not a JSON object.
 */
private fun hostAnalyticsUserPropertiesStringToJSONObject(json: String): JSONObject {
    return JSONObject(json)
}

/**
 * A missing location is passed on as null. Otherwise the coordinates come from latLng, and the
 * ordinal and ids come from the location's level and that level's building.
 */
private fun locationToJSONObject(location: LLLocation?): JSONObject? {
    return if (location==null)
        null
    else
        makeLocationJSONObject(
            location.latLng.latitude,
            location.latLng.longitude,
            location.level.ordinal,
            location.level.id,
            location.level.building.id
        )
}

/**
 * Shared shape for every position in these events: floorId and structureId may be null, while the
 * coordinates and ordinal are always present.
 */
private fun makeLocationJSONObject(
    lat: Double,
    lng: Double,
    ordinal: Int,
    floorId: String?,
    structureId: String?
) : JSONObject {
    return JSONObject(
        mapOf(
            "floorId" to floorId,
            "lat" to lat,
            "lng" to lng,
            "ordinal" to ordinal,
            "structureId" to structureId
        )
    )
}

/**
 * The !! cannot fail, because location is non-null and locationToJSONObject returns null only for
 * null input. The point is then tagged with isUserPosition, which is true only for a
 * CurrentLocation, and with the entity id. put returns the same object, so the chain modifies it
 * and returns it.
 */
private fun navigationPointToJSONObject(location: LLLocation, entityId: String?): JSONObject {
    return locationToJSONObject(location)!!
        .put("isUserPosition", location is CurrentLocation)
        .put("entityId", entityId)
}
