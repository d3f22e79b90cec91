/*
 * Feeds a pager of POI photos where each data item is an image URL string. Each view holder loads
 * its URL with Glide into a rounded image and shows a spinner and loading text meanwhile. Holders
 * are themed once when created and reset on every bind, since RecyclerView reuses them. A
 * GlideListener made per bind updates the loading widgets when the load succeeds or fails. For the
 * first of several images it asks the owning POIImagesViewController to show the images hint.
 */
package com.dorvomex.sdk.llprivate

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.request.target.Target

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.dorvomex.sdk.R

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class POIImagesPagerAdapter(private val poiImagesViewController: POIImagesViewController, private val llUITheme: LLUITheme
) : LLFaultTolerantRecyclerViewAdapter<POIImagesPagerAdapter.POIImageViewHolder, String>() {

    inner class POIImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val poiPhotoImageView: ImageView = itemView.findViewById(R.id.llPOIPhotoImageView)
        private val imageLoadingSpinner: ProgressBar = itemView.findViewById(R.id.llPOIImageLoadingSpinner)
        private val imageErrorView: ImageView = itemView.findViewById(R.id.llPOIImageErrorView)
        private val imageLoadingText: TextView = itemView.findViewById(R.id.llPOIImageLoadingText)
        private val poiImagesLabel: TextView = itemView.findViewById(R.id.llPOIImagesLabel)
        private val poiImagesLabelFader = Fader(poiImagesLabel)

        /**
         * Because the listener is inner to the holder, it can reach the holder's widgets and the
         * adapter's controller.
         */
        inner class GlideListener(private val showHint: Boolean) : RequestListener<Drawable> {

            override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                poiPhotoImageView.visibility = View.VISIBLE
                if (showHint) {
                    poiImagesViewController.showPOIImagesHint()
                }
                imageLoadingText.visibility = View.GONE
                imageLoadingSpinner.visibility = View.GONE
                imageErrorView.visibility = View.GONE
                // Returning false lets Glide go on to put the drawable into the target itself.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                errorLoadingPhoto()
                // Returning false here also leaves the error drawable for Glide to apply.
                return false
            }

        }

        /**
         * The message is chosen by connectivity at the time of failure: no internet if the network
         * check fails, otherwise no photos. The error icon stays visible until the next bind.
         */
        private fun errorLoadingPhoto() {
            imageErrorView.visibility = View.VISIBLE
            val context: Context = itemView.context
            if (!isNetworkAvailable(context)) {
                imageLoadingText.setText(R.string.ll_no_internet)
            } else {
                imageLoadingText.setText(R.string.ll_no_photos)
            }
            imageLoadingSpinner.visibility = View.GONE
        }

        private fun populatePoiImageLabel(position: Int, totalNumberOfImages: Int) {
            // For position 1 of 3, the string resource receives 2 and 3. With one image or none,
            // the label fades out instead.
            if (totalNumberOfImages > 1) {
                val label: String = itemView.resources.getString(R.string.ll_poi_photo_x_of_y, position+1, totalNumberOfImages)
                poiImagesLabel.text = label
                poiImagesLabelFader.show()
            } else {
                poiImagesLabelFader.hide()
            }
        }

        fun applyLLUITheme(llUITheme: LLUITheme) {
            applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, imageLoadingSpinner)
            applyLLUIThemeToImageView(llUITheme.globalBackground, imageErrorView)
            applyLLUIThemeToTextView(llUITheme.h6Medium, llUITheme.globalPrimaryText, imageLoadingText)
            applyLLUIThemeToTextView(llUITheme.h6Medium, llUITheme.mapNavText, poiImagesLabel)
            applyLLUIThemeToRoundedView(llUITheme.mapNavBackground, poiImagesLabel)
        }

        fun bind(imageURL: String, position: Int, totalNumberOfImages: Int) {
            val isFirstImage = position == 0
            // With three images, only position 0 sets showHint. With a single image, no hint is
            // requested.
            val showHint = isFirstImage && totalNumberOfImages > 1
            val glideListener = GlideListener(showHint)
            // Every bind starts from the loading state, so a recycled holder shows nothing from
            // its previous image.
            poiPhotoImageView.visibility = View.INVISIBLE
            imageLoadingText.visibility = View.VISIBLE
            imageLoadingText.setText(R.string.ll_poi_photo_loading)
            imageLoadingSpinner.visibility = View.VISIBLE
            imageErrorView.visibility = View.GONE
            if (imageURL.isNotEmpty()) {
                val metrics = itemView.resources.displayMetrics
                val xdpi = metrics.xdpi
                val radius = 12
                // Scale by the screen's horizontal density
                val scaledRadius = Math.round(radius * (xdpi / DisplayMetrics.DENSITY_DEFAULT))
                // The result of repairInvalidURL shadows the parameter, so Glide loads the
                // repaired string.
                val imageURL = repairInvalidURL(imageURL)
                Glide.with(itemView.context)
                    .load(imageURL)
                    .apply(RequestOptions.placeholderOf(R.drawable.ll_poi_view_photo_na))
                    .apply(RequestOptions.errorOf(R.drawable.ll_poi_view_photo_na))
                    .transform(RoundedCorners(scaledRadius))
                    .listener(glideListener)
                    .into(poiPhotoImageView)
            } else {
                // An empty URL skips Glide and goes straight to the error state.
                errorLoadingPhoto()
            }
            populatePoiImageLabel(position, itemCount)
        }

    }

    override fun llFaultTolerantOnCreateViewHolder(parent: ViewGroup, viewType: Int): POIImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = inflater.inflate(R.layout.ll_poi_view_image_item_layout, parent, false) as ViewGroup
        val poiImageViewHolder = POIImageViewHolder(view)
        poiImageViewHolder.applyLLUITheme(llUITheme)
        return poiImageViewHolder
    }

    override fun llFaultTolerantOnBindViewHolder(holder: POIImageViewHolder, position: Int) {
        // Positions index straight into the URL list that POIImagesViewController passes to
        // updateDataItems.
        val imageURL = dataItems[position]
        holder.bind(imageURL, position, itemCount)
    }

}
