/*
 * Hosts a pager of boarding pass pages with numbered tabs, and keeps its tabs and title in step
 * with a view mode shared through a navigation-graph view model. The passes list is assigned from
 * outside; the adapter reads it on demand, while the offscreen limit is computed from it once when
 * the view is created. The view mode is written to the saved state bundle and read back on
 * recreation. While it is full screen the tabs and title are hidden, and PassViewFragment shows
 * them again when leaving full screen.
 */
package com.solvilio.views.checkin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solvilio.StateKeeper
import com.solvilio.legacy.databinding.FragmentFlightBoardingPassesBinding
import com.solvilio.views.navGraphViewModels

class FlightBoardingPassFragment : Fragment() {

    private val viewModel: BoardingPassViewModel by navGraphViewModels(this)
    lateinit var binding: FragmentFlightBoardingPassesBinding
    var passes: List<Fragment> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StateKeeper.restoreState(this, savedInstanceState)
        savedInstanceState?.let {
            // Any stored name other than FULLSCREEN, including a missing one, falls back to
            // NORMAL.
            viewModel.viewMode.value = when (it.getString("boardingPassViewMode")) {
                PassViewMode.FULLSCREEN.name -> PassViewMode.FULLSCREEN
                else -> PassViewMode.NORMAL
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFlightBoardingPassesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A single pass needs no tabs; this runs after onViewCreated has made them visible.
        if (passes.size == 1) {
            binding.tabs.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val viewMode = viewModel.viewMode.value
        outState.putString("boardingPassViewMode", viewMode?.name)
        super.onSaveInstanceState(outState)
        StateKeeper.saveState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = FlightPassesPagerAdapter(childFragmentManager)
        binding.pager.adapter = adapter
        @Suppress("MagicNumber")
        binding.pager.offscreenPageLimit = if (passes.size - 1 >= 1) passes.size - 1 else 1

        binding.tabs.run {
            visibility = View.VISIBLE
            setupWithViewPager(binding.pager)
        }
        viewModel.viewMode.observe(viewLifecycleOwner, ::handleViewModeChange)
    }

    // Hides the tabs and the title while a pass is shown in full screen
    private fun handleViewModeChange(viewMode: PassViewMode?) {
        // Only hiding happens here; showing them again is done by
        // PassViewFragment.restoreNormalLayout.
        if (viewMode == PassViewMode.FULLSCREEN) {
            binding.tabs.visibility = View.GONE
            binding.title.visibility = View.GONE
        }
    }

    inner class FlightPassesPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount() = passes.size

        /**
         * Tabs are labelled from 1, so position 0 reads as 1.
         */
        override fun getPageTitle(position: Int) = (position + 1).toString()

        override fun getItem(position: Int): Fragment = passes[position]
    }

}
