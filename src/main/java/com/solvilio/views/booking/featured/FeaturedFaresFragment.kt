/*
 * Shows the featured fares as a horizontally scrolling list, with a header and an origin label,
 * all fed by a FeaturedFaresViewModel. onViewCreated builds the adapter and registers four
 * observers tied to the view lifecycle, so they stop when the view is destroyed. onResume then
 * asks the view model for fares and passes it the current activity. The companion helpers let
 * outside code reach the private view model and show or hide the three views together. Dialog and
 * loading state is saved and restored through AppUtils.
 */
package com.solvilio.views.booking.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.flutter.utilities.utilities.FormFactorType
import com.solvilio.flutter.utilities.utilities.PhysicalMetrics
import core.common.base.utils.AppUtils
import e.o.m0.ActivityUtils
import com.solvilio.views.BaseFragment

class FeaturedFaresFragment : BaseFragment() {

	companion object {
		fun viewModelFor(frag: FeaturedFaresFragment): FeaturedFaresViewModel {
			return frag.viewModel
		}

		/**
		 * Uses requireView, so it throws if called before the view exists or after it is
		 * destroyed.
		 */
		fun setFaresVisibility(frag: FeaturedFaresFragment, visibility: Int) {
			frag.requireView().findViewById<RecyclerView>(R.id.featuredFaresRecyclerView).visibility = visibility
			frag.requireView().findViewById<TextView>(R.id.featuredFaresHeader).visibility = visibility
			frag.requireView().findViewById<TextView>(R.id.originTextView).visibility = visibility
		}
	}

	/**
	 * Scoped to the parent fragment when there is one, so other fragments under the same parent
	 * share this instance; lazy creation defers the lookup until first use.
	 */
	private val viewModel: FeaturedFaresViewModel by lazy {
		ViewModelProviders.of(parentFragment ?: this).get(FeaturedFaresViewModel::class.java)
	}

	private lateinit var featuredFaresAdapter: FeaturedFaresAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppUtils.bindDialogsAndLoadingStates(this, savedInstanceState)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_featured_fare, container, false)
	}

	override fun onResume() {
		super.onResume()
		// The fetch runs on every resume, including returns from other screens, not only on first
		// creation.
		viewModel.fetchNonMemberFares()
		viewModel.setActivity(ActivityUtils.getCurrentActivity(requireActivity()))
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		AppUtils.attachDialogsAndLoadingStates(this, outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A new adapter is built for each view creation; the lateinit field throws if read before
		// this point.
		featuredFaresAdapter = FeaturedFaresAdapter(viewModel)

		with(requireView().findViewById<RecyclerView>(R.id.featuredFaresRecyclerView)) {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
			adapter = featuredFaresAdapter
			setNestedScrollingEnabled(false)
		}

		// On phones, a PagerSnapHelper makes each fling settle on a single item; tablets keep free
		// scrolling.
		if (PhysicalMetrics(resources.displayMetrics).formFactor != FormFactorType.Tablet) { //Sets snapping behaviour set for Mobile
			PagerSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.featuredFaresRecyclerView))
		}
		// Passing viewLifecycleOwner rather than the fragment stops observers from piling up when
		// the view is recreated.
		viewModel.faresContent.observe(viewLifecycleOwner, FaresContentObserver(this))
		viewModel.faresError.observe(viewLifecycleOwner, FaresErrorObserver(this))
		viewModel.isLoadingFares.observe(viewLifecycleOwner, FaresLoadingObserver(this))
		viewModel.faresVisibility.observe(viewLifecycleOwner, FaresVisibilityObserver(this))
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
