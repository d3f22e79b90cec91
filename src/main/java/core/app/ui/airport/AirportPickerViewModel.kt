package core.app.ui.airport

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solvilio.model.Airport
import com.solvilio.model.LiveDataEvent

/** Hands the airport picked in the older airport picker to the screen that opened it. */
class AirportPickerViewModel : ViewModel() {
    private val airport = MutableLiveData<LiveDataEvent<Airport>>()
    private var isDestination = false
    private var isMultiCity = false

    fun sendAirport() = airport

    fun setIsDestination(isDestination: Boolean) {
        this.isDestination = isDestination
    }

    fun setIsMultiCity(isMultiCity: Boolean) {
        this.isMultiCity = isMultiCity
    }
}
