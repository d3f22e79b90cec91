package com.solvilio.views.booking.featured

import androidx.lifecycle.Observer

/** The progress dialog shows while the fares are fetched. */
class FaresLoadingObserver(private val fragment: FeaturedFaresFragment) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
        if (loading) fragment.showProgressDialog() else fragment.hideProgressDialog()
    }
}
