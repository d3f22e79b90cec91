/*
 * Click handler for the fare select button: it closes the fare bundle dialog, then reports the
 * stored flight option to the selection listener.
 */
package com.solvilio.views.nbook.bottomsheets;

import android.view.View;

import com.solvilio.model.nbook.search.FlightOption;

public final class FareBundleClickListener implements View.OnClickListener {
    /**
     * All three are fixed at construction and used on every click.
     */
    public final FareBundleSelectionListener listener;
    public final FlightOption flightOption;
    public final FlightCabinFareBundleBottomSheetDialog dialog;

    public FareBundleClickListener(FareBundleSelectionListener fareBundleSelectionListener, FlightOption flightOption, FlightCabinFareBundleBottomSheetDialog flightCabinFareBundleBottomSheetDialog) {
        this.listener = fareBundleSelectionListener;
        this.flightOption = flightOption;
        this.dialog = flightCabinFareBundleBottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses before notifying, so the sheet is already closing when the listener runs.
        this.dialog.dismiss();
        this.listener.onFareBundleSelection(this.flightOption, "", "");
    }
}
