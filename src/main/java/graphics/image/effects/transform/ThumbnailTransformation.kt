/*
 * Crops a Picasso image to its centred square; an image that is already square comes back
 * unchanged.
 */
package graphics.image.effects.transform

import android.graphics.Bitmap
import com.squareup.picasso.Transformation
import kotlin.math.min

/** A trip's thumbnail: the centre square of the image. */
class ThumbnailTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val side = min(source.width, source.height)
        if (side == source.width && side == source.height) {
            return source
        }
        // A 400×300 image gives side 300 and a crop from x=50, y=0.
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        source.recycle()
        return square
    }

    override fun key() = "thumbnail"
}
