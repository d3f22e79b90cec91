package base.app.util

import android.graphics.Bitmap

/** The marketing splash's image, once loaded, for the splash screen to show; null until then. */
object SplashBitmap {
    var bitmap: Bitmap? = null
}
