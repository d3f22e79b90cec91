/*
 * Declares one boolean check over a MapboxMap, a MapView, an LLState and an LLViewModel, leaving
 * the condition to implementations.
 */
package com.dorvomex.sdk.llprivate;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface LLMapboxStateValidator {
    boolean validateMapboxState(
            MapboxMap mapboxMap,
            MapView mapStyle,
            LLState llState,
            LLViewModel llViewModel
    );
}
