package com.solvilio.views.booking.featured

import androidx.lifecycle.Observer

/** The carousel shows when there are fares to show. */
class FaresVisibilityObserver(private val fragment: FeaturedFaresFragment) : Observer<Int> {
    override fun onChanged(visibility: Int) = FeaturedFaresFragment.setFaresVisibility(fragment, visibility)
}
