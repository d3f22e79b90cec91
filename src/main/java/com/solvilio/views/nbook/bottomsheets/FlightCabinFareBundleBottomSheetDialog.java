/*
 * Bottom sheet with a grid of cabin headers on top, the fare bundles of the selected cabin below,
 * and a select button showing the chosen bundle. onCreateView stores the two RecyclerViews, and
 * onViewCreated builds fixed header and bundle data, fills the cabin grid and attaches a bundle
 * adapter that starts with no list. This dialog is passed to both adapters and handles header and
 * item callbacks. Header selection swaps the bundle list, and item callbacks flip the expanded and
 * selected flags held on the FareBundleItem objects before telling the adapter to redraw.
 */
package com.solvilio.views.nbook.bottomsheets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.R;
import com.solvilio.model.nbook.search.FlightOption;
import com.solvilio.views.nbook.widgets.CabinFareSelectButtonContainer;

import app.main.ui.booking.FareBundleAdapter;
import app.main.ui.booking.FareBundleItem;
import app.main.ui.booking.FareBundleItemListener;
import app.main.ui.booking.sheets.BaseBottomSheetDialog;
import app.main.ui.booking.sheets.FareBundleArguments;
import app.main.ui.booking.sheets.cabin.CabinFareHeader;
import app.main.ui.booking.sheets.cabin.CabinFareHeaderListener;
import app.main.ui.booking.sheets.cabin.CabinTypeAdapter;
import app.main.ui.booking.sheets.cabin.CabinTypeSpacingDecoration;
import app.main.ui.booking.sheets.cabin.CabinTypeViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class FlightCabinFareBundleBottomSheetDialog extends BaseBottomSheetDialog implements FareBundleItemListener, CabinFareHeaderListener {
    /**
     * Maps view ids to views of the current fragment view; emptied in onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Both RecyclerView fields are set in onCreateView and read in onViewCreated.
     */
    public RecyclerView cabinTypeRecyclerView;
    /**
     * Created in onViewCreated; while it is null, every callback below throws.
     */
    public FareBundleAdapter fareBundleAdapter;
    public RecyclerView fareBundleRecyclerView;

    @Override
    public void onItemExpandClicked(FareBundleItem fareBundleItem) {
        Intrinsics.checkParameterIsNotNull(fareBundleItem, "item");
        // XOR with true flips the flag: false becomes true and true becomes false.
        fareBundleItem.expanded ^= true;
        FareBundleAdapter fareBundleAdapter = this.fareBundleAdapter;
        if (fareBundleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
            throw null;
        }
        // Redraws only this row, found by its position in the list the adapter currently shows.
        fareBundleAdapter.notifyItemChanged(fareBundleAdapter.getCurrentList().indexOf(fareBundleItem));
    }

    @Override
    public void onItemSelectClicked(FareBundleItem fareBundleItem) {
        Intrinsics.checkParameterIsNotNull(fareBundleItem, "item");
        FareBundleAdapter fareBundleAdapter;
        // Tapping the bundle that is already selected deselects it and empties the select button.
        if (fareBundleItem.selected) {
            fareBundleItem.selected = false;
            ((CabinFareSelectButtonContainer) _$_findCachedViewById(R.id.fareSelectButtonContainer)).resetSelection();
            fareBundleAdapter = this.fareBundleAdapter;
            if (fareBundleAdapter != null) {
                FareBundleAdapter fareBundleAdapter2 = this.fareBundleAdapter;
                if (fareBundleAdapter2 != null) {
                    // Only this one row changed, so a single-item notify is enough.
                    fareBundleAdapter.notifyItemChanged(fareBundleAdapter2.getCurrentList().indexOf(fareBundleItem));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
            throw null;
        }
        fareBundleAdapter = this.fareBundleAdapter;
        if (fareBundleAdapter != null) {
            // Only one fare bundle can be selected at a time
            Iterator it = fareBundleAdapter.getCurrentList().iterator();
            while (it.hasNext()) {
                ((FareBundleItem) it.next()).selected = false;
            }
            fareBundleItem.selected = true;
            fareBundleAdapter = this.fareBundleAdapter;
            if (fareBundleAdapter != null) {
                // Whole-list refresh because the previous selection may sit on any row. The select
                // button then shows the title and the price joined to the currency by a space, for
                // example "Econo" and "322.90 CAD".
                fareBundleAdapter.notifyDataSetChanged();
                ((CabinFareSelectButtonContainer) _$_findCachedViewById(R.id.fareSelectButtonContainer)).setFare(fareBundleItem.title, fareBundleItem.price + " " + fareBundleItem.currency);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment attaches the returned view. The RecyclerViews
        // are looked up in it directly because getView is still null during onCreateView, and the
        // cached lookup depends on it.
        View inflate = layoutInflater.inflate(R.layout.bottom_sheet_cabin_fare_bundle_view, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.cabinTypeRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.cabinTypeRecyclerView)");
        this.cabinTypeRecyclerView = (RecyclerView) findViewById;
        findViewById = inflate.findViewById(R.id.fareBundleRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.fareBundleRecyclerView)");
        this.fareBundleRecyclerView = (RecyclerView) findViewById;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        // Without arguments nothing is set up, so the lists stay empty and fareBundleAdapter stays
        // null.
        if (arguments != null) {
            FareBundleArguments.Parser parser = FareBundleArguments.parser;
            Intrinsics.checkExpressionValueIsNotNull(arguments, "it");
            FlightOption flightOption = parser.parse(arguments).flightOption;
            // The arguments are parsed a second time to get the listener.
            FareBundleSelectionListener listener = FareBundleArguments.parser.parse(arguments).listener;
            // Hard-coded cabins and fare bundles
            List economyBundles = CollectionsKt.listOf(new FareBundleItem[]{
                    new FareBundleItem("Basic", "298.89", "CAD", CollectionsKt.listOf(new String[]{"Fee for flight changes or cancellations", "Personal pod with lie-flat seats", "Dine Anytime (Transatlantic only)", "Beverages (including wine, beer, & spirits)", "2 free checked bags"}), false, false),
                    new FareBundleItem("Econo", "322.90", "CAD", CollectionsKt.listOf(new String[]{"Fee for flight changes or cancellations", "Personal pod with lie-flat seats", "Dine Anytime (Transatlantic only)", "Beverages (including wine, beer, & spirits)", "2 free checked bags"}), false, false),
                    new FareBundleItem("Econo-Flex", "407.90", "CAD", CollectionsKt.listOf(new String[]{"Fee for flight changes or cancellations", "Personal pod with lie-flat seats", "Dine Anytime (Transatlantic only)", "Beverages (including wine, beer, & spirits)", "2 free checked bags"}), false, false)});
            List premiumBundles = CollectionsKt.listOf(new FareBundleItem("Basic", "298.89", "CAD", CollectionsKt.listOf(new String[]{"Fee for flight changes or cancellations", "Personal pod with lie-flat seats", "Dine Anytime (Transatlantic only)", "Beverages (including wine, beer, & spirits)", "2 free checked bags"}), false, false));
            List businessBundles = CollectionsKt.listOf(new FareBundleItem[]{
                    new FareBundleItem("Basic", "298.89", "CAD", CollectionsKt.listOf(new String[]{"Fee for flight changes or cancellations", "Personal pod with lie-flat seats", "Dine Anytime (Transatlantic only)", "Beverages (including wine, beer, & spirits)", "2 free checked bags"}), false, false),
                    new FareBundleItem("Econo", "322.90", "CAD", CollectionsKt.listOf(new String[]{"Fee for flight changes or cancellations", "Personal pod with lie-flat seats", "Dine Anytime (Transatlantic only)", "Beverages (including wine, beer, & spirits)", "2 free checked bags"}), false, false)});
            // Economy holds three bundles, Premium one and Business two, each with its header
            // price.
            List cabinHeaders = CollectionsKt.listOf(new CabinFareHeader[]{new CabinFareHeader("Economy", "298.89", "CAD", economyBundles), new CabinFareHeader("Premium", "941.89", "CAD", premiumBundles), new CabinFareHeader("Business", "1,458.89", "CAD", businessBundles)});
            RecyclerView recyclerView = this.cabinTypeRecyclerView;
            if (recyclerView != null) {
                Context requireContext = requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                // The decoration receives the context, 16 and the header count, which is 3 here.
                recyclerView.addItemDecoration(new CabinTypeSpacingDecoration(requireContext, 16, cabinHeaders.size()));
                // Three columns, so the three headers fit on a single row.
                recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
                // The adapter receives this dialog, which implements CabinFareHeaderListener.
                ListAdapter<CabinFareHeader, CabinTypeViewHolder> cabinTypeAdapter = new CabinTypeAdapter(this);
                cabinTypeAdapter.submitList(cabinHeaders);
                recyclerView.setAdapter(cabinTypeAdapter);
                // Created before the bundle RecyclerView is configured and given no list here;
                // bundles are submitted only from onCabinFareHeaderSelected.
                this.fareBundleAdapter = new FareBundleAdapter(this);
                recyclerView = this.fareBundleRecyclerView;
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    FareBundleAdapter fareBundleAdapter = this.fareBundleAdapter;
                    if (fareBundleAdapter != null) {
                        // The select button gets the flight option and listener read from the
                        // arguments above.
                        recyclerView.setAdapter(fareBundleAdapter);
                        ((CabinFareSelectButtonContainer) _$_findCachedViewById(R.id.fareSelectButtonContainer)).setSelectButtonOnClickListener(new FareBundleClickListener(listener, flightOption, this));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("fareBundleRecyclerView");
                throw null;
            }
            // Reached only if onCreateView did not set the field.
            Intrinsics.throwUninitializedPropertyAccessException("cabinTypeRecyclerView");
            throw null;
        }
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
     * Returns the cached view for the id or finds it in the fragment view on a miss; with no
     * fragment view yet it returns null and caches nothing.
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
        // Cleared after the view is destroyed so a recreated view is not served references to the
        // old one.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onCabinFareHeaderSelected(CabinFareHeader cabinFareHeader, boolean selected) {
        // Resets the bundles currently shown, so neither flag carries over to the next time those
        // items are displayed, and the select button is emptied to match.
        Intrinsics.checkParameterIsNotNull(cabinFareHeader, "cabinFareHeader");
        FareBundleAdapter fareBundleAdapter = this.fareBundleAdapter;
        if (fareBundleAdapter != null) {
            for (FareBundleItem fareBundleItem : fareBundleAdapter.getCurrentList()) {
                fareBundleItem.selected = false;
                fareBundleItem.expanded = false;
            }
            ((CabinFareSelectButtonContainer) _$_findCachedViewById(R.id.fareSelectButtonContainer)).resetSelection();
            // selected shows this header's bundles; not selected empties the list.
            if (selected) {
                fareBundleAdapter = this.fareBundleAdapter;
                if (fareBundleAdapter != null) {
                    // Shows the tapped header's bundles, for example three rows for Economy.
                    fareBundleAdapter.submitList(cabinFareHeader.fareBundles);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
                    throw null;
                }
            }
            fareBundleAdapter = this.fareBundleAdapter;
            if (fareBundleAdapter != null) {
                fareBundleAdapter.submitList(EmptyList.INSTANCE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
                throw null;
            }
        }
        // Reached when a header event arrives before onViewCreated has created the adapter, or
        // when the dialog had no arguments.
        Intrinsics.throwUninitializedPropertyAccessException("fareBundleAdapter");
        throw null;
    }
}
