/*
 * A progress dialog that the back button and outside taps cannot close. The sign-in screen hands
 * it a listener through setInterstitialDismissListener, which hears of the dismissal after the
 * dialog's own handling.
 */
package app.core.ui.signin

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.solvilio.R

/**
 * The progress dialog shown over the sign-in screen while a sign-in runs.
 */
class InterstitialFragment : DialogFragment() {
    /**
     * Not kept in saved state: after the dialog is recreated it stays null until it is set again.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setInterstitialDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_SolviLio_SignInProgress_Dialog)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_signin_interstitial, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after super.onDismiss, so the dialog is already on its way out when the listener
        // runs.
        dismissListener?.onDismiss(dialog)
    }
}
