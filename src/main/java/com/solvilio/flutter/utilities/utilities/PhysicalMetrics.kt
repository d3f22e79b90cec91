package com.solvilio.flutter.utilities.utilities

import android.util.DisplayMetrics

/**
 * Physical metrics used to determine the form factor type
 * from the physical size of the display.
 */
class PhysicalMetrics(metrics: DisplayMetrics) {
    /**
     * Fixed at construction, so a later display change needs a new instance.
     */
    val formFactor: FormFactorType

    init {
        // Example: 1080x2400 px at 420 dpi is 2.57 x 5.71 in, about 6.27 in diagonal, so Phone.
        val widthInches = metrics.widthPixels / metrics.densityDpi.toDouble()
        val heightInches = metrics.heightPixels / metrics.densityDpi.toDouble()
        val diagonalSize = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0))
        // A finite diagonal of at least 7 inches counts as a tablet
        val isTablet = diagonalSize in 7.0..Double.MAX_VALUE

        formFactor = if (!isTablet) FormFactorType.Phone else FormFactorType.Tablet
    }
}
