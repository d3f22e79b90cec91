/*
 * Shows a bottom sheet for picking a voucher from a list backed by a VoucherViewModel.
 * onCreateView builds the model through a factory that turns the fragment arguments, or an empty
 * Bundle, into VoucherArguments, then inflates the layout. onStart wires the list, the adapter,
 * the button observers and the click handlers to that model, so it depends on onCreateView having
 * run first. Views are found through a per-fragment id cache that onDestroyView empties. Pausing
 * dismisses the sheet, and cancel and confirm each forward to the model before dismissing.
 */
package com.solvilio.views.nbook.bottomsheets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.model.profile.MemberVoucher;

import app.core.analytics.AnalyticsTracker;
import app.main.ui.booking.sheets.BaseBottomSheetDialog;
import app.core.views.booking.voucher.VoucherAdapter;
import app.core.views.booking.voucher.VoucherArguments;
import app.core.views.booking.voucher.VoucherViewHolder;
import app.core.views.booking.voucher.VoucherViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class VoucherBottomSheetDialog extends BaseBottomSheetDialog {
   /**
    * Lazily created map from view id to View, emptied in onDestroyView so views from a destroyed
    * hierarchy are not handed out again.
    */
   public HashMap _$_findViewCache;
   public VoucherViewModel viewModel;

   @Override
   public void _$_clearFindViewByIdCache() {
      HashMap cache = this._$_findViewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   /**
    * Returns the cached view for id, or looks it up under getView() and stores it. Before the
    * fragment has a view it returns null without caching. A null lookup result is stored, but it
    * reads the same as absent, so that id is searched again on the next call.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View) this._$_findViewCache.get(id);
      if (view == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   /**
    * Throws the uninitialized-property exception if called before onCreateView has assigned
    * viewModel; the button click handlers reach the model through here.
    */
   public final VoucherViewModel getViewModel() {
      VoucherViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      return model;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      // The factory runs only when no model exists yet for this fragment; otherwise the provider
      // returns the existing instance. A null arguments Bundle is replaced by an empty one, so
      // fromBundle never receives null.
      this.viewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
         @Override
         public <T extends ViewModel> T create(Class<T> modelClass) {
            Bundle arguments = VoucherBottomSheetDialog.this.getArguments();
            if (arguments == null) {
               arguments = new Bundle();
            }
            return (T) new VoucherViewModel(VoucherArguments.Companion.fromBundle(arguments));
         }
      }).get(VoucherViewModel.class);
      return inflater.inflate(R.layout.bottom_sheet_voucher_view, container, false);
   }

   @Override
   public void onPause() {
      // Dismissing on pause closes the sheet whenever the host leaves the foreground, so it is not
      // shown again on return.
      this.dismiss();
      super.onPause();
   }

   @Override
   public void onStart() {
      super.onStart();
      // The cached lookup returns null when the fragment has no view, so each use of the
      // RecyclerView is null-checked.
      RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.voucherRecyclerView);
      if (recyclerView != null) {
         Context context = this.getContext();
         // Vouchers are listed top to bottom.
         recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
      }

      VoucherViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }

      MutableLiveData<MemberVoucher> selectedVoucher = model.getSelectedVoucher();
      // The adapter gets the view model's selected-voucher LiveData instance itself, so the list
      // and the cancel handler below read the same selection state.
      ListAdapter<VoucherSubCategory, VoucherViewHolder> adapter = new VoucherAdapter(selectedVoucher);
      RecyclerView voucherList = (RecyclerView) this._$_findCachedViewById(R.id.voucherRecyclerView);
      if (voucherList != null) {
         voucherList.setAdapter(adapter);
      }

      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }

      // The list is submitted before scrolling, so scrollToPosition targets an item that already
      // exists and the current choice is in view when the sheet opens.
      adapter.submitList(model.getSubCategories());
      voucherList = (RecyclerView) this._$_findCachedViewById(R.id.voucherRecyclerView);
      if (voucherList != null) {
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
         }

         voucherList.scrollToPosition(model.getSelectedPosition());
      }

      // A screen-load analytics event is sent on every onStart, including each time the sheet is
      // started again.
      AnalyticsTracker.INSTANCE.track(AnalyticsSite.SCREENLOAD, "book:cmp-results", null);
      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }

      // The cancel button label is a string resource id supplied by the view model
      model.getCancelButtonText().observe(this, new Observer() {
         @Override
         public void onChanged(Object value) {
            Integer textRes = (Integer) value;
            Button cancelButton = (MaterialButton) VoucherBottomSheetDialog.this._$_findCachedViewById(R.id.cancelButton);
            cancelButton.setText(VoucherBottomSheetDialog.this.getText(textRes.intValue()));
         }
      });
      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }

      // The confirmation button's enabled state follows confirmationEnabled; both observers are
      // tied to this fragment's lifecycle and stop on destroy.
      model.getConfirmationEnabled().observe(this, new Observer() {
         @Override
         public void onChanged(Object value) {
            Boolean enabled = (Boolean) value;
            Button confirmationButton = (MaterialButton) VoucherBottomSheetDialog.this._$_findCachedViewById(R.id.confirmationButton);
            confirmationButton.setEnabled(enabled);
         }
      });
      ((MaterialButton) this._$_findCachedViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The CTA type is chosen after onCancel has run: if a voucher is still selected at
            // that point the event reports "clear", otherwise "cancel".
            String ctaType = "cancel";
            VoucherBottomSheetDialog.this.getViewModel().onCancel();
            if (VoucherBottomSheetDialog.this.getViewModel().getSelectedVoucher().getValue() != null) {
               ctaType = "clear";
            }

            // The analytics payload is a single-entry map holding the CTA type under its property
            // name.
            Map properties = kotlin.collections.MapsKt.mapOf(new Pair("Companion Voucher Secondary CTA Type", ctaType));
            AnalyticsTracker.INSTANCE.track(AnalyticsSite.NB_CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "flightsearch:companionvouchers:cta:secondary", properties);
            VoucherBottomSheetDialog.this.dismiss();
         }
      });
      ((MaterialButton) this._$_findCachedViewById(R.id.confirmationButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The model is told to confirm before the sheet closes, so the choice is recorded even
            // though the view goes away.
            VoucherBottomSheetDialog.this.getViewModel().onConfirm();
            VoucherBottomSheetDialog.this.dismiss();
         }
      });
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing after super.onDestroyView drops references to the destroyed views; a later
      // onCreateView rebuilds the cache from the new hierarchy.
      this._$_clearFindViewByIdCache();
   }
}
