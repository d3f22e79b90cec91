/*
 * Shows the selected POI's photos in a ViewPager2 and owns the hint that the pager's adapter
 * triggers. applyLLUITheme only stores the theme, which populateWidgets later hands to a new
 * POIImagesPagerAdapter. The theme must therefore be applied before populating, or the lateinit
 * read throws. The section is shown only for POIs with at least one image.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.dorvomex.sdk.R

import java.util.ArrayList

class POIImagesViewController(parentView: View, poiContentItemViewGroup: ViewGroup
) : POIContentItemViewController(parentView, poiContentItemViewGroup) {

    private val poiImagesHinter = POIImagesHinter(parentView.findViewById<View>(R.id.llPOIImagesHint))
    private lateinit var llUITheme: LLUITheme

    /**
     * Maps each image through getImageURL and keeps order and count, so an empty list yields an
     * empty list.
     */
    private fun deriveImageURLsForImages(images: List<String>): List<String> {
        val imageURLs = ArrayList<String>()
        images.forEach { image ->
            val imageURL = getImageURL(image)
            imageURLs.add(imageURL)
        }
        return imageURLs
    }

    override fun applyLLUITheme(llUITheme: LLUITheme) {
        this.llUITheme = llUITheme
    }

    override fun depopulateWidgets(llState: LLState) {
        // Stubbed method
    }

    override fun populateWidgets(llState: LLState) {
        val selectedPOI = llState.selectedPOI!!
        val poiImagesViewPager2 = parentView.findViewById<ViewPager2>(R.id.llPOIImagesViewPager2)
        poiImagesViewPager2.let {
            // A new adapter is set on every populate, so no pager items carry over from a
            // previously selected POI.
            it.adapter = POIImagesPagerAdapter(this, llUITheme)
            val adapter = it.adapter as POIImagesPagerAdapter
            val imageURLs = deriveImageURLsForImages(selectedPOI.images)
            adapter.updateDataItems(imageURLs)
        }
    }

    override fun shouldShow(venue: Venue, poi: POI): Boolean {
        return poi.images.isNotEmpty()
    }

    fun showPOIImagesHint() {
        poiImagesHinter.show()
    }

}
