/*
 * Fills a list screen from one flight option passed in the fragment arguments. After the layout is
 * inflated, onViewCreated gets the view model through DetailViewModelFactory, makes the close
 * button trigger the activity's back action, seeds the view model's flightOption from the
 * arguments, and feeds its pages into a FlightDetailAdapter through ListObserver. Views are looked
 * up through an id cache that is emptied in onDestroyView, so a recreated view never gets stale
 * references.
 */
package com.solvilio.views.nbook.flightsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.R;
import com.solvilio.model.nbook.search.FlightOption;

import app.main.ui.booking.flightsearch.FlightDetailAdapter;
import app.main.ui.booking.flightsearch.FlightSearchDetailArgs;
import app.main.ui.booking.flightsearch.FlightSearchDetailViewModel;
import com.solvilio.views.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FlightSearchDetailFragment extends BaseFragment {
    /**
     * Maps view ids to views found under the current root; it is created on first lookup and
     * cleared when the view is destroyed.
     */
    public HashMap cachedViews;
    public FlightSearchDetailViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_flight_search_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        DetailViewModelFactory factory = new DetailViewModelFactory();
        // The provider is scoped to this fragment, so the same view model survives re-creation of
        // the view, and the factory runs only when none is stored yet.
        ViewModel baseViewModel = ViewModelProviders.of(this, factory).get(FlightSearchDetailViewModel.class);
        Intrinsics.checkNotNullExpressionValue(baseViewModel, "ViewModelProviders.of(th\u2026ailViewModel::class.java)");
        this.viewModel = (FlightSearchDetailViewModel) baseViewModel;
        ((ImageView) _$_findCachedViewById(R.id.flightSearchDetailCloseButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ComponentActivity activity  = FlightSearchDetailFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                activity.onBackPressed();
            }
        });
        // Without arguments, flightOption is not set here and keeps whatever value it already
        // held.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            FlightSearchDetailViewModel vModel = this.viewModel;
            if (vModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            MutableLiveData<FlightOption> flightOption = vModel.getFlightOption();
            FlightSearchDetailArgs.Parser parser = FlightSearchDetailArgs.PARSER;
            Intrinsics.checkNotNullExpressionValue(arguments, "it");
            // The parsed arguments carry the flight option; setValue publishes it to the view
            // model's observers and must run on the main thread.
            flightOption.setValue(parser.parse(arguments).flightOption);
        }
        FlightDetailAdapter pagedAdapter = new FlightDetailAdapter();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.flightSearchDetailRecyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "flightSearchDetailRecyclerView");
        recyclerView.setAdapter(pagedAdapter);
        FlightSearchDetailViewModel vModel = this.viewModel;
        if (vModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Observing with the view lifecycle owner stops delivery after onDestroyView, so a
        // destroyed view's adapter is not updated; each new pages list replaces the adapter's
        // contents through submitList.
        vModel.getPages().observe(this.getViewLifecycleOwner(), new ListObserver(pagedAdapter));
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks the id up under getView() on first use and remembers the result; when the fragment has
     * no view yet or any more, it returns null and caches nothing.
     */
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.cachedViews.put(id, view);
        }
        return view;
    }

    /**
     * Clearing after super drops references to the old view hierarchy, so the next onViewCreated
     * looks its views up again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
