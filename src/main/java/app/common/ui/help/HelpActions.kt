/*
 * Each help menu entry's behaviour is a small class whose invoke runs when the item is tapped.
 * HelpAction is itself a () -> Unit, so an instance can be passed straight as a help item's
 * action. It gives subclasses shared helpers to navigate with the fragment's NavController, post
 * to the event bus, or open a URL in the browser through the fragment's network check. Most
 * subclasses are one line naming a destination, an event or a configuration URL key.
 * ContactNumbersAction instead fetches phone numbers asynchronously and then navigates with them.
 */
package app.common.ui.help

import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.core.MainNavGraphDirections
import app.common.ui.messages.ErrorDialogs
import app.core.ui.events.CountryAndCurrencyEvent
import com.solvilio.R
import com.solvilio.api.ApiClient
import com.solvilio.api.NativeAppServicesApi
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.NavigateToAddATripEvent
import com.solvilio.event.navigation.NavigateToSettingsEvent
import com.solvilio.model.ContactEntry
import com.solvilio.model.ContactInformation
import com.solvilio.views.help.HelpFragment
import com.solvilio.views.models.InternationalContactUsViewModel
import core.app.helpers.BrowserLauncher
import com.solvilio.views.contact.InternationalNumbersArgs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** What a help menu item does when tapped, for the help screen that shows it. */
abstract class HelpAction(protected val fragment: HelpFragment) : () -> Unit {

    protected fun navigate(id: Int) = fragment.findNavController().navigate(id)

    protected fun navigate(directions: NavDirections) = fragment.findNavController().navigate(directions)

    protected fun post(event: Any) = EventBusWrapper.bus.post(event)

    /** Opens a page of the configuration's URLs in the browser, when there is a connection. */
    protected fun openConfiguredUrl(key: String) = openUrl(ConfigurationManager.getInstance().getConfiguredUrl(key))

    /**
     * The launch goes through the fragment's runIfNetworkAvailable, and the activity is looked up
     * inside the block, at the moment it runs.
     */
    protected fun openUrl(url: String) = fragment.runIfNetworkAvailable {
        BrowserLauncher.openUrl(fragment.requireActivity(), url)
    }
}

class ShareFeedbackAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = navigate(R.id.navToFeedbackMenu)
}

class ChatAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = openConfiguredUrl("solvilioMessengerChatUrl")
}

class FacebookAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = openConfiguredUrl("facebookHomePageUrl")
}

class TwitterAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = openConfiguredUrl("twitterHomePageUrl")
}

class FlightStatusAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = navigate(MainNavGraphDirections.navToFlightStatus())
}

class CheckInAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = navigate(MainNavGraphDirections.navToCheckIn())
}

class ManageBookingAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = post(NavigateToAddATripEvent(fragment.requireActivity(), null))
}

class TravelInfoAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = navigate(R.id.navToTravelInfo)
}

class BookVacationsAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = openConfiguredUrl("bookingMenuVacations")
}

/** The configuration's emergency help page (the item shows only when the configuration has one). */
class EmergencyHelpAction(fragment: HelpFragment) : HelpAction(fragment) {
    /**
     * Unlike the other URL actions, this one takes its address from the emergency help menu's
     * localized URL, not from a key in the configured URL table.
     */
    override fun invoke() = openUrl(ConfigurationManager.getInstance().emergencyHelpMenu.localizedUrl)
}

/**
 * The phone numbers of a contact line, fetched from the app services; the screen lists its
 * international numbers and the local number to call from elsewhere.
 */
open class ContactNumbersAction(
    fragment: HelpFragment,
    private val fetch: (NativeAppServicesApi) -> Observable<ContactInformation>
) : HelpAction(fragment) {
    /**
     * The request runs on the io scheduler and the result is handled on the main thread, where
     * navigation must happen. With no INTERNATIONAL entry the list is empty, and with no
     * LOCAL_NUMBER entry the local number is null. Any error, network or otherwise, shows the
     * network error dialog.
     */
    override fun invoke() = fragment.runIfNetworkAvailable {
        fetch(ApiClient.getInstance().nativeAppServicesApi)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                val entries = info.contactEntriesMap
                val model = InternationalContactUsViewModel(
                    entries[ContactEntry.INTERNATIONAL]?.contactEntries ?: emptyArray(),
                    entries[ContactEntry.LOCAL_NUMBER]?.phoneNumber
                )
                // The reply can arrive after the user has left the help screen. Navigating from a
                // fragment that is no longer added would throw, so the result is dropped in that
                // case.
                if (fragment.isAdded) {
                    fragment.findNavController().navigate(R.id.navToInternationalNumbers, InternationalNumbersArgs(model).toBundle())
                }
            }, { ErrorDialogs.showNetworkError(fragment.activity) })
    }
}

/**
 * Each subclass only chooses which contact info call the base class makes; all three share the
 * fetch, the destination screen and the error handling.
 */
class FlightAction(fragment: HelpFragment) : ContactNumbersAction(fragment, { it.flightContactInfo })

class VacationsAction(fragment: HelpFragment) : ContactNumbersAction(fragment, { it.vacationContactInfo })

class BaggageInquiriesAction(fragment: HelpFragment) : ContactNumbersAction(fragment, { it.baggageContactInfo })

/**
 * Settings and the country and currency screen are opened by posting events that carry the
 * activity, not by navigating from here.
 */
class NotificationAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = post(NavigateToSettingsEvent(fragment.requireActivity()))
}

class CountryCurrencyAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = post(CountryAndCurrencyEvent(fragment.requireActivity()))
}

class LegalAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = openConfiguredUrl("cmsLegalInformation")
}

class TermsOfUseAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = navigate(R.id.navToTermsAndConditions)
}

class PrivacyPolicyAction(fragment: HelpFragment) : HelpAction(fragment) {
    override fun invoke() = openConfiguredUrl("cmsPrivacyPolicy")
}
