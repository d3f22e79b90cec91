/*
 * Runs the sign-in sheet, a bottom-sheet dialog whose username and password fields are checked as
 * the user types and then sent to a fragment-scoped SignInViewModel. The signInStatus LiveData
 * drives the flow. On Loading it shows an interstitial child dialog. On Success it stores the
 * password, publishes the authenticated state on the nav-graph-scoped AuthenticationViewModel and
 * closes the sheet. On Failure it shows an error and refills the fields. Saved credentials are
 * requested from PasswordStorageService in onResume, guarded by signInAttempted, and a Credential
 * returned to onActivityResult with request code 0 also signs in. Click, text and credential
 * subscriptions share compositeDisposable, which onDestroyView clears. Closing, skipping or
 * cancelling clears the session before leaving.
 */
package com.solvilio.views.authentication

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.textChanges
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.analytics.SignInContext
import com.solvilio.event.HideKeyboardEvent
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.model.LiveDataEvent
import com.solvilio.model.Resource
import com.solvilio.model.profile.Credentials
import com.solvilio.views.ClearableTextInputEditText

import app.core.SignInFragmentDirections
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import app.core.services.AppConfig
import com.solvilio.data.config.ConfigurationManager
import app.core.services.PasswordStorageService
import app.common.services.SessionManager
import com.solvilio.views.BaseDialogFragment
import app.core.ui.ClickErrorHandler
import app.core.ui.signin.InterstitialDismissListener
import app.core.ui.signin.InterstitialFragment
import app.core.ui.signin.SignInFragmentArgs
import app.core.ui.signin.SignInViewModel
import app.core.input.RegexInputFilter
import app.core.util.Strings
import core.common.base.utils.AppUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SignInFragment : BaseDialogFragment() {
    /**
     * Assigned in onViewCreated, so signIn, loadSavedCredentials or the validation stream used
     * before the view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var signInViewModel: SignInViewModel
    /**
     * Scoped to the R.id.navGraph navigation graph, so other destinations in that graph share it;
     * this fragment uses it to clear the session, publish the authenticated flag and refresh the
     * profile.
     */
    val authenticationViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)

    val signInArgs: SignInFragmentArgs by navArgs()

    /**
     * Set true when loadSavedCredentials starts and reset to false only after a credential with a
     * password is used or the request fails; while it is true, onResume does not request saved
     * credentials again.
     */
    @JvmField
    @com.solvilio.Keep
    var signInAttempted = false
    /**
     * Holds only password-save subscriptions and is not cleared in onDestroyView, so a save
     * started just before the view goes away keeps running.
     */
    private val passwordDisposable = CompositeDisposable()
    /**
     * Collects the click, text-change and saved-credential subscriptions; clear() in onDestroyView
     * disposes them but leaves the container usable if the view is created again.
     */
    private val compositeDisposable = CompositeDisposable()

    fun signIn(username: String, password: String) {
        EventBusWrapper.post(HideKeyboardEvent(requireActivity()))
        // The outcome is not returned here; it arrives later through signInStatus, which
        // onViewCreated observes.
        signInViewModel.signIn(username, password, signInArgs.signInContext)
    }

    fun popBackOrDismiss() {
        try {
            // findNavController throws IllegalStateException when the fragment is not hosted by a
            // NavController, so dismiss() is the fallback; a false return from popBackStack does
            // not reach that fallback.
            findNavController().popBackStack()
        } catch (e: IllegalStateException) {
            dismiss()
        }
    }

    fun getInterstitialFragment(): InterstitialFragment? {
        // Uses the same tag as the show call in the Loading branch and hideProgressDialog, so all
        // three see the same child dialog.
        return childFragmentManager.findFragmentByTag("SIGNIN_INTERSTITIAL") as InterstitialFragment?
    }

    /**
     * Moves focus to the email field when it is blank, otherwise to the password field.
     */
    fun focusEmptyField() {
        // Posting defers the check until text set earlier in the same pass (prefills,
        // onActivityResult, Failure refill) is in place; a null view at run time makes every step
        // a no-op.
        Handler().post {
            val emailLength =
                view?.findViewById<AppCompatEditText>(R.id.emailOrSolviLioIdEditText)?.text?.toString()

            // Blank includes whitespace-only text, so "  " still sends focus to the email field.
            if (emailLength.isNullOrBlank()) {
                view?.findViewById<EditText>(R.id.emailOrSolviLioIdEditText)?.requestFocus()
            } else {
                view?.findViewById<EditText>(R.id.passwordEditText)?.requestFocus()
            }
        }
    }

    fun hideProgressDialog() {
        // Null when the interstitial was never shown, in which case nothing is dismissed.
        val interstitial: DialogFragment? =
            childFragmentManager.findFragmentByTag("SIGNIN_INTERSTITIAL") as DialogFragment?

        interstitial?.let {
            it.dismiss()
        }
    }

    @Suppress("MagicNumber")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 0 is handled here; every other code goes to the superclass.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing intent or missing extra leaves mResult null and nothing is filled in
                // or submitted.
                val mResult: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)

                mResult?.let { retrievedCredentials ->
                    val password = retrievedCredentials.password
                    if (password != null) {
                        // When adding a household, the credential must match the current session
                        // user. For example, session user "a" with picked id "b" shows the dialog,
                        // and Try Again re-requests saved credentials. Outside add-household mode,
                        // any id signs in directly.
                        if (SessionManager.instance.userId != retrievedCredentials.id && signInArgs.isAddHousehold) {
                            AlertDialog.Builder(context)
                                .setMessage(
                                    getString(
                                        R.string.expired_sign_in_same_account_requirement_text,
                                        SessionManager.instance.userId
                                    )
                                )
                                .setPositiveButton(
                                    getString(R.string.TryAgain),
                                    DialogInterface.OnClickListener { _, _ ->
                                        loadSavedCredentials(activity)
                                    }).setNegativeButton(getString(R.string.Cancel), null)
                                .show()
                        } else {
                            signIn(retrievedCredentials.id, password)
                        }
                    } else {
                        // A credential without a password only prefills the username; the user
                        // still types the password.
                        requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)
                            .setText(retrievedCredentials.id)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

        // Runs for every request code, after any text set above, so focus lands on whichever field
        // is still empty.
        focusEmptyField()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Cancelling the dialog (back or outside tap) clears the session before leaving, like the
        // close and skip buttons.
        authenticationViewModel.clearSession()
        popBackOrDismiss()
    }

    init {
        // BaseDialogFragment's onCreate is final; the style only has to be set before the dialog is made.
        setStyle(STYLE_NORMAL, R.style.SolviLio_Reimagine_Theme_BottomSheetDialog_Dark)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_signin, container, false)
    }

    override fun onDestroy() {
        // Only an expiry prompt that is closed while still unauthenticated counts as a cancel. A
        // null activity counts as not changing configuration, while a rotation skips the tracking
        // and the session clear.
        if (signInArgs.signInContext == SignInContext.EXPIRY && !SessionManager.instance.isAuthenticated() &&
            activity?.isChangingConfigurations != true) {
            AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "onboarding:tokenLoginPrompt:cancel"
            )

            authenticationViewModel.clearSession()
        }

        // Posted for any teardown so the keyboard does not stay up after the sheet goes away.
        activity?.let { EventBusWrapper.post(HideKeyboardEvent(it)) }

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Clearing here stops click and text subscriptions before the views they reference are
        // destroyed.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // With the logged-in state feature off, the sheet closes as soon as it resumes.
        if (!AppConfig.isLoggedInStateEnabled) {
            popBackOrDismiss()
            return
        }

        // An already authenticated user is sent back, except in the EXPIRY context, which stays
        // open even while a session exists.
        if (SessionManager.instance.isAuthenticated() && signInArgs.signInContext != SignInContext.EXPIRY) {
            popBackOrDismiss()
            return
        }

        requireView().findViewById<NestedScrollView>(R.id.rootLayout).requestFocus()

        // Saved credentials are fetched automatically only when no fetch is already under way and
        // the caller did not ask for location-update registration on authentication.
        if (!signInAttempted && !signInArgs.isRegisterForLocationUpdatesUponAuthentication) {
            loadSavedCredentials(activity)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppUtils.onSaveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, unlike authenticationViewModel, so its signInStatus and state
        // end with this fragment.
        signInViewModel = ViewModelProvider(this).get(SignInViewModel::class.java)

        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "profile:signin", null)

        // Starts disabled; the combineLatest stream below sets the real state once both
        // text-change streams have delivered their current values.
        requireView().findViewById<MaterialButton>(R.id.signInButton).isEnabled = false

        // Loaded once and reused each time the button becomes disabled.
        val disabledIcon: Drawable? = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_do_not_enter
        )

        val password = requireView().findViewById<TextInputEditText>(R.id.passwordEditText)
        password.typeface = Typeface.DEFAULT

        val username =
            requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)

        val lengthFilterEmailOrWJID =
            arrayOf<InputFilter>(InputFilter.LengthFilter(50))

        // Assigning filters replaces any filters set in the layout, so 50 characters is the only
        // limit on the username.
        username.filters = lengthFilterEmailOrWJID

        // Prefills the session's user id. In add-household mode the email layout is disabled so
        // the account cannot be changed, and focus moves to the password.
        if (SessionManager.instance.userId != null) {
            val cachedUsername = SessionManager.instance.userId

            if (!Strings.isNullOrEmpty(cachedUsername)) {
                requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)
                    .setText(cachedUsername)

                val emailLayout =
                    requireView().findViewById<TextInputLayout>(R.id.emailLayout)
                // For example, with isAddHousehold true the layout's isEnabled becomes false.
                emailLayout.isEnabled = !signInArgs.isAddHousehold

                requireView().findViewById<TextInputEditText>(R.id.passwordEditText).requestFocus()
            }
        }

        val closeButton = requireView().findViewById<AppCompatButton>(R.id.closeButton)
        AppUtils.setCompoundDrawableSizes(
            closeButton,
            resources,
            12.0f,
            12.0f,
            12.0f,
            12.0f
        )

        // Taps within one second of the previous one are ignored
        RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.closeButton))
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Closing discards the session before leaving, the same as cancelling the
                    // dialog.
                    authenticationViewModel.clearSession()
                    popBackOrDismiss()
                },
                ClickErrorHandler.instance).also { compositeDisposable.add(it) }

        // All visible copy comes from the navigation arguments, so one layout serves every sign-in
        // context.
        requireView().findViewById<TextView>(R.id.signInTitle).text = signInArgs.headline
        requireView().findViewById<TextView>(R.id.signInMessage).text = signInArgs.subHeadline
        requireView().findViewById<MaterialButton>(R.id.signInButton).text =
            signInArgs.submitCtaLabel
        requireView().findViewById<TextView>(R.id.createAccountButton).visibility =
            if (signInArgs.isAllowSignUp) View.VISIBLE else View.GONE

        // closeCtaLabel is used as a string resource id. A value of 0 hides the skip button; any
        // other value is passed to setText as a resource.
        if (signInArgs.closeCtaLabel == 0) {
            requireView().findViewById<TextView>(R.id.signInSkipLoginButton).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.signInSkipLoginButton)
                .setText(signInArgs.closeCtaLabel)
        }

        // Runs after the session prefill, so a username argument replaces the cached user id in
        // the field.
        signInArgs.username?.let {
            requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)
                .setText(it)
        }

        // Called after both prefills so the focus choice sees their text.
        focusEmptyField()

        // Sign-in is enabled only when the username passes validEmailOrSolviLioId and the password
        // is non-empty. For example, a valid email with an empty password gives false: the button
        // is disabled, shows the icon and the unavailable message appears.
        compositeDisposable.add(
            Observable.combineLatest(
                requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)
                    .textChanges(),
                requireView().findViewById<TextInputEditText>(R.id.passwordEditText)
                    .textChanges(),
                BiFunction<CharSequence, CharSequence, Boolean> { user: CharSequence, pass: CharSequence ->
                    signInViewModel.validEmailOrSolviLioId(user.toString()) && pass.isNotEmpty()
                })
                .subscribe(
                    { canSignIn: Boolean ->
                        val btnSignIn =
                            requireView().findViewById<MaterialButton>(R.id.signInButton)
                        btnSignIn.isEnabled = canSignIn

                        if (canSignIn) {
                            requireView().findViewById<MaterialButton>(R.id.signInButton)
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                            requireView().findViewById<TextView>(R.id.unavailableButtonMsgSignIn).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<MaterialButton>(R.id.signInButton)
                                .setCompoundDrawablesWithIntrinsicBounds(disabledIcon, null, null, null)

                            val btnSignIn =
                                requireView().findViewById<MaterialButton>(R.id.signInButton)
                            // compoundDrawablePadding is in pixels, so the icon sits 16 px from
                            // the label.
                            btnSignIn.compoundDrawablePadding = 16

                            requireView().findViewById<TextView>(R.id.unavailableButtonMsgSignIn).visibility =
                                View.VISIBLE
                        }
                    },
                    CredentialWatchErrorLogger.instance
                )
        )

        // Caps the password at 32 characters and also passes input through RegexInputFilter built
        // from passwordPattern. Assigning the array replaces any layout filters.
        val lengthFilterPassword = arrayOf<InputFilter>(
            InputFilter.LengthFilter(32),
            RegexInputFilter(signInViewModel.passwordPattern)
        )

        val mPassword = requireView().findViewById<TextInputEditText>(R.id.passwordEditText)

        mPassword.filters = lengthFilterPassword

        RxView.clicks(requireView().findViewById<MaterialButton>(R.id.signInButton))
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The field text is read at tap time. Because the button is disabled unless
                    // the validation stream allowed it, clicks arrive only for a valid username
                    // and a non-empty password.
                    signIn(
                        requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)
                            .text.toString(),
                        requireView().findViewById<TextInputEditText>(R.id.passwordEditText).text.toString()
                    )
                }, ClickErrorHandler.instance
            ).also { compositeDisposable.add(it) }

        RxView.clicks(requireView().findViewById<TextView>(R.id.createAccountButton))
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    AnalyticsTracker.track(
                        AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                        "signin:joinnow"
                    )
                    // Moves to the join-now destination within the same navigation controller,
                    // passing true as its argument.
                    findNavController().navigate(SignInFragmentDirections.signInToJoinNow(true))
                }, ClickErrorHandler.instance).also { compositeDisposable.add(it) }

        RxView.clicks(requireView().findViewById<TextView>(R.id.forgotPasswordButton))
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    AnalyticsTracker.track(
                        AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                        "profile:forgot"
                    )

                    // Clears any sign-in error before the browser opens the URL stored under the
                    // "forgotCredentials" configuration key.
                    hideErrorPane()

                    EventBusWrapper.post(
                        LaunchBrowserEvent(
                            requireActivity(),
                            ConfigurationManager.getString("forgotCredentials")
                        )
                    )
                }, ClickErrorHandler.instance
            ).also { compositeDisposable.add(it) }

        val resetButton = requireView().findViewById<TextView>(R.id.signInSkipLoginButton)
        // Only the top and bottom drawable sizes are set here, both to 12.0f.
        AppUtils.setCompoundDrawableSizes(resetButton, resources, top = 12.0f, bottom = 12.0f)

        RxView.clicks(requireView().findViewById<TextView>(R.id.signInSkipLoginButton))
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(

                {
                    // Skipping behaves exactly like the close button: it clears the session, then
                    // leaves.
                    authenticationViewModel.clearSession()
                    popBackOrDismiss()
                },
                ClickErrorHandler.instance
            ).also { compositeDisposable.add(it) }

        val signInTitle = requireView().findViewById<TextView>(R.id.signInTitle)
        // These calls set accessibility roles: heading for the title, text role for
        // forgot-password and button role for create-account.
        AppUtils.setSemanticsTextHeading(signInTitle)

        val forgotPasswordButton =
            requireView().findViewById<TextView>(R.id.forgotPasswordButton)
        AppUtils.setSemanticsTextRole(forgotPasswordButton)

        val createAccButton =
            requireView().findViewById<TextView>(R.id.createAccountButton)
        AppUtils.setSemanticsButtonRole(createAccButton)

        // Bound to viewLifecycleOwner, so updates stop at onDestroyView; an event whose content is
        // null is ignored.
        signInViewModel.signInStatus.observe(viewLifecycleOwner, Observer { event ->
            event.content?.let { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // Only a non-null Success payload triggers a password save; the save runs
                        // on the io scheduler and does not block the steps below.
                        resource.data?.let { savePassword(it) }

                        hideProgressDialog()

                        // postValue delivers asynchronously on the main thread, so observers see
                        // the flag after this handler returns.
                        authenticationViewModel.isUserAuthenticated().postValue(
                            LiveDataEvent(SessionManager.instance.isAuthenticated())
                        )

                        authenticationViewModel.updateUserProfile()

                        popBackOrDismiss()

                        // A destination of 0 means no follow-up screen. Otherwise it is navigated
                        // to after the sign-in sheet has been popped.
                        if (signInArgs.destination != 0) {
                            AppUtils.navigateTo(findNavController(), signInArgs.destination)
                        }
                    }

                    is Resource.Loading -> {
                        hideErrorPane()

                        // Reuses an interstitial already attached under the tag, and creates one
                        // with a dismiss listener bound to this fragment only when none exists, so
                        // repeated Loading events do not stack dialogs.
                        val interstitial = getInterstitialFragment() ?: InterstitialFragment().apply {
                            setInterstitialDismissListener(InterstitialDismissListener(this@SignInFragment))
                        }

                        if (!interstitial.isVisible) {
                            interstitial.show(childFragmentManager, "SIGNIN_INTERSTITIAL")
                            // Runs the show transaction immediately so a Success or Failure that
                            // follows at once can find the interstitial by tag and dismiss it.
                            childFragmentManager.executePendingTransactions()
                        }
                    }

                    is Resource.Failure -> {
                        hideProgressDialog()

                        // The failure message is a string resource id; null leaves the error pane
                        // unchanged.
                        showError(resource.message)

                        resource.data?.run {
                            // Returned credentials put the attempted username and password back
                            // into the fields, and focusEmptyField then picks whichever is blank.
                            requireView().findViewById<ClearableTextInputEditText>(R.id.emailOrSolviLioIdEditText)
                                .setText(this.username)
                            requireView().findViewById<TextInputEditText>(R.id.passwordEditText)
                                .setText(
                                    this.password
                                )

                            focusEmptyField()
                        }
                    }
                }
            }
        })

        AppUtils.onViewCreated(this, savedInstanceState)
    }

    @Suppress("NestedBlockDepth")
    fun showError(scenario: Int?) {
        // scenario is a string resource id. The pane is shown, both texts are set and both are
        // announced for accessibility, and nothing happens when scenario is null.
        scenario?.let {
            val errorLabel = requireView().findViewById<LinearLayout>(R.id.error_content_pane)
            errorLabel.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.error_label)
                .setText(R.string.error_text_label)
            requireView().findViewById<TextView>(R.id.error_text).setText(it)

            requireView().findViewById<TextView>(R.id.error_label)
                .announceForAccessibility(getString(R.string.error_text_label))
            requireView().findViewById<TextView>(R.id.error_text)
                .announceForAccessibility(getString(it))
        }
    }

    private fun hideErrorPane() {
        val errorPane = requireView().findViewById<LinearLayout>(R.id.error_content_pane)
        errorPane.visibility = View.GONE
    }

    private fun savePassword(credentials: Credentials) {
        // Saves only when a password is present and the fragment is still attached to an activity.
        credentials.password?.let { password ->
            activity?.let { activity ->
                PasswordStorageService.instance.storePassword(
                    credentials.username,
                    password,
                    activity as Activity
                )
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        PasswordSaveSuccessLogger.instance,
                        PasswordSaveFailureLogger.instance
                    )
                    .let { if (!passwordDisposable.isDisposed) passwordDisposable.add(it) }
            }
        }
    }

    private fun loadSavedCredentials(activity: Activity?) {
        // Set before the request so an onResume that happens during it does not start a second
        // fetch.
        setSignInAttempted(true)

        PasswordStorageService.instance.requestSavedCredentials(activity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ credentials: Credentials ->
                if (credentials.password.isNullOrEmpty()) return@subscribe

                // Calls the view model directly rather than this.signIn, so no keyboard-hide event
                // is posted for this automatic sign-in.
                signInViewModel.signIn(
                    credentials.username, credentials.password,
                    signInArgs.signInContext
                )

                setSignInAttempted(false)
            }, { setSignInAttempted(false) })
            .also { compositeDisposable.add(it) }
    }

    /**
     * Exposed as a method as well as the public field; both change the flag that onResume checks.
     */
    fun setSignInAttempted(signInAttempted: Boolean) {
        this.signInAttempted = signInAttempted
    }
}
