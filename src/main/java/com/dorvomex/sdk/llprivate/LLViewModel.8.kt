package com.dorvomex.sdk.llprivate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LLViewModel(application: Application): AndroidViewModel(application) {

    val dispatchMultipleActions = dispatchMultipleActionsInit()

    var activityIsVisible: Boolean = false

    lateinit var mapboxMap: MapboxMap
    lateinit var llState: MutableLiveData<LLState>

    /**
     * llState is lateinit, so callers check this before reading it to avoid
     * UninitializedPropertyAccessException.
     */
    fun llStateIsNotInitialized() = !this::llState.isInitialized

    fun initLLViewModelState() {
        llState = MutableLiveData(llPrivateDI().initialLLStateCreator.createInitialState())
    }

    fun dispatchActionInitGrabFoodOrderingFinish() {
        dispatchAction(LLAction.InitGrabFoodOrderingFinish)
    }

    fun dispatchActionShowCustomBadgesStart() {
        dispatchAction(LLAction.ShowCustomBadgesStart)
    }

    /**
     * Requires mapboxMap to be assigned first.
     */
    public fun getMapboxCenter(): LatLng {
        val cameraPositionTarget = mapboxMap.cameraPosition.target
        return LatLng(cameraPositionTarget.latitude, cameraPositionTarget.longitude)
    }

    private var isPollingForDynamicPOIsInProgress = false
    /**
     * Starts the polling loop at most once per view model, because the flag is never cleared. The
     * loop runs until viewModelScope is cancelled when the view model is cleared.
     */
    fun maybeBeginPollingForDynamicPOIs() {
        if (isPollingForDynamicPOIsInProgress) {
            return
        } else {
            isPollingForDynamicPOIsInProgress = true
        }
        // Checks for dynamic POI updates right away and then every 15 seconds
        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
            while (true) {
                // While the state is not set up or the activity is hidden, the pass is skipped but
                // the 15 second wait still applies.
                if (llStateIsNotInitialized() || (! activityIsVisible)) {
                } else {
                    val llStateValue = llState.value
                    if (llStateValue == null) {
                    } else {
                        val maybeVenue = llStateValue.venue
                        if (maybeVenue == null) {
                        } else {
                            val maybePOIsByID = llStateValue.poisByID
                            if (maybePOIsByID == null) {
                            } else {
                                if (! maybeVenue.hasDynamicPOIs) {
                                } else {
                                    updateDynamicPOIs(llConfig().requireAccountID(), maybeVenue.id, maybePOIsByID, llState.value!!.pois!!, pollDynamicPOIsUpdate(this@LLViewModel))
                                }
                            }
                        }
                    }
                }
                // The wait comes after each pass, so the first check runs immediately.
                delay(15000)
            }
        }
    }

    fun getRenderedOrdinal(): Int {
        return llState.value!!.renderedOrdinal
    }

}
