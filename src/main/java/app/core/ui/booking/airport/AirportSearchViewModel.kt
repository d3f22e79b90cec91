package app.core.ui.booking.airport

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.service.LocationService
import com.solvilio.ApplicationContext
import com.solvilio.Keep
import com.solvilio.model.Airport
import com.solvilio.model.profile.MemberVoucher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import shared.app.services.AirportRepository

/**
 * The airport search of the booking form: the airports the airline serves, filtered by the text
 * typed (name, city or code); the nearest come first when the device's position is known. A
 * voucher limits the destinations to those it is valid for.
 */
class AirportSearchViewModel(
    private val repository: AirportRepository,
    private val locationService: LocationService
) : ViewModel() {
    val searchText = MutableLiveData<String?>()
    val originAirport = MutableLiveData<Airport?>()
    val destinationAirport = MutableLiveData<Airport?>()
    val isDestinationSelected = MutableLiveData<Boolean>()
    val isSearching = MutableLiveData<Boolean>()
    val noAirportsFound = MutableLiveData<Boolean>()
    val voucher = MutableLiveData<MemberVoucher?>()
    val airports = MutableLiveData<Map<String, Airport>>()
    private val location = MutableLiveData<Location?>()

    /** The airports that can be chosen on the side being edited. */
    val availableAirports: LiveData<List<Airport>> = MediatorLiveData<List<Airport>>().apply {
        val update = {
            val all = airports.value?.values.orEmpty()
            val eligible = voucher.value?.eligibleAirportCodes.orEmpty()
            value = all.filter { isDestinationSelected.value != true || eligible.isEmpty() || it.code in eligible }
        }
        addSource(airports) { update() }
        addSource(voucher) { update() }
        addSource(isDestinationSelected) { update() }
    }

    /** The matches of the text typed, nearest first when the position is known. */
    val airportSearchResults: LiveData<List<Airport>> = MediatorLiveData<List<Airport>>().apply {
        val update = {
            val text = searchText.value.orEmpty().trim()
            val here = location.value
            val matches = availableAirports.value.orEmpty().filter {
                text.isEmpty() || it.name.contains(text, true) || it.city.orEmpty().contains(text, true) || it.code.equals(text, true)
            }
            value = if (here == null) matches.sortedBy { it.name } else matches.sortedBy { here.distanceTo(it.getLocation()) }
            if (airports.value != null) noAirportsFound.value = value.isNullOrEmpty()
        }
        addSource(searchText) { update() }
        addSource(availableAirports) { update() }
        addSource(location) { update() }
    }

    /** Set while the screen saves its state; a model restored from that state reads true. */
    @Keep
    var saveInProgress = false

    val isRestored: Boolean
        get() = saveInProgress

    @Keep
    var savedSearchText: String? = null

    @Keep
    private var savedOrigin: String? = null

    @Keep
    private var savedDestination: String? = null

    private val disposables = CompositeDisposable()

    init {
        disposables.add(repository.getAirportMap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ airports.value = it }, { noAirportsFound.value = true }))
    }

    fun refreshLocation() {
        location.value = locationService.lastKnownLocation(ApplicationContext.getContext())
    }

    /** Keeps what the user typed and chose, for the screen's saved state. */
    fun prepareSave() {
        savedSearchText = searchText.value
        savedOrigin = originAirport.value?.code
        savedDestination = destinationAirport.value?.code
    }

    fun restoreSelection() {
        originAirport.value = airports.value?.get(savedOrigin)
        destinationAirport.value = airports.value?.get(savedDestination)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
