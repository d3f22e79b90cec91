/*
 * Shows the signed-in user's passports with country names, warns about expired ones and can send
 * the passport list back to the profile service. Each resume, and a successful authentication,
 * calls loadPassports, which fetches travel documents and countries together and either fills the
 * adapter and shared view model or, when reloadPending is set, resends them through
 * updatePassports. An update that succeeds triggers a fresh load. An update that returns messages
 * sets reloadPending and shows a dialog whose OK reloads, so that load resends. isLoading and
 * compositeDisposable are shared by these steps: the first stops overlapping loads, the second is
 * cleared on pause.
 */
package com.solvilio.views.profile

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvilio.views.navigateSafely
import com.solvilio.views.restoreState
import com.solvilio.views.saveState
import app.core.NavGraphDirections
import com.solvilio.R
import com.solvilio.Keep
import com.solvilio.analytics.AnalyticsSite
import app.core.analytics.AnalyticsTracker
import com.solvilio.analytics.CustomLink
import com.solvilio.data.network.Network
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.Passport
import com.solvilio.model.profile.TravelDocuments
import app.common.service.ProfileService
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.SecureWindow
import com.solvilio.views.authentication.AuthenticationViewModel
import com.solvilio.views.observeOnce
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_passport_list.*

class PassportListFragment : BaseFragment() {

    // Scoped to the navigation graph, so the same instance is shared with the adapter and the
    // screen reached through navigateToPassport.
    private val passportViewModel: PassportViewModel by navGraphViewModels(R.id.navGraph)

    // Holds both the load and the update subscriptions; clear() rather than dispose() leaves it
    // usable for later subscriptions after a resume.
    private val compositeDisposable = CompositeDisposable()

    // When set, the next successful load sends the passport update again instead of showing the list
    @com.solvilio.Keep
    private var reloadPending: Boolean = false
    // Set before subscribing and reset in both callbacks and in onPause. This makes a second call
    // a no-op while a load runs, as when onResume and the authentication observer both call
    // loadPassports.
    private var isLoading: Boolean = false
    override val navInfo = NavInfo(secureWindow = SecureWindow.ALWAYS_SECURE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets this fragment take part in the options menu; no menu items are added in this class.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_passport_list, container, false)
    }

    override fun onPause() {
        compositeDisposable.clear()
        // The cleared request will never finish, so a later resume has to be able to load again
        isLoading = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen always refetches the list; a
        // logged-out user is sent back instead.
        if (!ProfileService.getInstance().isLoggedIn) {
            findNavController().popBackStack()
        } else {
            loadPassports()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the @Keep fields, including reloadPending, so a pending resend survives
        // recreation of the fragment.
        saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the @Keep fields before onResume runs, so a restored reloadPending is already
        // in place for the first load.
        restoreState(savedInstanceState)
        val adapter = PassportListAdapter(passportViewModel)
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireActivity())
            itemAnimator = DefaultItemAnimator()
            this.adapter = adapter
        }
        // Retry reruns the whole load; a tap during a running load is ignored by the isLoading
        // check.
        retryButton.setOnClickListener { loadPassports() }
        AnalyticsTracker.trackScreenLoad(
            AnalyticsSite.SCREENLOAD,
            "profile:traveldocs:passportsummary",
            null
        )
        // Only an event with non-null content navigates to the passport screen.
        passportViewModel.navigateToPassport.observe(viewLifecycleOwner, Observer {
            it.getContent()?.let {
                findNavController().navigateSafely(PassportListFragmentDirections.actionPassportListToPassport())
            }
        })
        val authenticationViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)
        // Reacts to a single emission: on success it loads, which does nothing if the onResume
        // load is still running; otherwise it leaves the screen.
        authenticationViewModel.authenticationState.observeOnce(viewLifecycleOwner, Observer {
            it.getContent()?.let { authenticated ->
                if (authenticated) {
                    loadPassports()
                } else {
                    findNavController().popBackStack()
                }
            }
        })
    }

    // A blank requestId is treated as an outage and only shows the retry view, leaving
    // reloadPending set so the next retry resends. Otherwise the first message code, or 0 when
    // there is none, is tracked. For example, code 1234 gives
    // "profile:traveldocs:passport:error:IPS:1234". A dialog that cannot be cancelled then forces
    // OK, and OK reloads.
    private fun handleServiceError(profilePersistenceResponse: ProfilePersistenceResponse) {
        if (profilePersistenceResponse.requestId.isNullOrBlank()) {
            showError(R.string.profile_management_service_or_network_unavailable)
        } else {
            val errorCode = profilePersistenceResponse.responseMessages?.firstOrNull()?.code ?: 0

            AnalyticsTracker.trackCustomLink(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                String.format("%s:error:IPS:%s", "profile:traveldocs:passport", errorCode)
            )
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.profile_update_in_progress_title)
                .setMessage(R.string.profile_update_in_progress_text)
                .setPositiveButton(R.string.OK) { _, _ -> loadPassports() }
                .setCancelable(false)
                .create()
                .show()
        }
    }

    // Swaps the list and intro text for the retry view; passportsExpiredTextView keeps whatever
    // visibility it had.
    private fun showError(@StringRes errorMessage: Int) {
        retryErrorMessage.setText(errorMessage)
        retryView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        passportsIntroTextView.visibility = View.GONE
    }

    // Shows the progress dialog and combines the two service calls, each subscribed on the IO
    // scheduler. The pair arrives once both have emitted: first the travel documents, then the
    // countries.
    private fun loadPassports() {
        if (!isLoading) {
            isLoading = true
            showProgressDialog()
            compositeDisposable.add(
                Observables.combineLatest(
                    ProfileService.getInstance().getTravelDocuments(false).subscribeOn(Schedulers.io()),
                    ProfileService.getInstance().getCountries().subscribeOn(Schedulers.io())
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ pair ->
                        hideProgressDialog()
                        isLoading = false
                        // Clears the flag before resending, so the resend's success path shows the
                        // list. A resend that again returns messages sets the flag once more.
                        if (reloadPending) {
                            reloadPending = false
                            updatePassports(pair.first.passportList)
                        } else {
                            val listAdapter = recyclerView.adapter
                            if (listAdapter is PassportListAdapter) {
                                listAdapter.setPassports(pair.first.passportList)
                                listAdapter.setCountries(pair.second)
                            }
                            passportViewModel.setPassports(pair.first.passportList)
                            val passportList = pair.first.passportList
                            val countries = pair.second
                            recyclerView.visibility = View.VISIBLE
                            retryView.visibility = View.GONE
                            // Picks the header by expired count. With 0 expired only the intro
                            // shows, and with 1 the expired text replaces it. With 2 or more the
                            // intro shows plus a dialog listing the expired passports, which needs
                            // a connection.
                            when (passportList.count { passport -> passport.isExpired }) {
                                0 -> {
                                    passportsIntroTextView.visibility = View.VISIBLE
                                    passportsExpiredTextView.visibility = View.GONE
                                }
                                1 -> {
                                    passportsIntroTextView.visibility = View.GONE
                                    passportsExpiredTextView.visibility = View.VISIBLE
                                }
                                else -> {
                                    passportsIntroTextView.visibility = View.VISIBLE
                                    passportsExpiredTextView.visibility = View.GONE
                                    // Offline, showError hides the list that was just made visible
                                    // and shows the no-network retry view instead.
                                    if (!Network.getInstance().isConnected()) {
                                        showError(R.string.no_network)
                                    } else {
                                        // Builds the warning, a blank line, then one indented
                                        // bullet line per expired passport. The name is taken from
                                        // the country whose code matches issuingCountry. For
                                        // example, two expired passports give the warning followed
                                        // by two bullet lines.
                                        val message = StringBuilder()
                                            .append(getString(R.string.passport_list_expired_multiple_warning))
                                        message.appendln()
                                        passportList.filter { passport -> passport.isExpired }.forEach { passport ->
                                            message.appendln()
                                            message.append("\t\t\u2022 ")
                                            message.append(countries.firstOrNull { country ->
                                                country.code == passport.issuingCountry
                                            }?.text)
                                        }
                                        // Continue sends the whole list, expired passports
                                        // included, through updatePassports. The dialog cannot be
                                        // dismissed any other way.
                                        AlertDialog.Builder(requireActivity())
                                            .setTitle(R.string.passport_list_expired_multiple_title)
                                            .setMessage(message)
                                            .setPositiveButton(R.string.ContinueString) { _, _ ->
                                                updatePassports(passportList)
                                            }
                                            .setCancelable(false)
                                            .show()
                                    }
                                }
                            }
                        }
                    }, { error ->
                        hideProgressDialog()
                        isLoading = false
                        // An unauthorized error opens authentication with sessionExpired set. An
                        // IOException or a lost connection shows the no-network message, and any
                        // other error shows the generic service message.
                        if (error is UnauthorizedException) {
                            findNavController().navigateSafely(
                                NavGraphDirections.actionGlobalAuthentication(sessionExpired = true)
                            )
                        } else if (error is IOException) {
                            showError(R.string.no_network)
                        } else if (!Network.getInstance().isConnected()) {
                            showError(R.string.no_network)
                        } else {
                            showError(R.string.profile_no_service_message)
                        }
                    })
            )
        }
    }

    // Sends the full list as the stored documents and only the unexpired passports as the session
    // copy. For example, with 3 passports of which 2 are expired, the first has 3 entries and the
    // second has 1. isLoading is not touched here.
    private fun updatePassports(passportsList: List<Passport>) {
        showProgressDialog()

        val documents = TravelDocuments().apply { passportList = passportsList.toMutableList() }
        val sessionDocuments = TravelDocuments().apply {
            passportList = passportsList.filter { passport -> !passport.isExpired }.toMutableList()
        }

        compositeDisposable.add(
            ProfileService.getInstance().updateTravelDocuments(documents, sessionDocuments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    hideProgressDialog()
                    // No response messages counts as success, and the reload then shows the list.
                    // Otherwise reloadPending is set before the dialog, so the reload from its OK
                    // button resends the update.
                    if (response.responseMessages.isNullOrEmpty()) {
                        loadPassports()
                    } else {
                        reloadPending = true
                        handleServiceError(response)
                    }
                }, {
                    // A failed request shows the retry view and leaves reloadPending unchanged, so
                    // Retry only reloads unless a resend was already pending.
                    hideProgressDialog()
                    showError(R.string.profile_management_service_or_network_unavailable)
                })
        )
    }
}
