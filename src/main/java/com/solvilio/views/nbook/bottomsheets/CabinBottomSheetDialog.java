/*
 * Bottom sheet where the user picks economy or business with two checkboxes, then confirms or
 * clears the choice. The arguments hold the preset cabin value and a selection listener, and both
 * are parsed again from the Bundle each time they are needed. onViewCreated wires the two buttons,
 * attaches change listeners to the checkboxes, checks the box matching the preset and labels the
 * secondary button Cancel or Clear. Each button reports to the listener where needed, sends an
 * analytics link event and dismisses the sheet.
 */
package com.solvilio.views.nbook.bottomsheets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.views.nbook.widgets.ButtonCheckbox;

import app.core.analytics.AnalyticsTracker;
import app.main.ui.booking.sheets.BaseBottomSheetDialog;
import app.main.ui.booking.sheets.BusinessCheckedListener;
import app.main.ui.booking.sheets.CabinBottomSheetArguments;
import app.main.ui.booking.sheets.EconomyCheckedListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class CabinBottomSheetDialog extends BaseBottomSheetDialog {
    /**
     * Maps view ids to views found in the current fragment view; emptied in onDestroyView.
     */
    public HashMap _$_findViewCache;

    /**
     * Parses the arguments on every call and returns null when the dialog has no arguments, which
     * is why each caller null-checks the result.
     */
    public static final CabinSelectionListener getSelectionListener(CabinBottomSheetDialog dialog) {
        CabinSelectionListener selectionListener;
        Bundle arguments = dialog.getArguments();
        if (arguments != null) {
            CabinBottomSheetArguments.Parser parser = CabinBottomSheetArguments.parser;
            Intrinsics.checkExpressionValueIsNotNull(arguments, "it");
            selectionListener = parser.parse(arguments).selectionListener;
        } else {
            selectionListener = null;
        }
        return selectionListener;
    }

    /**
     * Returns the preset cabin string from the arguments, or null when there are no arguments or
     * no value; onViewCreated calls it twice.
     */
    public final String getCabinValue() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            CabinBottomSheetArguments.Parser parser = CabinBottomSheetArguments.parser;
            Intrinsics.checkExpressionValueIsNotNull(arguments, "it");
            String cabinValue = parser.parse(arguments).cabinValue;
            if (cabinValue != null) {
                return cabinValue;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.bottom_sheet_cabin_view, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Holds 1 when there is no preset cabin and 0 otherwise; it only picks the secondary
        // button's label.
        int noCabinPreset;
        Context context;
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        ((MaterialButton) _$_findCachedViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clearing an existing selection notifies the listener with no cabin
                if (((ButtonCheckbox) CabinBottomSheetDialog.this._$_findCachedViewById(R.id.businessCheckBox)).isChecked()
                        || ((ButtonCheckbox) CabinBottomSheetDialog.this._$_findCachedViewById(R.id.economyCheckBox)).isChecked()) {
                    CabinSelectionListener selectionListener = CabinBottomSheetDialog.getSelectionListener(CabinBottomSheetDialog.this);
                    if (selectionListener != null) {
                        selectionListener.onCabinSelected(null);
                    }
                }
                // Neither box checked gives "cancel" and either box checked gives "clear"; the
                // value goes into the analytics context data.
                String ctaType = !((ButtonCheckbox) CabinBottomSheetDialog.this._$_findCachedViewById(R.id.businessCheckBox)).isChecked()
                        && !((ButtonCheckbox) CabinBottomSheetDialog.this._$_findCachedViewById(R.id.economyCheckBox)).isChecked()
                        ? "cancel" : "clear";
                Map contextData = kotlin.collections.MapsKt.mapOf(new Pair("Cabin Selector Secondary CTA Type", ctaType));
                AnalyticsTracker.instance.trackCustomLink(AnalyticsSite.NB_CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                        "flightsearch:cabinselector:cta:secondary", contextData);
                // Dismissed in every case, whether or not a selection was cleared.
                CabinBottomSheetDialog.this.dismiss();
            }
        });
        ((MaterialButton) _$_findCachedViewById(R.id.confirmationButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CabinSelectionListener selectionListener = CabinBottomSheetDialog.getSelectionListener(CabinBottomSheetDialog.this);
                if (selectionListener != null) {
                    // Economy checked sends ECONOMY; any other state, including the business box
                    // checked, sends ENHANCED.
                    selectionListener.onCabinSelected(((ButtonCheckbox) CabinBottomSheetDialog.this._$_findCachedViewById(R.id.economyCheckBox))
                            .isChecked() ? CabinCode.ECONOMY : CabinCode.ENHANCED);
                }
                // The analytics value comes from the business box: checked gives
                // "business/premium", otherwise "economy".
                String cabin = ((ButtonCheckbox) CabinBottomSheetDialog.this._$_findCachedViewById(R.id.businessCheckBox)).isChecked()
                        ? "business/premium" : "economy";
                Map contextData = kotlin.collections.MapsKt.mapOf(new Pair("Cabin", cabin));
                AnalyticsTracker.instance.trackCustomLink(AnalyticsSite.NB_CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                        "flightsearch:cabinselector", contextData);
                CabinBottomSheetDialog.this.dismiss();
            }
        });
        ((ButtonCheckbox) _$_findCachedViewById(R.id.economyCheckBox)).setOnChangedListener(new EconomyCheckedListener(this));
        ((ButtonCheckbox) _$_findCachedViewById(R.id.businessCheckBox)).setOnChangedListener(new BusinessCheckedListener(this));
        // The change listeners above are attached before this preset is applied. Only an exact
        // match checks a box: "EconomyCabin" checks economy, "Enhanced" checks business, and null
        // or any other string leaves both unchecked.
        String cabinValue = getCabinValue();
        if (Intrinsics.areEqual(cabinValue, CabinCode.ECONOMY.getValue())) {
            ((ButtonCheckbox) _$_findCachedViewById(R.id.economyCheckBox)).setChecked(true);
        } else if (Intrinsics.areEqual(cabinValue, CabinCode.ENHANCED.getValue())) {
            ((ButtonCheckbox) _$_findCachedViewById(R.id.businessCheckBox)).setChecked(true);
        }
        MaterialButton materialButton = (MaterialButton) _$_findCachedViewById(R.id.cancelButton);
        Intrinsics.checkExpressionValueIsNotNull(materialButton, "cancelButton");
        CharSequence presetCabin = getCabinValue();
        // A null or empty preset leaves nothing to clear, so the button reads Cancel; any preset
        // makes it Clear.
        if (presetCabin == null || presetCabin.length() == 0) {
            noCabinPreset = 1;
        } else {
            noCabinPreset = 0;
        }
        String label = null;
        if (noCabinPreset != 0) {
            // getContext is null once the fragment is detached, and the label then stays null.
            context = getContext();
            if (context != null) {
                label = context.getString(R.string.Cancel);
            }
        } else {
            context = getContext();
            if (context != null) {
                label = context.getString(R.string.Clear);
            }
        }
        materialButton.setText(label);
    }

    /**
     * Does nothing if the cache was never created.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id and looks it up in the fragment view on a miss. With no
     * fragment view yet it returns null and caches nothing. A lookup that finds nothing stores
     * null, which the next call treats as a miss again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed so a later view is not handed references to the old
        // views.
        _$_clearFindViewByIdCache();
    }

    /**
     * When checked is true, the given checkbox is unchecked before the enabled state is worked out.
     */
    public final void updateConfirmButton(boolean checked, ButtonCheckbox buttonCheckbox) {
        if (checked) {
            buttonCheckbox.setChecked(false);
        }
        // After the optional uncheck, the confirm button is enabled exactly when at least one of
        // the two boxes is checked; with both off it is disabled.
        MaterialButton materialButton = (MaterialButton) _$_findCachedViewById(R.id.confirmationButton);
        Intrinsics.checkExpressionValueIsNotNull(materialButton, "confirmationButton");
        materialButton.setEnabled(((ButtonCheckbox) _$_findCachedViewById(R.id.businessCheckBox)).isChecked() || ((ButtonCheckbox) _$_findCachedViewById(R.id.economyCheckBox)).isChecked());
    }
}
