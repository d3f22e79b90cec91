/*
 * Holds, as plain mutable fields, the loaded venue data, map and search indexes, navigation
 * results, the current selection, camera requests and which screens are shown. It also holds one
 * MutableLiveData<Boolean> per named operation, which screens observe. The var fields send no
 * change notification, so code sees a new value only when it next reads the field; the LiveData
 * fields are fixed references whose values change. A few getters derive values: selectedLevel
 * joins selectedBuilding with renderedOrdinal, and currentNavPath and currentNavSegments look up
 * the route maps by navAccessibilityType. Non-null collections start empty and nullable ones start
 * null, except searchSuggestions, which starts empty.
 */
package com.dorvomex.sdk.llprivate

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.dorvomex.sdk.llpublic.LLVenueFiles
import com.google.gson.JsonObject
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.geometry.LatLng

/**
 * Everything the SDK knows about the shown venue and its screens. Only LLViewModel.dispatchAction
 * changes it; each is...InProgress flag is true between an action's Start and its Finish, and the
 * screens observe those flags.
 */
class LLState {
    var initialized: Boolean = false
    /**
     * These three start null and are kept apart from venueFiles and venue below, so a pending load
     * and the venue already held can both be stored at once.
     */
    var venueIDToLoad: String? = null
    var assetVersionToDownload: String? = null
    var venueFilesToDownload: LLVenueFiles? = null
    var venueAvailableOnDevice: Boolean = false
    var versionOfVenueAvailableOnDevice: Boolean = false
    var venueFiles: LLVenueFiles? = null
    var venue: Venue? = null
    /**
     * Each LLState starts with its own default LLUITheme instance instead of null, so reading the
     * theme needs no null check.
     */
    var llUITheme: LLUITheme = LLUITheme()
    var customActions: List<CustomAction> = listOf()
    var mapboxSpriteSheetIsAvailableOnDisk: Boolean = false
    var mapboxStyleJSON: String? = null
    /**
     * Null until set, which differs from an empty map; each String key maps to an ordered list of
     * rules.
     */
    var mapBoxLayerPropertySelectionRules: Map<String, List<MapboxLayerPropertySelectionRule>>? = null
    /**
     * The outer key is a Boolean, so this holds at most two variants; each is a map from String to
     * a String-keyed map of Any values.
     */
    var mapBoxThemeRules: Map<Boolean, Map<String, Map<String, Any>>>? = null
    var mapboxFeatureCollectionForBackground: String? = null
    /**
     * Keyed by Level, so lookups go through Level's equals and hashCode, and a level with no entry
     * gets no collection.
     */
    var mapboxFeatureCollectionForLevel: Map<Level, FeatureCollection> = mapOf()
    var categoryToBitmap: Map<String, Bitmap> = mapOf()
    var visibleEntityIDs: List<String> = listOf()
    /**
     * pois and the four POI maps below start null, and null differs from an empty index, so
     * readers can tell an index that was never set from one with no entries.
     */
    var pois: List<POI>? = null
    var poisByID: Map<String, POI>? = null
    var keywordIndex: Map<String, List<POI>>? = null
    var programmaticSearchKeywordIndex: Map<String, List<POI>>? = null
    var poiIDIndex: Map<String, POI>? = null
    var recentSearches: List<SearchResult> = listOf()
    /**
     * Each String key stores the suggestion list and the POI result list as one Pair, so replacing
     * an entry replaces both lists together.
     */
    var resultCache: Map<String, Pair<List<SearchSuggestion>, List<SearchResultPOI>>> = mapOf()
    var navNodes: List<NavNode>? = null
    var navEdges: List<NavEdge>? = null
    /**
     * Starts empty rather than null, unlike navEdges, so reads need no null check but cannot tell
     * an unset value from an empty one.
     */
    var navEdgesFiltered: Map<String, List<NavEdge>> = mapOf()
    /**
     * Chooses which entry of the two maps below currentNavPath and currentNavSegments read, so
     * changing it switches between stored routes without recomputing them.
     */
    var navAccessibilityType: NavAccessibilityType = NavAccessibilityType.Direct
    /**
     * A type with no entry makes currentNavPath fall back to EMPTY_NAV_PATH.
     */
    var navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath> = mapOf()
    var navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>> = mapOf()
    /**
     * An index into currentNavSegments. getWayPointForNavSegmentAtIndex does not check it, so an
     * index at or past the list size, or any index while the list is empty, throws
     * IndexOutOfBoundsException.
     */
    var navSegmentIndex: Int = 0
    var selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>> = mapOf()
    var origin: LLLocation? = null
    var destination: LLLocation? = null
    var currentLocation: CurrentLocation? = null
    var previousLocation: LLLocation? = null
    var followMeMode: Boolean = false
    /**
     * The only display Boolean here that starts true; it is read through isPositioningEnabled.
     */
    var positioningEnabled: Boolean = true
    var selectedPOI: POI? = null
    var selectedBuilding: Building? = null
    /**
     * selectedLevel returns the first level of selectedBuilding whose ordinal equals this value.
     * With level ordinals -1, 0 and 1 and a value of 1, it returns the third level. With no match,
     * no building or no levels, it returns null.
     */
    var renderedOrdinal: Int = 0
    var highlightedPOIs: List<POI>? = null
    var highlightedPOIPolygons: List<POI>? = null
    var searchResultPOIs: List<POI>? = null
    /**
     * The one nullable list here that starts empty instead of null, so a null check does not show
     * that it was never set.
     */
    var searchSuggestions: List<SearchSuggestion>? = listOf()
    var suggestedLocations: List<SearchResultPOI>? = null
    var suggestedLocationsForNavigation: List<SearchResultPOI>? = null
    var query: String? = null
    var preventSearchSideEffect: Boolean = false
    var proximitySearchQuery: ProximitySearchQuery? = null
    var searchInputFocused: Boolean = false
    var maximizedSearchScreenDisplayed: Boolean = false
    var levelsSelectorDisplayed: Boolean = false
    var isPOIViewDisplayed: Boolean = false
    var navigationInputDisplayed: Boolean = false
    var securityLaneSelectionDisplayed: Boolean = false
    var directionsSummaryDisplayed: Boolean = false
    var routeGuidanceDisplayed: Boolean = false
    var showDirectionsAPICall: Boolean = false
    var automaticallyGetDirections: Boolean = false
    var poiToShowUponReturnToPOIView: POI? = null
    var referrerDirections: String? = null
    var externalActionWebSiteURL: String? = null
    var externalActionPhoneNumber: String? = null
    var externalActionShopURL: String? = null
    var externalActionMenuURL: String? = null
    var markers: List<Marker> = listOf()
    var customBadges: List<CustomBadge> = listOf()
    var areCustomBadgesShown: Boolean = false
    /**
     * The camera request values start null, and each can be set or cleared on its own.
     */
    var panLatLng: LatLng? = null
    var zoomRadius: Int? = null
    var heading: Double? = null
    var zoomBoundsLatLngs: List<LatLng>? = null
    var doAnimateCamera: Boolean = false
    /**
     * These are Ints, not Booleans, so they can record several overlapping operations of one kind;
     * a Boolean LiveData flag below can show only on or off.
     */
    var pansInProgress: Int = 0
    var zoomsInProgress: Int = 0
    var panAndZoomsInProgress: Int = 0
    var panAndZoomsAndSetHeadingsInProgress: Int = 0
    var setHeadingsInProgress: Int = 0
    var fitPOIBoundsInProgress: Int = 0

    // The reducer writes the plain names and the screens read the is-names.
    val isInitialized get() = initialized
    /**
     * Each is-getter reads its plain field on every call, so it always matches that field and
     * stores nothing of its own.
     */
    val isVenueAvailableOnDevice get() = venueAvailableOnDevice
    val isPositioningEnabled get() = positioningEnabled
    val isSearchInputFocused get() = searchInputFocused
    val isMaximizedSearchScreenDisplayed get() = maximizedSearchScreenDisplayed
    val isLevelsSelectorDisplayed get() = levelsSelectorDisplayed
    val isNavigationInputDisplayed get() = navigationInputDisplayed
    val isSecurityLaneSelectionDisplayed get() = securityLaneSelectionDisplayed
    val isDirectionsSummaryDisplayed get() = directionsSummaryDisplayed
    val isRouteGuidanceDisplayed get() = routeGuidanceDisplayed
    val isShowDirectionsAPICall get() = showDirectionsAPICall

    /** ChangeLevelStart keeps the building and the ordinal; the level is the building's at that ordinal. */
    val selectedLevel: Level? get() = selectedBuilding?.levels?.firstOrNull { it.ordinal == renderedOrdinal }

    /** The route and its instructions for the chosen accessibility type. */
    val currentNavPath: NavPath get() = navPathsByNavAccessibilityType[navAccessibilityType] ?: EMPTY_NAV_PATH
    /**
     * Like currentNavPath, this looks up the chosen accessibility type; a type with no entry
     * yields an empty list rather than null.
     */
    val currentNavSegments: List<NavSegment> get() = navSegmentsByNavAccessibilityType[navAccessibilityType] ?: listOf()

    /**
     * True only when the chosen path has at least one edge, so a stored path with no edges counts
     * as no path.
     */
    fun hasCurrentNavPath() = currentNavPath.navEdges.isNotEmpty()

    /**
     * Indexes the list directly and throws rather than returning null for an index outside it.
     */
    fun getWayPointForNavSegmentAtIndex(navSegmentIndex: Int): NavNode = currentNavSegments[navSegmentIndex].wayPoint

    /**
     * Each flag is a val created holding false, so an observer attached once stays attached while
     * only the value changes. LiveData requires setValue on the main thread, and postValue can be
     * used from other threads. Every LLState creates its own set, so observers of one instance see
     * nothing written to another.
     */
    val isApplyLLUIThemeToAboutDialogFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToLLLocusMapsFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToLevelsSelectorFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToNavigationInputFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToPOIViewFragmentInProgress = MutableLiveData(false)
    val isApplyLLUIThemeToSearchFragmentInProgress = MutableLiveData(false)
    val isCalculateNavPathForNavigationSecurityLaneSelectionInProgress = MutableLiveData(false)
    val isCalculateNavPathForRouteGuidanceForShowDirectionsAPIInProgress = MutableLiveData(false)
    val isCalculateNavPathInProgress = MutableLiveData(false)
    val isChangePositioningEnabledInProgress = MutableLiveData(false)
    val isClearSearchInputFieldInProgress = MutableLiveData(false)
    val isDehighlightPOIPolygonsInProgress = MutableLiveData(false)
    val isDehighlightPOIsInProgress = MutableLiveData(false)
    val isDisableLevelsSelectorButtonInProgress = MutableLiveData(false)
    val isEnableLevelsSelectorButtonInProgress = MutableLiveData(false)
    val isFitPOIBoundsInProgress = MutableLiveData(false)
    val isHalfExpandPOIViewInProgress = MutableLiveData(false)
    val isHalfExpandSearchViewInProgress = MutableLiveData(false)
    val isHideAboutDialogInProgress = MutableLiveData(false)
    val isHideFollowMeModeButtonInProgress = MutableLiveData(false)
    val isHideLevelsSelectorInProgress = MutableLiveData(false)
    val isHideMarkerInProgress = MutableLiveData(false)
    val isHideMoreResultsIndicatorInProgress = MutableLiveData(false)
    val isHideMoreResultsTooltipInProgress = MutableLiveData(false)
    val isHideNavigationDirectionsSummaryInProgress = MutableLiveData(false)
    val isHideNavigationInputInProgress = MutableLiveData(false)
    val isHideNavigationNoRouteFoundDialogInProgress = MutableLiveData(false)
    val isHideNavigationRouteGuidanceInProgress = MutableLiveData(false)
    val isHideNavigationSecurityLaneSelectionInProgress = MutableLiveData(false)
    val isHideNewVenueVersionAvailableInProgress = MutableLiveData(false)
    val isHidePOIViewInProgress = MutableLiveData(false)
    val isHideRelevantToMeInProgress = MutableLiveData(false)
    val isHideSearchViewInProgress = MutableLiveData(false)
    val isHighlightPOIPolygonsInProgress = MutableLiveData(false)
    val isHighlightPOIsInProgress = MutableLiveData(false)
    val isHighlightSelectedLevelInProgress = MutableLiveData(false)
    val isInitGrabFoodOrderingInProgress = MutableLiveData(false)
    val isInitSearchViewInProgress = MutableLiveData(false)
    val isLevelsSelectorInitializeInProgress = MutableLiveData(false)
    val isMaximizeSearchViewInProgress = MutableLiveData(false)
    val isMaybeLogMapImpressionAnalyticsEventInProgress = MutableLiveData(false)
    val isMinimizeSearchViewInProgress = MutableLiveData(false)
    val isPanAndZoomAndSetHeadingInProgress = MutableLiveData(false)
    val isPanAndZoomInProgress = MutableLiveData(false)
    val isPanInProgress = MutableLiveData(false)
    val isPopulateNavigationDirectionsSummaryInProgress = MutableLiveData(false)
    val isPopulateNavigationRouteGuidanceInProgress = MutableLiveData(false)
    val isPopulatePOIViewInProgress = MutableLiveData(false)
    val isRecalculateNavPathForDirectionsSummaryInProgress = MutableLiveData(false)
    val isRecalculateNavPathForRouteGuidanceInProgress = MutableLiveData(false)
    val isRemoveNavigationLinesInProgress = MutableLiveData(false)
    val isRenderBaseMapInProgress = MutableLiveData(false)
    val isRenderCurrentOrdinalInProgress = MutableLiveData(false)
    val isRenderNavigationDirectionsSummaryMapInProgress = MutableLiveData(false)
    val isRenderNavigationRouteGuidanceMapInProgress = MutableLiveData(false)
    val isSetCurrentLocationInProgress = MutableLiveData(false)
    val isSetCustomActionsInProgress = MutableLiveData(false)
    val isSetDestinationInProgress = MutableLiveData(false)
    val isSetFollowMeModeInProgress = MutableLiveData(false)
    val isSetHeadingInProgress = MutableLiveData(false)
    val isSetOriginInProgress = MutableLiveData(false)
    val isSetQueryInProgress = MutableLiveData(false)
    val isShowAboutDialogInProgress = MutableLiveData(false)
    val isShowFollowMeModeButtonInProgress = MutableLiveData(false)
    val isShowGrabForSelectedPOIInProgress = MutableLiveData(false)
    val isShowGrabForVenueInProgress = MutableLiveData(false)
    val isShowLevelsSelectorInProgress = MutableLiveData(false)
    val isShowMarkersInProgress = MutableLiveData(false)
    val isShowMoreResultsIndicatorInProgress = MutableLiveData(false)
    val isShowMoreResultsTooltipInProgress = MutableLiveData(false)
    val isShowNavigationDirectionsSummaryInProgress = MutableLiveData(false)
    val isShowNavigationInputFromBackTapInProgress = MutableLiveData(false)
    val isShowNavigationInputFromPOIViewInProgress = MutableLiveData(false)
    val isShowNavigationInputInProgress = MutableLiveData(false)
    val isShowNavigationNoRouteFoundDialogInProgress = MutableLiveData(false)
    val isShowNavigationRouteGuidanceInProgress = MutableLiveData(false)
    val isShowNavigationSecurityLaneSelectionInProgress = MutableLiveData(false)
    val isShowNavigationStepXInProgress = MutableLiveData(false)
    val isShowNewVenueVersionAvailableInProgress = MutableLiveData(false)
    val isShowPOIViewInProgress = MutableLiveData(false)
    val isShowRelevantToMeInProgress = MutableLiveData(false)
    val isShowSearchResultsForNavigationInputInProgress = MutableLiveData(false)
    val isShowSearchResultsInProgress = MutableLiveData(false)
    val isShowSearchViewInProgress = MutableLiveData(false)
    val isSwapOriginAndDestinationInProgress = MutableLiveData(false)
    val isTapExternalActionExtraButtonInProgress = MutableLiveData(false)
    val isTapExternalActionMenuInProgress = MutableLiveData(false)
    val isTapExternalActionPhoneInProgress = MutableLiveData(false)
    val isTapExternalActionShopInProgress = MutableLiveData(false)
    val isTapExternalActionWebSiteInProgress = MutableLiveData(false)
    val isToggleNavAccessibilityInProgress = MutableLiveData(false)
    val isUpdateMainLevelStatusInProgress = MutableLiveData(false)
    val isUpdateNavigationLevelStatusInProgress = MutableLiveData(false)
    val isZoomInProgress = MutableLiveData(false)
}
