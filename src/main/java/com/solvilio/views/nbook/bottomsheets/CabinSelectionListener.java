/*
 * Callback receiving the chosen cabin, or null when a selection is cleared.
 */
package com.solvilio.views.nbook.bottomsheets;

import java.io.Serializable;

public interface CabinSelectionListener extends Serializable {
    void onCabinSelected(CabinCode cabinCode);
}
