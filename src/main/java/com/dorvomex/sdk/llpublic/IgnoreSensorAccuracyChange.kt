/*
 * A sensor accuracy handler whose body does nothing.
 */
package com.dorvomex.sdk.llpublic

import android.hardware.Sensor

internal object IgnoreSensorAccuracyChange : Function2<Sensor, Int, Unit> {
    override fun invoke(sensor: Sensor, accuracy: Int) {
        // Accuracy changes are ignored.
    }
}
