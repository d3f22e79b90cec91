/*
 * Drives the my-location button inside the fragment's view: it looks up the button layout and its
 * image views, attaches a click listener, applies theme values and switches which state icon is
 * visible. initViewIDs must run first, after the fragment's view exists, because every other
 * method reads the lateinit view fields. Each of the three state methods leaves exactly one of the
 * in-view, not-in-view and disabled icons visible. Hide and show toggle the whole layout without
 * touching those icons.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment

internal class MyLocationButtonViewController(private val llLocusMapsFragment: LLLocusMapsFragment) {
    private lateinit var llMyLocationButtonLayout: ViewGroup
    private lateinit var llMyLocationInViewImageView: ImageView
    private lateinit var llMyLocationNotInViewImageView: ImageView
    private lateinit var llMyLocationDisabledImageView: ImageView
    private lateinit var llMyLocationBackgroundImageView: ImageView

    /**
     * Calls requireView, so it throws IllegalStateException if the fragment has no view yet;
     * calling any other method before this one throws for an uninitialized lateinit field.
     */
    fun initViewIDs() {
        llMyLocationButtonLayout = llLocusMapsFragment.requireView().findViewById(R.id.llMyLocationButtonLayout)
        llMyLocationBackgroundImageView = llLocusMapsFragment.requireView().findViewById(R.id.llMyLocationBackgroundImageView)
        llMyLocationInViewImageView = llLocusMapsFragment.requireView().findViewById(R.id.llMyLocationInViewImageView)
        llMyLocationNotInViewImageView = llLocusMapsFragment.requireView().findViewById(R.id.llMyLocationNotInViewImageView)
        llMyLocationDisabledImageView = llLocusMapsFragment.requireView().findViewById(R.id.llMyLocationDisabledImageView)
    }

    /**
     * The listener goes on the whole layout, so a tap anywhere on the button reaches it.
     */
    fun setMyLocationClickListener(myLocationClickListener: LLFaultTolerantClickListener) {
        llMyLocationButtonLayout.setOnClickListener(myLocationClickListener)
    }

    /**
     * Only the in-view icon gets the normal and hover selector; the background image takes the
     * global background.
     */
    fun applyLLUITheme(llUITheme: LLUITheme) {
        // My Location button background
        applyLLUIThemeToImageView(llUITheme.globalBackground, llMyLocationBackgroundImageView)

        // My Location button
        val primaryButton = llUITheme.myLocationPrimaryButton
        val primaryButtonHover = llUITheme.myLocationPrimaryButtonHover
        applyLLUIThemeSelectorToImageView(
            primaryButton,
            primaryButtonHover,
            llMyLocationInViewImageView
        )
    }

    fun setMyLocationDisabled() {
        llMyLocationInViewImageView.visibility = View.GONE
        llMyLocationNotInViewImageView.visibility = View.GONE
        llMyLocationDisabledImageView.visibility = View.VISIBLE
    }

    fun setMyLocationInView() {
        llMyLocationInViewImageView.visibility = View.VISIBLE
        llMyLocationNotInViewImageView.visibility = View.GONE
        llMyLocationDisabledImageView.visibility = View.GONE
    }

    fun setMyLocationNotInView() {
        llMyLocationInViewImageView.visibility = View.GONE
        llMyLocationNotInViewImageView.visibility = View.VISIBLE
        llMyLocationDisabledImageView.visibility = View.GONE
    }

    /**
     * True shows the in-view icon and false the not-in-view icon; this never selects the disabled
     * state.
     */
    fun setMyLocationStateBasedOnFollowMeMode(followMeMode: Boolean) {
        if (followMeMode) {
            setMyLocationInView()
        } else {
            setMyLocationNotInView()
        }
    }

    fun hideMyLocationButton() {
        llMyLocationButtonLayout.visibility = View.GONE
    }

    fun showMyLocationButton() {
        llMyLocationButtonLayout.visibility = View.VISIBLE
    }
}
