/*
 * Holds optional callback listeners and a POI extra-button handler on a replaceable singleton;
 * every field starts as null, so any code that reads one must handle the case where it is unset.
 */
package com.dorvomex.sdk.llpublic

class LLDependencyInjector {
    companion object {
        /**
         * Declared as a var, so a whole new injector can be swapped in instead of setting each
         * listener.
         */
        var singleton: LLDependencyInjector = LLDependencyInjector()
    }

    var onInitializationProgressListener: LLOnProgressListener? = null
    var onLevelLoadingProgressListener: LLOnProgressListener? = null
    var onWarningListener: LLOnWarningListener? = null
    var onFailureListener: LLOnFailureListener? = null
    var onClickAtLatLngListener: LLOnClickAtLatLngListener? = null
    var onPOIURLClickedListener: LLOnPOIURLClickedListener? = null
    var onPOIPhoneClickedListener: LLOnPOIPhoneClickedListener? = null
    var onPositionChangedListener: LLOnPositionChangedListener? = null
    var poiExtraButtonHandler: LLPOIExtraButtonHandler? = null
}
