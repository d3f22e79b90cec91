/*
 * Lets the user change their account email address, with a confirmation field that must match, and
 * saves it through the profile service. The base edit fragment drives the flow. initViews creates
 * the two text-change streams, and onResume subscribes them to error updaters and to
 * editedDetails. A fetch fills the form through onFetched, and buildSaveObservable sends the
 * original and edited details. Saving is valid only when the address matches the pattern, both
 * fields agree and the text differs from the fetched address.
 */
package com.solvilio.views.profile

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.AccountDetails
import com.solvilio.views.profile.ProfileBaseEditFragment.ActivityState
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_change_email.*
import app.core.analytics.AnalyticsTracker
import app.common.service.ProfileService
import shared.app.ui.form.ConfirmFieldBinder
import shared.app.ui.form.EmailFieldBinder
import app.core.util.ext.deepCopy

class ChangeEmailFragment : ProfileBaseEditFragment<AccountDetails>() {
    private val emailPattern = Pattern.compile("[a-zA-Z0-9._-]+@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}")
    private lateinit var emailTextChanges: InitialValueObservable<CharSequence>
    private lateinit var emailConfirmTextChanges: InitialValueObservable<CharSequence>
    private val analyticsScreenName = "profile:memberinfo:changeemail"

    @com.solvilio.Keep
    var originalDetails: AccountDetails? = null

    @com.solvilio.Keep
    var editedDetails: AccountDetails? = null

    override fun resetForm() {
    }

    override fun trackSave() {
        AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "${getAnalyticsId()}:save")
    }

    /**
     * Short-circuits left to right, so emailsMatch and isDirty run only once the pattern check
     * passes.
     */
    override fun isValid(): Boolean = isEmailValid() && emailsMatch() && isDirty()

    override fun getAnalyticsId() = analyticsScreenName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_change_email, container, false)
    }

    override fun onResume() {
        super.onResume()

        setActionBarIconToX()

        // Each updater reads the live field text when the binders invoke it, not the value
        // captured at subscription.
        val emailErrorUpdater = {
            emailInputLayout.error = if (isEmailValid()) "" else getString(R.string.invalid_email_error)
        }

        val confirmEmailErrorUpdater = {
            confirmEmailInputLayout.error = if (emailsMatch()) "" else getString(R.string.email_match_error)
        }

        // skipInitialValue keeps errors hidden until the user actually edits a field.
        disposables.add(emailTextChanges.skipInitialValue().subscribe(EmailFieldBinder(emailErrorUpdater, confirmEmailInputEditText, confirmEmailErrorUpdater)))
        disposables.add(emailConfirmTextChanges.skipInitialValue().subscribe(ConfirmFieldBinder(emailErrorUpdater, emailInputEditText, confirmEmailErrorUpdater)))

        // This stream does not skip the initial value, so editedDetails picks up the current text
        // at once. The safe call makes it a no-op before the first fetch.
        disposables.add(emailTextChanges.subscribe { editedDetails?.emailAddress = it.toString() })

        attachClearIcons(emailInputEditText, confirmEmailInputEditText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emailInputEditText.filters = AccountDetails.emailFilters
        confirmEmailInputEditText.filters = AccountDetails.emailFilters

        retryButton.setOnClickListener { fetchItem(true) }

        contentView = scrollView
        fetchErrorView = retryLoadingProfileData

        AnalyticsTracker.trackScreen(AnalyticsSite.SCREENLOAD, analyticsScreenName, null)
    }

    override fun buildFetchObservable(forceRefresh: Boolean): Observable<AccountDetails> =
        ProfileService.getInstance().getAccountDetails(forceRefresh)

    /**
     * Yields null when either details object is missing, which is the case until onFetched has
     * run.
     */
    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse>? =
        originalDetails?.let { original ->
            editedDetails?.let { edited ->
                ProfileService.getInstance().updateAccountDetails(original, edited)
            }
        }

    override fun onStateChanged(state: ActivityState?) {
        attachClearIcons(emailInputEditText, confirmEmailInputEditText)
    }

    override fun onFetched(fetchedData: AccountDetails) {
        contentView?.visibility = View.VISIBLE

        // editedDetails is the fetched object itself, so typing mutates it. The deep copy keeps
        // originalDetails unchanged for isDirty and for the update call.
        editedDetails = fetchedData
        originalDetails = editedDetails?.deepCopy()

        refreshForm()

        // Moves the screen into EDITING once the form holds the fetched values.
        stateSubject.onNext(ActivityState.EDITING)
    }

    override fun initViews() {
        emailTextChanges = RxTextView.textChanges(emailInputEditText)
        emailConfirmTextChanges = RxTextView.textChanges(confirmEmailInputEditText)
    }

    override fun onSaveSuccess() {
        Toast.makeText(activity, R.string.change_email_success, Toast.LENGTH_LONG).show()
        // Resets the state to EDITING before leaving, then pops this screen off the navigation
        // stack.
        setState(stateSubject, ActivityState.EDITING)
        findNavController().popBackStack()
    }

    override fun refreshForm(block: (() -> Unit)?) {
        // Filters are cleared so setText stores the saved address in full even where emailFilters
        // would reject characters. They are restored right after.
        emailInputEditText.filters = arrayOf<InputFilter>()
        confirmEmailInputEditText.filters = arrayOf<InputFilter>()

        emailInputEditText.setText(editedDetails?.emailAddress)
        confirmEmailInputEditText.setText(editedDetails?.emailAddress)

        emailInputEditText.filters = AccountDetails.emailFilters
        confirmEmailInputEditText.filters = AccountDetails.emailFilters
    }

    fun emailsMatch() =
        emailInputEditText.text.toString().equals(confirmEmailInputEditText.text.toString(), ignoreCase = false)

    fun isEmailValid() =
        emailPattern.matcher(emailInputEditText.text.toString()).matches()

    /**
     * Before a fetch, originalDetails is null, so any text counts as dirty.
     */
    override fun isDirty() =
        emailInputEditText.text.toString() != originalDetails?.emailAddress

    /**
     * These streams keep their initial value, so each one reports blankness as soon as it is
     * subscribed.
     */
    override fun getValidationObservables(): List<Observable<Boolean>> = listOf(
        emailTextChanges.map(EmailNotBlankMapper),
        emailConfirmTextChanges.map(ConfirmEmailNotBlankMapper)
    )

    override fun isNewItem(): Boolean = true

    object EmailNotBlankMapper : Function<Any, Boolean> {
        /**
         * Casts to CharSequence, so only text-change items are expected here.
         */
        override fun apply(text: Any) = (text as CharSequence).toString().isNotBlank()
    }

    object ConfirmEmailNotBlankMapper : Function<Any, Boolean> {
        override fun apply(text: Any) = (text as CharSequence).toString().isNotBlank()
    }
}
