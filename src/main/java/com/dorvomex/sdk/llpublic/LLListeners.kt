/*
 * Callbacks the app passes to the SDK; the fun interfaces can be given as lambdas.
 */
package com.dorvomex.sdk.llpublic

/** The callbacks an app can give the SDK through LLDependencyInjector. */
interface LLOnProgressListener {
    fun onProgressUpdate(progress: Double, progressDescription: String)
}

fun interface LLOnWarningListener {
    fun onWarning(throwable: Throwable)
}

fun interface LLOnFailureListener {
    fun onFailure(throwable: Throwable)
}

fun interface LLOnClickAtLatLngListener {
    fun onClickAtLatLng(latLng: LLLatLng)
}

interface LLOnPOIURLClickedListener {
    fun onPOIURLClicked(url: String)
}

interface LLOnPOIPhoneClickedListener {
    fun onPOIPhoneClicked(phone: String)
}

fun interface LLOnPositionChangedListener {
    fun onPositionChanged(latLng: LLLatLng?, level: LLLevel?)
}

fun interface LLOnMarkerClickListener {
    fun onMarkerClick(markerID: String)
}

interface LLPOIExtraButtonHandler {
    fun onExtraButtonClickedListener(venue: LLVenue, poi: LLPOI)
}

/**
 * A venue list request ends in successCallback with the list, or in failureCallback with the
 * error.
 */
interface LLOnGetVenueListCallback {
    fun successCallback(venueList: LLVenueList)
    fun failureCallback(throwable: Throwable)
}
