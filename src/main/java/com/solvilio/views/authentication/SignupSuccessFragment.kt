/*
 * Shows the screen that follows a successful signup. It fills in the new account's ID, email and
 * greeting from the signup view model, and lets the user type a password and sign in straight
 * away. onViewCreated wires up every view. A stream of password text changes turns the sign-in
 * button on or off. SigninClickListener reads the displayed ID and the typed password and hands
 * them to SigninHelper. The password subscription and any sign-in disposable share
 * compositeDisposable, which is cleared when the view or the fragment is destroyed.
 */
package com.solvilio.views.authentication

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.common.view.extensions.markAsHeading
import app.common.view.extensions.underline
import app.common.view.extensions.updatePadding
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import app.common.services.SessionManager
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.core.input.RegexInputFilter
import app.core.util.SigninHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.views.StatusBarColor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo

class SignupSuccessFragment : BaseFragment() {
    /**
     * Hides the bottom navigation bar and sets the status bar colour while this screen is visible.
     */
    override val navInfo = NavInfo(
        showBottomNavBar = false,
        statusBarColor = StatusBarColor.PACIFIC_BLUE
    )

    /**
     * Supplies the close action, which onOptionsItemSelected handles by popping the back stack.
     */
    override val toolbarInfo = ToolbarInfo(
        actionMenu = R.menu.menu_close
    )

    /**
     * Scoped to the navigation graph, so this instance is shared with other fragments in that
     * graph; it is refreshed after a successful sign-in.
     */
    private val authViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)
    /**
     * Scoped to the signup graph; its user LiveData supplies the ID, email and names shown here.
     */
    private val signupViewModel: SignupViewModel by navGraphViewModels(R.id.signup_graph)

    /**
     * Holds the password subscription and the sign-in disposable; clear() rather than dispose()
     * keeps it usable if the view is created again.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Assigned in onViewCreated before it is subscribed; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var passwordTextChanges: Observable<CharSequence>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_signup_success, container, false)
    }

    /**
     * Clearing again here is harmless: clear() on an empty container does nothing.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes only the close action; every other item falls through to the superclass.
        return when (item.itemId) {
            R.id.actionClose -> {
                findNavController().popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Icon placed on the sign-in button while it is disabled.
        val doNotEnter =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_do_not_enter)

        // Without this call, the close menu action would not reach onOptionsItemSelected.
        setHasOptionsMenu(true)
        // Track screen load
        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "createprofile:success", null)

        // Gives initial focus to the scroll view rather than the first focusable field.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .requestFocus()
        val passwordEditText =
            requireView().findViewById<TextInputEditText>(R.id.passwordEditText)

        // The length filter caps input at 32 characters. The pattern accepts only printable ASCII
        // (space through tilde), at most 32 characters.
        passwordEditText.filters = arrayOf(
            InputFilter.LengthFilter(32),
            RegexInputFilter("^[\\x20-\\x7E]{0,32}$")
        )
        // RxBinding emits the current text on subscription, so the button state is set
        // immediately; empty text starts it disabled.
        passwordTextChanges = RxTextView.textChanges(passwordEditText)

        requireView().findViewById<MaterialButton>(R.id.signinButton)
            .setOnClickListener(SigninClickListener(this))

        // Adds padding and an underline to the forgot link; a click records analytics, then posts
        // a browser launch for the configured forgotCredentials address.
        requireView().findViewById<TextView>(R.id.forgotButton)
            .also { textView ->
                textView.updatePadding(resources, 0f, 12f, 0f, 12f)
                textView.underline()
            }.setOnClickListener {
                AnalyticsTracker.track(
                    AnalyticsSite.CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    "createprofile:success:forgot"
                )

                val context = requireActivity()
                val launchBrowserEvent = LaunchBrowserEvent(
                    context,
                    ConfigurationManager.get("forgotCredentials")
                )
                EventBusWrapper.bus.post(launchBrowserEvent)
            }

        // Null ID or email shows as empty text. The greeting uses preferredName unless it is null
        // or blank, so a preferredName of "  " falls back to firstName.
        signupViewModel.user.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.solvilioIdtext).text =
                it.solvilioId ?: ""

            requireView().findViewById<AppCompatTextView>(R.id.emailText).text =
                it.email ?: ""

            requireView().findViewById<AppCompatTextView>(R.id.txtCongratsHeader).text =
                getString(
                    R.string.signup_success_congrats,
                    it.preferredName.takeUnless { preferredName ->
                        preferredName.isNullOrBlank()
                    } ?: it.firstName
                )
        })

        requireView().findViewById<AppCompatTextView>(R.id.txtCongratsHeader).markAsHeading()

        // Second close control, with the same effect as the menu action.
        requireView().findViewById<TextView>(R.id.reimagineToolbarCloseDark).setOnClickListener {
            findNavController().popBackStack()
        }

        // Each text change becomes a non-blank flag. For example, "   " gives false, which
        // disables the button and shows the icon with a padding of 16 pixels; any visible
        // character removes the icon.
        passwordTextChanges.map(NonBlankPredicate.nonBlank).subscribe {
            with(requireView().findViewById<MaterialButton>(R.id.signinButton)) {
                isEnabled = it
                if (isEnabled) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(doNotEnter, null, null, null)
                    compoundDrawablePadding = 16
                }
            }
        }.addTo(compositeDisposable)
    }

    /**
     * A single shared instance maps text to true unless it is empty or only whitespace.
     */
    private class NonBlankPredicate : Function<CharSequence, Boolean> {
        override fun apply(t: CharSequence): Boolean {
            val passwordText = t.toString()
            return !passwordText.isBlank()
        }

        companion object {
            val nonBlank = NonBlankPredicate()
        }
    }

    /**
     * Keeps a reference to the fragment and looks up its views at click time, so it always reads
     * the current text.
     */
    private class SigninClickListener(private val fragment: SignupSuccessFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // The ID comes from the displayed text, which is empty until the user observer runs or
            // when solvilioId is null.
            SessionManager.getInstance().setLastProfileId(
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.solvilioIdtext).text.toString()
            )
            AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "createprofile:success:signin"
            )

            // Signs in with the displayed ID and the typed password. The trailing block refreshes
            // the authentication state and pops this screen before going to the profile, so going
            // back from the profile does not return here.
            SigninHelper.attemptToSignIn(
                fragment.activity,
                fragment,
                fragment.childFragmentManager,
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.solvilioIdtext).text.toString(),
                fragment.requireView().findViewById<TextInputEditText>(R.id.passwordEditText).text.toString()
            ) {
                fragment.authViewModel.refreshAuthenticationState()
                fragment.findNavController().popBackStack()
                fragment.findNavController().navigate(R.id.navToProfile)
            }.apply {
                // The helper may return null; only a non-null disposable is added, and
                // return@apply leaves just this block.
                fragment.compositeDisposable.add(this ?: return@apply)
            }
        }
    }
}
