/*
 * Collects a new member's names, email, password and consent choices, copies each edit into the
 * SignupViewModel shared across the signup navigation graph, and starts the sign-up when the
 * finish button is tapped. onViewCreated first restores earlier values from the view model, then
 * creates the Rx change streams, so each stream's first emission carries the restored value. The
 * streams push edits into the view model, drive the blur-time error messages set up by
 * bindFieldValidation, and enable or disable the finish button. The observed signUpResult then
 * navigates to the progress screen or opens one of two error dialogs built from the same alert
 * layout.
 */
package com.solvilio.views.authentication

import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.model.Resource
import com.solvilio.views.StatusBarColor

import app.common.view.extensions.setAppendedContentDescription
import app.common.view.extensions.setHeading
import app.common.view.extensions.setSpan
import app.common.view.extensions.updateContentDescription
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.data.EventBusWrapper
import app.core.input.RegexInputFilter
import com.solvilio.views.BaseFragment
import app.core.ui.ClickErrorHandler
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.core.ui.authentication.PrivacyPolicySpan
import app.core.ui.authentication.RewardsTermsSpan
import app.core.ui.authentication.TermsOfUseSpan
import app.core.ui.authentication.DialogCloseFragmentListener
import app.core.ui.authentication.DialogCloseListener
import app.core.ui.authentication.DuplicateAccountRetryListener
import app.core.ui.authentication.ForgotPasswordListener
import app.core.ui.authentication.TryAgainListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_signup_login_info.*

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The close menu item and the toolbar close view both pop back to signUpFragment inclusively,
 * removing this whole step of the flow.
 */
class SignupLoginInfoFragment : BaseFragment() {
    override val navInfo: NavInfo = NavInfo(
        showBottomNavBar = false,
        statusBarColor = StatusBarColor.WHITE
    )

    override val toolbarInfo: ToolbarInfo =
        ToolbarInfo(
            actionMenu = R.menu.menu_close
        )
    /**
     * Scoped to R.id.signup_graph, so every screen in that graph shares this instance and the
     * entered user survives moving between its screens.
     */
    val viewModel by navGraphViewModels<SignupViewModel>(R.id.signup_graph)
    var errorDialog: AlertDialog? = null
    private val disposables = CompositeDisposable()
    /**
     * Assigned in onViewCreated, so they must not be read before the view exists; each is
     * recreated for every new view.
     */
    private lateinit var emailTextChanges: InitialValueObservable<CharSequence>
    private lateinit var passwordTextChanges: InitialValueObservable<CharSequence>
    private lateinit var vacationCommunicationChanges: InitialValueObservable<Boolean>
    private lateinit var termsAndConditionsChanges: InitialValueObservable<Boolean>
    private lateinit var rewardOfferChanges: InitialValueObservable<Boolean>

    private val emailPattern =
        Pattern.compile("[a-zA-Z0-9._-]+@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}")
    /**
     * Printable ASCII from space to tilde, 6 to 32 characters, and the lookahead rejects
     * all-whitespace input: "abc123" passes, six spaces fail, 5 or 33 characters fail.
     */
    private val passwordPattern =
        Pattern.compile("^(?!\\s*\$)[\\x20-\\x7E]{6,32}\$")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_signup_login_info, container, false)

    override fun onDestroy() {
        // Every Rx subscription made in this fragment is added here; onDestroyView releases those
        // of the view, and this disposes the container.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Returning true consumes the close action; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionClose) {
            findNavController().popBackStack(R.id.signUpFragment, true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Recorded on every view creation, including returns from the back stack.
        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "createprofile:signininfo", null)

        // Needed for the fragment to receive onOptionsItemSelected for the close menu declared in
        // toolbarInfo.
        setHasOptionsMenu(true)

        emailEditText.filters = arrayOf(InputFilter.LengthFilter(50))
        // The pattern handed to RegexInputFilter uses the same character range and 32-character
        // ceiling as passwordPattern.
        passwordEditText.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(32),
                RegexInputFilter("^[\\x20-\\x7E]{0,32}\$"))

        // Restore the previously entered values
        val userValues = viewModel.user.value
        // A null user skips restoration, leaving every field empty.
        userValues?.apply {
            firstNameEditText.setText(userValues.firstName)
            lastNameEditText.setText(userValues.lastName)
            emailEditText.setText(userValues.email)
            passwordEditText.setText(userValues.password)
            vacationsCheckBox.isChecked = userValues.vacationsCommunications
            rewardsCheckbox.isChecked = userValues.rewardsOffers
            termsAndConditionsCheckbox.isChecked = userValues.termsAndConditions
        }

        emailTextChanges = RxTextView.textChanges(emailEditText)
        passwordTextChanges = RxTextView.textChanges(passwordEditText)
        vacationCommunicationChanges = RxCompoundButton.checkedChanges(vacationsCheckBox)
        rewardOfferChanges = RxCompoundButton.checkedChanges(rewardsCheckbox)
        termsAndConditionsChanges = RxCompoundButton.checkedChanges(termsAndConditionsCheckbox)
        // Loaded once and reused as the start icon each time the button is disabled.
        val drawable = ContextCompat.getDrawable(requireContext(), com.solvilio.R.drawable.ic_do_not_enter)

        // The lambda does not only report errors: it sets the error text when the email fails
        // emailPattern and clears it, with an empty string, when it passes.
        bindFieldValidation(
            field = emailEditText,
            layout = emailLayout,
            textChanges = emailTextChanges,
        ) {
            emailLayout.error =
                if (isEmailValid()) "" else getString(R.string.invalid_email_error)
        }

        bindFieldValidation(
            field = passwordEditText,
            layout = passwordLayout,
            textChanges = passwordTextChanges,
        ) {
            passwordLayout.error =
                if (isPasswordValid()) "" else getString(R.string.signup_invalid_password_error)
        }

        // The names the new member is created with, which the success screen greets.
        val firstNameChanges = RxTextView.textChanges(firstNameEditText)
        val lastNameChanges = RxTextView.textChanges(lastNameEditText)
        // Names are written straight onto the current user object; if the user LiveData has no
        // value yet, the edit is dropped.
        disposables.add(firstNameChanges.subscribe { viewModel.user.value?.firstName = it.toString() })
        disposables.add(lastNameChanges.subscribe { viewModel.user.value?.lastName = it.toString() })

        // Because the observable emits its current value on subscribe, the restored email is sent
        // to the view model immediately.
        disposables.add(emailTextChanges.subscribe {
            viewModel.setEmail(it.toString())
        })

        disposables.add(passwordTextChanges.subscribe {
            viewModel.setPassword(it.toString())
        })

        disposables.add(vacationCommunicationChanges.subscribe {
            viewModel.setVacationsCommunications(it)
            // Taking focus off the password fires its focus-lost handler in bindFieldValidation,
            // so toggling a checkbox validates a non-blank password.
            clearPasswordFocus()
        })

        disposables.add(rewardOfferChanges.subscribe {
            viewModel.setRewardsOffers(it)
            clearPasswordFocus()
        })

        if (termsAndConditionsCheckbox.isChecked) {
            termsAndConditionsCheckbox.isChecked = true
        }

        // combineLatest emits only after all five sources have emitted once; as initial-value
        // observables they do so on subscribe, so the button state is set during setup. This is
        // also the only subscription to termsAndConditionsChanges, so its doOnNext is what passes
        // the terms choice to the view model.
        disposables.add(listOf(
            emailTextChanges.map { it.toString().isNotBlank() },
            passwordTextChanges.map { it.toString().isNotBlank() },
            termsAndConditionsChanges.doOnNext {
                viewModel.setTermsAndConditions(it)
                clearPasswordFocus()
            },
            firstNameChanges.map { it.isNotBlank() },
            lastNameChanges.map { it.isNotBlank() }
        ).run {
            Observable.combineLatest(this) { it.map { it as Boolean }.reduce { acc, b -> acc && b } }
        }
            .subscribe {
                // The state is recomputed from the current views with the stricter regex checks.
                // Example: "a@b" counts as non-blank but fails emailPattern, so the button stays
                // disabled and shows the icon and the unavailable message.
                val isTermsAndConditionsSelected = termsAndConditionsCheckbox.isChecked
                val isActive =
                    isEmailValid() && isPasswordValid() && isTermsAndConditionsSelected &&
                        !firstNameEditText.text.isNullOrBlank() && !lastNameEditText.text.isNullOrBlank()
                finishButton.isEnabled = isActive
                if (!isActive) {
                    finishButton.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                    )
                    unavailableButtonMsgSignUpLogin.visibility = View.VISIBLE
                } else {
                    finishButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    unavailableButtonMsgSignUpLogin.visibility = View.GONE
                }
            })

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap starts one sign-up. It runs on RxJava's computation scheduler by default,
        // hence observeOn to return to the main thread.
        disposables.add(RxView.clicks(finishButton)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "createprofile:signininfo:finish")
                viewModel.signUp()
            }, ClickErrorHandler))

        val enabledOrDisabled = getString(R.string.accessibility_generic_disabled_hint)
        finishButton.setAppendedContentDescription(enabledOrDisabled)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed and attaches
        // again to the next view.
        viewModel.signUpResult.observe(viewLifecycleOwner) { response ->

            when (response) {
                // Nav: Go to signup sign up progress for Loading.
                is Resource.Success -> clearPassword()
                is Resource.Loading -> {
                    findNavController().navigate(R.id.navToSignUpProgress)
                }

                is Resource.Failure -> {
                    // Failure data must be a SignUpResponseType or null, as the cast requires;
                    // null and any unlisted type fall through to the generic service error.
                    when (response.data as SignUpResponseType?) {
                        SignUpResponseType.DUPLICATE_ACCOUNT -> {
                            showDuplicateAccountError()
                        }

                        SignUpResponseType.NO_CONNECTION -> {
                            showErrorDialog(getString(R.string.no_network))
                        }
                        else -> {
                            showErrorDialog(getString(R.string.profile_management_service_or_network_unavailable))
                        }
                    }
                }
            }
        }

        // Each link phrase is located by its first occurrence in the label text, so the label must
        // contain all three strings for their spans to cover the right characters.
        val termsText = termsAndConditionsTextView.text.toString()
        val termsCheckboxTerms = SpannableStringBuilder(termsText)

        val termsSpannableString = getString(R.string.signup_terms_checkbox_terms)
        val privacyPolicySpannableString =
            getString(R.string.signup_terms_checkbox_privacy_policy)
        val rewardsSpannableString =
            getString(R.string.signup_terms_checkbox_rewards_terms)

        termsCheckboxTerms.run {
            val termsStartIndex = indexOf(termsSpannableString)

            setSpan(
                requireContext(),
                termsStartIndex,
                termsStartIndex + termsSpannableString.length,
                TermsOfUseSpan(this@SignupLoginInfoFragment)
            )

            val privacyPolicyIndexStart = indexOf(privacyPolicySpannableString)
            setSpan(
                requireContext(),
                privacyPolicyIndexStart,
                privacyPolicyIndexStart + privacyPolicySpannableString.length,
                PrivacyPolicySpan(this@SignupLoginInfoFragment)
            )

            val rewardsTermsIndexStart = indexOf(rewardsSpannableString)

            setSpan(
                requireContext(),
                rewardsTermsIndexStart,
                rewardsTermsIndexStart + rewardsSpannableString.length,
                RewardsTermsSpan(this@SignupLoginInfoFragment)
            )
        }

        // LinkMovementMethod routes touches on the text to its clickable spans;
        // BufferType.SPANNABLE keeps the spans on the text once set.
        termsAndConditionsTextView.movementMethod = LinkMovementMethod.getInstance()
        termsAndConditionsTextView.setText(
            termsCheckboxTerms,
            TextView.BufferType.SPANNABLE
        )

        reimagineToolbarClose.setOnClickListener { popToSignUp() }
        // Runs after restoration and after the password stream is subscribed, so the restored
        // password is blanked and the empty value also reaches viewModel.setPassword.
        clearPassword()

        // Screen readers announce the step number and its description as one label.
        stepInfoContainer.contentDescription =
            "${txtStepNumber.text} ${stepDescription.text}"

        exclusiveOfferHeader.setHeading()
    }

    private fun clearPasswordFocus() {
        if (passwordEditText.isFocused) {
            passwordEditText.clearFocus()
        }
    }

    /**
     * Reuses alert_signup_error, but unlike showErrorDialog it reveals the forgot-password link
     * and keeps the dialog in a local variable rather than errorDialog. The password is cleared
     * before the dialog appears.
     */
    private fun showDuplicateAccountError() {
        clearPassword()

        AnalyticsTracker.track(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "createprofile:error:duplicateaccount"
        )

        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "createprofile:error:duplicateaccount", null)

        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val alertView =
            inflater.inflate(R.layout.alert_signup_error, null)

        builder.setView(alertView)

        val alertDialog = builder.create()

        alertDialog.show()

        // Listeners are attached after show(), but they are looked up on alertView, which was
        // inflated before the dialog was created.
        alertView?.findViewById<Button>(R.id.txtAction)?.setOnClickListener(
            DuplicateAccountRetryListener(this, alertDialog)
        )

        alertView?.findViewById<AppCompatTextView>(R.id.txtForgotPassword)?.apply {
            visibility = View.VISIBLE
        }

        alertView?.findViewById<AppCompatTextView>(R.id.txtForgotPassword)?.let(::updateContentDescription)
        alertView?.findViewById<AppCompatTextView>(R.id.txtForgotPassword)?.setOnClickListener(
            ForgotPasswordListener(this, alertDialog)
        )

        alertView?.findViewById<ImageView>(R.id.imgSignUpClose)?.setOnClickListener(
            DialogCloseListener(alertDialog)
        )
    }

    /**
     * Reads the field's current text rather than a stream value, so it reflects the text at the
     * moment of the call.
     */
    private fun isEmailValid(): Boolean {
        return emailPattern.matcher(emailEditText.text.toString()).matches()
    }

    private fun isPasswordValid(): Boolean {
        return passwordPattern.matcher(passwordEditText.text.toString()).matches()
    }

    /**
     * Like openRewardsTerms and openTermsOfUse, records the link tap and posts a
     * LaunchBrowserEvent with the value configured under its key.
     */
    fun openPrivacyPolicy() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "createprofile:signininfo:privacypolicy")
        EventBusWrapper.post(
            LaunchBrowserEvent(
                requireActivity(),
                ConfigurationManager.get<String>("cmsPrivacyPolicy")
            )
        )
    }

    fun openRewardsTerms() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "createprofile:signininfo:rewardsterms")
        EventBusWrapper.post(
            LaunchBrowserEvent(
                requireActivity(),
                ConfigurationManager.get<String>("cmsWjRewardsTerms")
            )
        )
    }

    fun openTermsOfUse() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "createprofile:signininfo:termsofuse")
        EventBusWrapper.post(
            LaunchBrowserEvent(
                requireActivity(),
                ConfigurationManager.get<String>("cmsTermsOfUse")
            )
        )
    }

    /**
     * The dialog is kept in errorDialog; the Try Again and close listeners receive the fragment
     * rather than the dialog. The body's content description is set to the message so it is read
     * aloud.
     */
    private fun showErrorDialog(message: String) {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val alertView =
            inflater.inflate(R.layout.alert_signup_error, null)

        builder.setView(alertView)

        val tryAgain = alertView?.findViewById<Button>(R.id.txtAction)
        val mTopText = alertView?.findViewById<AppCompatTextView>(R.id.txtAlertBody)
        mTopText?.text = message
        mTopText?.contentDescription = message
        tryAgain?.text = getString(R.string.TryAgain)

        errorDialog = builder.create()
        errorDialog?.show()

        tryAgain?.setOnClickListener(TryAgainListener(this))

        alertView?.findViewById<ImageView>(R.id.imgSignUpClose)?.setOnClickListener(
            DialogCloseFragmentListener(this)
        )
    }

    fun popToSignUp() {
        findNavController().popBackStack(R.id.signUpFragment, true)
    }

    //Input field validation utility
    private val layoutErrors = mutableMapOf<TextInputLayout, Boolean?>()

    private fun bindFieldValidation(
        field: TextInputEditText,
        layout: TextInputLayout,
        textChanges: InitialValueObservable<CharSequence>,
        onInvalid: () -> Unit,
    ) {
        //During focus change, track if the inputs are in an error state
        disposables.add(
            RxView.focusChanges(field).skipInitialValue().subscribe { obtainingFocus ->
                if (obtainingFocus) {
                    // A layout that has never gained focus has no entry, so its text changes never
                    // revalidate.
                    layoutErrors.set(layout, layout.error?.isNotBlank())
                } else {
                    if (field.text.toString().isNotBlank()) {
                        onInvalid()
                    }
                }
            }
        )
        //Skip the initial value, and on text change validate again the inputs that were in an error state
        disposables.add(textChanges
            .skipInitialValue()
            .subscribe {
                if (layoutErrors.containsKey(layout) &&
                    layoutErrors[layout] == true) {
                    onInvalid()
                }
            })

    }

    private fun clearPassword() {
        passwordEditText.setText("")
    }

    override fun onDestroyView() {
        // clear() disposes the view's subscriptions but keeps the container usable, which the next
        // onViewCreated relies on when the view is rebuilt; dispose() would make later additions
        // be disposed at once.
        disposables.clear()
        super.onDestroyView()
    }

}
