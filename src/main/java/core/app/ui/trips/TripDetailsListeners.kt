package core.app.ui.trips

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.navigation.fragment.findNavController
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.data.config.LocalizedConfigContent
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.event.navigation.NavigateToRentACarEvent
import com.solvilio.event.navigation.NavigateToTravelInsuranceEvent
import com.solvilio.model.trip.Trip
import com.solvilio.views.trips.TripDetailsFragment
import app.main.services.TripsService
import io.reactivex.functions.Consumer

// The trip detail's taps, each handed the screen it acts on.

/** The advisory banner opens the advisory's page. */
class AdvisoryClickHandler(private val fragment: TripDetailsFragment, private val config: LocalizedConfigContent) : Consumer<Any> {
    override fun accept(click: Any) {
        EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), config.localizedUrl))
    }
}

/** The calendar rationale's OK asks for the calendar permission. */
class CalendarRationaleListener(private val fragment: TripDetailsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.requestCalendarPermissions()
    }
}

/** The calendar rationale's cancel only closes it. */
object CalendarRationaleCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

/** The package warning dials the packages' phone number. */
class DynPackageClickListener(private val fragment: TripDetailsFragment, private val number: String, private val phoneNumber: String) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val uri = if (phoneNumber.startsWith("tel:")) phoneNumber else "tel:$number"
        fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(uri)))
    }
}

/** The time-change notice's "learn more" opens the page on flight changes. */
class EnsLearnMoreListener(private val fragment: TripDetailsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ConfigurationManager.getInstance().getConfiguredUrl("flightInterruptionReasons")?.let {
            EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), it))
        }
    }
}

/** The in-flight menu opens the menu's page. */
class InflightMenuClickListener(private val fragment: TripDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ConfigurationManager.getInstance().getConfiguredUrl("inflightMenuUrl")?.let {
            EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), it))
        }
    }
}

/** The notifications card opens the app's notification settings. */
class NotificationsClickListener(private val fragment: TripDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireContext().packageName))
    }
}

/** The calendar snackbar's action opens the app's settings, where the permission is turned on. */
class OpenSettingsListener(private val fragment: TripDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", fragment.requireContext().packageName, null)))
    }
}

/** The removal's confirmation removes the trip from the device and leaves its screen. */
class RemoveTripConfirmListener(private val fragment: TripDetailsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.getViewModel()?.trip?.let { TripsService.getInstance().removeTrip(it) }
        fragment.findNavController().popBackStack()
    }
}

/** The car rental offer opens the car rental page. */
class RentACarClickListener(private val fragment: TripDetailsFragment, private val trip: Trip) : View.OnClickListener {
    override fun onClick(v: View) {
        EventBusWrapper.bus.post(NavigateToRentACarEvent(fragment.requireActivity(),
            ConfigurationManager.getInstance().getConfiguredUrl("bookingMenuCars")))
    }
}

/** The travel insurance offer opens the insurance page. */
class TravelInsuranceClickListener(private val fragment: TripDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        EventBusWrapper.bus.post(NavigateToTravelInsuranceEvent(fragment.requireActivity()))
    }
}

/** The vacation package warning opens the vacations page. */
class WviClickListener(private val fragment: TripDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        ConfigurationManager.getInstance().getConfiguredUrl("bookingMenuVacations")?.let {
            EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), it))
        }
    }
}
