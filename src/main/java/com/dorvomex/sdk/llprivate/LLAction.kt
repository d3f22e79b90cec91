/*
 * Declares every action as one sealed class, so a when over LLAction can cover all cases. Actions
 * that carry data are data classes or classes with constructor fields, and the rest are objects
 * with a single shared instance each. Most come in pairs marked LLActionStart and LLActionFinish,
 * with the Start usually holding the inputs. Some, such as SetPOIs or SetVenueData, carry state
 * directly and have neither marker. The five path calculations share the CalculateNavPathStart and
 * CalculateNavPathFinish bases, so an is-check on a base matches all five.
 */
package com.dorvomex.sdk.llprivate

import android.graphics.Bitmap
import com.dorvomex.sdk.llpublic.LLNavigationPoint
import com.dorvomex.sdk.llpublic.LLVenueFiles
import com.google.gson.JsonObject
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng

/** Marks an action that starts something asynchronous; its Finish action ends it. */
interface LLActionStart

/** Marks an action that ends what its Start action began. */
interface LLActionFinish

/**
 * Every change of LLState goes through one of these, handed to LLViewModel.dispatchAction.
 */
sealed class LLAction {
    /** One of the path calculations; each has its own Finish. */
    sealed class CalculateNavPathStart : LLAction(), LLActionStart

    /** The paths and segments a calculation found, by accessibility type. */
    sealed class CalculateNavPathFinish(
        val navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>,
        val navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>
    ) : LLAction(), LLActionFinish

    /**
     * The five Start objects below pair one-to-one with the five Finish classes after them; as
     * objects, each has one instance that is compared by identity.
     */
    object CalculateNavPathForNavigationSecurityLaneSelectionStart : CalculateNavPathStart()
    object CalculateNavPathForDirectionsSummaryStart : CalculateNavPathStart()
    object RecalculateNavPathForDirectionsSummaryStart : CalculateNavPathStart()
    object RecalculateNavPathForRouteGuidanceStart : CalculateNavPathStart()
    object CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart : CalculateNavPathStart()
    /**
     * These are not data classes, so two Finish actions holding equal maps are still distinct and
     * do not compare equal.
     */
    class CalculateNavPathForNavigationSecurityLaneSelectionFinish(navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>, navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>) :
        CalculateNavPathFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
    /**
     * Each Finish takes both maps and passes them unchanged to CalculateNavPathFinish.
     */
    class CalculateNavPathForDirectionsSummaryFinish(navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>, navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>) :
        CalculateNavPathFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
    class RecalculateNavPathForDirectionsSummaryFinish(navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>, navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>) :
        CalculateNavPathFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
    class RecalculateNavPathForRouteGuidanceFinish(navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>, navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>) :
        CalculateNavPathFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
    class CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish(navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>, navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>) :
        CalculateNavPathFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)

    /**
     * Neither Start nor Finish: a single action that carries the suggestions to add.
     */
    data class AddSearchSuggestionsToRecentSearches(val searchSuggestions: List<SearchSuggestion>) : LLAction()
    /**
     * The theme actions carry nothing; each screen has one Start and one Finish.
     */
    object ApplyLLUIThemeToAboutDialogFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToAboutDialogFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToLLLocusMapsFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToLLLocusMapsFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToLevelsSelectorFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToLevelsSelectorFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToNavigationDirectionsSummaryFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToNavigationDirectionsSummaryFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToNavigationInputFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToNavigationInputFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToNavigationRouteGuidanceFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToNavigationRouteGuidanceFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToPOIViewFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToPOIViewFragmentStart : LLAction(), LLActionStart
    object ApplyLLUIThemeToSearchFragmentFinish : LLAction(), LLActionFinish
    object ApplyLLUIThemeToSearchFragmentStart : LLAction(), LLActionStart
    object ChangeLevelFinish : LLAction(), LLActionFinish
    /**
     * The level may be null here.
     */
    data class ChangeLevelStart(val level: Level?) : LLAction(), LLActionStart
    object ChangePositioningEnabledFinish : LLAction(), LLActionFinish
    /**
     * Carries the on/off value as its only field.
     */
    data class ChangePositioningEnabledStart(val isEnabled: Boolean) : LLAction(), LLActionStart
    /**
     * Holds subtype ids as strings, not QueueSubtype objects.
     */
    data class ChangeSecurityLaneSelectionStart(val queueSubtypeIDs: List<String>) : LLAction(), LLActionStart
    object ClearSearchInputFieldFinish : LLAction(), LLActionFinish
    object ClearSearchInputFieldStart : LLAction(), LLActionStart
    object DehighlightPOIPolygonsFinish : LLAction(), LLActionFinish
    object DehighlightPOIPolygonsStart : LLAction(), LLActionStart
    object DehighlightPOIsFinish : LLAction(), LLActionFinish
    object DehighlightPOIsStart : LLAction(), LLActionStart
    object DisableLevelsSelectorButtonFinish : LLAction(), LLActionFinish
    object DisableLevelsSelectorButtonStart : LLAction(), LLActionStart
    object EnableLevelsSelectorButtonFinish : LLAction(), LLActionFinish
    object EnableLevelsSelectorButtonStart : LLAction(), LLActionStart
    object FitBoundsFinish : LLAction(), LLActionFinish
    /**
     * Carries the points to fit and whether to animate the move.
     */
    data class FitBoundsStart(val latLngs: List<LatLng>, val doAnimate: Boolean) : LLAction(), LLActionStart
    object HalfExpandPOIViewFinish : LLAction(), LLActionFinish
    object HalfExpandPOIViewStart : LLAction(), LLActionStart
    object HalfExpandSearchViewFinish : LLAction(), LLActionFinish
    object HalfExpandSearchViewStart : LLAction(), LLActionStart
    object HideAboutDialogFinish : LLAction(), LLActionFinish
    object HideAboutDialogStart : LLAction(), LLActionStart
    object HideCustomBadgesFinish : LLAction(), LLActionFinish
    object HideCustomBadgesStart : LLAction(), LLActionStart
    object HideFollowMeModeButtonFinish : LLAction(), LLActionFinish
    object HideFollowMeModeButtonStart : LLAction(), LLActionStart
    object HideLevelsSelectorFinish : LLAction(), LLActionFinish
    object HideLevelsSelectorStart : LLAction(), LLActionStart
    object HideMarkersFinish : LLAction(), LLActionFinish
    object HideMarkersStart : LLAction(), LLActionStart
    object HideMoreResultsIndicatorFinish : LLAction(), LLActionFinish
    object HideMoreResultsIndicatorStart : LLAction(), LLActionStart
    object HideMoreResultsTooltipFinish : LLAction(), LLActionFinish
    object HideMoreResultsTooltipStart : LLAction(), LLActionStart
    object HideNavigationDirectionsSummaryFinish : LLAction(), LLActionFinish
    object HideNavigationDirectionsSummaryStart : LLAction(), LLActionStart
    object HideNavigationInputFinish : LLAction(), LLActionFinish
    object HideNavigationInputStart : LLAction(), LLActionStart
    object HideNavigationNoRouteFoundDialogFinish : LLAction(), LLActionFinish
    object HideNavigationNoRouteFoundDialogStart : LLAction(), LLActionStart
    object HideNavigationRouteGuidanceFinish : LLAction(), LLActionFinish
    object HideNavigationRouteGuidanceStart : LLAction(), LLActionStart
    object HideNavigationSecurityLaneSelectionFinish : LLAction(), LLActionFinish
    object HideNavigationSecurityLaneSelectionStart : LLAction(), LLActionStart
    object HideNewVenueVersionAvailableFinish : LLAction(), LLActionFinish
    object HideNewVenueVersionAvailableStart : LLAction(), LLActionStart
    object HidePOIViewFinish : LLAction(), LLActionFinish
    object HidePOIViewStart : LLAction(), LLActionStart
    object HideRelevantToMeFinish : LLAction(), LLActionFinish
    object HideRelevantToMeStart : LLAction(), LLActionStart
    object HideSearchViewFinish : LLAction(), LLActionFinish
    object HideSearchViewStart : LLAction(), LLActionStart
    object HighlightPOIPolygonsFinish : LLAction(), LLActionFinish
    /**
     * Carries the POIs to highlight; HighlightPOIsStart below has the same shape.
     */
    data class HighlightPOIPolygonsStart(val pois: List<POI>) : LLAction(), LLActionStart
    object HighlightPOIsFinish : LLAction(), LLActionFinish
    data class HighlightPOIsStart(val pois: List<POI>) : LLAction(), LLActionStart
    object HighlightSelectedLevelFinish : LLAction(), LLActionFinish
    object HighlightSelectedLevelStart : LLAction(), LLActionStart
    object InitGrabFoodOrderingFinish : LLAction(), LLActionFinish
    object InitGrabFoodOrderingStart : LLAction(), LLActionStart
    object InitSearchViewFinish : LLAction(), LLActionFinish
    object InitSearchViewStart : LLAction(), LLActionStart
    object InitializeFinish : LLAction(), LLActionFinish
    /**
     * Carries the venue id, a dotted asset version of the kind AssetVersion compares, and the
     * venue files from which assetKeyURL reads URLs by key.
     */
    data class InitializeStart(val venueIDToLoad: String, val assetVersionToDownload: String, val venueFilesToDownload: LLVenueFiles) : LLAction(), LLActionStart
    object LevelsSelectorInitializeFinish : LLAction(), LLActionFinish
    object LevelsSelectorInitializeStart : LLAction(), LLActionStart
    /**
     * Carries only the ids of visible entities, as strings.
     */
    data class LogMapImpressionAnalyticsEvent(val visibleEntityIDs: List<String>) : LLAction()
    /**
     * timestamp defaults to null, so callers may leave it out; searchMethod may also be null.
     */
    data class LogSearchAnalyticsEvent(val searchQuery: String, val searchResultPOIs: List<SearchResultPOI>, val searchMethod: String?, val isUserInitiated: Boolean, val timestamp: String? = null) : LLAction()
    object MaximizeSearchViewFinish : LLAction(), LLActionFinish
    object MaximizeSearchViewStart : LLAction(), LLActionStart
    object MaybeLogMapImpressionAnalyticsEventFinish : LLAction(), LLActionFinish
    object MaybeLogMapImpressionAnalyticsEventStart : LLAction(), LLActionStart
    object MinimizeSearchViewFinish : LLAction(), LLActionFinish
    object MinimizeSearchViewStart : LLAction(), LLActionStart
    /**
     * Module-internal. Because it is a data class, equality compares the whole LLState snapshot
     * and the camera position along with both points.
     */
    internal data class NavigateFromPOIsStart(val origin: LLNavigationPoint, val destination: LLNavigationPoint, val llState: LLState, val cameraPosition: CameraPosition) : LLAction(), LLActionStart
    object PanAndZoomAndSetHeadingFinish : LLAction(), LLActionFinish
    /**
     * zoomRadius is an Int while heading is a Double.
     */
    data class PanAndZoomAndSetHeadingStart(val panLatLng: LatLng, val zoomRadius: Int, val heading: Double, val doAnimate: Boolean) : LLAction(), LLActionStart
    object PanAndZoomFinish : LLAction(), LLActionFinish
    data class PanAndZoomStart(val panLatLng: LatLng, val zoomRadius: Int, val doAnimate: Boolean) : LLAction(), LLActionStart
    object PanFinish : LLAction(), LLActionFinish
    /**
     * Carries a target and an animation flag, with no zoom or heading.
     */
    data class PanStart(val panLatLng: LatLng, val doAnimate: Boolean) : LLAction(), LLActionStart
    object PopulateNavigationDirectionsSummaryFinish : LLAction(), LLActionFinish
    object PopulateNavigationDirectionsSummaryStart : LLAction(), LLActionStart
    object PopulateNavigationRouteGuidanceFinish : LLAction(), LLActionFinish
    object PopulateNavigationRouteGuidanceStart : LLAction(), LLActionStart
    object PopulatePOIViewFinish : LLAction(), LLActionFinish
    /**
     * referrer may be null, and isUserInitiated is a separate flag.
     */
    data class PopulatePOIViewStart(val poi: POI, val referrer: String?, val isUserInitiated: Boolean) : LLAction(), LLActionStart
    /**
     * Carries nothing and has neither marker.
     */
    object PrepareInBackground : LLAction()
    object ProximitySearchFinish : LLAction(), LLActionFinish
    /**
     * Carries one ProximitySearchQuery.
     */
    data class ProximitySearchStart(val proximitySearchQuery: ProximitySearchQuery) : LLAction(), LLActionStart
    /**
     * Holds the same type that recentSearchesJSONToObj returns.
     */
    data class RecentSearchesLoaded(val recentSearches: List<SearchResult>) : LLAction()
    object RemoveNavigationLinesFinish : LLAction(), LLActionFinish
    object RemoveNavigationLinesStart : LLAction(), LLActionStart
    object RenderBaseMapFinish : LLAction(), LLActionFinish
    object RenderBaseMapStart : LLAction(), LLActionStart
    object RenderCurrentOrdinalFinish : LLAction(), LLActionFinish
    object RenderCurrentOrdinalStart : LLAction(), LLActionStart
    object RenderNavigationDirectionsSummaryMapFinish : LLAction(), LLActionFinish
    object RenderNavigationDirectionsSummaryMapStart : LLAction(), LLActionStart
    object RenderNavigationRouteGuidanceMapFinish : LLAction(), LLActionFinish
    object RenderNavigationRouteGuidanceMapStart : LLAction(), LLActionStart
    /**
     * Holds the name-to-bitmap map that extractCategoryBitmapsFromSpriteSheet returns.
     */
    data class SetCategoryToBitmap(val categoryToBitmap: Map<String, Bitmap>) : LLAction()
    object SetCurrentLocationFinish : LLAction(), LLActionFinish
    /**
     * location may be null, but userPositionSource is a required string.
     */
    data class SetCurrentLocationStart(val location: CurrentLocation?, val userPositionSource: String) : LLAction(), LLActionStart
    object SetCustomActionsFinish : LLAction(), LLActionFinish
    /**
     * Holds the list type that loadCustomActions returns.
     */
    data class SetCustomActionsStart(val customActions: List<CustomAction>) : LLAction(), LLActionStart
    data class SetCustomBadges(val customBadges: List<CustomBadge>) : LLAction()
    object SetDestinationFinish : LLAction(), LLActionFinish
    /**
     * destination may be null, as may origin in SetOriginStart.
     */
    data class SetDestinationStart(val destination: LLLocation?) : LLAction(), LLActionStart
    object SetFollowMeModeFinish : LLAction(), LLActionFinish
    data class SetFollowMeModeStart(val active: Boolean) : LLAction(), LLActionStart
    object SetHeadingFinish : LLAction(), LLActionFinish
    data class SetHeadingStart(val heading: Double, val doAnimate: Boolean) : LLAction(), LLActionStart
    /**
     * Carries the LLUITheme as its only field.
     */
    data class SetLLUITheme(val llUITheme: LLUITheme) : LLAction()
    /**
     * The background arrives as a String, while a level's collection in the next action is a
     * FeatureCollection.
     */
    data class SetMapboxFeatureCollectionForBackground(val mapboxFeatureCollectionForBackground: String) : LLAction()
    data class SetMapboxFeatureCollectionForLevel(val level: Level, val mapboxFeatureCollectionForLevel: FeatureCollection) : LLAction()
    /**
     * Carries a flag only, with no path.
     */
    data class SetMapboxSpriteSheetIsAvailableOnDisk(val mapboxSpriteSheetIsAvailableOnDisk: Boolean) : LLAction()
    /**
     * Bundles the style text with the outputs of deriveMapBoxLayerPropertySelectionRules and
     * deriveMapBoxThemeRules; the theme map is keyed false for light and true for dark.
     */
    internal data class SetMapboxStylingAndThemeRules(val mapboxStyleJSON: String, val mapBoxLayerPropertySelectionRules: Map<String, List<MapboxLayerPropertySelectionRule>>, val mapBoxThemeRules: Map<Boolean, Map<String, Map<String, Any>>>) : LLAction()
    /**
     * Module-internal; carries a list of Marker.
     */
    internal data class SetMarkers(val markers: List<Marker>) : LLAction()
    /**
     * Module-internal. This is the type filterNavEdges uses to drop inaccessible edges when it is
     * Accessible.
     */
    internal data class SetNavAccessibilityType(val navAccessibilityType: NavAccessibilityType) : LLAction()
    /**
     * Edge lists keyed by string, each the kind of list that filterNavEdges returns.
     */
    data class SetNavEdgesFiltered(val navEdgesFiltered: Map<String, List<NavEdge>>) : LLAction()
    /**
     * Nodes and edges arrive together, so the nodes the edges' endpoints were resolved against
     * come with them.
     */
    data class SetNavGraph(val navNodes: List<NavNode>, val navEdges: List<NavEdge>) : LLAction()
    object SetOriginFinish : LLAction(), LLActionFinish
    data class SetOriginStart(val origin: LLLocation?) : LLAction(), LLActionStart
    data class SetPOIViewDisplayed(val isDisplayed: Boolean) : LLAction()
    /**
     * Carries a POI list; updateDynamicPOIs hands a list of this type to its onUpdate callback.
     */
    data class SetPOIs(val pois: List<POI>) : LLAction()
    object SetQueryFinish : LLAction(), LLActionFinish
    /**
     * Carries the query plus the preventSearchSideEffect flag.
     */
    data class SetQueryStart(val query: String, val preventSearchSideEffect: Boolean) : LLAction(), LLActionStart
    /**
     * Module-internal; carries one SearchIndices value.
     */
    internal data class SetSearchIndices(val searchIndices: SearchIndices) : LLAction()
    data class SetSearchInputFocused(val isFocused: Boolean) : LLAction()
    /**
     * Maps a string key to a pair of suggestions and POI results.
     */
    data class SetSearchResultCache(val resultCache: Map<String, Pair<List<SearchSuggestion>, List<SearchResultPOI>>>) : LLAction()
    /**
     * A null list is allowed and is distinct from an empty one.
     */
    data class SetSearchResultPOIs(val searchResultPOIs: List<POI>?) : LLAction()
    /**
     * This object and the two after it carry nothing and have neither marker.
     */
    object SetSearchViewHalfExpanded : LLAction()
    object SetSearchViewMaximized : LLAction()
    object SetSearchViewMinimized : LLAction()
    /**
     * Has the same map shape that filterNavEdges and calculateCacheKeyForNavEdgesFiltered take.
     */
    data class SetSelectedQueueSubtypes(val selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>) : LLAction()
    /**
     * Two separate flags: one for the venue and one for a version of it.
     */
    data class SetVenueAvailabilityOnDevice(val isVenueAvailableOnDevice: Boolean, val isVersionOfVenueAvailableOnDevice: Boolean) : LLAction()
    /**
     * Carries the venue id, its files and the built Venue together in one action.
     */
    data class SetVenueData(val venueIDToLoad: String, val venueFiles: LLVenueFiles, val venue: Venue) : LLAction()
    object ShowAboutDialogFinish : LLAction(), LLActionFinish
    object ShowAboutDialogStart : LLAction(), LLActionStart
    object ShowCustomBadgesFinish : LLAction(), LLActionFinish
    object ShowCustomBadgesStart : LLAction(), LLActionStart
    object ShowFollowMeModeButtonFinish : LLAction(), LLActionFinish
    object ShowFollowMeModeButtonStart : LLAction(), LLActionStart
    object ShowGrabForSelectedPOIFinish : LLAction(), LLActionFinish
    object ShowGrabForSelectedPOIStart : LLAction(), LLActionStart
    object ShowGrabForVenueFinish : LLAction(), LLActionFinish
    object ShowGrabForVenueStart : LLAction(), LLActionStart
    object ShowLevelsSelectorFinish : LLAction(), LLActionFinish
    object ShowLevelsSelectorStart : LLAction(), LLActionStart
    object ShowMarkersFinish : LLAction(), LLActionFinish
    object ShowMarkersStart : LLAction(), LLActionStart
    object ShowMoreResultsIndicatorFinish : LLAction(), LLActionFinish
    object ShowMoreResultsIndicatorStart : LLAction(), LLActionStart
    object ShowMoreResultsTooltipFinish : LLAction(), LLActionFinish
    object ShowMoreResultsTooltipStart : LLAction(), LLActionStart
    object ShowNavigationDirectionsSummaryFinish : LLAction(), LLActionFinish
    object ShowNavigationDirectionsSummaryStart : LLAction(), LLActionStart
    object ShowNavigationInputFinish : LLAction(), LLActionFinish
    /**
     * Unlike the other ShowNavigationInput actions, this one has neither marker.
     */
    object ShowNavigationInputForShowDirectionsAPI : LLAction()
    object ShowNavigationInputFromBackTapFinish : LLAction(), LLActionFinish
    object ShowNavigationInputFromBackTapStart : LLAction(), LLActionStart
    object ShowNavigationInputFromPOIViewFinish : LLAction(), LLActionFinish
    /**
     * Carries the POI to show on return to the POI view.
     */
    data class ShowNavigationInputFromPOIViewStart(val poiToShowUponReturnToPOIView: POI) : LLAction(), LLActionStart
    object ShowNavigationInputStart : LLAction(), LLActionStart
    object ShowNavigationNoRouteFoundDialogFinish : LLAction(), LLActionFinish
    object ShowNavigationNoRouteFoundDialogStart : LLAction(), LLActionStart
    object ShowNavigationRouteGuidanceFinish : LLAction(), LLActionFinish
    object ShowNavigationRouteGuidanceStart : LLAction(), LLActionStart
    object ShowNavigationSecurityLaneSelectionFinish : LLAction(), LLActionFinish
    object ShowNavigationSecurityLaneSelectionStart : LLAction(), LLActionStart
    object ShowNavigationStepXFinish : LLAction(), LLActionFinish
    /**
     * Holds navSegmentIndex as an Int.
     */
    data class ShowNavigationStepXStart(val navSegmentIndex: Int) : LLAction(), LLActionStart
    object ShowNewVenueVersionAvailableFinish : LLAction(), LLActionFinish
    object ShowNewVenueVersionAvailableStart : LLAction(), LLActionStart
    object ShowPOIViewFinish : LLAction(), LLActionFinish
    object ShowPOIViewStart : LLAction(), LLActionStart
    object ShowRelevantToMeFinish : LLAction(), LLActionFinish
    object ShowRelevantToMeStart : LLAction(), LLActionStart
    object ShowSearchResultsFinish : LLAction(), LLActionFinish
    object ShowSearchResultsForNavigationInputFinish : LLAction(), LLActionFinish
    /**
     * Holds only POI results, while ShowSearchResultsStart below also holds suggestions.
     */
    data class ShowSearchResultsForNavigationInputStart(val suggestedLocationsForNavigation: List<SearchResultPOI>) : LLAction(), LLActionStart
    data class ShowSearchResultsStart(val searchSuggestions: List<SearchSuggestion>, val suggestedLocations: List<SearchResultPOI>) : LLAction(), LLActionStart
    object ShowSearchViewFinish : LLAction(), LLActionFinish
    object ShowSearchViewStart : LLAction(), LLActionStart
    object SwapOriginAndDestinationFinish : LLAction(), LLActionFinish
    object SwapOriginAndDestinationStart : LLAction(), LLActionStart
    object TapExternalActionExtraButtonFinish : LLAction(), LLActionFinish
    /**
     * Each external-action Start carries one string: a label here, and a URL or phone number
     * below.
     */
    data class TapExternalActionExtraButtonStart(val label: String) : LLAction(), LLActionStart
    object TapExternalActionMenuFinish : LLAction(), LLActionFinish
    data class TapExternalActionMenuStart(val url: String) : LLAction(), LLActionStart
    object TapExternalActionPhoneFinish : LLAction(), LLActionFinish
    data class TapExternalActionPhoneStart(val phoneNumber: String) : LLAction(), LLActionStart
    object TapExternalActionShopFinish : LLAction(), LLActionFinish
    data class TapExternalActionShopStart(val url: String) : LLAction(), LLActionStart
    object TapExternalActionWebSiteFinish : LLAction(), LLActionFinish
    data class TapExternalActionWebSiteStart(val url: String) : LLAction(), LLActionStart
    object ToggleNavAccessibilityFinish : LLAction(), LLActionFinish
    object ToggleNavAccessibilityStart : LLAction(), LLActionStart
    /**
     * Progress arrives as a Double fraction plus a text; UpdateLevelLoadingProgressListener below
     * has the same fields.
     */
    data class UpdateInitializationProgress(val fractionComplete: Double, val progressDescription: String) : LLAction()
    data class UpdateLevelLoadingProgressListener(val fractionComplete: Double, val progressDescription: String) : LLAction()
    object UpdateMainLevelStatusFinish : LLAction(), LLActionFinish
    object UpdateMainLevelStatusStart : LLAction(), LLActionStart
    object UpdateNavigationLevelStatusFinish : LLAction(), LLActionFinish
    object UpdateNavigationLevelStatusStart : LLAction(), LLActionStart
    object ZoomFinish : LLAction(), LLActionFinish
    /**
     * Carries a radius and an animation flag, like the other camera Starts but without a target.
     */
    data class ZoomStart(val zoomRadius: Int, val doAnimate: Boolean) : LLAction(), LLActionStart
}
