package com.dorvomex.sdk.llprivate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every branch reads llState.value with !!, so llState must hold a non-null value whenever an
 * action is dispatched; this class keeps no state of its own.
 */
class LLViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Applies each LLAction to the shared llState and starts the side-effect coroutines that go with it.
     */
    fun dispatchAction(llAction: LLAction) {
        // onStart fires before the branch runs, so a listener sees the state as it was before this
        // Start. onFinish at the end sees it afterwards.
        val isStartAction = llAction is LLActionStart
        if (isStartAction) {
            llPrivateDI().onAsyncEventListener?.onStart(llAction as LLActionStart)
        }
        when (llAction) {
            is LLAction.InitializeStart -> {
                // initialized is cleared before the side effect starts, so any reader during
                // loading sees the venue as not initialized until InitializeFinish.
                llState.value!!.initialized = false
                llState.value!!.venueIDToLoad = llAction.venueIDToLoad
                llState.value!!.assetVersionToDownload = llAction.assetVersionToDownload
                llState.value!!.venueFilesToDownload = llAction.venueFilesToDownload
                // Side effects run in viewModelScope, so they are cancelled when the view model is
                // cleared. An uncaught failure goes to llFaultTolerantCoroutineExceptionHandler
                // rather than the thread's default handler.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    initializeSideEffect()
                }
            }
            LLAction.InitializeFinish -> {
                // Venue-load analytics are logged only after initialized has been set to true.
                llState.value!!.initialized = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsVenueLoadEventSideEffect()
                }
            }
            is LLAction.SetLLUITheme -> {
                llState.value!!.llUITheme = llAction.llUITheme
            }
            LLAction.ApplyLLUIThemeToLLLocusMapsFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToLLLocusMapsFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToLLLocusMapsFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToLLLocusMapsFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationInputFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationInputFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationInputFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationInputFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToAboutDialogFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToAboutDialogFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToAboutDialogFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToAboutDialogFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToSearchFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToSearchFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToSearchFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToSearchFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToLevelsSelectorFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToLevelsSelectorFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToLevelsSelectorFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToLevelsSelectorFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToPOIViewFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToPOIViewFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToPOIViewFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToPOIViewFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentInProgress.value = false
            }
            is LLAction.SetCustomActionsStart -> {
                // Custom actions are stored at Start, so they are readable while the in-progress
                // flag is still set.
                llState.value!!.customActions = llAction.customActions
                llState.value!!.isSetCustomActionsInProgress.value = true
            }
            LLAction.SetCustomActionsFinish -> {
                llState.value!!.isSetCustomActionsInProgress.value = false
            }
            is LLAction.UpdateInitializationProgress -> {
                // Progress is dropped when no listener is registered, and nothing is kept in
                // state.
                llPublicDI().onInitializationProgressListener?.onProgressUpdate(llAction.fractionComplete, llAction.progressDescription)
            }
            is LLAction.UpdateLevelLoadingProgressListener -> {
                llPublicDI().onLevelLoadingProgressListener?.onProgressUpdate(llAction.fractionComplete, llAction.progressDescription)
            }
            is LLAction.SetVenueAvailabilityOnDevice -> {
                llState.value!!.venueAvailableOnDevice = llAction.isVenueAvailableOnDevice
                llState.value!!.versionOfVenueAvailableOnDevice = llAction.isVersionOfVenueAvailableOnDevice
            }
            LLAction.PrepareInBackground -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    prepareInBackgroundSideEffect()
                }
            }
            is LLAction.SetMapboxSpriteSheetIsAvailableOnDisk -> {
                llState.value!!.mapboxSpriteSheetIsAvailableOnDisk = llAction.mapboxSpriteSheetIsAvailableOnDisk
            }
            is LLAction.SetMapboxStylingAndThemeRules -> {
                llState.value!!.mapboxStyleJSON = llAction.mapboxStyleJSON
                llState.value!!.mapBoxLayerPropertySelectionRules = llAction.mapBoxLayerPropertySelectionRules
                llState.value!!.mapBoxThemeRules = llAction.mapBoxThemeRules
            }
            is LLAction.SetMapboxFeatureCollectionForBackground -> {
                llState.value!!.mapboxFeatureCollectionForBackground = llAction.mapboxFeatureCollectionForBackground
            }
            is LLAction.SetMapboxFeatureCollectionForLevel -> {
                // This builds a new map instead of changing the one held in state, then stores it
                // back. A second collection for the same level replaces the first.
                val mapboxFeatureCollectionForLevel = llState.value!!.mapboxFeatureCollectionForLevel.toMutableMap()
                mapboxFeatureCollectionForLevel[llAction.level] = llAction.mapboxFeatureCollectionForLevel
                llState.value!!.mapboxFeatureCollectionForLevel = mapboxFeatureCollectionForLevel
            }
            is LLAction.SetCategoryToBitmap -> {
                llState.value!!.categoryToBitmap = llAction.categoryToBitmap
            }
            is LLAction.SetVenueData -> {
                llState.value!!.venueIDToLoad = llAction.venueIDToLoad
                llState.value!!.venueFiles = llAction.venueFiles
                llState.value!!.venue = llAction.venue
                // Every new venue resets the rendered ordinal to that venue's default, discarding
                // the ordinal shown for the previous venue.
                llState.value!!.renderedOrdinal = llAction.venue.defaultOrdinal
            }
            LLAction.RenderBaseMapStart -> {
                llState.value!!.isRenderBaseMapInProgress.value = true
            }
            LLAction.RenderBaseMapFinish -> {
                llState.value!!.isRenderBaseMapInProgress.value = false
            }
            LLAction.MaybeLogMapImpressionAnalyticsEventStart -> {
                llState.value!!.isMaybeLogMapImpressionAnalyticsEventInProgress.value = true
            }
            LLAction.MaybeLogMapImpressionAnalyticsEventFinish -> {
                llState.value!!.isMaybeLogMapImpressionAnalyticsEventInProgress.value = false
            }
            is LLAction.LogMapImpressionAnalyticsEvent -> {
                llState.value!!.visibleEntityIDs = llAction.visibleEntityIDs
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsMapImpressionEventSideEffect()
                }
            }
            is LLAction.SetPOIs -> {
                llState.value!!.pois = llAction.pois
                // pois and poisByID are always replaced together, so lookups by ID match the list.
                llState.value!!.poisByID = indexPOIsByID(llAction.pois)
            }
            is LLAction.SetSearchIndices -> {
                llState.value!!.keywordIndex = llAction.searchIndices.keywordIndex
                llState.value!!.programmaticSearchKeywordIndex = llAction.searchIndices.programmaticSearchKeywordIndex
                llState.value!!.poiIDIndex = llAction.searchIndices.poiIDIndex
            }
            is LLAction.RecentSearchesLoaded -> {
                llState.value!!.recentSearches = llAction.recentSearches
            }
            is LLAction.SetSearchResultCache -> {
                llState.value!!.resultCache = llAction.resultCache
            }
            is LLAction.SetNavGraph -> {
                llState.value!!.navNodes = llAction.navNodes
                llState.value!!.navEdges = llAction.navEdges
            }
            is LLAction.SetNavEdgesFiltered -> {
                llState.value!!.navEdgesFiltered = llAction.navEdgesFiltered
            }
            is LLAction.SetNavAccessibilityType -> {
                llState.value!!.navAccessibilityType = llAction.navAccessibilityType
            }
            is LLAction.SetSelectedQueueSubtypes -> {
                llState.value!!.selectedQueueSubtypes = llAction.selectedQueueSubtypes
            }
            LLAction.LevelsSelectorInitializeStart -> {
                llState.value!!.isLevelsSelectorInitializeInProgress.value = true
            }
            LLAction.LevelsSelectorInitializeFinish -> {
                llState.value!!.isLevelsSelectorInitializeInProgress.value = false
            }
            LLAction.ShowLevelsSelectorStart -> {
                llState.value!!.isShowLevelsSelectorInProgress.value = true
            }
            LLAction.ShowLevelsSelectorFinish -> {
                // levelsSelectorDisplayed turns true only when showing completes, but false as
                // soon as hiding starts. It therefore reads false during either transition.
                llState.value!!.levelsSelectorDisplayed = true
                llState.value!!.isShowLevelsSelectorInProgress.value = false
            }
            LLAction.HideLevelsSelectorStart -> {
                llState.value!!.levelsSelectorDisplayed = false
                llState.value!!.isHideLevelsSelectorInProgress.value = true
            }
            LLAction.HideLevelsSelectorFinish -> {
                llState.value!!.isHideLevelsSelectorInProgress.value = false
            }
            LLAction.HighlightSelectedLevelStart -> {
                llState.value!!.isHighlightSelectedLevelInProgress.value = true
            }
            LLAction.HighlightSelectedLevelFinish -> {
                llState.value!!.isHighlightSelectedLevelInProgress.value = false
            }
            LLAction.DisableLevelsSelectorButtonStart -> {
                llState.value!!.isDisableLevelsSelectorButtonInProgress.value = true
            }
            LLAction.DisableLevelsSelectorButtonFinish -> {
                llState.value!!.isDisableLevelsSelectorButtonInProgress.value = false
            }
            LLAction.EnableLevelsSelectorButtonStart -> {
                llState.value!!.isEnableLevelsSelectorButtonInProgress.value = true
            }
            LLAction.EnableLevelsSelectorButtonFinish -> {
                llState.value!!.isEnableLevelsSelectorButtonInProgress.value = false
            }
            LLAction.InitSearchViewStart -> {
                llState.value!!.isInitSearchViewInProgress.value = true
            }
            LLAction.InitSearchViewFinish -> {
                llState.value!!.isInitSearchViewInProgress.value = false
            }
            LLAction.ShowSearchViewStart -> {
                llState.value!!.isShowSearchViewInProgress.value = true
            }
            LLAction.ShowSearchViewFinish -> {
                llState.value!!.isShowSearchViewInProgress.value = false
            }
            LLAction.HideSearchViewStart -> {
                llState.value!!.isHideSearchViewInProgress.value = true
            }
            LLAction.HideSearchViewFinish -> {
                llState.value!!.isHideSearchViewInProgress.value = false
            }
            LLAction.MaximizeSearchViewStart -> {
                llState.value!!.isMaximizeSearchViewInProgress.value = true
            }
            LLAction.MaximizeSearchViewFinish -> {
                // The same asymmetry applies here: maximized is true only after maximize completes
                // and false as soon as minimize starts. Half-expanding does not change it.
                llState.value!!.maximizedSearchScreenDisplayed = true
                llState.value!!.isMaximizeSearchViewInProgress.value = false
            }
            LLAction.HalfExpandSearchViewStart -> {
                llState.value!!.isHalfExpandSearchViewInProgress.value = true
            }
            LLAction.HalfExpandSearchViewFinish -> {
                llState.value!!.isHalfExpandSearchViewInProgress.value = false
            }
            LLAction.MinimizeSearchViewStart -> {
                llState.value!!.maximizedSearchScreenDisplayed = false
                llState.value!!.isMinimizeSearchViewInProgress.value = true
            }
            LLAction.MinimizeSearchViewFinish -> {
                llState.value!!.isMinimizeSearchViewInProgress.value = false
            }
            LLAction.SetSearchViewMaximized -> {
                llState.value!!.maximizedSearchScreenDisplayed = true
            }
            // Half-expanded and minimized both count as not maximized.
            LLAction.SetSearchViewHalfExpanded, LLAction.SetSearchViewMinimized -> {
                llState.value!!.maximizedSearchScreenDisplayed = false
            }
            is LLAction.SetSearchInputFocused -> {
                llState.value!!.searchInputFocused = llAction.isFocused
            }
            is LLAction.SetQueryStart -> {
                llState.value!!.query = llAction.query
                // preventSearchSideEffect applies to this one query only, because SetQueryFinish
                // resets it to false.
                llState.value!!.preventSearchSideEffect = llAction.preventSearchSideEffect
                llState.value!!.isSetQueryInProgress.value = true
            }
            LLAction.SetQueryFinish -> {
                llState.value!!.preventSearchSideEffect = false
                llState.value!!.isSetQueryInProgress.value = false
            }
            is LLAction.ProximitySearchStart -> {
                llState.value!!.proximitySearchQuery = llAction.proximitySearchQuery
                // A proximity search also overwrites the plain query. ClearSearchInputFieldStart
                // clears both.
                llState.value!!.query = llAction.proximitySearchQuery.query
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    proximitySearchSideEffect()
                }
            }
            // This empty branch is required, because without it the else branch would throw for
            // this Finish action. onFinish is still called.
            LLAction.ProximitySearchFinish -> {
                // ignore
            }
            is LLAction.ShowSearchResultsStart -> {
                llState.value!!.searchSuggestions = llAction.searchSuggestions
                llState.value!!.suggestedLocations = llAction.suggestedLocations
                llState.value!!.isShowSearchResultsInProgress.value = true
            }
            LLAction.ShowSearchResultsFinish -> {
                llState.value!!.isShowSearchResultsInProgress.value = false
            }
            is LLAction.ShowSearchResultsForNavigationInputStart -> {
                llState.value!!.suggestedLocationsForNavigation = llAction.suggestedLocationsForNavigation
                llState.value!!.isShowSearchResultsForNavigationInputInProgress.value = true
            }
            LLAction.ShowSearchResultsForNavigationInputFinish -> {
                llState.value!!.isShowSearchResultsForNavigationInputInProgress.value = false
            }
            LLAction.ShowAboutDialogStart -> {
                llState.value!!.isShowAboutDialogInProgress.value = true
            }
            LLAction.ShowAboutDialogFinish -> {
                llState.value!!.isShowAboutDialogInProgress.value = false
            }
            LLAction.HideAboutDialogStart -> {
                llState.value!!.isHideAboutDialogInProgress.value = true
            }
            LLAction.HideAboutDialogFinish -> {
                llState.value!!.isHideAboutDialogInProgress.value = false
            }
            is LLAction.ChangeLevelStart -> {
                // A null level clears selectedBuilding but leaves renderedOrdinal unchanged.
                llState.value!!.selectedBuilding = llAction.level?.building
                llAction.level?.apply {
                    llState.value!!.renderedOrdinal = ordinal
                }
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    changeLevelsSideEffect()
                    // This is dispatched only after changeLevelsSideEffect returns. If it throws,
                    // ChangeLevelFinish is never dispatched and onFinish is not called for this
                    // level change.
                    dispatchAction(LLAction.ChangeLevelFinish)
                }
            }
            // This empty branch is required for the same reason: the else branch throws for
            // unhandled Finish actions.
            LLAction.ChangeLevelFinish -> {
                // ignore
            }
            LLAction.RenderCurrentOrdinalStart -> {
                // wait until no other render of the current ordinal is in progress
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // Polls every 50 ms until the previous render clears the flag, then claims it.
                    // For example, a render that stays in progress for 200 ms holds this Start
                    // back for about four polls. Nothing between leaving the loop and setting the
                    // flag suspends, and viewModelScope runs on the main dispatcher, so two
                    // waiting Starts cannot both claim it. If the flag was already set, it becomes
                    // true again only after dispatchAction has returned.
                    while (llState.value!!.isRenderCurrentOrdinalInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.isRenderCurrentOrdinalInProgress.value = true
                }
            }
            LLAction.RenderCurrentOrdinalFinish -> {
                llState.value!!.isRenderCurrentOrdinalInProgress.value = false
            }
            is LLAction.PanStart -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // This uses the same wait-then-claim pattern as the ordinal render. A second
                    // PanStart waits until the current pan's Finish clears isPanInProgress, so
                    // panLatLng is not overwritten by another pan while one is in progress.
                    while (llState.value!!.isPanInProgress.value!!) {
                        delay(50)
                    }
                    // The counter moves only after the wait, and each Finish decrements it only
                    // after its own wait, so a balanced sequence of Starts and Finishes returns it
                    // to its starting value.
                    llState.value!!.pansInProgress ++
                    llState.value!!.panLatLng = llAction.panLatLng
                    // doAnimateCamera is shared by pan, zoom, pan-and-zoom, heading and
                    // fit-bounds. Each of their Finish branches resets it to false, whichever
                    // operation set it.
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isPanInProgress.value = true
                }
            }
            LLAction.PanFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // Finish waits for the flag to be true, so a Finish that arrives before its
                    // Start's coroutine has claimed the flag pairs with that Start instead of
                    // running first. If no Start ever raises the flag, this loop keeps polling
                    // until viewModelScope is cancelled when the view model is cleared.
                    while (!llState.value!!.isPanInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.pansInProgress --
                    llState.value!!.panLatLng = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isPanInProgress.value = false
                }
            }
            is LLAction.ZoomStart -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.zoomsInProgress ++
                    llState.value!!.zoomRadius = llAction.zoomRadius
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isZoomInProgress.value = true
                }
            }
            LLAction.ZoomFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.zoomsInProgress --
                    llState.value!!.zoomRadius = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isZoomInProgress.value = false
                }
            }
            is LLAction.PanAndZoomStart -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // panLatLng and zoomRadius are also written by the plain pan and zoom actions,
                    // but this wait checks only isPanAndZoomInProgress, so those actions do not
                    // hold it back.
                    while (llState.value!!.isPanAndZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsInProgress ++
                    llState.value!!.panLatLng = llAction.panLatLng
                    llState.value!!.zoomRadius = llAction.zoomRadius
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isPanAndZoomInProgress.value = true
                }
            }
            LLAction.PanAndZoomFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isPanAndZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsInProgress --
                    llState.value!!.panLatLng = null
                    llState.value!!.zoomRadius = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isPanAndZoomInProgress.value = false
                }
            }
            is LLAction.PanAndZoomAndSetHeadingStart -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isPanAndZoomAndSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsAndSetHeadingsInProgress ++
                    llState.value!!.panLatLng = llAction.panLatLng
                    llState.value!!.zoomRadius = llAction.zoomRadius
                    llState.value!!.heading = llAction.heading
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isPanAndZoomAndSetHeadingInProgress.value = true
                }
            }
            LLAction.PanAndZoomAndSetHeadingFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isPanAndZoomAndSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsAndSetHeadingsInProgress --
                    llState.value!!.panLatLng = null
                    llState.value!!.zoomRadius = null
                    llState.value!!.heading = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isPanAndZoomAndSetHeadingInProgress.value = false
                }
            }
            is LLAction.SetHeadingStart -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.setHeadingsInProgress ++
                    llState.value!!.heading = llAction.heading
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isSetHeadingInProgress.value = true
                }
            }
            LLAction.SetHeadingFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.setHeadingsInProgress --
                    llState.value!!.heading = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isSetHeadingInProgress.value = false
                }
            }
            is LLAction.FitBoundsStart -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isFitPOIBoundsInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.fitPOIBoundsInProgress ++
                    llState.value!!.zoomBoundsLatLngs = llAction.latLngs
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isFitPOIBoundsInProgress.value = true
                }
            }
            LLAction.FitBoundsFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isFitPOIBoundsInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.fitPOIBoundsInProgress --
                    llState.value!!.zoomBoundsLatLngs = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isFitPOIBoundsInProgress.value = false
                }
            }
            LLAction.UpdateMainLevelStatusStart -> {
                llState.value!!.isUpdateMainLevelStatusInProgress.value = true
            }
            LLAction.UpdateMainLevelStatusFinish -> {
                llState.value!!.isUpdateMainLevelStatusInProgress.value = false
            }
            LLAction.UpdateNavigationLevelStatusStart -> {
                llState.value!!.isUpdateNavigationLevelStatusInProgress.value = true
            }
            LLAction.UpdateNavigationLevelStatusFinish -> {
                llState.value!!.isUpdateNavigationLevelStatusInProgress.value = false
            }
            is LLAction.HighlightPOIsStart -> {
                llState.value!!.highlightedPOIs = llAction.pois
                llState.value!!.isHighlightPOIsInProgress.value = true
            }
            LLAction.HighlightPOIsFinish -> {
                llState.value!!.isHighlightPOIsInProgress.value = false
            }
            LLAction.DehighlightPOIsStart -> {
                // The stored POIs are cleared at Start, so highlightedPOIs is already null while
                // the dehighlight runs.
                llState.value!!.highlightedPOIs = null
                llState.value!!.isDehighlightPOIsInProgress.value = true
            }
            LLAction.DehighlightPOIsFinish -> {
                llState.value!!.isDehighlightPOIsInProgress.value = false
            }
            LLAction.DehighlightPOIPolygonsStart -> {
                llState.value!!.highlightedPOIPolygons = null
                llState.value!!.isDehighlightPOIPolygonsInProgress.value = true
            }
            LLAction.DehighlightPOIPolygonsFinish -> {
                llState.value!!.isDehighlightPOIPolygonsInProgress.value = false
            }
            is LLAction.HighlightPOIPolygonsStart -> {
                llState.value!!.highlightedPOIPolygons = llAction.pois
                llState.value!!.isHighlightPOIPolygonsInProgress.value = true
            }
            LLAction.HighlightPOIPolygonsFinish -> {
                llState.value!!.isHighlightPOIPolygonsInProgress.value = false
            }
            is LLAction.SetSearchResultPOIs -> {
                llState.value!!.searchResultPOIs = llAction.searchResultPOIs
            }
            LLAction.ClearSearchInputFieldStart -> {
                llState.value!!.proximitySearchQuery = null
                llState.value!!.query = null
                llState.value!!.isClearSearchInputFieldInProgress.value = true
            }
            LLAction.ClearSearchInputFieldFinish -> {
                llState.value!!.isClearSearchInputFieldInProgress.value = false
            }
            LLAction.ShowMoreResultsIndicatorStart -> {
                llState.value!!.isShowMoreResultsIndicatorInProgress.value = true
            }
            LLAction.ShowMoreResultsIndicatorFinish -> {
                llState.value!!.isShowMoreResultsIndicatorInProgress.value = false
            }
            LLAction.HideMoreResultsIndicatorStart -> {
                llState.value!!.isHideMoreResultsIndicatorInProgress.value = true
            }
            LLAction.HideMoreResultsIndicatorFinish -> {
                llState.value!!.isHideMoreResultsIndicatorInProgress.value = false
            }
            LLAction.ShowMoreResultsTooltipStart -> {
                llState.value!!.isShowMoreResultsTooltipInProgress.value = true
            }
            LLAction.ShowMoreResultsTooltipFinish -> {
                llState.value!!.isShowMoreResultsTooltipInProgress.value = false
            }
            LLAction.HideMoreResultsTooltipStart -> {
                llState.value!!.isHideMoreResultsTooltipInProgress.value = true
            }
            LLAction.HideMoreResultsTooltipFinish -> {
                llState.value!!.isHideMoreResultsTooltipInProgress.value = false
            }
            is LLAction.AddSearchSuggestionsToRecentSearches -> {
                llState.value!!.recentSearches = maybePrependToRecentSearches(llAction.searchSuggestions, llState.value!!.recentSearches)
                // Saving is called directly rather than in a launched coroutine, so it is invoked
                // before dispatchAction returns.
                saveRecentSearchesSideEffect()
            }
            LLAction.ShowNavigationInputStart -> {
                recordShowNavigationInput(true, false)
                llState.value!!.referrerDirections = "directionsButton"
                llState.value!!.isShowNavigationInputInProgress.value = true
            }
            is LLAction.ShowNavigationInputFromPOIViewStart -> {
                recordShowNavigationInput(true, false)
                llState.value!!.poiToShowUponReturnToPOIView = llAction.poiToShowUponReturnToPOIView
                llState.value!!.referrerDirections = "entityView"
                llState.value!!.isShowNavigationInputFromPOIViewInProgress.value = true
            }
            LLAction.ShowNavigationInputFromBackTapStart -> {
                recordShowNavigationInput(false, false)
                llState.value!!.isShowNavigationInputFromBackTapInProgress.value = true
            }
            LLAction.ShowNavigationInputForShowDirectionsAPI -> {
                recordShowNavigationInput(true, true)
                // The directions API entry clears referrerDirections. The back-tap entry leaves
                // the previous referrer in place.
                llState.value!!.referrerDirections = null
            }
            LLAction.ShowNavigationInputFinish -> {
                llState.value!!.isShowNavigationInputInProgress.value = false
            }
            LLAction.ShowNavigationInputFromPOIViewFinish -> {
                llState.value!!.isShowNavigationInputFromPOIViewInProgress.value = false
            }
            LLAction.ShowNavigationInputFromBackTapFinish -> {
                llState.value!!.isShowNavigationInputFromBackTapInProgress.value = false
            }
            LLAction.HideNavigationInputStart -> {
                llState.value!!.navigationInputDisplayed = false
                llState.value!!.isHideNavigationInputInProgress.value = true
            }
            LLAction.HideNavigationInputFinish -> {
                llState.value!!.isHideNavigationInputInProgress.value = false
            }
            is LLAction.SetPOIViewDisplayed -> {
                llState.value!!.isPOIViewDisplayed = llAction.isDisplayed
            }
            LLAction.ShowPOIViewStart -> {
                llState.value!!.isShowPOIViewInProgress.value = true
            }
            LLAction.ShowPOIViewFinish -> {
                llState.value!!.isShowPOIViewInProgress.value = false
            }
            LLAction.HidePOIViewStart -> {
                llState.value!!.isHidePOIViewInProgress.value = true
            }
            LLAction.HidePOIViewFinish -> {
                llState.value!!.isHidePOIViewInProgress.value = false
            }
            is LLAction.PopulatePOIViewStart -> {
                llState.value!!.selectedPOI = llAction.poi
                llState.value!!.isPopulatePOIViewInProgress.value = true
                // When the POI view is being restored after navigation input was opened from it,
                // the POI is not added to recent searches again. The marker is consumed here, so
                // the next populate adds its POI as usual.
                if (llState.value!!.poiToShowUponReturnToPOIView == null) {
                    llState.value!!.recentSearches = maybePrependToRecentSearches(SearchResultPOI(llAction.poi), llState.value!!.recentSearches)
                } else {
                    llState.value!!.poiToShowUponReturnToPOIView = null
                }
                // Recent searches are saved in both branches, even when nothing was prepended.
                saveRecentSearchesSideEffect()
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsEntityViewSideEffect(llAction.referrer, llAction.isUserInitiated)
                }
            }
            LLAction.PopulatePOIViewFinish -> {
                llState.value!!.isPopulatePOIViewInProgress.value = false
            }
            LLAction.HalfExpandPOIViewStart -> {
                llState.value!!.isHalfExpandPOIViewInProgress.value = true
            }
            LLAction.HalfExpandPOIViewFinish -> {
                llState.value!!.isHalfExpandPOIViewInProgress.value = false
            }
            is LLAction.SetOriginStart -> {
                llState.value!!.origin = llAction.origin
                llState.value!!.isSetOriginInProgress.value = true
            }
            LLAction.SetOriginFinish -> {
                llState.value!!.isSetOriginInProgress.value = false
            }
            is LLAction.SetDestinationStart -> {
                llState.value!!.destination = llAction.destination
                llState.value!!.isSetDestinationInProgress.value = true
            }
            LLAction.SetDestinationFinish -> {
                llState.value!!.isSetDestinationInProgress.value = false
            }
            LLAction.SwapOriginAndDestinationStart -> {
                // origin is held in a local so it is not lost when destination overwrites it.
                val origin = llState.value!!.origin
                llState.value!!.origin = llState.value!!.destination
                llState.value!!.destination = origin
                llState.value!!.isSwapOriginAndDestinationInProgress.value = true
            }
            LLAction.SwapOriginAndDestinationFinish -> {
                llState.value!!.isSwapOriginAndDestinationInProgress.value = false
            }
            is LLAction.SetCurrentLocationStart -> {
                // The previous and current locations are captured in locals. The analytics
                // coroutine gets the pair from this dispatch, even if another
                // SetCurrentLocationStart changes state before it runs.
                val previousLocaction = llState.value!!.currentLocation
                val currentLocation = llAction.location
                llState.value!!.previousLocation = previousLocaction
                llState.value!!.currentLocation = currentLocation
                llState.value!!.isSetCurrentLocationInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsUserPositionSideEffect(llAction.userPositionSource, previousLocaction, currentLocation)
                }
            }
            LLAction.SetCurrentLocationFinish -> {
                llState.value!!.isSetCurrentLocationInProgress.value = false
            }
            LLAction.ShowRelevantToMeStart -> {
                llState.value!!.isShowRelevantToMeInProgress.value = true
            }
            LLAction.ShowRelevantToMeFinish -> {
                llState.value!!.isShowRelevantToMeInProgress.value = false
            }
            LLAction.HideRelevantToMeStart -> {
                llState.value!!.isHideRelevantToMeInProgress.value = true
            }
            LLAction.HideRelevantToMeFinish -> {
                llState.value!!.isHideRelevantToMeInProgress.value = false
            }
            LLAction.ShowFollowMeModeButtonStart -> {
                llState.value!!.isShowFollowMeModeButtonInProgress.value = true
            }
            LLAction.ShowFollowMeModeButtonFinish -> {
                llState.value!!.isShowFollowMeModeButtonInProgress.value = false
            }
            LLAction.HideFollowMeModeButtonStart -> {
                llState.value!!.isHideFollowMeModeButtonInProgress.value = true
            }
            LLAction.HideFollowMeModeButtonFinish -> {
                llState.value!!.isHideFollowMeModeButtonInProgress.value = false
            }
            is LLAction.SetFollowMeModeStart -> {
                llState.value!!.followMeMode = llAction.active
                llState.value!!.isSetFollowMeModeInProgress.value = true
            }
            LLAction.SetFollowMeModeFinish -> {
                llState.value!!.isSetFollowMeModeInProgress.value = false
            }
            is LLAction.SetMarkers -> {
                llState.value!!.markers = llAction.markers
            }
            LLAction.ShowMarkersStart -> {
                llState.value!!.isShowMarkersInProgress.value = true
            }
            LLAction.ShowMarkersFinish -> {
                llState.value!!.isShowMarkersInProgress.value = false
            }
            LLAction.HideMarkersStart -> {
                llState.value!!.isHideMarkerInProgress.value = true
            }
            LLAction.HideMarkersFinish -> {
                llState.value!!.isHideMarkerInProgress.value = false
            }
            is LLAction.SetCustomBadges -> {
                llState.value!!.customBadges = llAction.customBadges
            }
            LLAction.ShowCustomBadgesStart -> {
                // The flag is set before the current ordinal's feature collection is removed and
                // re-rendered, so the re-render reads the new badge setting. Finish is dispatched
                // only after renderOrdinal returns.
                llState.value!!.areCustomBadgesShown = true
                removeMapboxFeatureCollectionForCurrentOrdinal()
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    renderOrdinal(renderedOrdinal)
                    dispatchAction(LLAction.ShowCustomBadgesFinish)
                }
            }
            // This empty branch is required so the else branch does not throw. The Finish exists
            // only to reach the onFinish listener.
            LLAction.ShowCustomBadgesFinish -> {
                // ignore
            }
            LLAction.HideCustomBadgesStart -> {
                // This mirrors ShowCustomBadgesStart with the flag cleared, using the same order:
                // flag, then removal, then re-render.
                llState.value!!.areCustomBadgesShown = false
                removeMapboxFeatureCollectionForCurrentOrdinal()
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    renderOrdinal(renderedOrdinal)
                    dispatchAction(LLAction.HideCustomBadgesFinish)
                }
            }
            // This empty branch is required so the else branch does not throw. The Finish exists
            // only to reach the onFinish listener.
            LLAction.HideCustomBadgesFinish -> {
                // ignore
            }
            LLAction.RemoveNavigationLinesStart -> {
                llState.value!!.isRemoveNavigationLinesInProgress.value = true
            }
            LLAction.RemoveNavigationLinesFinish -> {
                llState.value!!.isRemoveNavigationLinesInProgress.value = false
            }
            is LLAction.CalculateNavPathStart -> {
                llState.value!!.isCalculateNavPathInProgress.value = true
                when (llAction) {
                    LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart -> {
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    LLAction.CalculateNavPathForDirectionsSummaryStart -> {
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        // The selected queue subtypes are saved directly, regardless of whether
                        // the launched path calculation succeeds.
                        saveSelectedQueueSubtypesSideEffect()
                    }
                    LLAction.RecalculateNavPathForDirectionsSummaryStart -> {
                        llState.value!!.isRecalculateNavPathForDirectionsSummaryInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    LLAction.RecalculateNavPathForRouteGuidanceStart -> {
                        llState.value!!.isRecalculateNavPathForRouteGuidanceInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart -> {
                        llState.value!!.isCalculateNavPathForRouteGuidanceForShowDirectionsAPIInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    else -> {
                        // Any CalculateNavPathStart subtype not listed throws, after
                        // isCalculateNavPathInProgress has already been set. A new subtype needs
                        // its own branch here.
                        throw IllegalArgumentException("Unhandled action |$llAction| in handling of CalculateNavPathStart")
                    }
                }
            }
            is LLAction.CalculateNavPathFinish -> {
                llState.value!!.isCalculateNavPathInProgress.value = false
                when (llAction) {
                    is LLAction.CalculateNavPathForNavigationSecurityLaneSelectionFinish -> {
                        // The nav path is stored before the side effect is launched, so the side
                        // effect sees the path carried by this Finish.
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = false
                    }
                    is LLAction.CalculateNavPathForDirectionsSummaryFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = false
                    }
                    is LLAction.RecalculateNavPathForDirectionsSummaryFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isRecalculateNavPathForDirectionsSummaryInProgress.value = false
                    }
                    is LLAction.RecalculateNavPathForRouteGuidanceFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isRecalculateNavPathForRouteGuidanceInProgress.value = false
                    }
                    is LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            logAnalyticsDirectionsEventSideEffect()
                        }
                        // Directions analytics and the nav-path calculation run in separate
                        // coroutines. Under viewModelScope's SupervisorJob, a failure in one does
                        // not cancel the other.
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isCalculateNavPathForRouteGuidanceForShowDirectionsAPIInProgress.value = false
                    }
                    else -> {
                        // The same rule applies to CalculateNavPathFinish subtypes: each one needs
                        // a branch, or dispatch throws.
                        throw IllegalArgumentException("Unhandled action |$llAction| in handling of CalculateNavPathFinish")
                    }
                }
            }
            LLAction.ShowNavigationSecurityLaneSelectionStart -> {
                llState.value!!.securityLaneSelectionDisplayed = true
                llState.value!!.isShowNavigationSecurityLaneSelectionInProgress.value = true
            }
            LLAction.ShowNavigationSecurityLaneSelectionFinish -> {
                llState.value!!.isShowNavigationSecurityLaneSelectionInProgress.value = false
            }
            LLAction.HideNavigationSecurityLaneSelectionStart -> {
                llState.value!!.securityLaneSelectionDisplayed = false
                llState.value!!.isHideNavigationSecurityLaneSelectionInProgress.value = true
            }
            LLAction.HideNavigationSecurityLaneSelectionFinish -> {
                llState.value!!.isHideNavigationSecurityLaneSelectionInProgress.value = false
            }
            LLAction.ShowNavigationNoRouteFoundDialogStart -> {
                llState.value!!.isShowNavigationNoRouteFoundDialogInProgress.value = true
            }
            LLAction.ShowNavigationNoRouteFoundDialogFinish -> {
                llState.value!!.isShowNavigationNoRouteFoundDialogInProgress.value = false
            }
            LLAction.HideNavigationNoRouteFoundDialogStart -> {
                llState.value!!.isHideNavigationNoRouteFoundDialogInProgress.value = true
            }
            LLAction.HideNavigationNoRouteFoundDialogFinish -> {
                llState.value!!.isHideNavigationNoRouteFoundDialogInProgress.value = false
            }
            is LLAction.ShowNavigationDirectionsSummaryStart -> {
                llState.value!!.directionsSummaryDisplayed = true
                // Each display of the directions summary starts at the first segment.
                llState.value!!.navSegmentIndex = 0
                var recentSearches = llState.value!!.recentSearches
                // Both origin and destination must be non-null here, or this throws
                // NullPointerException. Only POI endpoints are offered to recent searches,
                // destination before origin.
                if (llState.value!!.destination!! is POI) {
                    recentSearches = maybePrependToRecentSearches(SearchResultPOI(llState.value!!.destination as POI), recentSearches)
                }
                if (llState.value!!.origin!! is POI) {
                    recentSearches = maybePrependToRecentSearches(SearchResultPOI(llState.value!!.origin as POI), recentSearches)
                }
                llState.value!!.recentSearches = recentSearches
                llState.value!!.isShowNavigationDirectionsSummaryInProgress.value = true
                saveRecentSearchesSideEffect()
            }
            LLAction.ShowNavigationDirectionsSummaryFinish -> {
                llState.value!!.isShowNavigationDirectionsSummaryInProgress.value = false
            }
            LLAction.HideNavigationDirectionsSummaryStart -> {
                llState.value!!.directionsSummaryDisplayed = false
                llState.value!!.isHideNavigationDirectionsSummaryInProgress.value = true
            }
            LLAction.HideNavigationDirectionsSummaryFinish -> {
                llState.value!!.isHideNavigationDirectionsSummaryInProgress.value = false
            }
            LLAction.PopulateNavigationDirectionsSummaryStart -> {
                llState.value!!.isPopulateNavigationDirectionsSummaryInProgress.value = true
            }
            LLAction.PopulateNavigationDirectionsSummaryFinish -> {
                llState.value!!.isPopulateNavigationDirectionsSummaryInProgress.value = false
            }
            LLAction.RenderNavigationDirectionsSummaryMapStart -> {
                llState.value!!.isRenderNavigationDirectionsSummaryMapInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsDirectionsEventSideEffect()
                }
            }
            LLAction.RenderNavigationDirectionsSummaryMapFinish -> {
                llState.value!!.isRenderNavigationDirectionsSummaryMapInProgress.value = false
            }
            LLAction.ToggleNavAccessibilityStart -> {
                // The toggled type is persisted immediately, before the Finish arrives.
                llState.value!!.navAccessibilityType = NavAccessibilityType.getOppositeNavAccessibilityType(llState.value!!.navAccessibilityType)
                llState.value!!.isToggleNavAccessibilityInProgress.value = true
                saveNavAccessibilityTypeSideEffect()
            }
            LLAction.ToggleNavAccessibilityFinish -> {
                llState.value!!.isToggleNavAccessibilityInProgress.value = false
            }
            LLAction.ShowNavigationRouteGuidanceStart -> {
                llState.value!!.routeGuidanceDisplayed = true
                // Route guidance also starts at segment 0 each time it is shown. Only
                // ShowNavigationStepXStart moves it from there.
                llState.value!!.navSegmentIndex = 0
                llState.value!!.isShowNavigationRouteGuidanceInProgress.value = true
            }
            LLAction.ShowNavigationRouteGuidanceFinish -> {
                llState.value!!.isShowNavigationRouteGuidanceInProgress.value = false
            }
            LLAction.HideNavigationRouteGuidanceStart -> {
                llState.value!!.routeGuidanceDisplayed = false
                llState.value!!.isHideNavigationRouteGuidanceInProgress.value = true
            }
            LLAction.HideNavigationRouteGuidanceFinish -> {
                llState.value!!.isHideNavigationRouteGuidanceInProgress.value = false
            }
            LLAction.PopulateNavigationRouteGuidanceStart -> {
                llState.value!!.isPopulateNavigationRouteGuidanceInProgress.value = true
            }
            LLAction.PopulateNavigationRouteGuidanceFinish -> {
                llState.value!!.isPopulateNavigationRouteGuidanceInProgress.value = false
            }
            is LLAction.RenderNavigationRouteGuidanceMapStart -> {
                llState.value!!.isRenderNavigationRouteGuidanceMapInProgress.value = true
            }
            LLAction.RenderNavigationRouteGuidanceMapFinish -> {
                llState.value!!.isRenderNavigationRouteGuidanceMapInProgress.value = false
            }
            is LLAction.ShowNavigationStepXStart -> {
                llState.value!!.navSegmentIndex = llAction.navSegmentIndex
                llState.value!!.isShowNavigationStepXInProgress.value = true
            }
            LLAction.ShowNavigationStepXFinish -> {
                llState.value!!.isShowNavigationStepXInProgress.value = false
            }
            LLAction.InitGrabFoodOrderingStart -> {
                llState.value!!.isInitGrabFoodOrderingInProgress.value = true
            }
            LLAction.InitGrabFoodOrderingFinish -> {
                llState.value!!.isInitGrabFoodOrderingInProgress.value = false
            }
            LLAction.ShowGrabForVenueStart -> {
                llState.value!!.isShowGrabForVenueInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionGrabEventSideEffect("customActions")
                }
            }
            LLAction.ShowGrabForVenueFinish -> {
                llState.value!!.isShowGrabForVenueInProgress.value = false
            }
            LLAction.ShowGrabForSelectedPOIStart -> {
                llState.value!!.isShowGrabForSelectedPOIInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionGrabEventSideEffect("entityView")
                }
            }
            LLAction.ShowGrabForSelectedPOIFinish -> {
                llState.value!!.isShowGrabForSelectedPOIInProgress.value = false
            }
            is LLAction.TapExternalActionWebSiteStart -> {
                // The URL stays in state only between this Start and its Finish, which clears it.
                // Analytics takes the URL from the action, not from state.
                llState.value!!.externalActionWebSiteURL = llAction.url
                llState.value!!.isTapExternalActionWebSiteInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionWebSiteEventSideEffect(llAction.url)
                }
            }
            LLAction.TapExternalActionWebSiteFinish -> {
                llState.value!!.externalActionWebSiteURL = null
                llState.value!!.isTapExternalActionWebSiteInProgress.value = false
            }
            is LLAction.TapExternalActionPhoneStart -> {
                // The phone number is likewise held only until TapExternalActionPhoneFinish clears
                // it.
                llState.value!!.externalActionPhoneNumber = llAction.phoneNumber
                llState.value!!.isTapExternalActionPhoneInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionPhoneEventSideEffect(llAction.phoneNumber)
                }
            }
            LLAction.TapExternalActionPhoneFinish -> {
                llState.value!!.externalActionPhoneNumber = null
                llState.value!!.isTapExternalActionPhoneInProgress.value = false
            }
            is LLAction.TapExternalActionShopStart -> {
                llState.value!!.externalActionShopURL = llAction.url
                llState.value!!.isTapExternalActionShopInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionShopEventSideEffect(llAction.url)
                }
            }
            LLAction.TapExternalActionShopFinish -> {
                llState.value!!.externalActionShopURL = null
                llState.value!!.isTapExternalActionShopInProgress.value = false
            }
            is LLAction.TapExternalActionMenuStart -> {
                llState.value!!.externalActionMenuURL = llAction.url
                llState.value!!.isTapExternalActionMenuInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionMenuEventSideEffect(llAction.url)
                }
            }
            LLAction.TapExternalActionMenuFinish -> {
                llState.value!!.externalActionMenuURL = null
                llState.value!!.isTapExternalActionMenuInProgress.value = false
            }
            is LLAction.TapExternalActionExtraButtonStart -> {
                llState.value!!.isTapExternalActionExtraButtonInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionExtraButtonEventSideEffect(llAction.label)
                }
            }
            LLAction.TapExternalActionExtraButtonFinish -> {
                llState.value!!.isTapExternalActionExtraButtonInProgress.value = false
            }
            is LLAction.ChangePositioningEnabledStart -> {
                llState.value!!.positioningEnabled = llAction.isEnabled
                llState.value!!.isChangePositioningEnabledInProgress.value = true
            }
            LLAction.ChangePositioningEnabledFinish -> {
                llState.value!!.isChangePositioningEnabledInProgress.value = false
            }
            is LLAction.LogSearchAnalyticsEvent -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // The timestamp comes from the action, so the logged time is the value carried
                    // at dispatch, not the moment the coroutine runs.
                    logAnalyticsSearchSideEffect(
                        llAction.searchQuery,
                        llAction.searchResultPOIs,
                        llAction.searchMethod,
                        llAction.isUserInitiated,
                        llAction.timestamp
                    )
                }
            }
            LLAction.ShowNewVenueVersionAvailableStart -> {
                llState.value!!.isShowNewVenueVersionAvailableInProgress.value = true
            }
            LLAction.ShowNewVenueVersionAvailableFinish -> {
                llState.value!!.isShowNewVenueVersionAvailableInProgress.value = false
            }
            LLAction.HideNewVenueVersionAvailableStart -> {
                llState.value!!.isHideNewVenueVersionAvailableInProgress.value = true
            }
            LLAction.HideNewVenueVersionAvailableFinish -> {
                llState.value!!.isHideNewVenueVersionAvailableInProgress.value = false
            }
            else -> {
                // Only Start and Finish actions must have a branch. Any other action without one
                // is ignored without error.
                if (isStartAction || llAction is LLActionFinish) {
                    throw IllegalArgumentException("dispatchAction called on unhandled LLAction |$llAction|")
                }
            }
        }
        // onFinish runs after the branch above. For the camera Finish actions the state is cleared
        // inside a launched coroutine, so the listener can be called before that coroutine has
        // cleared the flag.
        if (llAction is LLActionFinish) {
            llPrivateDI().onAsyncEventListener?.onFinish(llAction)
        }
    }
}
