package com.dorvomex.sdk.llprivate

import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression

// What the map shows, as GeoJSON: a level's features carry "id" (the POI or building id),
// "ordinal" and "type" ("section" for building outlines).

/** The layers drawn from polygons of POIs, whose fills a selection may highlight. */
val POLYGON_LAYER_IDS = listOf("llPOIPolygons", "llPOIPolygonsOutline")

private fun point(latLng: com.mapbox.mapboxsdk.geometry.LatLng) = Point.fromLngLat(latLng.longitude, latLng.latitude)

fun createFeatureCollectionForBackground(llState: LLState): FeatureCollection =
    llState.mapboxFeatureCollectionForBackground?.let { FeatureCollection.fromJson(it) } ?: FeatureCollection.fromFeatures(listOf())

/** A label at each building's center. */
fun createFeatureCollectionForStructureLabels(llState: LLState): FeatureCollection =
    FeatureCollection.fromFeatures(llState.venue!!.visibleBuildings().map { building ->
        Feature.fromGeometry(point(building.center)).also {
            it.addStringProperty("id", building.id)
            it.addStringProperty("name", building.name)
            it.addStringProperty("type", "structureLabel")
        }
    })

fun createFeatureForCustomMarker(marker: Marker, customMarkerImageID: String): Feature =
    Feature.fromGeometry(point(marker.position)).also {
        it.addStringProperty("id", marker.id)
        it.addStringProperty("custom-marker-image", customMarkerImageID)
    }

/** The features of every level at the ordinal, in one collection. */
fun mergeFeatureCollectionsForOrdinal(llState: LLState, ordinal: Int): FeatureCollection =
    FeatureCollection.fromFeatures(llState.mapboxFeatureCollectionForLevel.filterKeys { it.ordinal == ordinal }.values.flatMap { it.features() ?: listOf() })

/** Building outlines ("section" features) are drawn by the background, not by the level. */
fun filterOutSectionFeatures(featureCollection: FeatureCollection): FeatureCollection =
    FeatureCollection.fromFeatures((featureCollection.features() ?: listOf()).filter { it.getStringProperty("type") != "section" })

/** A label feature for each POI of the level, with its name and category icon. */
fun injectPOILabels(levelFeatureCollectionJSON: String, pois: List<POI>): FeatureCollection {
    val levelFeatureCollection = FeatureCollection.fromJson(levelFeatureCollectionJSON)
    val levelIDs = (levelFeatureCollection.features() ?: listOf()).mapNotNull { it.getStringProperty("levelId") }.toSet()
    val labels = pois.filter { levelIDs.isEmpty() || it.level.id in levelIDs }.map { poi ->
        Feature.fromGeometry(point(poi.latLng)).also {
            it.addStringProperty("id", poi.id)
            it.addStringProperty("name", poi.name)
            it.addStringProperty("category", poi.category)
            it.addNumberProperty("ordinal", poi.level.ordinal)
            it.addStringProperty("type", "poiLabel")
        }
    }
    return FeatureCollection.fromFeatures((levelFeatureCollection.features() ?: listOf()) + labels)
}

/** POI labels show their custom badge instead of their category icon. */
fun injectCustomBadges(featureCollection: FeatureCollection, customBadges: List<CustomBadge>): FeatureCollection {
    val badgeByPOIID = customBadges.associateBy { it.poiID }
    (featureCollection.features() ?: listOf()).forEach { feature ->
        feature.getStringProperty("id")?.takeIf { it in badgeByPOIID }?.let { feature.addStringProperty("badge", mapboxImageID(it)) }
    }
    return featureCollection
}

/** A line per edge of the route; the chosen route's lines are marked selected. */
fun convertEdgesToFeatureCollection(originNavNode: NavNode?, navPath: NavPath, isSelected: Boolean): List<Feature> =
    navPath.navEdges.map { edge ->
        Feature.fromGeometry(LineString.fromLngLats(listOf(point(edge.originNavNode.latLng), point(edge.destinationNavNode.latLng)))).also {
            it.addNumberProperty("ordinal", edge.originNavNode.level.ordinal)
            it.addBooleanProperty("selected", isSelected)
            it.addBooleanProperty("fromOrigin", edge.originNavNode == originNavNode)
            it.addStringProperty("type", edge.type.name)
        }
    }

fun navigationFeaturesForOrdinal(featureCollection: FeatureCollection, ordinal: Int): FeatureCollection =
    FeatureCollection.fromFeatures((featureCollection.features() ?: listOf()).filter { it.getNumberProperty("ordinal")?.toInt() == ordinal })

/** Gives each navigation line the theme's colour for it (selected routes in the primary colour). */
fun applyMapTheme(llState: LLState, featureCollection: FeatureCollection): FeatureCollection {
    (featureCollection.features() ?: listOf()).forEach { feature ->
        val selected = feature.getBooleanProperty("selected") == true
        val color = if (selected) llState.llUITheme.globalPrimary else llState.llUITheme.globalSecondary
        feature.addStringProperty("color", String.format("#%06X", 0xFFFFFF and color))
    }
    return featureCollection
}

/** The ids of the POIs whose labels the map draws in the rectangle. */
fun getVisibleEntityIDs(mapboxMap: MapboxMap, rectF: RectF): List<String> =
    mapboxMap.queryRenderedFeatures(rectF).filter { it.getStringProperty("type") == "poiLabel" }.mapNotNull { it.getStringProperty("id") }.distinct()

/** The map refuses an empty string literal (and no expression); both become a single space. */
fun workAroundMapboxErrorForBlankLiteralExpressions(expression: Expression?): Expression =
    if (expression == null || expression.toString() == "\"\"") Expression.literal(" ") else expression

/** The level status line over the map: the building and level shown, hidden when none is. */
fun updateLevelStatusMaybe(llViewModel: LLViewModel, levelStatus: View, levelStatusTextView: TextView) {
    val level = llViewModel.llState.value!!.selectedLevel
    if (level == null) {
        levelStatus.visibility = View.GONE
    } else {
        levelStatusTextView.text = "${level.building.name} · ${level.name}"
        levelStatus.visibility = View.VISIBLE
        applyLLUIThemeToLevelStatus(llViewModel.llState.value!!.llUITheme, levelStatus, levelStatusTextView)
    }
}

/** The arrow of an instruction: up or down for a level change, else straight on. */
fun setNavigationInstructionImageViewResource(levelDifference: Int, navSegmentType: NavSegmentType, navigationInstructionImageView: ImageView) {
    navigationInstructionImageView.setImageResource(
        when {
            levelDifference > 0 -> android.R.drawable.arrow_up_float
            levelDifference < 0 -> android.R.drawable.arrow_down_float
            navSegmentType == NavSegmentType.SecurityCheckpoint -> android.R.drawable.ic_lock_lock
            else -> android.R.drawable.ic_media_play
        }
    )
}
