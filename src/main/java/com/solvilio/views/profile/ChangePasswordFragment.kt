/*
 * Lets the user change their password by typing the old, new and confirmation passwords.
 * Text-change streams copy each field into formValues as the user types, and refresh inline error
 * labels that check the new password against passwordPattern and against its confirmation.
 * Fetching loads nothing and simply switches the screen to EDITING. Saving sends formValues
 * through ProfileService. An OLD_PASSWORD_INCORRECT status returns the form to editing with an
 * inline error, and other failures go to the base class. The lateinit streams are assigned in
 * initViews, so the validation observables can only be built after that runs.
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
import com.solvilio.model.profile.ChangePasswordValues
import com.solvilio.views.profile.ProfileBaseEditFragment.ActivityState

import app.core.analytics.AnalyticsTracker
import app.common.service.ProfileService
import app.core.ui.forms.getUpdateLabel
import app.core.input.RegexInputFilter

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_change_password.*

import java.util.regex.Pattern

class ChangePasswordFragment : ProfileBaseEditFragment<ChangePasswordValues>() {

    /**
     * These are assigned in initViews. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oldPasswordTextChanges: InitialValueObservable<CharSequence>
    lateinit var newPasswordTextChanges: InitialValueObservable<CharSequence>
    lateinit var passwordConfirmTextChanges: InitialValueObservable<CharSequence>

    /**
     * The subscriptions in initViews keep this in sync with the three fields. isDirty and
     * buildSaveObservable read it.
     */
    val formValues = ChangePasswordValues()

    override fun getAnalyticsId(): String = screenName

    // 6 to 32 printable ASCII characters, not only whitespace
    val passwordPattern: Pattern = Pattern.compile("^(?!\\s*$)[\\x20-\\x7E]{6,32}$")

    companion object {
        private const val screenName = "profile:memberinfo:changepassword"
    }

    override fun isDirty(): Boolean {
        // The form is dirty as soon as any field holds any text. A single space counts, since each
        // value is compared against "".
        return "" != formValues.oldPassword ||
                "" != formValues.newPassword ||
                "" != formValues.confirmPasswword
    }

    /**
     * This reads the edit text directly rather than formValues. For example, "abc 12" matches,
     * "abc12" fails because it has only five characters, and six spaces fail the whitespace-only
     * lookahead.
     */
    fun isNewPasswordValid(): Boolean {
        val newPassword = newPasswordEditText.text.toString()
        return passwordPattern.matcher(newPassword).matches()
    }

    fun doPasswordsMatch(): Boolean {
        val newPassword = newPasswordEditText.text.toString()
        val confirmedPassword = confirmPasswordEditText.text.toString()
        // The comparison is exact and case-sensitive. Two empty fields match, so only the pattern
        // check in isValid rejects an empty new password.
        return newPassword.equals(confirmedPassword, ignoreCase = false)
    }

    /**
     * The old password is not checked here. Its non-blank requirement comes from
     * getValidationObservables instead.
     */
    override fun isValid(): Boolean {
        return isNewPasswordValid() && doPasswordsMatch()
    }

    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse> {
        return ProfileService.getInstance().saveSecurityProfileData(formValues)
    }

    override fun handleSaveError(response: ProfilePersistenceResponse) {
        // The status string is compared case-insensitively, so "old_password_incorrect" also takes
        // this branch.
        if (response.status.equals("OLD_PASSWORD_INCORRECT", ignoreCase = true)) {
            // The screen goes back to EDITING so the user can correct the old password and retry.
            setState(stateSubject, ActivityState.EDITING)

            error_content_layout.visibility = View.VISIBLE

            error_label.setText(R.string.change_password_invalid_password_title)

            error_text.setText(R.string.change_password_invalid_password_message)

        } else {
            super.handleSaveError(response)
        }
    }

    override fun trackSave() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                String.format("%s:save", getAnalyticsId()))
    }

    override fun onSaveSuccess() {
        Toast.makeText(activity, R.string.change_password_success, Toast.LENGTH_LONG).show()
        setState(stateSubject, ActivityState.EDITING)
        findNavController().popBackStack()
    }

    override fun onFetched(fetchedData: ChangePasswordValues) {
        setState(stateSubject, ActivityState.EDITING)
    }

    /**
     * There is nothing to load, so this always emits empty values and onFetched only
     * switches to EDITING.
     */
    override fun buildFetchObservable(forceRefresh: Boolean): Observable<ChangePasswordValues> {
        return Observable.just(ChangePasswordValues())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setState(stateSubject, ActivityState.EDITING)
        // These views are handed to the base class so it knows which layout to show as content and
        // which to show as the fetch-error view.
        contentView = scrollView
        fetchErrorView = retryLoadingProfileData
        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, screenName, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onResume() {
        super.onResume()
        setActionBarIconToX()
    }

    override fun initViews() {
        oldPasswordTextChanges = RxTextView.textChanges(oldPasswordEditText)
        newPasswordTextChanges = RxTextView.textChanges(newPasswordEditText)
        passwordConfirmTextChanges = RxTextView.textChanges(confirmPasswordEditText)

        // At most 32 printable ASCII characters
        val filters = mutableListOf<InputFilter>(InputFilter.LengthFilter(32),
                RegexInputFilter("^[\\x20-\\x7E]{0,32}$")).toTypedArray()
        // Both fields share the same filter array. The old password field gets no filters, so it
        // accepts any characters and any length.
        newPasswordEditText.filters = filters
        confirmPasswordEditText.filters = filters

        val newPasswordErrorUpdater = {
            val error = if (isNewPasswordValid()) "" else getString(R.string.signup_invalid_password_error)
            newPasswordLayout.error = error
        }
        val confirmPasswordErrorUpdater = {
            val error = if (doPasswordsMatch()) "" else getString(R.string.signup_password_match_error)
            confirmPasswordLayout.error = error
        }

        // skipInitialValue keeps errors hidden until the user actually types. The confirm field
        // and its updater are passed along too, because editing the new password can make an
        // already-typed confirmation match or stop matching.
        disposables.add(newPasswordTextChanges
                .skipInitialValue()
                .subscribe(getUpdateLabel(newPasswordErrorUpdater,
                        confirmPasswordEditText,
                        confirmPasswordErrorUpdater)))
        disposables.add(passwordConfirmTextChanges
                .skipInitialValue()
                .subscribe(getUpdateLabel(confirmPasswordErrorUpdater)))
        // These subscriptions do not skip the initial value, so formValues is seeded with the
        // current text as soon as they subscribe.
        disposables.add(oldPasswordTextChanges.subscribe { formValues.oldPassword = it.toString() })
        disposables.add(newPasswordTextChanges.subscribe { formValues.newPassword = it.toString() })
        disposables.add(passwordConfirmTextChanges.subscribe { formValues.confirmPasswword = it.toString() })
    }

    override fun refreshForm(callback: (() -> Unit)?) {
    }

    override fun resetForm() {
    }

    override fun onStateChanged(state: ActivityState?) {
    }

    /**
     * This screen always creates new data and never edits a loaded record.
     */
    override fun isNewItem(): Boolean {
        return true
    }

    override fun getValidationObservables(): List<Observable<Boolean>> {
        // Each stream emits whether its field holds non-whitespace text. For example, "   " maps
        // to false and " a " maps to true.
        return listOf(oldPasswordTextChanges.map { it.toString().isNotBlank() },
                newPasswordTextChanges.map { it.toString().isNotBlank() },
                passwordConfirmTextChanges.map { it.toString().isNotBlank() })
    }

}
