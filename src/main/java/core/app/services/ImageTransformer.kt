package core.app.services

import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.trip.Trip

/** URLs of the image service (the configuration's CloudinaryURL), sized for where they are shown. */
class ImageTransformer private constructor() {
    /** The picture of the trip's destination, cropped to the size asked (or fitted into it). */
    fun transformTripThumbnail(trip: Trip, width: Int, height: Int, crop: Boolean): String {
        val base = ConfigurationManager.getInstance().getGeneralConfigurationProperty("CloudinaryURL")
        val code = trip.destination?.destinationAirportCode ?: trip.lastOriginDestination?.destinationAirportCode
        return "${base}w_$width,h_$height,c_${if (crop) "fill" else "fit"}/destinations/$code.jpg"
    }

    companion object {
        private val instance = ImageTransformer()

        @JvmStatic
        fun getInstance() = instance
    }
}
