/*
 * Fills the header of a point-of-interest view with an icon and the title, and wires the header's
 * controls to the owning POIViewFragment. The constructor looks up the four widgets once and
 * passes three click actions to a BottomSheetHeaderViewController. applyLLUITheme styles only the
 * title. populateWidgets reads the selected POI from LLState and shows either the grab icon pair
 * or the category icon. shouldShow returns true, so the header is offered for every venue and POI.
 */
package com.dorvomex.sdk.llprivate

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvomex.sdk.R

internal class POIHeaderViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val poiViewFragment: POIViewFragment
) : POIContentItemViewController(parentView, poiContentItemViewGroup) {

    private val llPOIImageView: ImageView = parentView.findViewById(R.id.llPOIImageView)
    private val llPOIImageViewForGrab: ImageView = parentView.findViewById(R.id.llPOIImageViewForGrab)
    private val llPOIImageViewBackgroundImageViewForGrab: ImageView = parentView.findViewById(R.id.llPOIImageViewBackgroundImageViewForGrab)
    private val llPOITitleTextView: TextView = parentView.findViewById(R.id.llPOITitleTextView)

    init {
        // The listeners are passed in this order: expand the POI view, set the fragment's bottom
        // sheet to hidden, then scroll the POI content to the bottom.
        BottomSheetHeaderViewController(
            parentView,
            LLFaultTolerantClickListener { poiViewFragment.expandPOIView() },
            LLFaultTolerantClickListener { poiViewFragment.poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN },
            LLFaultTolerantClickListener { poiViewFragment.scrollToBottom() }
        )
    }

    override fun applyLLUITheme(llUITheme: LLUITheme) {
        applyLLUIThemeToTextView(llUITheme.h1Medium, llUITheme.globalPrimaryText, llPOITitleTextView)
    }

    override fun depopulateWidgets(llState: LLState) {
        // Stubbed method
    }

    override fun populateWidgets(llState: LLState) {
        // Only call this while a POI is selected, because a null selectedPOI throws here.
        val selectedPOI = llState.selectedPOI!!
        // Grab-enabled POIs show the grab icon over a tinted circular background and hide the
        // plain icon, and the else branch does the reverse. After each call exactly one icon style
        // is visible.
        if (selectedPOI.isGrabEnabled) {
            llPOIImageViewBackgroundImageViewForGrab.visibility = View.VISIBLE
            llPOIImageViewForGrab.visibility = View.VISIBLE
            llPOIImageView.visibility = View.GONE
            val backgroundDrawable = llPOIImageViewBackgroundImageViewForGrab.context.getDrawable(R.drawable.ll_circle_for_custom_action_icon_background)!!
            // SRC_ATOP paints the parsed color only over the drawable's opaque pixels, so the
            // circle shape is kept.
            backgroundDrawable.colorFilter = PorterDuffColorFilter(parseColorString("71983E"), PorterDuff.Mode.SRC_ATOP)
            llPOIImageViewBackgroundImageViewForGrab.setImageDrawable(backgroundDrawable)
        } else {
            llPOIImageViewBackgroundImageViewForGrab.visibility = View.GONE
            llPOIImageViewForGrab.visibility = View.GONE
            llPOIImageView.visibility = View.VISIBLE
            // When the view model has no bitmap for the category, the generic no-icon drawable is
            // shown instead.
            val bitmap: Bitmap? = poiViewFragment.llViewModel.bitmapForPOICategory(selectedPOI.category)
            if (bitmap != null) {
                llPOIImageView.setImageBitmap(bitmap)
            } else {
                llPOIImageView.setImageResource(R.drawable.ll_querywin_icon_none)
            }
        }
        llPOITitleTextView.text = selectedPOI.name
    }

    override fun shouldShow(venue: Venue, poi: POI): Boolean {
        return true
    }

}
