/*
 * Serializable callback told which flight option, cabin and fare bundle were chosen.
 */
package com.solvilio.views.nbook.bottomsheets;

import com.solvilio.model.nbook.search.FlightOption;

import java.io.Serializable;

public interface FareBundleSelectionListener extends Serializable {
    void onFareBundleSelection(FlightOption flightOption, String cabin, String fareBundle);
}
