/*
 * Carries the sign-in screen's launch arguments through a Bundle. toBundle writes every property
 * under a key of the same name. fromBundle reads them back, and each key that is absent gives the
 * property its default. For example, a Bundle holding only "username" gives that username,
 * BOTTOM_NAV, sign-up allowed and every other flag false. Strings read as null when absent, which
 * matches their defaults.
 */
package app.core.ui.signin

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.analytics.SignInContext

/** The sign-in screen's arguments (Safe Args' form, written by hand). */
data class SignInFragmentArgs(
    val signInContext: SignInContext = SignInContext.BOTTOM_NAV,
    val isAddHousehold: Boolean = false,
    val headline: String? = null,
    val subHeadline: String? = null,
    val submitCtaLabel: String? = null,
    val isAllowSignUp: Boolean = true,
    val closeCtaLabel: Int = 0,
    val username: String? = null,
    val destination: Int = 0,
    val isRegisterForLocationUpdatesUponAuthentication: Boolean = false,
    val reauthenticate: Boolean = false
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putSerializable("signInContext", signInContext)
        putBoolean("isAddHousehold", isAddHousehold)
        putString("headline", headline)
        putString("subHeadline", subHeadline)
        putString("submitCtaLabel", submitCtaLabel)
        putBoolean("isAllowSignUp", isAllowSignUp)
        putInt("closeCtaLabel", closeCtaLabel)
        putString("username", username)
        putInt("destination", destination)
        putBoolean("isRegisterForLocationUpdatesUponAuthentication", isRegisterForLocationUpdatesUponAuthentication)
        putBoolean("reauthenticate", reauthenticate)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignInFragmentArgs {
            // The context is read as a Serializable, which needs this class's loader to resolve
            // its type.
            bundle.classLoader = SignInFragmentArgs::class.java.classLoader
            // A default instance supplies the fallback for each key that is absent.
            val defaults = SignInFragmentArgs()
            // A missing "signInContext" reads as null and becomes BOTTOM_NAV; a value of another
            // type fails the cast and throws.
            return SignInFragmentArgs(
                bundle.getSerializable("signInContext") as SignInContext? ?: defaults.signInContext,
                bundle.getBoolean("isAddHousehold", defaults.isAddHousehold),
                bundle.getString("headline"),
                bundle.getString("subHeadline"),
                bundle.getString("submitCtaLabel"),
                bundle.getBoolean("isAllowSignUp", defaults.isAllowSignUp),
                bundle.getInt("closeCtaLabel", defaults.closeCtaLabel),
                bundle.getString("username"),
                bundle.getInt("destination", defaults.destination),
                bundle.getBoolean("isRegisterForLocationUpdatesUponAuthentication", false),
                bundle.getBoolean("reauthenticate", false)
            )
        }
    }
}
