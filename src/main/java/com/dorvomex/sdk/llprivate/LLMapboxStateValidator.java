package com.dorvomex.sdk.llprivate;

import com.mapbox.mapboxsdk.maps.m_2;
import com.mapbox.mapboxsdk.maps.n_2;

/**
 * A single yes-or-no check that takes the map, style, SDK state and view model together.
 */
public interface LLMapboxStateValidator {
    boolean validateMapboxState(
            n_2 mapboxMap,
            m_2 mapStyle,
            LLState llState,
            LLViewModel llViewModel
    );
}
