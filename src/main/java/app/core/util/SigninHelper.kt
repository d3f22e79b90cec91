package app.core.util

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.common.services.SessionManager
import com.solvilio.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Signs a member in from a screen other than the sign-in screen (after sign-up): on success the
 * given action runs; a failure is shown as a short message.
 */
object SigninHelper {
    @JvmStatic
    fun attemptToSignIn(
        activity: Activity?,
        fragment: Fragment,
        fragmentManager: FragmentManager,
        id: String,
        password: String,
        onSignedIn: () -> Unit
    ): Disposable? {
        if (activity == null || id.isBlank()) return null
        return SessionManager.getInstance().signIn(id, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                SessionManager.getInstance().setLastProfileId(id)
                if (fragment.isAdded) onSignedIn()
            }, {
                Toast.makeText(activity, R.string.sign_in_error_invalid_credentials, Toast.LENGTH_LONG).show()
            })
    }
}
