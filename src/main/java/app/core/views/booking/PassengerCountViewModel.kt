package app.core.views.booking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.booking.search.PassengerCount

/**
 * The guest counts of the booking graph. The passenger sheet edits a copy (startEditing) and
 * hands it on with confirm; a booking holds 1 to 9 seated guests and one infant per adult.
 */
class PassengerCountViewModel : ViewModel() {
    val passengerCount = MutableLiveData<PassengerCount>()

    var adultCount = 1
    var childCount = 0
    var infantCount = 0

    private var saved = PassengerCount(1, 0, 0)

    fun setCounts(adults: Int, children: Int, infants: Int) {
        saved = PassengerCount(adults, children, infants)
    }

    fun startEditing() {
        adultCount = saved.adults
        childCount = saved.children
        infantCount = saved.infants
    }

    fun confirm() {
        saved = PassengerCount(adultCount, childCount, infantCount)
        passengerCount.value = saved
    }

    val isValid: Boolean
        get() = adultCount + childCount in 1..MAX_SEATED

    val isAdultsAtMinimum: Boolean
        get() = adultCount <= 0

    val isChildrenAtMinimum: Boolean
        get() = childCount <= 0

    val isInfantsAtMinimum: Boolean
        get() = infantCount <= 0

    val isInfantsAtMaximum: Boolean
        get() = infantCount > adultCount

    val isInfantsRequireAdult: Boolean
        get() = infantCount > 0 && adultCount == 0

    companion object {
        const val MAX_SEATED = 9
    }
}
