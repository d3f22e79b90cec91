package app.core.ui.authentication

import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.views.authentication.SignupLoginInfoFragment

/** The terms of use link of the sign-up form. */
class TermsOfUseSpan(private val fragment: SignupLoginInfoFragment) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.openTermsOfUse()
}

/** The privacy policy link of the sign-up form. */
class PrivacyPolicySpan(private val fragment: SignupLoginInfoFragment) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.openPrivacyPolicy()
}

/** The rewards terms link of the sign-up form. */
class RewardsTermsSpan(private val fragment: SignupLoginInfoFragment) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.openRewardsTerms()
}

/** Closes the sign-up error dialog. */
class DialogCloseListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}

/** Closes the sign-up form's error dialog. */
class DialogCloseFragmentListener(private val fragment: SignupLoginInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.errorDialog?.dismiss()
    }
}

/** After a duplicate account: the dialog closes so the member can change the email. */
class DuplicateAccountRetryListener(private val fragment: SignupLoginInfoFragment, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}

/** After a duplicate account: the dialog closes and the page to recover the password opens. */
class ForgotPasswordListener(private val fragment: SignupLoginInfoFragment, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), ConfigurationManager.get<String>("forgotCredentials")))
    }
}

/** After a failed sign-up: the error dialog closes and the form is sent again. */
class TryAgainListener(private val fragment: SignupLoginInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.errorDialog?.dismiss()
        fragment.viewModel.signUp()
    }
}
