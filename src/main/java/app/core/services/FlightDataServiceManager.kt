package app.core.services

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.flightdata.v2.FlightData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.solvilio.ApplicationContext
import com.solvilio.data.config.ConfigurationManager
import io.reactivex.Observable

/** The aircraft's connection and flight data, as the in-flight launcher waits for them. */
object FlightDataServiceManager {
    /**
     * Whether the device is on the aircraft's Wi-Fi (the network of the configured IFE SSID), now and
     * after each change of the Wi-Fi connection.
     */
    @JvmStatic
    fun isConnectedObservable(): Observable<Boolean> = Observable.create { emitter ->
        val context = ApplicationContext.getContext()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(onIfeWifi(context))
            }
        }
        context.registerReceiver(receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
        emitter.onNext(onIfeWifi(context))
    }

    @Suppress("DEPRECATION")
    private fun onIfeWifi(context: Context): Boolean {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = wifi.connectionInfo?.ssid?.trim('"')
        return ssid != null && ssid == ConfigurationManager.getInstance().ifeConfiguration?.ifeSSID
    }

    /** The flight data of the aircraft's server, through the in-flight SDK. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getFlightData(): Observable<FlightData> = Observable.create { emitter ->
        FlightData.initService(ApplicationContext.getContext(), object : IInFlightCallback {
            override fun onInitServiceComplete(service: Any?, name: String?) {
                emitter.onNext(service as FlightData)
            }

            override fun onInitServiceFailed(name: String?, error: InFlight.Error?) {
                emitter.tryOnError(IllegalStateException("$name: $error"))
            }
        }, InFlight())
    }
}
