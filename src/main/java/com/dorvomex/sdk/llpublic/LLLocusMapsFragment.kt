/*
 * Hosts the indoor map: a Fragment that owns a Mapbox MapView, sets up its style, sources and
 * gesture listeners, and turns state changes into map and view updates. Control runs in a loop.
 * Public API calls and map taps dispatch LLAction values to the shared LLViewModel, and the
 * in-progress LiveData flags held in LLState turn true. The observers in initUIObservers then do
 * the map work and dispatch the matching Finish action. Camera moves are not applied directly:
 * they are queued in cameraChangesBuffer, drained one per timer tick, and their Finish actions go
 * out only when Mapbox reports the camera idle. showVenue must run first, and the public API
 * methods throw until the state reports initialization complete.
 */
package com.dorvomex.sdk.llpublic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llprivate.Building
import com.dorvomex.sdk.llprivate.LLAction
import com.dorvomex.sdk.llprivate.LLFaultTolerantClickListener
import com.dorvomex.sdk.llprivate.LLFaultTolerantLambda
import com.dorvomex.sdk.llprivate.LLFaultTolerantObserver
import com.dorvomex.sdk.llprivate.LLFaultTolerantOnCameraIdleListener
import com.dorvomex.sdk.llprivate.LLFaultTolerantOnDidFinishRenderingMapListener
import com.dorvomex.sdk.llprivate.LLFaultTolerantOnMapClickListener
import com.dorvomex.sdk.llprivate.LLFaultTolerantOnMapReadyCallback
import com.dorvomex.sdk.llprivate.LLFaultTolerantOnStyleLoaded
import com.dorvomex.sdk.llprivate.LLFaultTolerantSensorEventListener
import com.dorvomex.sdk.llprivate.LLFaultTolerantTimerTask
import com.dorvomex.sdk.llprivate.LLMapboxStateValidator
import com.dorvomex.sdk.llprivate.LLState
import com.dorvomex.sdk.llprivate.LLStateValidator
import com.dorvomex.sdk.llprivate.LLUIObserver
import com.dorvomex.sdk.llprivate.LLViewModel
import com.dorvomex.sdk.llprivate.MapboxLayerPropertySelectionRule
import com.dorvomex.sdk.llprivate.Marker
import com.dorvomex.sdk.llprivate.MyLocationButtonViewController
import com.dorvomex.sdk.llprivate.NavAccessibilityType
import com.dorvomex.sdk.llprivate.NewMapAvailablePopUpViewController
import com.dorvomex.sdk.llprivate.NewMapLoadedPopUpViewController
import com.dorvomex.sdk.llprivate.POI
import com.dorvomex.sdk.llprivate.actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter
import com.dorvomex.sdk.llprivate.actionsForClearingSearchInputField
import com.dorvomex.sdk.llprivate.actionsForHideLevelSelector
import com.dorvomex.sdk.llprivate.actionsForHidingNavigationInputToReturnToMainScreen
import com.dorvomex.sdk.llprivate.actionsForMaybeFollowMeMode
import com.dorvomex.sdk.llprivate.actionsForMaybeShowFollowMeModeButton
import com.dorvomex.sdk.llprivate.actionsForMaybeTurningOffFollowMeMode
import com.dorvomex.sdk.llprivate.actionsForPOISelected
import com.dorvomex.sdk.llprivate.actionsForPOITapped
import com.dorvomex.sdk.llprivate.actionsForPOIViewFragmentClose
import com.dorvomex.sdk.llprivate.actionsForPanAndZoomToDefault
import com.dorvomex.sdk.llprivate.actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected
import com.dorvomex.sdk.llprivate.actionsForSettingCurrentLocation
import com.dorvomex.sdk.llprivate.actionsForTappingBuildingLabel
import com.dorvomex.sdk.llprivate.actionsPoppingNavigationBackstackToReturnToNavigationInput
import com.dorvomex.sdk.llprivate.applyLLUIThemeToLevelStatus
import com.dorvomex.sdk.llprivate.applyMapTheme
import com.dorvomex.sdk.llprivate.convertEdgesToFeatureCollection
import com.dorvomex.sdk.llprivate.convertRadiusToZoom
import com.dorvomex.sdk.llprivate.createCameraUpdateFromLatLngs
import com.dorvomex.sdk.llprivate.createFeatureCollectionForBackground
import com.dorvomex.sdk.llprivate.createFeatureCollectionForStructureLabels
import com.dorvomex.sdk.llprivate.createFeatureForCustomMarker
import com.dorvomex.sdk.llprivate.debounceFunctionFactory
import com.dorvomex.sdk.llprivate.filterOutSectionFeatures
import com.dorvomex.sdk.llprivate.findClosestBuilding
import com.dorvomex.sdk.llprivate.findLevelById
import com.dorvomex.sdk.llprivate.findPOIByPOIID
import com.dorvomex.sdk.llprivate.getDefaultLatLng
import com.dorvomex.sdk.llprivate.getDefaultZoomRadius
import com.dorvomex.sdk.llprivate.getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin
import com.dorvomex.sdk.llprivate.getVisibleEntityIDs
import com.dorvomex.sdk.llprivate.hideKeyboard
import com.dorvomex.sdk.llprivate.isSearchFieldPopulated
import com.dorvomex.sdk.llprivate.levelToLLLevel
import com.dorvomex.sdk.llprivate.llConfig
import com.dorvomex.sdk.llprivate.llFaultTolerantCoroutineExceptionHandler
import com.dorvomex.sdk.llprivate.llLogFailure
import com.dorvomex.sdk.llprivate.llPrivateDI
import com.dorvomex.sdk.llprivate.llPublicDI
import com.dorvomex.sdk.llprivate.loadNewestAssetVersionOnDisk
import com.dorvomex.sdk.llprivate.locale
import com.dorvomex.sdk.llprivate.lookupBuildingById
import com.dorvomex.sdk.llprivate.lookupLevelInBuildingForOrdinalOrBuildingDefault
import com.dorvomex.sdk.llprivate.lookupPOIById
import com.dorvomex.sdk.llprivate.llLatLngToMapboxLatLng
import com.dorvomex.sdk.llprivate.lookupListOfQueueSubTypes
import com.dorvomex.sdk.llprivate.makeLocationFromLatLng
import com.dorvomex.sdk.llprivate.mergeFeatureCollectionsForOrdinal
import com.dorvomex.sdk.llprivate.navigationFeaturesForOrdinal
import com.dorvomex.sdk.llprivate.propertyNamesToPropertyValues
import com.dorvomex.sdk.llprivate.transformStyleJSON
import com.dorvomex.sdk.llprivate.updateLevelStatusMaybe
import com.dorvomex.sdk.llprivate.venueIDToLowerCase
import com.dorvomex.sdk.llprivate.workAroundMapboxErrorForBlankLiteralExpressions
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.WellKnownTileServer
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.MapStrictMode
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil
import java.util.ArrayDeque
import java.util.Timer
import java.util.TimerTask
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The fragment implements LLUIObserver itself. It sits first in llUIObservers, so its own
 * initUIObservers is registered together with the child fragments' observers on each showVenue.
 */
@Suppress("TooManyFunctions")
class LLLocusMapsFragment: Fragment(),
    LLUIObserver
{
    // Scoped to the host activity, so any fragment of the same activity that asks through
    // activityViewModels gets this same instance. The MapboxMap, the rendered ordinal and all UI
    // state are read from it.
    @VisibleForTesting
    val llViewModel: LLViewModel by activityViewModels()

    // The three view controllers are built together with the fragment but cannot reach their views
    // until initViewIDs has called their own initViewIDs in onViewCreated.
    private var myLocationButtonViewController = MyLocationButtonViewController(this)
    private var newMapAvailablePopUpViewController = NewMapAvailablePopUpViewController(this)
    private var newMapLoadedPopUpViewController = NewMapLoadedPopUpViewController(this)

    // Assigned only when doShowAboutOnShake is set. onDestroyView touches it only through a
    // non-null shakeSensorEventListener, which is set in that same branch, so the lateinit is
    // never read unassigned there.
    private lateinit var sensorManager: SensorManager
    private var shakeSensorEventListener: LLFaultTolerantSensorEventListener? = null

    /////////////////////////////////////////////////////////////////////
    // BEGIN map/camera matters
    //
    var mapView: MapView? = null

    // Replaces any earlier MapView: the old one is stopped, destroyed and removed from the
    // container before a new one is made, so a second showVenue starts from a blank map. onCreate
    // gets null because no saved map state is restored. onStart is called by hand because the
    // fragment's own onStart may already have passed. The listeners attached at the end belong to
    // the new view only.
    private fun initMapView() {
        mapView?.onStop()
        mapView?.onDestroy()
        llMapViewContainer.removeAllViews()
        mapView = MapView(requireContext())
        // A fixed content description lets tests and accessibility tools find the map view by that
        // text.
        mapView!!.contentDescription = "llMapView"
        llMapViewContainer.addView(mapView)
        mapView!!.onCreate(null)
        mapView!!.onStart()
        initMapViewListeners()
    }

    // Runs when isRenderBaseMapInProgress turns true and needs mapView to be set by initMapView.
    // getMapAsync hands over the MapboxMap later, and all map setup starts from that callback.
    private fun renderBaseMap() {
        mapView!!.getMapAsync(
            LLFaultTolerantOnMapReadyCallback { mapboxMap ->
                initMapboxMap(mapboxMap)
            }
        )
    }

    // Stores the map in the view model first, because the style, source and listener helpers below
    // all read it back from llViewModel.mapboxMap.
    private fun initMapboxMap(
        mapboxMapParam: MapboxMap
    ) {
        llViewModel.mapboxMap = mapboxMapParam
        initMapboxMapStyle()
        initMapboxMapListeners()
        llViewModel.mapboxMap.uiSettings.setLogoGravity(
            Gravity.START or Gravity.CENTER_VERTICAL
        )
    }

    // Needs mapboxStyleJSON and mapBoxThemeRules already in state; either being null throws here.
    // Sources can only be added to a loaded style, so the location component and the four GeoJSON
    // sources are set up inside the style-loaded callback.
    private fun initMapboxMapStyle() {
        val styleJSON = transformMapboxStyle(
            llState().mapboxStyleJSON!!,
            llConfig().darkMode,
            llState().mapBoxThemeRules!!
        )
        llViewModel.mapboxMap.setStyle(
            Style.Builder().fromJson(
                styleJSON
            ),
            LLFaultTolerantOnStyleLoaded { style ->
                enableLocationComponent(style)
                // Until this runs, levelSource, structureLabelsSource and navigationSource are
                // unassigned. Any observer that writes to them must therefore fire after the style
                // has loaded.
                initMapboxMapSources()
            }
        )
    }

    // Passes the account ID and the current venue's id and asset version to transformStyleJSON
    // together with the raw style and theme inputs. requireAccountID and a non-null venue in state
    // are preconditions.
    private fun transformMapboxStyle(
        styleJSON: String,
        darkMode: Boolean,
        mapboxThemeRules: Map<Boolean, Map<String, Map<String, Any>>>
    ): String {
        return transformStyleJSON(
            llConfig().requireAccountID(),
            llState().venue!!.id,
            llState().venue!!.assetVersion,
            styleJSON,
            darkMode,
            mapboxThemeRules
        )
    }

    // Activates the location puck with Mapbox's own location engine turned off. The only positions
    // it ever shows are the ones pushed by forceLocationUpdate in the set-current-location
    // observer.
    private fun enableLocationComponent(loadedMapStyle: Style) {
        val locationComponentOptions:
        LocationComponentOptions = LocationComponentOptions
            .builder(llConfig().requireApplicationContext())
            .build()

        val locationComponentActivationOptions: LocationComponentActivationOptions =
            LocationComponentActivationOptions
                .builder(llConfig().requireApplicationContext(), loadedMapStyle)
                .useDefaultLocationEngine(false)
                .locationComponentOptions(locationComponentOptions)
                .build()

        llViewModel.mapboxMap.locationComponent.apply {
            activateLocationComponent(locationComponentActivationOptions)

            // Enabled at once; the set-current-location and positioning observers later switch it
            // off and on again depending on whether a location is known.
            setMapboxLocationComponentIsLocationComponentEnabled(true)

            // NONE keeps location updates from moving the camera, so camera motion stays with the
            // buffered camera queue and the follow-me actions.
            cameraMode = CameraMode.NONE

            // COMPASS draws the puck together with a bearing indicator.
            renderMode = RenderMode.COMPASS
        }
    }

    // Filled by initViewIDs in onViewCreated and read by initAllUIObservers in showVenue, so
    // showVenue must not be called before the fragment's view exists.
    private lateinit var llUIObservers: List<LLUIObserver>

    // Registers observers on every UI part, this fragment included, against the state that is
    // current at the time of the call.
    private fun initAllUIObservers() {
        llUIObservers.forEach { obs ->
            obs.initUIObservers()
        }
    }

    // Each source gets a fixed id, and any style layer that draws from a source must name that id.
    // The order only decides which sources exist by the time the next one is added.
    private fun initMapboxMapSources() {
        addMapboxSourceForBackground()
        addMapboxSourceForLevels()
        addMapboxSourceForStructureLabels()
        addMapboxSourceForNavigation()
    }

    // add source that provides data for the background layer
    private fun addMapboxSourceForBackground() {
        // Built once from state when the style loads; nothing in this class refreshes the
        // background source later.
        val backgroundSourceGeoJSON =
            createFeatureCollectionForBackground(llState())
        backgroundSourceGeoJSON.let { fc ->
            llViewModel.mapboxMap.style!!.addSource(
                GeoJsonSource(
                    "llBackgroundSource",
                    fc
                )
            )
        }
    }

    // Starts empty. changeMapboxSourceForOrdinal replaces its whole content each time
    // isRenderCurrentOrdinalInProgress turns true.
    private lateinit var levelSource: GeoJsonSource
    private fun addMapboxSourceForLevels() {
        levelSource = GeoJsonSource("llOrdinalSource")
        llViewModel.mapboxMap.style!!.addSource(levelSource)
    }

    // add source that provides data for the structure labels
    private lateinit var structureLabelsSource: GeoJsonSource
    private fun addMapboxSourceForStructureLabels() {
        // Labels are computed once from state when the style loads, not per ordinal. The source is
        // added before its data is set.
        val structureLabelsGeoJson = createFeatureCollectionForStructureLabels(llState())
        structureLabelsSource = GeoJsonSource("llBuildingLabelsSource")
        llViewModel.mapboxMap.style!!.addSource(structureLabelsSource)
        structureLabelsSource.setGeoJson(structureLabelsGeoJson)
    }

    // Starts empty. renderNavigationLinesForFeatures replaces its whole content, and an empty
    // feature list clears the drawn route.
    private lateinit var navigationSource: GeoJsonSource
    private fun addMapboxSourceForNavigation() {
        navigationSource = GeoJsonSource("llNavSource")
        llViewModel.mapboxMap.style!!.addSource(navigationSource)
    }

    // Called only from initMapboxMap, so these listeners attach once per MapboxMap, and a new
    // MapView from initMapView gets a fresh set.
    private fun initMapboxMapListeners() {
        initMapboxOnMapClickListener()
        initMapboxOnCameraIdleListener()
        initMapboxOnMoveListener()
    }

    // These attach to the MapView itself rather than to the MapboxMap, so they are in place before
    // getMapAsync returns.
    private fun initMapViewListeners() {
        initMapViewOnDidFailLoadingMapListener()
        initMapViewOnDidFinishLoadingMapListener()
    }

    private fun initMapViewOnDidFailLoadingMapListener() {
        // A load failure is only logged, as an IllegalStateException carrying Mapbox's message; no
        // retry and no state change follow.
        mapView!!.addOnDidFailLoadingMapListener { errorMessage: String ->
            llLogFailure(IllegalStateException(errorMessage))
        }
    }

    private fun initMapViewOnDidFinishLoadingMapListener() {
        // isInitializationFinished is local to this call and captured by the listener. Each
        // MapView built by initMapView runs finishInitialization exactly once, on its first
        // finished render, however often the listener fires afterwards.
        var isInitializationFinished = false
        mapView!!.addOnDidFinishRenderingMapListener(
            LLFaultTolerantOnDidFinishRenderingMapListener {
                if (!isInitializationFinished) {
                    isInitializationFinished = true
                    finishInitialization()
                }
            }
        )
    }

    // Dispatches the tail of the start-up sequence after the first full render: an optional
    // default pan and zoom, RenderBaseMapFinish, a current location reset to null with the label
    // "Unknown", and a request to draw the current ordinal. The coroutine then sends
    // InitializeFinish and reports progress 1.0 only once isInitialized is true; publicAPIWrapper
    // rejects calls until then.
    private fun finishInitialization() {
        // Skipped when the app sets preventInitialPanAndZoom, leaving the camera wherever Mapbox
        // first put it.
        if (false == llConfig().preventInitialPanAndZoom) {
            llViewModel.dispatchMultipleActions(
                actionsForPanAndZoomToDefault(
                    llState(),
                    false
                )
            )
        }
        llViewModel.dispatchAction(
            LLAction.RenderBaseMapFinish
        )
        llViewModel.dispatchMultipleActions(
            actionsForSettingCurrentLocation(null, "Unknown")
        )

        llViewModel.dispatchAction(
            LLAction.RenderCurrentOrdinalStart
        )

        // Report full progress only once the state says initialization is complete
        viewLifecycleOwner.lifecycleScope.launch(llFaultTolerantCoroutineExceptionHandler) {
            llViewModel.dispatchAction(
                LLAction.InitializeFinish
            )
            // Polls every 50 ms rather than observing. If isInitialized never becomes true, the
            // loop keeps running until the view lifecycle scope is cancelled with the view.
            while (llState().isInitialized == false) {
                kotlinx.coroutines.delay(50L)
            }
            llViewModel.dispatchAction(
                LLAction.UpdateInitializationProgress(
                    1.0,
                    "Map rendered"
                )
            )
        }

        // lifecycleScope runs on Dispatchers.Main.immediate, so when this runs on the main thread
        // the coroutine above has already sent InitializeFinish and reached its first delay before
        // PrepareInBackground is dispatched. If the state is already initialized, the progress
        // report also goes out first.
        llViewModel.dispatchAction(
            LLAction.PrepareInBackground
        )
    }

    private fun applyLLUITheme() {
        // Requires llUITheme in state; the same theme goes to the level status pill and to all
        // three view controllers.
        val llUITheme = llViewModel.llState.value!!.llUITheme!!
        applyLLUIThemeToLevelStatus(llUITheme, llLevelStatus, llLevelStatusTextView)
        myLocationButtonViewController.applyLLUITheme(llUITheme)
        newMapAvailablePopUpViewController.applyLLUITheme(llUITheme)
        newMapLoadedPopUpViewController.applyLLUITheme(llUITheme)
    }

    // Every observer follows one protocol: act only when its flag turns true, do the map or view
    // work, then dispatch the matching Finish action. Observers are bound to viewLifecycleOwner,
    // so they stop with the view. LiveData hands a new observer its current value, so a flag that
    // is already true fires at registration. They attach to LiveData held by the LLState value
    // current at registration, which is why showVenue registers them right after
    // initLLViewModelState.
    override fun initUIObservers() {
        llViewModel.llState.value!!.isApplyLLUIThemeToLLLocusMapsFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                applyLLUITheme()
                llViewModel.dispatchAction(
                    LLAction.ApplyLLUIThemeToLLLocusMapsFragmentFinish
                )
            }
        }))
        // No Finish action is sent here. renderBaseMap only starts the asynchronous map load, and
        // RenderBaseMapFinish comes from finishInitialization after the first full render.
        llViewModel.llState.value!!.isRenderBaseMapInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                renderBaseMap()
            }
        }))
        llViewModel.llState.value!!.isMaybeLogMapImpressionAnalyticsEventInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Analytics work runs before the Finish action, so the in-progress flag stays set
                // while the visible IDs are collected.
                maybeLogAnalyticsMapImpressionEvent()
                llViewModel.dispatchAction(
                    LLAction.MaybeLogMapImpressionAnalyticsEventFinish
                )
            }
        }))
        llViewModel.llState.value!!.isRemoveNavigationLinesInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Removing routes uses the same render path as drawing them, with an empty feature
                // list.
                removeNavLinesForMainScreen()
                llViewModel.dispatchAction(
                    LLAction.RemoveNavigationLinesFinish
                )
            }
        }))
        llViewModel.llState.value!!.isUpdateMainLevelStatusInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                updateLevelStatusMaybe(llViewModel, llLevelStatus, llLevelStatusTextView)
                llViewModel.dispatchAction(
                    LLAction.UpdateMainLevelStatusFinish
                )
            }
        }))
        llViewModel.llState.value!!.isRenderCurrentOrdinalInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Draws llViewModel.renderedOrdinal, the view model's current value, not a value
                // carried by the action.
                changeMapboxSourceForOrdinal(llViewModel.renderedOrdinal)
                llViewModel.dispatchAction(
                    LLAction.RenderCurrentOrdinalFinish
                )
            }
        }))
        llViewModel.llState.value!!.isHighlightPOIsInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // highlightedPOIs must be non-null whenever this flag turns true, or the assertion
                // throws.
                val highlightedPOIs = llState().highlightedPOIs!!
                desaturateMapAndHighlightPOIs(highlightedPOIs)
                llViewModel.dispatchAction(
                    LLAction.HighlightPOIsFinish
                )
            }
        }))
        llViewModel.llState.value!!.isDehighlightPOIsInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Dehighlighting POIs and dehighlighting POI polygons both reset the layers with
                // the same DedesaturateMapAndDehighlightPOIsRule.
                dedesaturateMapAndDehighlightPOIs()
                llViewModel.dispatchAction(
                    LLAction.DehighlightPOIsFinish
                )
            }
        }))
        llViewModel.llState.value!!.isHighlightPOIPolygonsInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // May be null; HighlightPOIPolygonsRule receives it unchanged.
                val highlightedPOIPolygons = llViewModel.llState.value!!.highlightedPOIPolygons
                highlightPOIPolygons(highlightedPOIPolygons)
                llViewModel.dispatchAction(
                    LLAction.HighlightPOIPolygonsFinish
                )
            }
        }))
        llViewModel.llState.value!!.isDehighlightPOIPolygonsInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                dedesaturateMapAndDehighlightPOIs()
                llViewModel.dispatchAction(
                    LLAction.DehighlightPOIPolygonsFinish
                )
            }
        }))
        llViewModel.llState.value!!.isShowMarkersInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Markers are always cleared first. showMarkersOnMap adds a source and a layer
                // with fixed ids, and Mapbox refuses to add a second source or layer under an id
                // that already exists.
                clearMarkersFromMap()
                showMarkersOnMap()
                llViewModel.dispatchAction(
                    LLAction.ShowMarkersFinish
                )
            }
        }))
        llViewModel.llState.value!!.isHideMarkerInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                clearMarkersFromMap()
                llViewModel.dispatchAction(
                    LLAction.HideMarkersFinish
                )
            }
        }))
        llViewModel.llState.value!!.isRenderNavigationDirectionsSummaryMapInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Directions summary draws every accessibility type's path, with only the selected
                // one marked as highlighted.
                renderNavLinesForDirectionsSummary()
                llViewModel.dispatchAction(
                    LLAction.RenderNavigationDirectionsSummaryMapFinish
                )
            }
        }))
        llViewModel.llState.value!!.isRenderNavigationRouteGuidanceMapInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Route guidance draws only currentNavPath.
                renderNavLinesForRouteGuidance()
                llViewModel.dispatchAction(
                    LLAction.RenderNavigationRouteGuidanceMapFinish
                )
            }
        }))
        // Camera observers only queue a change and send no Finish. PanFinish and the other camera
        // Finish actions come from maybeDispatchActionsForCameraIdle, either after the queued
        // change has been applied and the camera is idle, or at once when the change would not
        // move the camera.
        llViewModel.llState.value!!.isPanInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val panLatLng = llState().panLatLng!!
                setMapboxCenter(panLatLng, llState().doAnimateCamera)
            }
        }))
        llViewModel.llState.value!!.isZoomInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // The zoom comes from the state's zoomRadius converted into a Mapbox zoom level;
                // the centre is left as it is.
                setMapboxZoom(convertRadiusToZoomBasedOnState(), llState().doAnimateCamera)
            }
        }))
        llViewModel.llState.value!!.isPanAndZoomInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val panLatLng = llState().panLatLng!!
                setMapboxCenterAndZoom(panLatLng, convertRadiusToZoomBasedOnState(), llState().doAnimateCamera)
            }
        }))
        llViewModel.llState.value!!.isPanAndZoomAndSetHeadingInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val panLatLng = llState().panLatLng!!
                val desiredZoomBasedOnDesiredRadius = convertRadiusToZoomBasedOnState()
                // heading is given to Mapbox as the camera bearing.
                val heading = llState().heading!!
                setMapboxCenterAndZoomAndHeading(panLatLng, desiredZoomBasedOnDesiredRadius, heading, llState().doAnimateCamera)
            }
        }))
        llViewModel.llState.value!!.isSetHeadingInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val heading = llState().heading!!
                setMapboxHeading(heading, llState().doAnimateCamera)
            }
        }))
        llViewModel.llState.value!!.isFitPOIBoundsInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val zoomBoundsLatLngs = llState().zoomBoundsLatLngs!!
                // The list of points becomes a bounds update only later, on the UI thread, through
                // createCameraUpdateFromLatLngs.
                setMapboxFitBounds(zoomBoundsLatLngs, llState().doAnimateCamera)
            }
        }))
        llViewModel.llState.value!!.isSetCurrentLocationInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Collects the follow-me button actions and SetCurrentLocationFinish into one
                // batch, so they reach the view model together and in this order.
                val actions = mutableListOf<LLAction>()
                // Skipped until enableLocationComponent has run in the style callback, because the
                // component is activated only there.
                if (llViewModel.mapboxMap.locationComponent.isLocationComponentActivated()) {
                    val currentLocation = llState().currentLocation
                    // A null location hides the puck and the follow-me button.
                    if (null == currentLocation) {
                        setMapboxLocationComponentIsLocationComponentEnabled(false)
                        actions.add(
                            LLAction.HideFollowMeModeButtonStart
                        )
                    } else {
                        setMapboxLocationComponentIsLocationComponentEnabled(true)
                        // With no location engine, this push is the only way the puck learns the
                        // new position.
                        llViewModel.mapboxMap.locationComponent.forceLocationUpdate(
                            makeLocationFromLatLng(currentLocation.latLng)
                        )
                        // No follow-me button while the directions summary is on screen.
                        if (false == llState().isDirectionsSummaryDisplayed) {
                            actions.addAll(
                                actionsForMaybeShowFollowMeModeButton(llState())
                            )
                        }
                    }
                }

                // The public position listener hears every update, a null one included, even when
                // the location component is not active yet.
                notifyPositionChanged()

                actions.add(
                    LLAction.SetCurrentLocationFinish
                )
                llViewModel.dispatchMultipleActions(
                    actions
                )
            }
        }))
        llViewModel.llState.value!!.isShowFollowMeModeButtonInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Shown first, then set to match followMeMode, so it never appears in a stale
                // state.
                myLocationButtonViewController.showMyLocationButton()
                myLocationButtonViewController.setMyLocationStateBasedOnFollowMeMode(
                    llState().followMeMode
                )
                llViewModel.dispatchAction(
                    LLAction.ShowFollowMeModeButtonFinish
                )
            }
        }))
        llViewModel.llState.value!!.isHideFollowMeModeButtonInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                myLocationButtonViewController.hideMyLocationButton()
                llViewModel.dispatchAction(
                    LLAction.HideFollowMeModeButtonFinish
                )
            }
        }))
        llViewModel.llState.value!!.isSetFollowMeModeInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Only the button's look changes here; any camera follow comes from the actions
                // queued by the button's click handler.
                myLocationButtonViewController.setMyLocationStateBasedOnFollowMeMode(
                    llState().followMeMode
                )
                llViewModel.dispatchAction(
                    LLAction.SetFollowMeModeFinish
                )
            }
        }))
        llViewModel.llState.value!!.isTapExternalActionWebSiteInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // The listeners come from llPublicDI and are optional. When none is set, the tap
                // is only acknowledged with the Finish action. The same holds for phone, menu and
                // shop.
                val externalActionWebSiteURL = llViewModel.llState.value!!.externalActionWebSiteURL!!
                llPublicDI().onPOIURLClickedListener?.onPOIURLClicked(externalActionWebSiteURL)
                llViewModel.dispatchAction(
                    LLAction.TapExternalActionWebSiteFinish
                )
            }
        }))
        llViewModel.llState.value!!.isTapExternalActionPhoneInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val externalActionPhoneNumber = llViewModel.llState.value!!.externalActionPhoneNumber!!
                llPublicDI().onPOIPhoneClickedListener?.onPOIPhoneClicked(externalActionPhoneNumber)
                llViewModel.dispatchAction(
                    LLAction.TapExternalActionPhoneFinish
                )
            }
        }))
        llViewModel.llState.value!!.isTapExternalActionMenuInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // The menu URL goes through the same URL listener as the website.
                val externalActionMenuURL = llViewModel.llState.value!!.externalActionMenuURL!!
                llPublicDI().onPOIURLClickedListener?.onPOIURLClicked(externalActionMenuURL)
                llViewModel.dispatchAction(
                    LLAction.TapExternalActionMenuFinish
                )
            }
        }))
        llViewModel.llState.value!!.isTapExternalActionShopInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                val externalActionShopURL = llViewModel.llState.value!!.externalActionShopURL!!
                llPublicDI().onPOIURLClickedListener?.onPOIURLClicked(externalActionShopURL)
                llViewModel.dispatchAction(
                    LLAction.TapExternalActionShopFinish
                )
            }
        }))
        llViewModel.llState.value!!.isTapExternalActionExtraButtonInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Wraps the selected POI and the venue in their public types; both must be present
                // in state or the assertions throw.
                val llPOI = LLPOI(llViewModel.llState.value!!.selectedPOI!!)
                val llVenue = LLVenue(llViewModel.llState.value!!.venue!!)
                llPublicDI().poiExtraButtonHandler?.onExtraButtonClickedListener(llVenue, llPOI)
                llViewModel.dispatchAction(
                    LLAction.TapExternalActionExtraButtonFinish
                )
            }
        }))
        llViewModel.llState.value!!.isChangePositioningEnabledInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Only the disabling case touches Mapbox here. The component is switched back on
                // by the set-current-location observer when a location arrives.
                if (!llViewModel.llState.value!!.isPositioningEnabled) {
                    setMapboxLocationComponentIsLocationComponentEnabled(false)
                }
                llViewModel.dispatchAction(
                    LLAction.ChangePositioningEnabledFinish
                )
            }
        }))
        llViewModel.llState.value!!.isShowNewVenueVersionAvailableInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                // Only shows the pop-up; loading the new version waits for the user's tap, handled
                // in initNewMapAvailablePopUp.
                newMapAvailablePopUpViewController.showNewMapAvailablePopUp()
                llViewModel.dispatchAction(
                    LLAction.ShowNewVenueVersionAvailableFinish
                )
            }
        }))
        llViewModel.llState.value!!.isHideNewVenueVersionAvailableInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver(onChange = { value ->
            if (true == value) {
                newMapAvailablePopUpViewController.hideNewMapAvailablePopUp()
                llViewModel.dispatchAction(
                    LLAction.HideNewVenueVersionAvailableFinish
                )
            }
        }))
    }

    // FIFO queue shared between the UI thread, which adds from the camera observers, and the Timer
    // thread, which polls. Every access is synchronized on the deque itself. Example: a pan and
    // then a zoom queued in the same frame are applied on two consecutive timer ticks, one
    // cameraAnimationDurationMilliseconds apart.
    private val cameraChangesBuffer = ArrayDeque<CameraChanges>()
    // Created in initCameraPositionBuffer and cancelled in onDestroy. Only this class touches
    // them.
    private var cameraPositionBufferTimerTask: TimerTask? = null
    private var cameraPositionBufferTimer: Timer? = null

    // The three kinds of queued camera request. In CameraPositionChanges a null field means keep
    // the current value, so one type covers pan, zoom, pan and zoom, and pan, zoom and heading.
    sealed class CameraChanges {
        abstract val doAnimate: Boolean
        data class CameraPositionChanges(val target: LatLng?, val zoom: Double?, val heading: Double?, override val doAnimate: Boolean): CameraChanges()
        data class CameraHeadingChanges(val heading: Double, override val doAnimate: Boolean): CameraChanges()
        data class CameraBoundsChanges(val latLngs: List<LatLng>, override val doAnimate: Boolean): CameraChanges()
    }

    // Each tick takes at most one change, so changes are spaced by the animation duration and an
    // animated move has time to run before the next one starts. Polling happens on the Timer
    // thread, but building and applying the update needs the map, so that part runs on the UI
    // thread.
    private fun initCameraPositionBuffer() {
        // Consume cameraChangesBuffer at regular intervals in case of "back pressure".
        cameraPositionBufferTimerTask = LLFaultTolerantTimerTask {
            val changes = synchronized(cameraChangesBuffer) { cameraChangesBuffer.poll() }
            if (null != changes) {
                // With no activity there is no UI thread to apply the change on. The change is
                // dropped, and the idle actions are dispatched from the Timer thread so
                // in-progress camera requests still finish.
                activity.let { a ->
                    if (null == a) {
                        maybeDispatchActionsForCameraIdle()
                    } else {
                        a.runOnUiThread {
                            val cameraUpdate = createCameraUpdate(changes)
                            // CameraUpdate results are compared by value with the current
                            // position. An update that leaves target, zoom and bearing as they are
                            // takes the else branch.
                            if (
                                (llViewModel.mapboxMap.cameraPosition == cameraUpdate.getCameraPosition(llViewModel.mapboxMap)).not()
                            ) {
                                setCameraPosition(cameraUpdate, changes.doAnimate)
                            } else {
                                // after changing the camera position or zoom, MapBox will only run the camera idle listener
                                // if the resulting target and/or zoom is distinct from what was previously there.
                                // If the resulting position or zoom was set the same value, continue processing buffered values as if MapBox did run the camera idle listener
                                maybeDispatchActionsForCameraIdle()
                            }
                        }
                    }
                }
            }
        }
        // Cancels any earlier timer first, so a second call restarts the drain rather than running
        // two. Delay 0 and period cameraAnimationDurationMilliseconds: with 300 ms, three queued
        // changes are applied at about 0, 300 and 600 ms.
        cameraPositionBufferTimer?.cancel()
        cameraPositionBufferTimer = Timer()
        cameraPositionBufferTimer!!.schedule(
            cameraPositionBufferTimerTask,
            0,
            llConfig().cameraAnimationDurationMilliseconds
        )
    }

    private fun createCameraUpdate(changes: CameraChanges):
            CameraUpdate {
        // The when is exhaustive over the sealed class, so a new CameraChanges subtype will not
        // compile until it is handled here.
        return when (changes) {
            is CameraChanges.CameraPositionChanges -> {
                createCameraPositionUpdate(changes)
            }
            is CameraChanges.CameraHeadingChanges -> {
                createCameraHeadingUpdate(changes)
            }
            is CameraChanges.CameraBoundsChanges -> {
                createCameraBoundsUpdate(changes)
            }
        }
    }

    // Starts from the current camera, so fields left null keep their value. Example: setMapboxZoom
    // sends target null and zoom 18, giving the current centre and bearing at zoom 18.
    private fun createCameraPositionUpdate(changes: CameraChanges.CameraPositionChanges):
            CameraUpdate {
        val cameraPositionBuilder = CameraPosition.Builder(llViewModel.mapboxMap.cameraPosition)
        changes.target?.let {
            cameraPositionBuilder.target(it)
        }
        changes.zoom?.let {
            cameraPositionBuilder.zoom(it)
        }
        changes.heading?.let {
            cameraPositionBuilder.bearing(it)
        }
        val cameraPosition = cameraPositionBuilder.build()
        return CameraUpdateFactory.newCameraPosition(
            cameraPosition
        )
    }

    // Only the bearing changes; target, zoom and tilt come from the current camera.
    private fun createCameraHeadingUpdate(changes: CameraChanges.CameraHeadingChanges):
            CameraUpdate {
        val cameraPositionBuilder = CameraPosition.Builder(llViewModel.mapboxMap.cameraPosition)
        cameraPositionBuilder.bearing(changes.heading)
        val cameraPosition = cameraPositionBuilder.build()
        return CameraUpdateFactory.newCameraPosition(
            cameraPosition
        )
    }

    private fun createCameraBoundsUpdate(changes: CameraChanges.CameraBoundsChanges):
            CameraUpdate {
        // Bounds are turned into a camera update on the UI thread at apply time, when the map's
        // current size is known.
        return createCameraUpdateFromLatLngs(
            changes.latLngs
        )
    }

    // The level and zoom check runs only when nothing else is queued, so the stops in between a
    // chain of camera moves do not trigger level changes. The Finish actions are dispatched on
    // every idle.
    private fun initMapboxOnCameraIdleListener() {
        llViewModel.mapboxMap.addOnCameraIdleListener(
            LLFaultTolerantOnCameraIdleListener {
                if (synchronized(cameraChangesBuffer) { cameraChangesBuffer.isEmpty() }) {
                    maybeZoomInToDefaultOrChangeLevel()
                }
                maybeDispatchActionsForCameraIdle()
            }
        )
    }

    // Only the end of a user drag matters here: it may switch follow-me mode off. Mapbox calls
    // OnMoveListener for move gestures, not for camera moves made from code.
    private fun initMapboxOnMoveListener() {
        llViewModel.mapboxMap.addOnMoveListener(object : MapboxMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
            }

            override fun onMove(detector: MoveGestureDetector) {
            }

            override fun onMoveEnd(detector: MoveGestureDetector) {
                llViewModel.dispatchMultipleActions(
                    actionsForMaybeTurningOffFollowMeMode(llViewModel)
                )
            }
        })
    }

    // Sends one Finish per in-progress request of each camera kind, with the counts read from
    // state, and always starts a map-impression check. Example: with isPanInProgress true and
    // pansInProgress 2, two PanFinish actions are added. A kind whose flag is not true adds none,
    // whatever its counter says. Everything goes out in one dispatchMultipleActions batch.
    private fun maybeDispatchActionsForCameraIdle() {
        val actions = mutableListOf<LLAction>(
            LLAction.MaybeLogMapImpressionAnalyticsEventStart
        )

        if (true == llState().isPanInProgress.value) {
            val panCount = llState().pansInProgress
            repeat(panCount) {
                actions.add(
                    LLAction.PanFinish
                )
            }
        }

        if (true == llState().isZoomInProgress.value) {
            val zoomCount = llState().zoomsInProgress
            repeat(zoomCount) {
                actions.add(
                    LLAction.ZoomFinish
                )
            }
        }

        if (true == llState().isPanAndZoomInProgress.value) {
            val panAndZoomCount = llState().panAndZoomsInProgress
            repeat(panAndZoomCount) {
                actions.add(
                    LLAction.PanAndZoomFinish
                )
            }
        }

        if (true == llState().isPanAndZoomAndSetHeadingInProgress.value) {
            val panAndZoomAndSetHeadingCount = llState().panAndZoomsAndSetHeadingsInProgress
            repeat(panAndZoomAndSetHeadingCount) {
                actions.add(
                    LLAction.PanAndZoomAndSetHeadingFinish
                )
            }
        }

        if (true == llState().isSetHeadingInProgress.value) {
            val setHeadingCount = llState().setHeadingsInProgress
            repeat(setHeadingCount) {
                actions.add(
                    LLAction.SetHeadingFinish
                )
            }
        }

        if (true == llState().isFitPOIBoundsInProgress.value) {
            val fitPOIBoundsCount = llState().fitPOIBoundsInProgress
            repeat(fitPOIBoundsCount) {
                actions.add(
                    LLAction.FitBoundsFinish
                )
            }
        }

        llViewModel.dispatchMultipleActions(
            actions
        )
    }

    // Handles a tap in strict priority. An open level selector is closed and nothing else happens.
    // Otherwise a custom marker beats a POI, a POI beats closing an open POI view, and closing the
    // POI view beats a building label. Features are queried at the tapped screen point across all
    // rendered layers.
    private fun initMapboxOnMapClickListener() {
        llViewModel.mapboxMap.addOnMapClickListener(
            LLFaultTolerantOnMapClickListener { latLng: LatLng ->
                val tappedPosition = llViewModel.mapboxMap.projection.toScreenLocation(latLng)
                val tappedFeatures: List<Feature> = llViewModel.mapboxMap.queryRenderedFeatures(tappedPosition)

                // All three lookups run for every tap, even though at most one result is acted on.
                val tappedMarker = this.maybeGetTappedMarker(tappedFeatures)
                val tappedPOI = this.maybeGetTappedPOI(tappedFeatures)
                val tappedBuilding = this.maybeGetTappedBuilding(tappedFeatures)

                if (true == llState().isLevelsSelectorDisplayed) {
                    closeLevelsSelector()
                } else if (tappedMarker != null) {
                    // A marker tap closes an open POI view before the marker handler runs.
                    if (true == llState().isPOIViewDisplayed) {
                        closePOIFragment()
                    }
                    handleMarkerTap(
                        tappedMarker
                    )
                } else if (null != tappedPOI) {
                    handlePOITap(
                        tappedPOI
                    )
                } else if (true == llState().isPOIViewDisplayed) {
                    closePOIFragment()
                } else if (null != tappedBuilding) {
                    handleBuildingTap(
                        tappedBuilding
                    )
                }

                // The public click listener receives every tap with its coordinates, whatever the
                // branches above did.
                val onClickAtLatLngListener = llPublicDI().onClickAtLatLngListener
                onClickAtLatLngListener?.onClickAtLatLng(
                    LLLatLng(latLng)
                )

                // The lambda returns true for every tap.
                true
            }
        )
    }

    private fun closeLevelsSelector() {
        // Shared by tap handling and popBackStack, so both close the level selector the same way.
        llViewModel.dispatchMultipleActions(
            actionsForHideLevelSelector()
        )
    }

    // Also used by popBackStack and by tap handling, so closing the POI view always goes through
    // actionsForPOIViewFragmentClose.
    private fun closePOIFragment() {
        llViewModel.dispatchMultipleActions(
            actionsForPOIViewFragmentClose(
                llState(),
                listOf(),
                true
            )
        )
    }

    // Returns the state's Marker whose id equals the first tapped feature's custom-marker-id.
    // Returns null when no feature carries that property, when the value is not a string, or when
    // no marker has that id.
    private fun maybeGetTappedMarker(tappedFeatures: List<Feature>): Marker? {
        return tappedFeatures
            .firstOrNull { feature ->
                feature.hasProperty("custom-marker-id")
            }?.let { feature ->
                feature.getProperty("custom-marker-id")?.asString?.let { markerID ->
                    llState().markers.firstOrNull { marker ->
                        markerID == marker.id
                    }
                }
            }
    }

    // Only features whose aiLayer property equals "poi" count. The feature's id property is looked
    // up in poisByID, which must be non-null whenever a POI feature is tapped.
    private fun maybeGetTappedPOI(tappedFeatures: List<Feature>): POI? {
        return tappedFeatures
            .firstOrNull { feature ->
                // Search POI matches...
                feature.hasProperty("aiLayer") &&
                        ("poi" == feature.getStringProperty("aiLayer"))
            }?.let { mapboxFeature ->
                mapboxFeature.getProperty("id")?.asString?.let { poiID ->
                    // Map POI matches to our data...
                    llState().poisByID!!.lookupPOIById(poiID)
                }
            }
    }

    // Takes the first feature carrying buildingIdToShow and resolves it against the venue's
    // buildings.
    private fun maybeGetTappedBuilding(tappedFeatures: List<Feature>): Building? {
        return tappedFeatures
            .firstOrNull { feature ->
                // Building matches...
                feature.hasProperty("buildingIdToShow")
            }?.let { mapboxFeature ->
                mapboxFeature.getProperty("buildingIdToShow")?.asString?.let { buildingID ->
                    // Map Building matches to our data...
                    val building = lookupBuildingById(llState().venue!!.buildings, buildingID)
                    building
                }
            }
    }

    private fun handleMarkerTap(
        tappedMarker: Marker
    ) {
        // Does not change map state itself; it only passes the marker to markerTapped inside
        // LLFaultTolerantLambda.
        LLFaultTolerantLambda {
            com.dorvomex.sdk.llpublic.markerTapped(
                tappedMarker
            )
        }
    }

    private fun handlePOITap(
        tappedPOI: POI
    ) {
        // POI taps are ignored while the directions summary is shown, so the map cannot change the
        // selection under a displayed route.
        if (false == llState().isDirectionsSummaryDisplayed) {  // Disable map actions when route summary is showing
            val actions = mutableListOf<LLAction>()
            val cameraPosition = llViewModel.mapboxMap.cameraPosition
            actions.addAll(
                actionsForPOITapped(
                    tappedPOI,
                    cameraPosition
                )
            )
            llViewModel.dispatchMultipleActions(
                actions
            )
        }
    }

    private fun handleBuildingTap(
        tappedBuilding: Building
    ) {
        // Keeps the floor the user is viewing. The tapped building's level at the rendered ordinal
        // is chosen, or that building's default when it has none there.
        val ordinal = llViewModel.renderedOrdinal

        // lookup any level for this ordinal
        val tappedLevel = lookupLevelInBuildingForOrdinalOrBuildingDefault(tappedBuilding, ordinal)

        llViewModel.dispatchMultipleActions(
            actionsForTappingBuildingLabel(
                llState(),
                tappedLevel,
                llViewModel.mapboxMap.cameraPosition.target,
                llViewModel.mapboxMap.cameraPosition
            )
        )
    }

    private fun changeMapboxSourceForOrdinal(ordinal : Int) {
        // Merges the state's feature collections for this ordinal and drops section features, then
        // replaces the whole level source. levelSource must already exist, which holds once the
        // style has loaded.
        val filteredFC = filterOutSectionFeatures(
            mergeFeatureCollectionsForOrdinal(
                llState(),
                ordinal
            )
        )
        this.levelSource.setGeoJson(filteredFC)
    }

    // for POI selection
    private fun desaturateMapAndHighlightPOIs(highlightedPOIs: List<POI>) {
        // The rule object is the callback: for each layer and rule it returns the Expression to
        // set.
        updateLayersSelectionFilter(DesaturateMapAndHighlightPOIsRule(highlightedPOIs))
    }

    // for POI polygon selection
    private fun highlightPOIPolygons(polygonPOIs: List<POI>?) {
        // polygonPOIs may be null; the rule itself decides what null means.
        updateLayersSelectionFilter(HighlightPOIPolygonsRule(polygonPOIs))
    }

    // Visits every style layer and looks up the selection rules stored in state under that layer's
    // id. Layers with no rules, or with no rules map at all, are skipped. For each rule that
    // passes isValid(true), the callback's expression goes through
    // workAroundMapboxErrorForBlankLiteralExpressions. It is then set through the property factory
    // registered for rule.property; getValue throws NoSuchElementException when no factory is
    // registered for that name.
    private fun updateLayersSelectionFilter(expressionCallback: (layer: Layer, layerPropertySelectionRule: MapboxLayerPropertySelectionRule) -> Expression?) {
        llViewModel.mapboxMap.style!!.layers.forEach { layer ->
            val mapBoxLayerPropertySelectionRules = llState().mapBoxLayerPropertySelectionRules ?: return@forEach
            val mapboxLayerPropertySelectionRulesForLayer = mapBoxLayerPropertySelectionRules[layer.id] ?: return@forEach
            mapboxLayerPropertySelectionRulesForLayer.filter { layerPropertySelectionRule ->
                layerPropertySelectionRule.isValid(true)
            }.forEach { layerPropertySelectionRule ->
                layer.setProperties(
                    propertyNamesToPropertyValues.getValue(layerPropertySelectionRule.property)(
                        workAroundMapboxErrorForBlankLiteralExpressions(
                            expressionCallback(layer, layerPropertySelectionRule)
                        )
                    )
                )
            }
        }
    }

    private fun dedesaturateMapAndDehighlightPOIs() {
        // A single rule object, not a new instance per call, because resetting needs no POI list.
        updateLayersSelectionFilter(DedesaturateMapAndDehighlightPOIsRule)
    }

    // A tap turns follow-me mode on and adds the actions that may move the camera to the current
    // location, all in one batch. The current camera is captured at tap time for those actions.
    private fun initMyLocationButton() {
        // My Location button
        myLocationButtonViewController.setMyLocationClickListener(
            LLFaultTolerantClickListener { view: View ->
                val actions = mutableListOf<LLAction>()

                actions.add(
                    LLAction.SetFollowMeModeStart(
                        true
                    )
                )
                val cameraPosition = llViewModel.mapboxMap.cameraPosition
                actions.addAll(
                    actionsForMaybeFollowMeMode(
                        llState(),
                        true,
                        llState().currentLocation,
                        cameraPosition,
                        true
                    )
                )

                llViewModel.dispatchMultipleActions(
                    actions
                )
            }
        )
    }

    // A tap reloads the current venue from the newest asset version on disk; a null result from
    // loadNewestAssetVersionOnDisk throws. showVenue rebuilds the state, the MapView and the
    // observers, and then the map-loaded pop-up is shown.
    private fun initNewMapAvailablePopUp() {
        newMapAvailablePopUpViewController.init()
        newMapAvailablePopUpViewController.setNewMapAvailablePopUpClickListener(
            LLFaultTolerantClickListener { view: View ->
                // Display the newest map version on disk
                val venue = llState().venue!!
                val newestVenueVersion = loadNewestAssetVersionOnDisk(
                    llConfig().requireAccountID(),
                    venue.id
                )!!
                showVenue(
                    venue.id,
                    newestVenueVersion,
                    venue.venueFiles
                )

                newMapLoadedPopUpViewController.showNewMapLoadedPopUp()
            }
        )
    }

    private fun initNewMapLoadedPopUp() {
        // The loaded pop-up only closes itself on tap; nothing else reacts.
        newMapLoadedPopUpViewController.init()
        newMapLoadedPopUpViewController.setNewMapLoadedPopUpClickListener(
            LLFaultTolerantClickListener { view: View ->
                newMapLoadedPopUpViewController.hideNewMapLoadedPopUp()
            }
        )
    }

    // report_map_impression_debounce_function begin
    private lateinit var debounceReportMapImpressionAnalyticsEventFunction: (LLAction, CoroutineScope) -> Unit
    // A 2000 ms window. The returned function takes the action and a CoroutineScope, which
    // maybeLogAnalyticsMapImpressionEvent supplies from the view lifecycle.
    private fun initReportMapImpressionDebounceFunction() {
        this.debounceReportMapImpressionAnalyticsEventFunction = debounceFunctionFactory(
            2000L,
            llViewModel::dispatchAction
        )
    }
    // report_map_impression_debounce_function end

    @SuppressLint("MissingPermission")
    private fun setMapboxLocationComponentIsLocationComponentEnabled(enabled:Boolean) {
        // Only valid after enableLocationComponent has activated the component; every caller here
        // either checks activation first or runs after the style has loaded.
        llViewModel.mapboxMap.locationComponent.isLocationComponentEnabled = enabled
    }

    // Finds how far down the map is not covered by a bottom sheet: the lowest candidate is the
    // topmost visible sheet edge or the map's own bottom. A hidden sheet counts as positive
    // infinity so it can never win the min. Example: search visible with top 1400, level selector
    // hidden, POI view visible with top 1200, map bottom 1800, result 1200. All three child
    // fragments must exist or the assertions throw.
    private fun computeEffectiveBottomOfMap(): Float {
        val lLSearchFragmentView = childFragmentManager.findFragmentById(R.id.llSearchFragmentContainer)!!.view as ViewGroup
        val levelsSelectorFragmentView = childFragmentManager.findFragmentById(R.id.llLevelsSelectorFragmentContainer)!!.view as ViewGroup
        val pOIFragmentView = childFragmentManager.findFragmentById(R.id.llPOIFragmentContainer)!!.view as ViewGroup

        val searchBottomSheetContainer = lLSearchFragmentView.findViewById<View>(R.id.llSearchBottomSheetLayout)
        val levelSheetContainer = levelsSelectorFragmentView.findViewById<View>(R.id.llLevelSheetLayout)
        val POIViewerSheetContainer = pOIFragmentView.findViewById<View>(R.id.llPOIViewBottomSheetLayout)
        //INFINITY if not visible, instead of 0
        val effectiveSearchBottomSheetContainerTop = if(lLSearchFragmentView.visibility == View.VISIBLE) searchBottomSheetContainer.top.toFloat() else Float.POSITIVE_INFINITY
        val effectiveLevelSheetContainerTop = if(levelsSelectorFragmentView.visibility == View.VISIBLE) levelSheetContainer.top.toFloat() else Float.POSITIVE_INFINITY
        val effectivePOIViewerSheetContainerTop = if(pOIFragmentView.visibility == View.VISIBLE) POIViewerSheetContainer.top.toFloat() else Float.POSITIVE_INFINITY
        val effectiveBottomOfMap = minOf(
            effectiveSearchBottomSheetContainerTop,
            effectiveLevelSheetContainerTop,
            effectivePOIViewerSheetContainerTop,
            mapView!!.bottom.toFloat()
        )
        return effectiveBottomOfMap
    }

    private fun convertRadiusToZoomBasedOnState():Double {
        // Uses the default location's latitude, not the current camera's, as the latitude for the
        // radius-to-zoom conversion.
        return convertRadiusToZoom(
            requireContext(),
            llState().zoomRadius!!,
            llViewModel.mapboxMap.minZoomLevel,
            llViewModel.mapboxMap.maxZoomLevel,
            getDefaultLatLng(llState()).latitude
        )
    }

    private fun setCameraPositionWithBuffering(changes: CameraChanges) {
        // Only queues the change; nothing touches the map until the timer task polls it.
        synchronized(cameraChangesBuffer) { cameraChangesBuffer.add(changes) }
    }

    private fun setMapboxCenter(targetLatLng: LatLng, animate: Boolean) {
        // Each setter below only fills the fields of one CameraChanges value, with null meaning
        // keep the current value.
        setCameraPositionWithBuffering(
            CameraChanges.CameraPositionChanges(targetLatLng, null, null, animate)
        )
    }

    private fun setMapboxHeading(heading: Double, animate:Boolean) {
        setCameraPositionWithBuffering(
            CameraChanges.CameraHeadingChanges(heading, animate)
        )
    }

    private fun setMapboxCenterAndZoom(targetLatLng: LatLng, zoomFromRadius: Double, animate: Boolean) {
        setCameraPositionWithBuffering(
            CameraChanges.CameraPositionChanges(targetLatLng, zoomFromRadius, null, animate)
        )
    }

    private fun setMapboxCenterAndZoomAndHeading(
        targetLatLng: LatLng,
        zoomFromRadius: Double,
        heading: Double,
        animate: Boolean
    ) {
        setCameraPositionWithBuffering(
            CameraChanges.CameraPositionChanges(targetLatLng, zoomFromRadius, heading, animate)
        )
    }

    private fun setMapboxFitBounds(zoomBoundsLatLngs: List<LatLng>, animate: Boolean) {
        setCameraPositionWithBuffering(
            CameraChanges.CameraBoundsChanges(zoomBoundsLatLngs, animate)
        )
    }

    private fun setMapboxZoom(zoomFromRadius: Double, animate: Boolean) {
        setCameraPositionWithBuffering(
            CameraChanges.CameraPositionChanges(null, zoomFromRadius, null, animate)
        )
    }

    // Animated updates run for cameraAnimationDurationMilliseconds, the same period the timer uses
    // to drain the queue. Non-animated updates jump, and an update that cannot produce a camera
    // position is ignored.
    private fun setCameraPosition(cameraUpdate:CameraUpdate, animate: Boolean) {
        if (animate) {
            llViewModel.mapboxMap.animateCamera(
                cameraUpdate,
                llConfig().cameraAnimationDurationMilliseconds.toInt()
            )
        } else {
            val cameraPosition = cameraUpdate.getCameraPosition(llViewModel.mapboxMap)
            if (null != cameraPosition)
                llViewModel.mapboxMap.cameraPosition = cameraPosition
        }
    }

    // One flag turns Mapbox strict mode, HTTP logging and printing of failed request URLs on or
    // off together.
    private fun mapboxLogging(doLogMapbox: Boolean) {
        MapStrictMode.setStrictModeEnabled(doLogMapbox)
        HttpRequestUtil.setLogEnabled(doLogMapbox)
        HttpRequestUtil.setPrintRequestUrlOnFailure(doLogMapbox)
    }

    // With a selected POI only its id is reported. Otherwise the IDs of entities visible between
    // the map's top edge and the topmost visible bottom sheet are reported. Events pass through
    // the 2000 ms debounce function unless doPreventDebouncingAnalyticsEvents sends them straight
    // away.
    private fun maybeLogAnalyticsMapImpressionEvent() {
        val llPOI = llState().selectedPOI
        val visibleLLPOIIDs = if (null != llPOI) {
            // Report the selected POI
            listOf(llPOI.id)
        } else {
            // Report all labels rendered above the sheets as map impressions
            getVisibleEntityIDs(
                llViewModel.mapboxMap,
                RectF(
                    mapView!!.left.toFloat(),
                    mapView!!.top.toFloat(),
                    mapView!!.right.toFloat(),
                    computeEffectiveBottomOfMap()
                )
            )
        }
        val action = LLAction.LogMapImpressionAnalyticsEvent(visibleLLPOIIDs)
        if (false == llConfig().doPreventDebouncingAnalyticsEvents) {
            viewLifecycleOwner.lifecycleScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                debounceReportMapImpressionAnalyticsEventFunction(
                    action,
                    this
                )
            }
        } else {
            llViewModel.dispatchAction(
                action
            )
        }
    }

    // Compares the camera zoom with the default zoom level, keeping 5% slack below the default.
    // Example with default 16: zoom 15 is below 15.2, so a zoom to the default radius starts. Zoom
    // 15.5 lies in 15.2 to 16, so any selected level is cleared. Zoom 17 is above 16, so the
    // building closest to the map centre is checked against the selected level's building.
    private fun maybeZoomInToDefaultOrChangeLevel() {
        /*
        The world view 100% zoomed out shows way more than it needs to by default.
        So default to zooming in to the near the default focus.
        */
        val defaultZoomRadius = getDefaultZoomRadius(llState())
        val defaultZoomLevel = convertRadiusToZoom(
            requireContext(),
            defaultZoomRadius,
            llViewModel.mapboxMap.minZoomLevel,
            llViewModel.mapboxMap.maxZoomLevel,
            getDefaultLatLng(llState()).latitude
        )

        // For changing zoom or levels, leave some room for error supporting floating point error
        if (defaultZoomLevel * 0.95 > llViewModel.mapboxMap.cameraPosition.zoom) {
            // Somehow we got much farther out than the zoom view we typically expect.
            llViewModel.dispatchAction(
                LLAction.ZoomStart(
                    defaultZoomRadius,
                    true
                )
            )
        } else if (defaultZoomLevel < llViewModel.mapboxMap.cameraPosition.zoom) {
            // May be null when no level is selected, in which case any closest building counts as
            // a change.
            val effectiveCurrentLevel = llState().selectedLevel
            val building = effectiveCurrentLevel?.building

            val venue = llState().venue!!
            val buildings = venue.buildings
            val mapCenter = llViewModel.mapboxMap.cameraPosition.target
            val closestBuilding = findClosestBuilding(buildings, mapCenter)

            // No building near the centre: the level selection is cleared.
            if (null == closestBuilding) {
                llViewModel.dispatchAction(
                    LLAction.ChangeLevelStart(
                        null
                    )
                )
            } else if (building != closestBuilding) {
                // Switches to the closest building's level at the ordinal already rendered, so the
                // floor stays the same while the building changes, or to that building's default
                // level.
                val closestLevel = lookupLevelInBuildingForOrdinalOrBuildingDefault(
                    closestBuilding,
                    llState().renderedOrdinal
                )
                llViewModel.dispatchMultipleActions(
                    actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
                        llState(),
                        closestLevel,
                        llViewModel.mapboxMap.cameraPosition.target,
                        llViewModel.mapboxMap.cameraPosition,
                        false,
                        true
                    )
                )
            }
        } else {
            // A change is dispatched only when a level is selected, so repeated idles at this zoom
            // do not flood the view model.
            if (llState().selectedLevel != null) {
                llViewModel.dispatchAction(
                    LLAction.ChangeLevelStart(
                        null
                    )
                )
            }
        }
    }
    //
    // END map/camera matters
    /////////////////////////////////////////////////////////////////////

    private fun clearMarkersFromMap() {
        // Removes every layer and then every source whose id has the marker prefix. Layers go
        // first because Mapbox will not remove a source that a layer still uses. Marker images
        // added by showMarkersOnMap are left in the style.
        llViewModel.mapboxMap.style!!.layers.forEach { layer ->
            if (layer.id.startsWith("llCustomMarkersLayer")) {
                llViewModel.mapboxMap.style!!.removeLayer(layer)
            }
        }
        llViewModel.mapboxMap.style!!.sources.forEach { source ->
            if (source.id.startsWith("llCustomMarkersSource")) {
                llViewModel.mapboxMap.style!!.removeSource(source)
            }
        }
    }

    // Draws only the markers on the rendered ordinal, as one source and one symbol layer with
    // fixed ids. Example: markers on ordinals 0, 0 and 1 with ordinal 0 rendered give two
    // features. When every marker is on another ordinal, an empty source and layer are still
    // added.
    private fun showMarkersOnMap() {
        if (true == llState().markers.isNotEmpty()) {
            val markers = llState().markers
            markers
                .filter { marker ->
                    true == (llState().renderedOrdinal == marker.ordinal)
                }.let { markers ->
                    val features = markers.map { marker ->
                        val customMarkerImageID =
                            "llMapboxCustomMarkersImageID-" + marker.id
                        // One image per marker, named after its id. The layer's iconImage reads
                        // the custom-marker-image property, so the feature built from this image
                        // id must carry it.
                        llViewModel.mapboxMap.style!!.addImage(customMarkerImageID, marker.bitmap)
                        createFeatureForCustomMarker(
                            marker,
                            customMarkerImageID
                        )
                    }
                    llViewModel.mapboxMap.style!!.addSource(
                        GeoJsonSource("llCustomMarkersSource", FeatureCollection.fromFeatures(features))
                    )
                    // Overlap and placement checks are switched off, so markers always draw, even
                    // over labels and over each other.
                    llViewModel.mapboxMap.style!!.addLayer(
                        SymbolLayer("llCustomMarkersLayer", "llCustomMarkersSource")
                            .withProperties(
                                iconImage(
                                    Expression.toString(
                                        Expression.get("custom-marker-image")
                                    )
                                ),
                                iconAllowOverlap(true),
                                iconIgnorePlacement(true)
                            )
                    )
                }
        }
    }

    // Runs at once, with no back-stack popping, after the initialization check. Note the argument
    // order differs from changeMapParamsNow: radius comes before venue ID there.
    fun changeMapParams(
        centerLLLatLng: LLLatLng?,
        llVenueID: String?,
        radiusOrNull: Int?
    ) {
        publicAPIWrapper(false) {
            changeMapParamsNow(
                centerLLLatLng,
                radiusOrNull,
                llVenueID
            )
        }
    }

    // Each call cancels the previous job that has not both finished and been cancelled, so only
    // the latest location is applied. The job runs in the view lifecycle scope and stops with the
    // view.
    fun setCurrentLocation(latLng: LLLatLng?, levelID: String?) {
        publicAPIWrapper(false) {
            setCurrentLocationWhenIdle?.let { alreadyRunningJob ->
                if (
                    alreadyRunningJob.isActive ||
                    alreadyRunningJob.isCancelled.not() ||
                    alreadyRunningJob.isCompleted.not()
                ) {
                    alreadyRunningJob.cancel()
                }
            }

            setCurrentLocationWhenIdle = viewLifecycleOwner.lifecycleScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                setCurrentLocationAndWait(latLng, levelID)
            }
        }
    }

    // Holds only the most recent setCurrentLocation job, so that the next call can cancel it.
    private var setCurrentLocationWhenIdle: Job? = null

    // Sends the public listener the current location, or null, together with the selected level
    // converted to its public type.
    private fun notifyPositionChanged() {
        llPublicDI().onPositionChangedListener?.onPositionChanged(
            llState().currentLocation?.latLng?.let { LLLatLng(it) },
            levelToLLLevel(llState().selectedLevel)
        )
    }

    // Pops one UI step at a time, waiting 50 ms between steps so dispatched actions can update the
    // display flags that hasBackStackItems reads. The callback therefore runs after this method
    // has returned.
    private fun popBackStackBackToMainScreen(callbackAfterPoppedBackStack:()->Unit) {
        viewLifecycleOwner.lifecycleScope.launch(llFaultTolerantCoroutineExceptionHandler) {
            while (hasBackStackItems()) {
                popBackStack()
                kotlinx.coroutines.delay(50L)
            }
            callbackAfterPoppedBackStack()
        }
    }

    // Every public API method goes through this. It throws IllegalStateException until
    // isInitialized is true. With popBackStackFirst, the keyboard is hidden and the call waits
    // until all open screens are closed; otherwise it runs at once.
    private fun publicAPIWrapper(popBackStackFirst: Boolean, apiCall: () -> Unit) {
        check(llState().isInitialized) {
            "LLLocusMapsFragment should not be called until LLDependencyInjector.onInitializationProgressListener receives fractionComplete equal to PROGRESS_BAR_FRACTION_FINISH"
        }
        if (popBackStackFirst) {
            requireView().hideKeyboard()
            popBackStackBackToMainScreen(apiCall)
        } else {
            apiCall()
        }
    }

    // Keeps only the features on the rendered ordinal and applies the map theme, then replaces the
    // whole navigation source.
    private fun renderNavigationLinesForFeatures(featuresForCurrentOrdinal:List<Feature>) {
        val navFC =
            FeatureCollection.fromFeatures(
                featuresForCurrentOrdinal
            )
        val ordinalToFilterDownTo = llViewModel.renderedOrdinal
        val filteredNavFC = navigationFeaturesForOrdinal(
            navFC,
            ordinalToFilterDownTo
        )
        val styledNavFC =  applyMapTheme(llState(), filteredNavFC)
        this.navigationSource.setGeoJson(styledNavFC)
    }

    private fun removeNavLinesForMainScreen() {
        renderNavigationLinesForFeatures(listOf())
    }

    private fun renderNavLinesForDirectionsSummary() {
        // The origin is taken from the Direct path for every type; getValue throws when the state
        // has no Direct path. Example: with Direct and a second type present and the second
        // selected, the second is drawn with true and Direct with false.
        val originNNScopedToRelativePath = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState(), llState().navPathsByNavAccessibilityType.getValue(NavAccessibilityType.Direct))

        val featuresForCurrentOrdinal = mutableListOf<Feature>()
        llState().navPathsByNavAccessibilityType.forEach { navPathByNavAccessibilityType ->
            if (llState().navAccessibilityType == navPathByNavAccessibilityType.key) {
                featuresForCurrentOrdinal.addAll(
                    convertEdgesToFeatureCollection(
                        originNNScopedToRelativePath,
                        navPathByNavAccessibilityType.value,
                        true
                    )
                )
            } else {
                featuresForCurrentOrdinal.addAll(
                    convertEdgesToFeatureCollection(
                        originNNScopedToRelativePath,
                        navPathByNavAccessibilityType.value,
                        false
                    )
                )
            }
        }

        renderNavigationLinesForFeatures(featuresForCurrentOrdinal)
    }

    private fun renderNavLinesForRouteGuidance() {
        // The same origin rule as the summary, but only for currentNavPath, which is always drawn
        // as the selected path.
        val navPath = llState().currentNavPath
        val originNNScopedToRelativePath = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState(), navPath)
        renderNavigationLinesForFeatures(
            convertEdgesToFeatureCollection(
                originNNScopedToRelativePath,
                navPath,
                true
            )
        )
    }

    fun showPOI(poiID: String) {
        // Runs after all open screens are closed, so the POI selection happens asynchronously
        // after this method returns.
        publicAPIWrapper(true) {
            val poi = llState().pois!!.findPOIByPOIID(poiID)
            val actions = actionsForPOISelected(
                poi,
                llViewModel,
                llViewModel.mapboxMap.cameraPosition,
                null,
                false
            )
            llViewModel.dispatchMultipleActions(
                actions
            )
        }
    }

    fun showSearchResults(query:String) {
        publicAPIWrapper(true) {
            // The query is passed both as the search text and as the single autocompletion, so the
            // results are those of choosing that exact suggestion. keywordIndex must be loaded.
            llViewModel.dispatchMultipleActions(
                actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected(
                    llViewModel,
                    llState(),
                    llState().keywordIndex!!,
                    query,
                    listOf(
                        query
                    ),
                    llViewModel.mapboxMap.cameraPosition,
                    requireContext().locale(),
                    null,
                    false
                )
            )
        }
    }

    fun overrideMapBadge(poiID:String, bitmap: Bitmap) {
        // Runs at once; nothing is popped from the back stack.
        publicAPIWrapper(false) {
            overrideMapBadgeNow(
                poiID,
                bitmap
            )
        }
    }

    @VisibleForTesting
    fun llState(): LLState {
        // Throws on the non-null assertion when the view model has no state value yet.
        return llViewModel.llState.value!!
    }

    // Undoes one level of UI, checking screens from the most nested outward; each call dispatches
    // at most one step. On the main screen with nothing open, it only clears a populated search
    // field. On directions summary or route guidance, it returns to navigation input.
    fun popBackStack() {
        if (true == llState().isMaximizedSearchScreenDisplayed) {
            // on main: dismiss search view
            llViewModel.dispatchAction(
                LLAction.MinimizeSearchViewStart
            )
        } else if (true == llState().isLevelsSelectorDisplayed) {
            // on main: dismiss level selector view
            closeLevelsSelector()
        } else if (true == llState().isPOIViewDisplayed) {
            // on main: dismiss POI detail view
            closePOIFragment()
        } else if (true == llState().isSecurityLaneSelectionDisplayed) {
            // on navigation input: dismiss security lane selection view
            llViewModel.dispatchAction(
                LLAction.HideNavigationSecurityLaneSelectionStart
            )
        } else if (true == llState().isNavigationInputDisplayed) {
            // on navigation input: return to main
            llViewModel.dispatchMultipleActions(
                actionsForHidingNavigationInputToReturnToMainScreen(
                    llState(),
                    llViewModel.mapboxMap.cameraPosition
                )
            )
        } else if ((llState().isDirectionsSummaryDisplayed.not()) && (llState().isRouteGuidanceDisplayed.not())) {
            // on main: if anything in search field, clear it.
            if (isSearchFieldPopulated(llState())) {
                llViewModel.dispatchMultipleActions(
                    actionsForClearingSearchInputField()
                )
            }
        } else {
            // on directions summary and route guidance:
            // return back up to navigation input
            llViewModel.dispatchMultipleActions(
                actionsPoppingNavigationBackstackToReturnToNavigationInput(llState())
            )
        }
    }

    // Mirrors popBackStack: true exactly when a call to it would dispatch something, and false
    // before the state exists. popBackStackBackToMainScreen loops on this.
    fun hasBackStackItems(): Boolean {
        return when {
            (llViewModel.llStateIsNotInitialized()) -> {
                false
            }
            (
                true == llState().isMaximizedSearchScreenDisplayed
                || true == llState().isLevelsSelectorDisplayed
                || true == llState().isPOIViewDisplayed
                || true == llState().isNavigationInputDisplayed
                || true == llState().isSecurityLaneSelectionDisplayed
                || true == llState().isDirectionsSummaryDisplayed
                || true == llState().isRouteGuidanceDisplayed
                || isSearchFieldPopulated(llState())
            ) -> {
                // some logic has backstack items
                true
            }
            else -> {
                // no logic has backstack items
                false
            }
        }
    }

    fun showDirections(originPOIID:String, destinationPOIID:String, accessibilityType: LLNavAccessibilityType, selectedQueueSubtypes: Map<String, List<String>>) {
        publicAPIWrapper(true) {
            // The inner overload runs publicAPIWrapper(true) again. By the time it runs, the outer
            // call has emptied the back stack, so its own pop loop ends on the first check.
            showDirections(
                LLNavigationPointForPOI(originPOIID),
                LLNavigationPointForPOI(destinationPOIID),
                accessibilityType,
                selectedQueueSubtypes
            )
        }
    }

    fun loadVenue(venueIDToLoad: String, assetVersionToDownload: String, venueFilesToDownload: LLVenueFiles) {
        // Delegates to showVenue with the same arguments.
        showVenue(venueIDToLoad, assetVersionToDownload, venueFilesToDownload)
    }

    // Entry point for loading a venue and the only place observers are registered. Steps in order:
    // lowercase the venue ID, reset view model state, start dynamic POI polling, build a fresh
    // MapView, register observers against the new state, then dispatch InitializeStart. The view
    // must exist, since initMapView and initAllUIObservers use views found in initViewIDs.
    fun showVenue(venueID: String, assetVersionToDownload: String, venueFilesToDownload: LLVenueFiles) {
        val lowercaseVenueID = venueIDToLowerCase(venueID)
        llViewModel.initLLViewModelState()

        llViewModel.maybeBeginPollingForDynamicPOIs()

        this.initMapView()

        this.initAllUIObservers()

        llViewModel.dispatchAction(
            LLAction.InitializeStart(
                lowercaseVenueID,
                assetVersionToDownload,
                venueFilesToDownload
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Mapbox must be set up before any MapView is created; initMapView creates one only later.
        // No access token is given, and the tile server is set to WellKnownTileServer.Mapbox.
        LLFaultTolerantLambda {
            Mapbox.getInstance(
                requireContext(),
                null,
                WellKnownTileServer.Mapbox
            )
            mapboxLogging(
                llConfig().doLogMapbox
            )
        }
        return inflater.inflate(
            R.layout.ll_main_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Order matters: initViewIDs finds the views and the observer list that the later steps
        // and showVenue use. The camera timer starts here, before any venue is loaded, and polls
        // an empty queue until then.
        LLFaultTolerantLambda {
            super.onViewCreated(
                view,
                savedInstanceState
            )

            initViewIDs()
            initCameraPositionBuffer()
            initVisibleForTestingWidgets()
            initSensorManager()
            initMyLocationButton()
            initReportMapImpressionDebounceFunction()
            initNewMapAvailablePopUp()
            initNewMapLoadedPopUp()
        }
    }

    private lateinit var llMapViewContainer: ViewGroup
    private lateinit var llLevelStatus: View
    private lateinit var llLevelStatusTextView: TextView

    // Every child container must hold a fragment that implements LLUIObserver; a missing or other
    // fragment makes the cast throw. The isAdded check is there because childFragmentManager can
    // only be used while the fragment is attached.
    private fun initViewIDs() {
        llMapViewContainer = requireView().findViewById(R.id.llMapViewContainer)
        llLevelStatus = requireView().findViewById(R.id.llLevelStatus)
        llLevelStatusTextView = requireView().findViewById(R.id.llLevelStatusTextView)
        myLocationButtonViewController.initViewIDs()
        check(isAdded) { "LLLocusMapsFragment must be attached to a FragmentManager" }
        llUIObservers = listOf(
            this,
            childFragmentManager.findFragmentById(R.id.llSearchFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llNavigationInputFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llNavigationSecurityLaneSelectionFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llNavigationNoRouteFoundDialogFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llNavigationDirectionsSummaryFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llNavigationRouteGuidanceFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llLevelsSelectorFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llPOIFragmentContainer) as LLUIObserver,
            childFragmentManager.findFragmentById(R.id.llAboutDialogFragmentContainer) as LLUIObserver
        )

        newMapAvailablePopUpViewController.initViewIDs()
        newMapLoadedPopUpViewController.initViewIDs()
    }

    @SuppressLint("VisibleForTests")
    private fun initVisibleForTestingWidgets() {
        val llVisibleForTestingValidateLLState = requireView().findViewById<Button>(R.id.llVisibleForTestingValidateLLState)
        llVisibleForTestingValidateLLState?.setOnClickListener(
            LLFaultTolerantClickListener {
                requireView().findViewById<Switch>(R.id.llVisibleForTestingLLStateValidated)?.visibility = View.GONE
                val llStateValidator: LLStateValidator? = llPrivateDI().llStateValidator
                val llStateValidated = llStateValidator?.validateLLState(llState()) ?: true
                requireView().findViewById<Switch>(R.id.llVisibleForTestingLLStateValidated)?.let { llVisibleForTestingLLStateValidated ->
                    llVisibleForTestingLLStateValidated.visibility = View.VISIBLE
                    llVisibleForTestingLLStateValidated.isChecked = llStateValidated
                }
            }
        )
        val llVisibleForTestingValidateMapboxState = requireView().findViewById<Button>(R.id.llVisibleForTestingValidateMapboxState)
        llVisibleForTestingValidateMapboxState?.setOnClickListener(
            LLFaultTolerantClickListener {
                requireView().findViewById<Switch>(R.id.llVisibleForTestingMapboxStateValidated)?.visibility = View.GONE
                val mapboxStateValidator: LLMapboxStateValidator? = llPrivateDI().mapboxStateValidator
                val mapboxStateValidated = mapboxStateValidator?.validateMapboxState(llViewModel.mapboxMap, mapView, llState(), llViewModel) ?: true
                requireView().findViewById<Switch>(R.id.llVisibleForTestingMapboxStateValidated)?.let { llVisibleForTestingMapboxStateValidated ->
                    llVisibleForTestingMapboxStateValidated.visibility = View.VISIBLE
                    llVisibleForTestingMapboxStateValidated.isChecked = mapboxStateValidated
                }
            }
        )
    }

    // Only registered when doShowAboutOnShake is set. Each reading's magnitude is compared with
    // the previous one, and the change feeds a filter that keeps 0.9 of its old value. Example
    // from rest: the first reading goes from magnitude 0 to about 9.8, giving 9.8, which is not
    // above 12. A later jump from 9.8 to 25 adds 15.2, exceeding 12 and dispatching
    // ShowAboutDialogStart.
    private fun initSensorManager() {
        /**
         * Instantiate the sensor manager
         */
        if (llConfig().doShowAboutOnShake) {
            sensorManager = llConfig().requireApplicationContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensorEventListener = LLFaultTolerantSensorEventListener(
                // no accuracyChanged logic needed
                IgnoreSensorAccuracyChange,
                { sensorEvent->
                    val x = sensorEvent!!.values[0]
                    val y = sensorEvent.values[1]
                    val z = sensorEvent.values[2]
                    sensorAccelerationLast = sensorAccelerationCurrent
                    sensorAccelerationCurrent = sqrt(x * x + y * y + z * z)
                    val delta: Float = sensorAccelerationCurrent - sensorAccelerationLast
                    sensorAcceleration = sensorAcceleration * 0.9f + delta
                    if (sensorAcceleration > 12) {
                        llViewModel.dispatchAction(LLAction.ShowAboutDialogStart)
                    }
                }
            )
            sensorManager.registerListener(
                sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
            shakeSensorEventListener = sensorEventListener
        }
    }

    // Shake filter state, touched only by the sensor listener; all three start at zero.
    private var sensorAcceleration = 0.00f
    private var sensorAccelerationCurrent = 0.00f
    private var sensorAccelerationLast = 0.00f

    // Each lifecycle callback below forwards to mapView, as Mapbox requires. The safe calls cover
    // the time before showVenue has built a MapView.
    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Records whether the screen is visible so the view model can read it.
        llViewModel.activityIsVisible = true
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        llViewModel.activityIsVisible = false
        mapView?.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        // Unregisters only when a listener was registered, and clears it so a second onDestroyView
        // does nothing.
        shakeSensorEventListener?.let { sensorManager.unregisterListener(it) }
        shakeSensorEventListener = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is stopped here rather than in onDestroyView, so it keeps polling while the
        // fragment exists without a view; ticks in that time find no activity or an empty queue.
        cameraPositionBufferTimerTask?.cancel()
        cameraPositionBufferTimer?.cancel()
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    // Replaces any marker with the same id and redraws all markers on the rendered ordinal.
    // listener is stored with the marker and is null by default.
    fun showMarker(
        markerID: String,
        ordinal: Int,
        position: LLLatLng,
        bitmap: Bitmap,
        listener: LLOnMarkerClickListener? = null
    ) {
        publicAPIWrapper(false) {
            addMarkerAtOrdinal(
                markerID,
                position,
                ordinal,
                bitmap,
                listener
            )
        }
    }

    // Converts the level ID to its ordinal, then calls the ordinal overload, which runs the
    // initialization check again; both run at once without popping.
    fun showMarker(
        markerID: String,
        levelID:String,
        position: LLLatLng,
        bitmap: Bitmap
    ) {
        publicAPIWrapper(false) {
            val tappedLevel = findLevelById(llState().venue!!.buildings, levelID)
            showMarker(
                markerID,
                tappedLevel.ordinal,
                position,
                bitmap
            )
        }
    }

    // Only topLeft and bottomRight set the position; the marker is placed at their midpoint on the
    // level's ordinal, with no click listener.
    fun showMarker(
        markerID: String,
        levelID:String,
        topLeft:LLLatLng,
        topRight:LLLatLng,
        bottomRight:LLLatLng,
        bottomLeft:LLLatLng,
        bitmap: Bitmap
    ) {
        publicAPIWrapper(false) {
            showMarkerOnLevel(
                topLeft,
                bottomRight,
                levelID,
                markerID,
                bitmap
            )
        }
    }

    /** Adds the marker to the state's markers, replacing one with the same id, and shows them. */
    private fun addMarkerAtOrdinal(markerID: String, position: LLLatLng, ordinal: Int, bitmap: Bitmap, listener: LLOnMarkerClickListener?) {
        // Example: markers [a, b] plus a new b give [a, b'], with the replacement moving to the
        // end. The position must convert to a Mapbox LatLng or the assertion throws.
        val marker = Marker(markerID, llLatLngToMapboxLatLng(position)!!, ordinal, bitmap, listener)
        llViewModel.dispatchMultipleActions(listOf(
            LLAction.SetMarkers(llState().markers.filter { it.id != markerID } + marker),
            LLAction.ShowMarkersStart
        ))
    }

    /** A marker over an area of a level: it stands at the area's center. */
    private fun showMarkerOnLevel(topLeft: LLLatLng, bottomRight: LLLatLng, levelID: String, markerID: String, bitmap: Bitmap) {
        // Example: topLeft (10, 20) and bottomRight (8, 24) give a centre of (9, 22).
        // findLevelById resolves the level across all of the venue's buildings.
        val level = findLevelById(llState().venue!!.buildings, levelID)
        val center = LLLatLng((topLeft.latitude + bottomRight.latitude) / 2, (topLeft.longitude + bottomRight.longitude) / 2)
        addMarkerAtOrdinal(markerID, center, level.ordinal, bitmap, null)
    }

    // Runs after all open screens are closed. In one batch it sets the security lane choice found
    // under the accessibility type's string form, sets the accessibility type, and starts
    // navigation from the current state and camera.
    fun showDirections(originNavigationPoint:LLNavigationPoint, destinationNavigationPoint:LLNavigationPoint, accessibilityType: LLNavAccessibilityType, selectedQueueSubtypes: Map<String, List<String>>) {
        publicAPIWrapper(true) {
            val actions = mutableListOf<LLAction>()
            actions.add(
                LLAction.ChangeSecurityLaneSelectionStart(
                    selectedQueueSubtypes.lookupListOfQueueSubTypes(accessibilityType.toString())
                )
            )

            actions.add(
                LLAction.SetNavAccessibilityType(
                    accessibilityType
                )
            )

            actions.add(
                LLAction.NavigateFromPOIsStart(
                    originNavigationPoint,
                    destinationNavigationPoint,
                    llState(),
                    llViewModel.mapboxMap.cameraPosition
                )
            )

            llViewModel.dispatchMultipleActions(
                actions
            )
        }
    }

    fun setPositioningEnabled(positioningEnabled: Boolean) {
        // Runs at once; the resulting ChangePositioningEnabled flag is handled by its observer,
        // which only ever disables the location component.
        publicAPIWrapper(false) {
            setPositioningEnabledNow(positioningEnabled)
        }
    }
}
