package app.core.ui.signin

import android.content.DialogInterface
import com.solvilio.views.authentication.SignInFragment

/** When the progress dialog goes, the sign-in screen puts the focus back on its first empty field. */
class InterstitialDismissListener(private val fragment: SignInFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (fragment.view != null) {
            fragment.focusEmptyField()
        }
    }
}
