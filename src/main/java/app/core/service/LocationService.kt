package app.core.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.solvilio.ApplicationContext
import io.reactivex.Maybe
import io.reactivex.Observable

/** The device's position, when the app may read it. */
class LocationService private constructor() {
    fun isLocationAvailable(context: Context) =
        context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The newest position a location provider knows, if any. */
    fun lastKnownLocation(context: Context): Location? {
        if (!isLocationAvailable(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    /** The newest known position, once; nothing when there is none. */
    fun getLocation(): Observable<Location> =
        Maybe.fromCallable<Location> { lastKnownLocation(ApplicationContext.getContext()) }.toObservable()

    companion object {
        private val instance = LocationService()

        @JvmStatic
        fun getInstance() = instance
    }
}
