package com.solvilio.views.booking.featured

import android.view.View
import androidx.lifecycle.Observer

/** Fares that could not be fetched hide the carousel. */
class FaresErrorObserver(private val fragment: FeaturedFaresFragment) : Observer<Boolean> {
    override fun onChanged(error: Boolean) {
        if (error) FeaturedFaresFragment.setFaresVisibility(fragment, View.GONE)
    }
}
